/*
 * Four public static final strings named for payment partner, seller and RSA settings.
 */
package com.garbedor.zgorderassistant.constant;

public class PayConstants {
	public static final String PARTNER = "";
	public static final String SELLER = "";
	public static final String RSA_PRIVATE = "";
	public static final String RSA_PUBLIC = "";

}
