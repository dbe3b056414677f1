/*
 * Carries only a message and a string status code for binding a phone number.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 绑定手机响应bean
 */
public class BindPhoneNameber {
    public String message;
    public String respCode;
}
