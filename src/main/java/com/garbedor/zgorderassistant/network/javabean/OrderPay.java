/*
 * Holds a payment reply: a message, an int respCode and the prePayCode serial number.
 */
package com.garbedor.zgorderassistant.network.javabean;

import java.io.Serializable;

/**
 * 订单支付的响应bean
 */
public class OrderPay implements Serializable{

    public String message;
    public int respCode;
    public String prePayCode;//预支付流水号
}
