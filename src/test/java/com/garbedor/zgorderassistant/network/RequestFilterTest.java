/*
 * Checks the request filters' encryption against the keys they share with the backend. The login
 * body's paras must be RSA ciphertext that the private key in MainActivity opens, holding the
 * credentials and the AES key also stored in preferences. A real login round trip must then put
 * its tokenId into the next filter's body. A bare BaseParentActivity serves as the context the
 * filters need.
 */
package com.garbedor.zgorderassistant.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.view.View;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer.AccessResultFromFilter;
import com.example.responsejavabean.RequestError;
import com.example.rsa.Base64Utils;
import com.example.rsa.MainActivity;
import com.example.rsa.RSAUtils;
import com.garbedor.zgorderassistant.Backend;
import com.garbedor.zgorderassistant.network.javabean.Login;
import com.garbedor.zgorderassistant.network.requestfilter.LoginRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.OrderListRequestFilter;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.util.EntityUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;

/** The rules the request filters rest on: the RSA session start and the token of later requests. */
@RunWith(RobolectricTestRunner.class)
public class RequestFilterTest {
	@Rule
	public Backend backend = new Backend();
	private BaseParentActivity activity;

	@Before
	public void setUp() throws Exception {
		activity = Robolectric.buildActivity(BaseParentActivity.class).setup().get();
	}

	private static JsonObject body(com.example.httputil.BaseRequestFilterLayer filter) throws Exception {
		// Reads back the JSON entity that the filter built for sending, without sending it.
		return JsonParser.parseString(EntityUtils.toString(filter.makeRequestParams.requestParams.getEntity()))
				.getAsJsonObject();
	}

	private LoginRequestFilter login(String name, String password) {
		LoginRequestFilter filter = new LoginRequestFilter(activity);
		filter.requestBean.paras.loginName = name;
		filter.requestBean.paras.password = password;
		// upLoaddingJson builds the body from requestBean, so the name and password are set before
		// it runs.
		filter.upLoaddingJson(filter.requestBean);
		filter.setDebug(false);
		return filter;
	}

	@Test
	public void loginBodyDecryptsWithThePrivateKeyToNamePasswordAndNewKey() throws Exception {
		JsonObject body = body(login("dongcheng@example.com", "Shop1234"));
		// The paras value is URL-encoded Base64 of the RSA ciphertext. The URL layer is removed
		// first, then Base64, then the ciphertext is decrypted.
		String cipher = URLDecoder.decode(body.get("paras").getAsString(), "UTF-8");
		JsonObject paras = JsonParser.parseString(new String(RSAUtils.decryptData(Base64Utils.decode(cipher),
				RSAUtils.loadPrivateKey(MainActivity.PRIVATE_KEY)), "UTF-8")).getAsJsonObject();
		assertEquals("dongcheng@example.com", paras.get("loginName").getAsString());
		assertEquals("Shop1234", paras.get("password").getAsString());
		String storedKey = activity.getSharedPreferences("AesSecretKey_Folder", Context.MODE_PRIVATE)
				.getString("AesSecretKey", null);
		// The filter stored a 32-character AES key under AesSecretKey. It must equal the encKey
		// sent inside the ciphertext, so both sides hold the same key.
		assertEquals(32, storedKey.length());
		assertEquals(storedKey, paras.get("encKey").getAsString());
	}

	@Test
	public void loginAnswerIsDecryptedAndItsTokenIsSentWithTheNextRequest() throws Exception {
		final Login[] answer = new Login[1];
		login("13800138001", "Shop1234").sendRequest(new AccessResultFromFilter<Login>() {
			@Override
			public void onSuccess(Login data) {
				answer[0] = data;
			}

			@Override
			public void onFailed(View failedLabel, RequestError requestError, int failedType) {
			}
		});
		// onFailed does nothing, so a failed login leaves answer[0] null and this wait never
		// succeeds.
		Backend.waitFor(() -> answer[0] != null);
		assertEquals(0, answer[0].respCode);
		assertEquals("13800138001", answer[0].mobile);
		assertNotNull(answer[0].tokenId);
		OrderListRequestFilter next = new OrderListRequestFilter(activity);
		next.upLoaddingJson(next.requestBean);
		// The token is not passed to the new filter here. It must carry over from the login answer
		// by itself into the tokenId field of the body.
		assertEquals(answer[0].tokenId, body(next).get("tokenId").getAsString());
	}
}
