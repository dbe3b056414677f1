/*
 * Carries only a message and a string status code for sending a bind code.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 发送绑定验证码bean
 */
public class ValidNum {
    public String message;
    public String respCode;
}
