/*
 * Carries only a message and a string status code for confirming receipt.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 确认收货
 */
public class ConfirmReceive {
    public String message;
    public String respCode;
}
