/*
 * Configures the POST login request that opens an encrypted session: a fresh session key goes out
 * RSA-encrypted in paras.encKey, and on success the returned tokenId is stored for later requests.
 */
package com.garbedor.zgorderassistant.network.requestfilter;

import com.example.BaseParentActivity;
import com.example.ConfigUtil;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.httputil.BaseRequestParams;
import com.example.httputil.EntryPageName;
import com.garbedor.zgorderassistant.network.javabean.Login;
import com.garbedor.zgorderassistant.network.requestbean.LoginRequestBean;

/**
 * 登录
 */
public class LoginRequestFilter extends BaseRequestFilterLayer {

	public LoginRequestBean requestBean = new LoginRequestBean();

	public LoginRequestFilter(BaseParentActivity context) {
		super(context);
		requestBean.paras = requestBean.new Paras();
		// 开始加密会话: 新的AES密钥用应用的RSA公钥加密后发给服务器
		requestBean.paras.encKey = ConfigUtil.initAESSecretkey();
		// RSA, not AES, for this body, because the server does not hold the session key until this
		// request delivers it.
		requestEncryptMethod = RSA;
		makeRequestParams.setEntryPageName(String.valueOf(EntryPageName.login));
		makeRequestParams.requestMethod = BaseRequestParams.POST;
	}

	/**
	 * 保存登录返回的tokenId, 之后的请求都会带上它
	 */
	@Override
	public void getResultSuccess(Object object) {
		saveTokenId(((Login) object).tokenId);
	}

}
