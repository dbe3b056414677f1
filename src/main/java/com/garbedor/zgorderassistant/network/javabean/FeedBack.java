/*
 * Carries only a message and a string status code for submitting feedback.
 */
package com.garbedor.zgorderassistant.network.javabean;

/**
 * 用户反馈
 */
public class FeedBack {
    public String message;
    public String respCode;
}
