/*
 * Holds a message, a string status code and a canPush boolean giving the push status.
 */
package com.garbedor.zgorderassistant.network.javabean;

import java.io.Serializable;

/**
 * 推送查询
 */
public class PushMessageQuery implements Serializable{
    public String respCode;
    public String message;
    public boolean canPush;
}
