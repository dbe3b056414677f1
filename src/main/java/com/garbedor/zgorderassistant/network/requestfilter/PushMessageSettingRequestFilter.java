/*
 * Configures a POST request that saves the push-message settings read by the PushQuery filter,
 * with its parameters in the public pushSettingRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.PushMessageSettingRequestBean;

/**
 * 推送设置
 */
public class PushMessageSettingRequestFilter extends BaseRequestFilterLayer {

	public PushMessageSettingRequestBean pushSettingRequestBean = new PushMessageSettingRequestBean();

	public PushMessageSettingRequestFilter(BaseParentActivity context) {
		super(context);
		// Created here so callers can write each setting straight into
		// pushSettingRequestBean.paras after construction.
		pushSettingRequestBean.paras = pushSettingRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.PushSet));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
