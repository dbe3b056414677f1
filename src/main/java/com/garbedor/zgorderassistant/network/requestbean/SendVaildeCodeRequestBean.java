/*
 * Does not extend BaseRequestBean; mobile appears both at the top level and inside paras.
 */
package com.garbedor.zgorderassistant.network.requestbean;

/**
 * 发送短信验证码
 */
public class SendVaildeCodeRequestBean {
    public Paras paras;
    public String mobile;

    public class Paras {
       public String mobile;
    }

}
