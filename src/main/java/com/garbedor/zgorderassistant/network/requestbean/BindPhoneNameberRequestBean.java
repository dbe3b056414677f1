/*
 * Wraps a mobile number and its verification code in paras, on top of the BaseRequestBean fields.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 绑定新手机
 */
public class BindPhoneNameberRequestBean extends BaseRequestBean {
    public Paras paras;

    public class Paras {
        public String mobile;
        public String validCode;//验证码
    }
}
