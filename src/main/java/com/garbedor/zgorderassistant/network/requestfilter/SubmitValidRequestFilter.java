/*
 * Configures a POST request that checks the verification code during password recovery, with its
 * parameters in the public submitValidRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.SubmitValidRequestBean;

/**
 * 找回密码时校验验证码
 */
public class SubmitValidRequestFilter extends BaseRequestFilterLayer {

	public SubmitValidRequestBean submitValidRequestBean = new SubmitValidRequestBean();

	public SubmitValidRequestFilter(BaseParentActivity context) {
		super(context);
		submitValidRequestBean.paras = submitValidRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.SubmitValid));
		// Like most filters here it sets no encryption method itself; among these filters only
		// login and the phone-number check switch to RSA.
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
