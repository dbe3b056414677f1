/*
 * Carries only a message and a string status code for voiding an order.
 */
package com.garbedor.zgorderassistant.network.javabean;

public class OrderCancel {
    public String message;
    public String respCode;
}
