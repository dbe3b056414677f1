/*
 * Abstract holder for one request's settings: the entry page name, the owning activity, whether
 * the result is a JavaBean, the HTTP method and the xUtils RequestParams. Subclasses decide how
 * the entry page name and activity are set.
 */
package com.example.httputil;

import com.example.BaseParentActivity;
import com.lidroid.xutils.http.RequestParams;

/**
 * 组合各种requestParams，处理加密解密、JavaBean转换逻辑
 * 
 *
 */
public abstract class BaseRequestParams {
	/**
	 * GET请求方法
	 */
	public static final int  GET=1;
	/**
	 * POST请求方法
	 */
	public static final int POST=2;
	public String entryPageName;
	public BaseParentActivity activity;
	
	public boolean isJavaBean = true;
	/**
	 * Defaults to GET; code that switches on GET and POST, as NetProcessFactory does, sends
	 * nothing for any other value.
	 */
	public int requestMethod = GET;
	public RequestParams requestParams = new RequestParams();

	public abstract void setEntryPageName(String entryPageName);
	public abstract void setContext(BaseParentActivity activity);
}
