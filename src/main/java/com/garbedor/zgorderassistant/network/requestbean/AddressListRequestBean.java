/*
 * Adds a paras object to BaseRequestBean; its inner class declares no fields.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 查询收货地址列表
 */
public class AddressListRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {}

}
