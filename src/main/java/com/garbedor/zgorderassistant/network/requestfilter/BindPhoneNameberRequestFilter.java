/*
 * Prepares the bind-number request that BindingPhoneNumberActivity fills with mobile and validCode
 * before sending. The entry page is BindPhoneNameber and the method is POST.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.BindPhoneNameberRequestBean;

/**
 * 绑定手机号
 */
public class BindPhoneNameberRequestFilter extends BaseRequestFilterLayer {

	public BindPhoneNameberRequestBean requestBean = new BindPhoneNameberRequestBean();

	public BindPhoneNameberRequestFilter(BaseParentActivity context) {
		super(context);
		requestBean.paras = requestBean.new Paras();
		// The entry page enum value goes into the request parameters in its string form.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.BindPhoneNameber));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
