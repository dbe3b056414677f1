/*
 * Looks up the app's own package through PackageManager and returns its versionName.
 */
package com.garbedor.zgorderassistant.common.util.updateutil;

import android.content.Context;
import android.content.pm.PackageManager;

public class CurrentVersion {

	/**
	 * The installed package's versionName, or "" when it cannot be read.
	 */
	public static String getVerName(Context context) {
		String verName = "";
		try {
			// Flag 0 asks for the basic package info only, which already holds versionName.
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}
}
