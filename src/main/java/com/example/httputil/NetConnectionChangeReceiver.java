/*
 * On every broadcast it receives, asks the shared ConfigUtil.netScanner to read the network state
 * again; the intent's contents are not examined.
 */
package com.example.httputil;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.example.ConfigUtil;

/**
 * 网络变化广播接收器: refreshes the network flags that sendRequest reads.
 */
public class NetConnectionChangeReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		ConfigUtil.netScanner.getNetState();
	}
}
