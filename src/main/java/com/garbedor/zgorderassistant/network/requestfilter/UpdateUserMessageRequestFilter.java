/*
 * Configures a POST request that queries the user's information, with its parameters in the public
 * requestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.UpdateUserMessageRequestBean;

/**
 * 查询用户信息
 */
public class UpdateUserMessageRequestFilter extends BaseRequestFilterLayer {

	public UpdateUserMessageRequestBean requestBean = new UpdateUserMessageRequestBean();

	public UpdateUserMessageRequestFilter(BaseParentActivity context) {
		super(context);
		requestBean.paras = requestBean.new Paras();
		// Set in the constructor, so every instance already carries its page name and POST when
		// the caller calls upLoaddingJson.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.updateUserMessage));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
