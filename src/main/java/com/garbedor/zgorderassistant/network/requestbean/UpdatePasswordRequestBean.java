/*
 * Sends userId, mobile and the new password in paras: the same fields as
 * SubmitPasswordRequestBean, but this class extends BaseRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 修改用户密码(已经输入验证码正确的情况下)
 */
public class UpdatePasswordRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String userId;// 登录用户工号
        public String mobile;// 手机号
        public String password;//新密码
    }

}
