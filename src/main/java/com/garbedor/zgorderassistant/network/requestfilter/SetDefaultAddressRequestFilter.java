/*
 * Configures a POST request that makes one saved address the default, with its parameters in the
 * public setDefaultRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.SetDefaultAddressRequestBean;

/**
 * 设置默认收货地址
 */
public class SetDefaultAddressRequestFilter extends BaseRequestFilterLayer {

	public SetDefaultAddressRequestBean setDefaultRequestBean = new SetDefaultAddressRequestBean();

	public SetDefaultAddressRequestFilter(BaseParentActivity context) {
		super(context);
		setDefaultRequestBean.paras = setDefaultRequestBean.new Paras();
		// The page name set here is what makeRequestParams.entryPageName holds, which the tests
		// also use as the cache-time preference key.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.SetDefaultAddress));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
