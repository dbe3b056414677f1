/*
 * Configures a POST request that confirms receipt of an order, with its parameters carried in the
 * public confirmReceiveRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.ConfirmReceiveRequestBean;

/**
 * 确认收货
 */
public class ConfirmReceiveRequestFilter extends BaseRequestFilterLayer {

	public ConfirmReceiveRequestBean confirmReceiveRequestBean = new ConfirmReceiveRequestBean();

	public ConfirmReceiveRequestFilter(BaseParentActivity context) {
		super(context);
		// The paras object must exist before any caller sets fields on it, which happens right
		// after the constructor returns.
		confirmReceiveRequestBean.paras = confirmReceiveRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.ConfirmReceive));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
