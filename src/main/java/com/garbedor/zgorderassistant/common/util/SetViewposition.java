/*
 * Both entry points work out an offset for the guide image and pass it to showMask. showMask
 * inflates the mask layout, moves the image by setting its margins, and adds the mask at full size
 * to the parent. A tap on the mask removes it and sets a boolean preference to true. The home
 * guide turns window coordinates into offsets inside rootView; the management guide applies the
 * given coordinates directly inside the window's root view. Callers read the preference through
 * SharedPreferencesUtil to decide whether to show the guide at all.
 */
package com.garbedor.zgorderassistant.common.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.constant.Constants;

/**
 * First-run guide: lays the mask layout over a page. A tap on the mask removes it and records
 * that the guide was seen, so it is not shown again.
 */
public class SetViewposition {

	/**
	 * 首页引导，看过后记录 IsFirst/spLoginFirst
	 * 
	 * @param view
	 *            the view the guide image is placed at; null leaves the image where the layout
	 *            puts it
	 */
	public static void setViewPosition(Activity activity, View view, RelativeLayout rootView) {
		int[] position = null;
		if (view != null) {
			int[] viewLocation = new int[2];
			int[] rootLocation = new int[2];
			view.getLocationInWindow(viewLocation);
			rootView.getLocationInWindow(rootLocation);
			// A view's window position minus the root's window position gives its offset inside
			// the root; a view at (40, 300) in a root at (0, 100) gives margins (40, 200).
			position = new int[] { viewLocation[0] - rootLocation[0], viewLocation[1] - rootLocation[1] };
		}
		showMask(activity, rootView, position, Constants.spIsFirst, Constants.spLoginFirst);
	}

	/**
	 * 安全管理引导，看过后记录 spManagement/spFirstManagement。x and y are screen coordinates, so
	 * the mask covers the whole window of rootView.
	 */
	public static void setViewPositionMineFragment(Activity activity, int x, int y, View rootView, String page) {
		showMask(activity, (ViewGroup) rootView.getRootView(), new int[] { x, y }, Constants.spManagement,
				Constants.spFirstManagement);
	}

	private static void showMask(final Context context, final ViewGroup parent, int[] position, final String fileName,
			final String key) {
		final View maskView = View.inflate(context, R.layout.mask, null);
		if (position != null) {
			// The margins are set before the mask is attached, so the first layout pass already
			// places the image there.
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) maskView.findViewById(R.id.image)
					.getLayoutParams();
			params.leftMargin = position[0];
			params.topMargin = position[1];
		}
		parent.addView(maskView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		maskView.findViewById(R.id.mask).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				parent.removeView(maskView);
				// The value is written only on tap, so a guide closed any other way is shown again
				// next time.
				SharedPreferencesUtil.setBooleanValue(context, fileName, key, true);
			}
		});
	}
}
