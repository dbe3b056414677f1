/*
 * Does not extend BaseRequestBean; it sends userId, mobile and the new password in paras, plus a
 * separate top-level mobile.
 */
package com.garbedor.zgorderassistant.network.requestbean;

/**
 * 提交修改密码
 */
public class SubmitPasswordRequestBean {
    public Paras paras;
    public String mobile;

    public class Paras {
        public String userId;//登录用户工号
        public String mobile;//手机号
        public String password;//新密码
    }
}
