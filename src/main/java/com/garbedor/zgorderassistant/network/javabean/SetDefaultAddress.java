/*
 * Carries only a message and a string status code for setting a default address.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 设置默认地址响应bean
 */
public class SetDefaultAddress {
    public String message;
    public String respCode;
}
