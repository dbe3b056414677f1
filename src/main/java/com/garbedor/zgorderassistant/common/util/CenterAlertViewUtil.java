/*
 * Adds a layout-id overload to CustomToast's createView. It inflates the layout with no parent,
 * passes the view to the inherited createView, and returns whatever that call returns.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.view.View;

import com.example.utils.CustomToast;

/**
 * The framework's single centered dialog (CustomToast), opened from a layout id. Every other
 * member, and defaultDissmissTime, is CustomToast's, so the framework and the app share one
 * dialog.
 */
public class CenterAlertViewUtil extends CustomToast {

	/**
	 * 弹出Dialog，内容为layoutId布局
	 */
	public static View createView(Context context, int layoutId, boolean isTransparent) {
		return createView(context, View.inflate(context, layoutId, null), isTransparent);
	}
}
