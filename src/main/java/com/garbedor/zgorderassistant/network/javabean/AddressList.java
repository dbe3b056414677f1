/*
 * Holds a list of receiver addresses together with a message and a string status code. Each entry
 * is an inner Address with its own message and code fields, region ids paired with region names, a
 * detailed address, a 0/1 default flag and an update time as a long.
 */
package com.garbedor.zgorderassistant.network.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取地址列表响应bean
 */
public class AddressList {
    public String message;
    public String respCode;

    public List<Address> receiverAddresses;

    /**
     * Non-static inner class, so building an Address by hand needs an enclosing AddressList
     * instance.
     */
    public class Address implements Serializable {

        public String message;
        public String respCode;

        public String receiverAddressId;//收货地址id
        public String receiverName; //收货人姓名
        public String mobilePhoneNum;//收货人手机号码
        public int provinceId;//省级行政id
        public String provinceName; //省级行政名称
        public int cityId;//地市级行政id
        public String cityName; //地市级行政名称
        public int townId;//乡镇级行政id
        public String townName; //乡镇级行政名称
        public String detailedAddress;//详细地址
        public int defaultFlag;//是否默认收货地址  0 否 ， 1是
        public long updateTime;//修改时间
    }
}
