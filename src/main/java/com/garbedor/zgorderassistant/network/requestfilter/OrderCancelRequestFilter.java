/*
 * Configures a POST request that cancels an order, with its parameters in the public requestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.OrderCancelRequestBean;

/**
 * 取消订单
 */
public class OrderCancelRequestFilter extends BaseRequestFilterLayer {

	public OrderCancelRequestBean requestBean = new OrderCancelRequestBean();

	public OrderCancelRequestFilter(BaseParentActivity context) {
		super(context);
		// Callers set the order fields on paras after construction, so the object is created here,
		// through the bean because Paras is an inner class.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.OrderCancel));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
