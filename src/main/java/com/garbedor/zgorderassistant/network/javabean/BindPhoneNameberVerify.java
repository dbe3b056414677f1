/*
 * Carries only a message and a string status code for the bind-phone verification request.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 绑定手机发送验证码响应bean
 */
public class BindPhoneNameberVerify {
    public String message;
    public String respCode;
}
