/*
 * Builds one CodeTypeObject per state, each with a newly inflated layout from the given context.
 * Unless a method changes them, the CodeTypeObject defaults apply: codeType connectFailed, refresh
 * button shown, showTime 3000. The loading state hides the refresh button and sets shortShowView,
 * and the two login states set isDerectShow.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.view.View;

import com.example.exception.BaseProcessCodeType;
import com.example.exception.CodeTypeObject;
import com.garbedor.zgorderassistant.R;

public class ProcessCodeType implements BaseProcessCodeType {
	private Context context;

	public ProcessCodeType(Context context) {
		this.context = context;
	}

	public CodeTypeObject processConnectFailed() {
		CodeTypeObject tempObject = new CodeTypeObject();
		// Inflated with no parent, so the caller decides where the view is attached.
		tempObject.view = View.inflate(context,
				R.layout.overide_error_connect_failed,
				null);
		return tempObject;
	}

	public CodeTypeObject processRequestNetLoadding() {

		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.overide_error_loadding,
				null);
		// Loading offers no refresh button.
		tempObject.haveRefreshButton = false;
		tempObject.shortShowView = true;
		return tempObject;
	}

	public CodeTypeObject processNoNet() {
		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.overide_error_no_net,
				null);
		return tempObject;
	}

	/**
	 * Login-screen states are shown as a centered toast, not over the root view.
	 */
	public CodeTypeObject processLoginNoNet() {
		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.overide_login_no_net,
				null);
		tempObject.isDerectShow = true;
		return tempObject;
	}

	public CodeTypeObject processLoginRequestFailed() {
		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.overide_login_request_failed,
				null);
		tempObject.isDerectShow = true;
		return tempObject;
	}

}
