/*
 * Carries only a message and a string status code for the password-change code request.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改密码发送验证码
 */
public class SendVcodeToModPass {
    public String message;
    public String respCode;
}
