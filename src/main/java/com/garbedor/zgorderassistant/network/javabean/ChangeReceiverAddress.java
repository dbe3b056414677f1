/*
 * Carries only a message and a string status code for changing an order's receiver address.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改收货地址响应bean
 */
public class ChangeReceiverAddress {
    public String message;
    public String respCode;
}
