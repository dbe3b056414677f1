/*
 * Configures a POST request that extends the receipt period of an order, with its parameters in
 * the public prolongRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.ProlongRequestBean;

/**
 * 延长收货
 */
public class ProlongRequestFilter extends BaseRequestFilterLayer {

	public ProlongRequestBean prolongRequestBean = new ProlongRequestBean();

	public ProlongRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is an inner class, so it is created through prolongRequestBean; it exists once the
		// constructor returns.
		prolongRequestBean.paras = prolongRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.Prolong));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
