/*
 * Does not extend BaseRequestBean; its paras carries encKey, loginName and password.
 */
package com.garbedor.zgorderassistant.network.requestbean;

/**
 * 登陆密码请求bean
 */
public class LoginRequestBean {

    public Paras paras;

    public  class Paras{
        public String encKey;
        public String loginName;
        public String password;
    }

}
