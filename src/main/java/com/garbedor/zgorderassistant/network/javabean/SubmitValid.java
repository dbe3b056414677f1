/*
 * Holds a message and a string status code, plus the userId and mobile returned after a
 * verification code check.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 验证密码的用户(在验证码输入的时候调用，判断用户是否正确输入了验证码)
 */
public class SubmitValid {
    public String message;
    public String respCode;

    public String userId;// 用户ID
    public String mobile;// 手机号

}
