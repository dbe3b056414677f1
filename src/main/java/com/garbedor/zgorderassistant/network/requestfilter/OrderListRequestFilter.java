/*
 * Configures a POST request for the order list; without a logged-in session the answer is errCode
 * 2002, which the base layer routes to onFailed and the login screen.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.OrderListRequestBean;

/**
 * 订单列表
 */
public class OrderListRequestFilter extends BaseRequestFilterLayer {

	public OrderListRequestBean requestBean = new OrderListRequestBean();

	public OrderListRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is created even when no list fields are set, as in the tests.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.orders));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
