/*
 * A concrete parameter holder: each setter stores its argument in the inherited field, overwriting
 * any earlier value, with no checks.
 */
package com.example.httputil;

import com.example.BaseParentActivity;
import com.lidroid.xutils.http.RequestParams;

/**
 * The request parameters a filter hands to NetProcessFactory: activity, entry, method and body.
 */
public class MakeRequestParams extends BaseRequestParams {

	@Override
	public void setEntryPageName(String entryPageName) {
		this.entryPageName = entryPageName;
	}

	@Override
	public void setContext(BaseParentActivity activity) {
		this.activity = activity;
	}

	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}
}
