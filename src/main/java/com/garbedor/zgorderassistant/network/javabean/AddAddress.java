/*
 * Public-field holder for a reply's message, string status code and the created address id.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 添加地址响应bean
 */
public class AddAddress {
    public String message;
    public String respCode;

    public String addressId;// 收货地址ID
}
