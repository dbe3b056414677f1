/*
 * Holds a message, a string status code and the userId returned after the password-change code
 * check.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改密码输入验证码后的响应
 */
public class InputCodeToModPass {
    public String message;
    public String respCode;

    public String userId;
}
