/*
 * Configures a POST request that sends a verification code for changing the password, with its
 * parameters in the public requestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.SendVcodeToModPassRequestBean;

/**
 * 修改密码时发送验证码
 */
public class SendVcodeToModPassRequestFilter extends BaseRequestFilterLayer {

	public SendVcodeToModPassRequestBean requestBean = new SendVcodeToModPassRequestBean();

	public SendVcodeToModPassRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is created through requestBean because it is an inner class; callers fill it after
		// construction.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.SendVcodeToModPass));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
