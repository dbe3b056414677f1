/*
 * Carries only a message and a string status code for saving push settings.
 */
package com.garbedor.zgorderassistant.network.javabean;

import java.io.Serializable;

/**
 * 推送设置
 */
public class PushMessageSetting implements Serializable {
    public String message;
    public String respCode;

}
