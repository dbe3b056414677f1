/*
 * Configures a POST request that submits the new password during password recovery, with its
 * parameters in the public requestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.SubmitPasswordRequestBean;

/**
 * 找回密码时提交新密码
 */
public class SubmitPasswordRequestFilter extends BaseRequestFilterLayer {

	public SubmitPasswordRequestBean requestBean = new SubmitPasswordRequestBean();

	public SubmitPasswordRequestFilter(BaseParentActivity context) {
		super(context);
		// Created through requestBean because Paras is an inner class; it is ready before the
		// caller writes the new password into it.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.SubmitPassword));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
