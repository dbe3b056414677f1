/*
 * Carries only a message and a string status code for submitting a new password.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改用户密码
 */
public class SubmitPassword {
    public String message;
    public String respCode;
}
