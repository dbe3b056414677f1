package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 编辑地址
 */
public class EditAddressRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        /**
         * Same fields as AddAddressRequestBean.Paras, plus addressId naming the address to change.
         */
        public String addressId;//收货地址id
        public String receiverName; //收货人姓名
        public String mobilePhoneNum;//收货人手机号码
        public int provinceId;//省级行政id
        public int cityId;//地市级行政id
        public int townId;//乡镇级行政id
        public String detailAddress;//详细地址
        public int defaultFlag;//是否默认收货地址  0 否 ， 1是
    }

}
