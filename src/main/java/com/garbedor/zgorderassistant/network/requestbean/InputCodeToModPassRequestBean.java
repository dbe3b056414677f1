/*
 * Sends the user id, the mobile number and the entered verification code in paras for the
 * password-change code check.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 修改密码 验证输入验证码
 */
public class InputCodeToModPassRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String userId;//登录用户工号
        public String mobile;//手机号
        public String validCode;//验证码
    }

}
