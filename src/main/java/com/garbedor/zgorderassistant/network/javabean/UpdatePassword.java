/*
 * Carries only a message and a string status code for updating a password.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改密码
 */
public class UpdatePassword {
    public String message;
    public String respCode;
}
