/*
 * Prepares the cancel-order request: cancelRequestBean carries its inner Paras for the caller to
 * fill. The request goes as POST under the CancelOrder entry page.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.CancelOrderRequestBean;

/**
 * 取消订单
 */
public class CancelOrderRequestFilter extends BaseRequestFilterLayer {

	public CancelOrderRequestBean cancelRequestBean = new CancelOrderRequestBean();

	public CancelOrderRequestFilter(BaseParentActivity context) {
		super(context);
		// Created here so callers can set the cancel fields straight away.
		cancelRequestBean.paras = cancelRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.CancelOrder));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
