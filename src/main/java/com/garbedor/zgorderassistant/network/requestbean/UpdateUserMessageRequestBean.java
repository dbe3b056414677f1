/*
 * Adds a paras object to BaseRequestBean; its inner class declares no fields.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 修改用户信息请求bean
 */
public class UpdateUserMessageRequestBean  extends BaseRequestBean {

    public Paras paras;

    public class Paras {
    }

}
