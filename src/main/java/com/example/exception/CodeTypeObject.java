package com.example.exception;

import android.view.View;

public class CodeTypeObject {

	/**
	 * These values equal TypeCode.ConnectFailed, requestNetLoadding and NoNet.
	 */
	public static final int connectFailed = 1;
	public static final int loadding = 2;
	
	public static final int noNet = 30000;
	
	public int codeType = connectFailed;
	public boolean haveRefreshButton = true;
	public boolean shortShowView = false;
	public View view;
	public int showTime = 3000;
	public boolean isAutoDestory = false;
	/**
	 * true: shown as a centered toast dialog instead of an overlay on the root view.
	 */
	public boolean isDerectShow = false;

}
