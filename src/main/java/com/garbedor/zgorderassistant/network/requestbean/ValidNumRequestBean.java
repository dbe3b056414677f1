/*
 * Does not extend BaseRequestBean; paras holds mobile and encKey, with another mobile at the top
 * level.
 */
package com.garbedor.zgorderassistant.network.requestbean;

/**
 * 绑定手机号时发送短信的bean
 */
public class ValidNumRequestBean {

    public Paras paras;
    public String mobile;

    public  class Paras{
        public String mobile;
        public String encKey;
    }
}
