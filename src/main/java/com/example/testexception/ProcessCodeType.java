package com.example.testexception;

import android.content.Context;
import android.view.View;

import com.example.R;

/**
 * Each call builds a new CodeTypeObject with a freshly inflated view that has no parent; the
 * caller must attach it. Fields not set here keep the CodeTypeObject defaults.
 */
public class ProcessCodeType{
	private Context context;

	public ProcessCodeType(Context context) {
		this.context = context;
	}

	public CodeTypeObject processConnectFailed() {
		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.error_connect_failed,
				null);
		return tempObject;
	}

	public CodeTypeObject processRequestNetLoadding() {

		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.error_loadding,
				null);
		// The loading state has no refresh button and is shown only briefly.
		tempObject.haveRefreshButton = false;
		tempObject.shortShowView = true;
		return tempObject;
	}

	public CodeTypeObject processNoNet() {
		CodeTypeObject tempObject = new CodeTypeObject();
		tempObject.view = View.inflate(context,
				R.layout.error_no_net,
				null);
		return tempObject;
	}

}
