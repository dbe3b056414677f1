/*
 * Checks network connectivity through ConnectivityManager and records the result in public flags.
 * The constructor calls getNetState once, so the flags describe the state at that moment until
 * getNetState is called again.
 */
package com.example.cache;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 判断是否有网路链接
 */
public class NetScanner {
	private Context context;
	private ConnectivityManager connectivity;
	public boolean TYPE_WIFI = false;
	public boolean TYPE_MOBILE = false;
	public boolean canConnectedNet = false;

	public NetScanner(Context context) {
		super();
		this.context = context;
		getNetState();
	}

	/**
	 * 判断网络是否可用
	 */
	public boolean isNetworkAvailable() {
		boolean result = false;
		// The field is set here and getNetState reads it afterwards, so isNetworkAvailable must
		// run before the per-type queries.
		connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity == null) {
			result = false;
		} else {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null) {
				for (int i = 0; i < info.length; i++) {
					// Any single connected network, of any type, makes the result true.
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	public void getNetState() {
		boolean isAvilable = isNetworkAvailable();
		if (isAvilable) {
			NetworkInfo activeNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				TYPE_WIFI = true;
			} else {
				TYPE_WIFI = false;
			}
			activeNetInfo = connectivity
					.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			if (activeNetInfo != null && activeNetInfo.isConnected()) {
				TYPE_MOBILE = true;
			} else {
				TYPE_MOBILE = false;
			}
			// True even when neither Wi-Fi nor mobile is connected, since another network type may
			// be.
			canConnectedNet = true;
		} else {
			TYPE_WIFI = false;
			TYPE_MOBILE = false;
			canConnectedNet = false;
		}

	}
}
