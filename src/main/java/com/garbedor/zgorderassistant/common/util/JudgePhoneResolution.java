/*
 * Reads the real display height, including system bars, and compares it with 1280 pixels.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class JudgePhoneResolution {

	/**
	 * Whether the screen is shorter than the 720x1280 the layouts are designed for, so that rows
	 * must give way when the keyboard shrinks the page.
	 */
	public static boolean judgePhone(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
		return dm.heightPixels < 1280;
	}
}
