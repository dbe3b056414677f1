/*
 * Builds the add-address request. It creates the bean's inner Paras for the caller to fill, and
 * sets the AddAddress entry page and POST.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.AddAddressRequestBean;

/**
 * 新增收货地址
 */
public class AddAddressRequestFilter extends BaseRequestFilterLayer {

	public AddAddressRequestBean addAddressRequestBean = new AddAddressRequestBean();

	public AddAddressRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is an inner class, so it must be created through the bean instance.
		addAddressRequestBean.paras = addAddressRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.AddAddress));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
