/*
 * Prepares the address-list request: an empty bean with its inner Paras ready, tagged with the
 * AddressList entry page and POST. The caller fills it and sends it.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.AddressListRequestBean;

/**
 * 收货地址列表
 */
public class AddressListRequestFilter extends BaseRequestFilterLayer {

	public AddressListRequestBean requestBean = new AddressListRequestBean();

	public AddressListRequestFilter(BaseParentActivity context) {
		super(context);
		// The inner Paras is created through the bean instance it belongs to.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.AddressList));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
