/*
 * Inflates a layout for a connection state from the stored context, with no parent view.
 * processRequestNetLoadding and processCenterInParentLayout_success inflate the same layout.
 */
package com.example.testexception;

import android.content.Context;
import android.view.View;

import com.example.R;

public class ProcessExceptionCode {
	private Context context;

	public ProcessExceptionCode(Context context) {
		this.context = context;
	}

	public View processConnectFailed() {
		return View.inflate(context, R.layout.error_connect_failed,
				null);
	}

	public View processRequestNetLoadding() {
		return View.inflate(context,
				R.layout.center_in_parent_success_layout, null);
	}

	public View processCenterInParentLayout_success() {
		return View.inflate(context,
				R.layout.center_in_parent_success_layout, null);
	}

	public View processCenterInParentLayout_failed() {
		return View.inflate(context,
				R.layout.center_in_parent_failed_layout, null);
	}

}
