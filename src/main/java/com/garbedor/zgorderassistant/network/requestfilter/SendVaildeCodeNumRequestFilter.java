/*
 * Configures a POST request that sends a verification code during password recovery, with its
 * parameters in the public sendVaildeCodeRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.SendVaildeCodeRequestBean;

/**
 * 找回密码时发送验证码
 */
public class SendVaildeCodeNumRequestFilter extends BaseRequestFilterLayer {

	public SendVaildeCodeRequestBean sendVaildeCodeRequestBean = new SendVaildeCodeRequestBean();

	public SendVaildeCodeNumRequestFilter(BaseParentActivity context) {
		super(context);
		// Unlike ValidNumRequestFilter, this filter sets no encKey and no encryption method, so it
		// keeps the base layer's defaults.
		sendVaildeCodeRequestBean.paras = sendVaildeCodeRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.SendVaildeCode));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
