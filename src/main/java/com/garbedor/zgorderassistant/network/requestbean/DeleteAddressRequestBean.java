/*
 * Carries only the receiver address id in paras, on top of BaseRequestBean.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 删除地址
 */
public class DeleteAddressRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String addressId;//收货地址id
    }

}
