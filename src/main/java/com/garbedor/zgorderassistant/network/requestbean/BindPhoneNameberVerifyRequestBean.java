/*
 * Wraps only the target mobile number in paras, on top of BaseRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 绑定手机 发送验证码
 */
public class BindPhoneNameberVerifyRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String mobile;
    }

}
