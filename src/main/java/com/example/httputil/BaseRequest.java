/*
 * Holds shared request settings: activity, an empty xUtils RequestParams built in the constructor,
 * a JavaBean flag, timeouts and GET or POST. Subclasses supply setContext and setEntryPageName.
 */
package com.example.httputil;

import com.example.BaseParentActivity;
import com.lidroid.xutils.http.RequestParams;

public abstract class BaseRequest {
	public static final int GET = 1;
	public static final int POST = 2;
	
	public BaseParentActivity activity;
	public RequestParams requestParams ;
	public boolean isJavaBean = true;
	public int connectTimeOut = 0;
	public int readTimeOut = 0;
	public int requestMethod = GET;
	
	public String entryPageName;
	
	public abstract void setContext(BaseParentActivity activity);
	
	public abstract void setEntryPageName(String pageName);
	
	public BaseRequest(){
		requestParams = new RequestParams();
	}
	
}
