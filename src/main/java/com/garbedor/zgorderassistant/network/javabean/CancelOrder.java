/*
 * Carries only a message and a string status code for cancelling an order.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 取消订单响应bean
 */
public class CancelOrder {
    public String message;
    public String respCode;
}
