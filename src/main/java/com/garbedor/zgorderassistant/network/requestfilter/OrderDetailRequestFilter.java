/*
 * Configures a POST request for one order's details; callers set requestBean.paras.orderNo, as the
 * tests do with ZG100101, before upLoaddingJson.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.OrderDetailRequestBean;

/**
 * 订单详情
 */
public class OrderDetailRequestFilter extends BaseRequestFilterLayer {

	public OrderDetailRequestBean requestBean = new OrderDetailRequestBean();

	public OrderDetailRequestFilter(BaseParentActivity context) {
		super(context);
		// Built through the bean instance because Paras is an inner, non-static class.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.orderDetail));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
