/*
 * Carries only a message and a string status code for deleting an address.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 删除地址
 */
public class DeleteAddress {
    public String message;
    public String respCode;
}
