/*
 * Configures a POST request that checks the code sent for changing the password, carried in the
 * public requestBean.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.InputCodeToModPassRequestBean;

/**
 * 校验修改密码的验证码
 */
public class InputCodeToModPassPassRequestFilter extends BaseRequestFilterLayer {

	public InputCodeToModPassRequestBean requestBean = new InputCodeToModPassRequestBean();

	public InputCodeToModPassPassRequestFilter(BaseParentActivity context) {
		super(context);
		requestBean.paras = requestBean.new Paras();
		// Set after super(context), since makeRequestParams belongs to the base layer and is only
		// usable once that part is constructed.
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.InputCodeToModPass));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
