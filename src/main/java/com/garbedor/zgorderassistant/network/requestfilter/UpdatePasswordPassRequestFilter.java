/*
 * Configures a POST request that changes the password, with its parameters in the public
 * requestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.UpdatePasswordRequestBean;

/**
 * 修改密码
 */
public class UpdatePasswordPassRequestFilter extends BaseRequestFilterLayer {

	public UpdatePasswordRequestBean requestBean = new UpdatePasswordRequestBean();

	public UpdatePasswordPassRequestFilter(BaseParentActivity context) {
		super(context);
		// Paras is an inner class of the bean, so it is created through requestBean before callers
		// fill in the password fields.
		requestBean.paras = requestBean.new Paras();
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.UpdatePassword));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
