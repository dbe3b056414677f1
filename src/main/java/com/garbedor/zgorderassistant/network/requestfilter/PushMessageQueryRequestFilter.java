/*
 * Configures a POST request that reads the push-message settings, with its parameters in the
 * public pushRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.PushMessageQueryRequestBean;

/**
 * 查询推送设置
 */
public class PushMessageQueryRequestFilter extends BaseRequestFilterLayer {

	public PushMessageQueryRequestBean pushRequestBean = new PushMessageQueryRequestBean();

	public PushMessageQueryRequestFilter(BaseParentActivity context) {
		super(context);
		pushRequestBean.paras = pushRequestBean.new Paras();
		// The PushQuery page name pairs this read with PushSet, the name used by the filter that
		// saves the same settings.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.PushQuery));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
