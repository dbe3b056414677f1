/*
 * Carries only a message and a string status code for sending an SMS code.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 发送短信验证码bean
 */
public class SendVaildeCode {

    public String message;
    public String respCode;
}
