/*
 * Thin static helpers over private SharedPreferences files. Every setter writes with commit, which
 * is synchronous, so the value is stored when the call returns. Each call looks the file up again
 * by name, so no handle is cached here. The two guide getters are the same boolean read under
 * names for their callers.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences by file name and key. An absent string is null and an absent flag false;
 * writing a null string removes the key.
 */
public class SharedPreferencesUtil {

	private static SharedPreferences getSharedPreferences(Context context, String fileName) {
		return context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
	}

	public static String getStringValue(Context context, String fileName, String key) {
		return getSharedPreferences(context, fileName).getString(key, null);
	}

	public static void setStringValue(Context context, String fileName, String key, String value) {
		getSharedPreferences(context, fileName).edit().putString(key, value).commit();
	}

	public static boolean getBooleanValue(Context context, String fileName, String key) {
		return getSharedPreferences(context, fileName).getBoolean(key, false);
	}

	public static void setBooleanValue(Context context, String fileName, String key, boolean value) {
		getSharedPreferences(context, fileName).edit().putBoolean(key, value).commit();
	}

	/**
	 * 首页引导是否已看过，false时显示引导
	 */
	public static boolean getFirstLogin(Context context, String fileName, String key) {
		// SetViewposition writes this flag as true when its mask is tapped, so until then this
		// returns false.
		return getBooleanValue(context, fileName, key);
	}

	/**
	 * 安全管理引导是否已看过，false时显示引导
	 */
	public static boolean getManagement(Context context, String fileName, String key) {
		// False until the management guide's mask has been tapped.
		return getBooleanValue(context, fileName, key);
	}
}
