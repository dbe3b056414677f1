/*
 * Does not extend BaseRequestBean; mobile and validCode go in paras, with another mobile at the
 * top level.
 */
package com.garbedor.zgorderassistant.network.requestbean;

/**
 * 验证密码的用户 输入验证码的时候调用
 */
public class SubmitValidRequestBean {

    public Paras paras;
    public String mobile;

    public class Paras {
        public String mobile;//手机号
        public String validCode;//验证码
    }
}
