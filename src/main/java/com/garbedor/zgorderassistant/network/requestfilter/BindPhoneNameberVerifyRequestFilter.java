/*
 * Prepares the send-code request for binding a number. BindingPhoneNumberActivity sets
 * paras.mobile and sends it as a POST tagged BindPhoneNameberVerify.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.BindPhoneNameberVerifyRequestBean;

/**
 * 绑定手机号时发送验证码
 */
public class BindPhoneNameberVerifyRequestFilter extends BaseRequestFilterLayer {

	public BindPhoneNameberVerifyRequestBean requestBean = new BindPhoneNameberVerifyRequestBean();

	public BindPhoneNameberVerifyRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras must exist before the caller writes paras.mobile, and as an inner class it is made
		// through the bean.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.BindPhoneNameberVerify));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
