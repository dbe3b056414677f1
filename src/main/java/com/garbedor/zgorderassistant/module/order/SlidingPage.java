/*
 * Checks every touch before the views get it, remembering where each press started.
 */
package com.garbedor.zgorderassistant.module.order;

import android.view.MotionEvent;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.module.BaseActivity;

/**
 * 右滑关闭的页面: a swipe to the right over a third of the screen closes the page.
 */
public abstract class SlidingPage extends BaseActivity {
	private float downX;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		} else if (ev.getAction() == MotionEvent.ACTION_UP
				&& ev.getX() - downX > getResources().getDisplayMetrics().widthPixels / 3) {
			finish();
			overridePendingTransition(0, R.anim.base_slide_right_out);
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}
}
