/*
 * Carries only a message and a string status code for an order extension.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 订单延期
 */
public class Prolong {
    public String message;
    public String respCode;
}
