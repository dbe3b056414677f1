/*
 * Carries only a mobile number in paras to request a password-change verification code.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 修改密码 发送验证码的bean
 */
public class SendVcodeToModPassRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String mobile;
    }

}
