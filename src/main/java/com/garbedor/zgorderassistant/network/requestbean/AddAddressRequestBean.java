package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 添加收货地址
 */
public class AddAddressRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String receiverName; //收货人姓名
        public String mobilePhoneNum;//收货人手机号码
        /**
         * The IDs and defaultFlag are ints, so unset ones stay 0; a flag of 0 means not default.
         */
        public int provinceId;//省级行政id
        public int cityId;//地市级行政id
        public int townId;//乡镇级行政id
        public String detailAddress;//详细地址
        public int defaultFlag;//是否默认收货地址  0 否 ， 1是
    }
}
