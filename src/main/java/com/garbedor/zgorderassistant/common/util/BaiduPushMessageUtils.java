/*
 * Holds the push log: a static in-memory string, and a reader for the copy stored in the default
 * shared preferences.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 百度推送日志
 */
public class BaiduPushMessageUtils {
	public static String logStringCache = "";

	/**
	 * The push log kept in the default preferences under "log_text"; "" when there is none.
	 */
	public static String getLogText(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
	}
}
