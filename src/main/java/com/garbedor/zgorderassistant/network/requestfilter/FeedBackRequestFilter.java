/*
 * Configures a POST request that submits user feedback, with its parameters in the public
 * feedBackRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.FeedBackRequestBean;

/**
 * 意见反馈
 */
public class FeedBackRequestFilter extends BaseRequestFilterLayer {

	public FeedBackRequestBean feedBackRequestBean = new FeedBackRequestBean();

	public FeedBackRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is an inner class, so the bean instance creates it; this happens before callers
		// set the feedback fields.
		feedBackRequestBean.paras = feedBackRequestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.Feedback));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
