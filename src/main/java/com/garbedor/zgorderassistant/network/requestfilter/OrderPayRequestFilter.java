/*
 * Configures a POST request that pays for an order, with its parameters in the public
 * orderPayRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.OrderPayRequestBean;

/**
 * 订单支付
 */
public class OrderPayRequestFilter extends BaseRequestFilterLayer {

	public OrderPayRequestBean orderPayRequestBean = new OrderPayRequestBean();

	public OrderPayRequestFilter(BaseParentActivity context) {
		super(context);
		orderPayRequestBean.paras = orderPayRequestBean.new Paras();
		// Set in the constructor so the page name is fixed before any caller touches the bean or
		// calls upLoaddingJson.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.OrderPay));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
