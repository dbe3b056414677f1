/*
 * Puts the sender's login account and the feedback text into paras, on top of the BaseRequestBean
 * fields.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 意见反馈的BEAN
 */
public class FeedBackRequestBean extends BaseRequestBean {
    public Paras paras;

    public class Paras {
        public String loginAccount;
        public String feedbackContent;
    }
}
