/*
 * Configures a POST request that deletes a saved delivery address, filled in through the public
 * deleteAddressRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.DeleteAddressRequestBean;

/**
 * 删除收货地址
 */
public class DeleteAddressRequestFilter extends BaseRequestFilterLayer {

	public DeleteAddressRequestBean deleteAddressRequestBean = new DeleteAddressRequestBean();

	public DeleteAddressRequestFilter(BaseParentActivity context) {
		super(context);
		deleteAddressRequestBean.paras = deleteAddressRequestBean.new Paras();
		// The name set here is what makeRequestParams.entryPageName holds, the key under which the
		// tests store the cache-time preference.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.DeleteAddress));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
