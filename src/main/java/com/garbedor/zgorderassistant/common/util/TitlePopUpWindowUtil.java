/*
 * Keeps one popup and its content view in static fields. createView closes any popup that is
 * showing, inflates the layout, and shows a full-width, content-height popup below the anchor.
 * getRootView returns the latest content view so callers can find views inside it.
 */
package com.garbedor.zgorderassistant.common.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A single PopupWindow shown under an anchor such as the title bar. A new one closes the last.
 */
public class TitlePopUpWindowUtil {
	private static View rootView;
	private static PopupWindow popupWindow;

	public static void createView(Activity activity, View anchor, int layoutId) {
		dimissPop();
		rootView = View.inflate(activity, layoutId, null);
		popupWindow = new PopupWindow(rootView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.showAsDropDown(anchor);
	}

	public static View getRootView() {
		return rootView;
	}

	public static void dimissPop() {
		// Does nothing when no popup exists or it is already closed; the static fields keep the
		// last popup and view.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
