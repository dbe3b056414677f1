/*
 * Signs payment order text: UTF-8 bytes, SHA1withRSA, then one-line Base64 output.
 */
package com.garbedor.zgorderassistant.common.util.payutil;

import com.example.rsa.Base64Utils;
import com.example.rsa.RSAUtils;

import java.security.Signature;

public class SignUtils {

	/**
	 * SHA1withRSA signature of content (UTF-8) with a Base64 PKCS#8 private key, as Base64 text;
	 * null when the key cannot be used (an empty key gives no signature).
	 */
	public static String sign(String content, String privateKey) {
		try {
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(RSAUtils.loadPrivateKey(privateKey));
			signature.update(content.getBytes("UTF-8"));
			// Any failure, including a key that does not decode, is printed and turned into null,
			// so callers must check the result before using it.
			return Base64Utils.encode(signature.sign());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
