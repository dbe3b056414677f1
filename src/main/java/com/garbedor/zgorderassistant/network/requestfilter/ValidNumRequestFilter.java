/*
 * Configures the POST request that checks a phone number during password recovery and, like login,
 * opens an encrypted session by sending a fresh session key under RSA.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.ConfigUtil;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.requestbean.ValidNumRequestBean;

/**
 * 找回密码时校验手机号
 */
public class ValidNumRequestFilter extends BaseRequestFilterLayer {

	public ValidNumRequestBean validNumRequestBean = new ValidNumRequestBean();

	public ValidNumRequestFilter(BaseParentActivity context) {
		super(context);
		validNumRequestBean.paras = validNumRequestBean.new Paras();
		// 开始加密会话: 新的AES密钥用应用的RSA公钥加密后发给服务器
		validNumRequestBean.paras.encKey = ConfigUtil.initAESSecretkey();
		// RSA, because the server has no session key until this request delivers it.
		requestEncryptMethod = RSA;
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.ValidNum));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

}
