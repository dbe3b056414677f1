/*
 * Names the address to make the default by its id alone in paras.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 设置默认地址
 */
public class SetDefaultAddressRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String addressId;//收货地址id
    }

}
