/*
 * Shows account-protection guidance and offers two exits. Tapping the alert row opens
 * FindpwdActivity. The back icon and the hardware back key both return to HomeActivity with
 * Constants.homeFragment set to 1. onCreate inflates the layout, finds the two views, then
 * processUI attaches the click listeners.
 */
package com.garbedor.zgorderassistant.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;

/**
 * 教你如何保护账户
 * 
 */
public class SafeActivity extends BaseActivity {

	private RelativeLayout rl_alert;
	private ImageView iv_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_safe);
		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {

	}

	@Override
	public void findViewFromLayout() {
		rl_alert = (RelativeLayout) findViewById(R.id.rl_alert);
		iv_back = (ImageView) findViewById(R.id.iv_back);
	}

	@Override
	public void processUI() {
		rlIntent();
		backMethod();
	}

	private void backMethod() {
		iv_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The static is set before the start, so HomeActivity can read it. CLEAR_TOP with
				// SINGLE_TOP brings an existing HomeActivity forward instead of stacking a new
				// one.
				Constants.homeFragment = 1;
				Intent intent = new Intent(SafeActivity.this, HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();
			}
		});
	}

	private void rlIntent() {
		rl_alert.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish removes this screen, so going back from FindpwdActivity does not return
				// here.
				Intent intentToFind = new Intent(SafeActivity.this, FindpwdActivity.class);
				startActivity(intentToFind);
				finish();
			}
		});
	}

	@Override
	public void processUIByNet() {

	}

	/** 按返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Same route as backMethod. A repeat count of 0 limits it to the first press, and
		// returning true consumes the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Constants.homeFragment = 1;
			Intent intent = new Intent(SafeActivity.this, HomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
