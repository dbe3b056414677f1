/*
 * Configures a POST request that edits a saved delivery address; the caller fills
 * editAddressRequestBean.paras before passing the bean to upLoaddingJson.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.EditAddressRequestBean;

/**
 * 编辑收货地址
 */
public class EditAddressRequestFilter extends BaseRequestFilterLayer {

	public EditAddressRequestBean editAddressRequestBean = new EditAddressRequestBean();

	public EditAddressRequestFilter(BaseParentActivity context) {
		super(context);
		editAddressRequestBean.paras = editAddressRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.EditAddress));
		// Every filter in this package sets POST after super(context), so the method is fixed
		// before the caller builds the body.
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
