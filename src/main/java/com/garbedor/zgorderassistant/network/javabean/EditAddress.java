/*
 * Carries only a message and a string status code for editing an address.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改地址响应bean
 */
public class EditAddress {
    public String message;
    public String respCode;
}
