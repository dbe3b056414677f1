/*
 * Configures a POST request that changes an order's receiver address; the caller fills the public
 * bean's paras, hands the bean to upLoaddingJson and then calls sendRequest.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.ChangeReceiverAddressRequestBean;

/**
 * 修改订单收货地址
 */
public class ChangeReceiverAddressRequestFilter extends BaseRequestFilterLayer {

	public ChangeReceiverAddressRequestBean changeReceiverAddressRequestBean = new ChangeReceiverAddressRequestBean();

	public ChangeReceiverAddressRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is an inner class, so it is created through this bean; callers write into it right
		// after construction.
		changeReceiverAddressRequestBean.paras = changeReceiverAddressRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.ChangeReceiverAddress));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
