/*
 * Builds one payment order as an ampersand-joined string of key="value" pairs, taking a fresh
 * trade number from getOutTradeNo, and supplies the signing call and RSA sign-type pair that go
 * with it. Nothing is cached, so each getOrderInfo call draws a new trade number.
 */
package com.garbedor.zgorderassistant.common.util.payutil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class OrderPayUtil {
		/**
		 * The caller's subject, body and price are wrapped in double quotes as given, and the
		 * pairs appear in the returned string in the order they are appended here.
		 */
		public static String getOrderInfo(String subject, String body, String price) {  
		        String orderInfo = "partner=" + "\"" + "" + "\"";  
		        orderInfo += "&seller_id=" + "\"" + "" + "\"";  
		        orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";  
		        orderInfo += "&subject=" + "\"" + subject + "\"";  
		        orderInfo += "&body=" + "\"" + body + "\"";  
		        orderInfo += "&total_fee=" + "\"" + price + "\"";  
		        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";  
		        orderInfo += "&service=\"mobile.securitypay.pay\"";  
		        orderInfo += "&payment_type=\"1\"";  
		        orderInfo += "&_input_charset=\"utf-8\""; 
		        orderInfo += "&it_b_pay=\"30m\"";//未付款交易超时关闭时间
		        orderInfo += "&return_url=\"m.alipay.com\"";  
		        return orderInfo;  
	    }  
		
		
		  /**
		     * get the out_trade_no for an order.
		     * 
		     */
		    public static String getOutTradeNo() {
		        // Ten-character month-to-second stamp (MMddHHmmss) followed by five random digits,
		        // 15 characters in all.
		        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", 
		                Locale.getDefault());
		        Date date = new Date();
		        String key = format.format(date);
		      
		        Random r = new Random();
		        // 10000 + nextInt(90000) gives 10000 to 99999, so there are always exactly five
		        // random digits and substring(0, 15) keeps the whole key.
		        key = key + (10000 + r.nextInt(90000));
		        key = key.substring(0, 15);
		        return key;
		    }
		    public static String sign(String content) {  
		        return SignUtils.sign(content, "");
		    }  
		    /**
		     * Returned in the same key="value" form that getOrderInfo uses for its pairs.
		     */
		    public static String getSignType() {  
		        return "sign_type=\"RSA\"";  
		    }  
}
