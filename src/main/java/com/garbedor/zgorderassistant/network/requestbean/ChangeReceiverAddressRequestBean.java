/*
 * Puts the order's id and number into paras, together with the new receiver's address id, name,
 * phone, region ids, region names and detailed address.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 修改收获地址bean
 */
public class ChangeReceiverAddressRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderId;// 订单ID
        public String orderNo;// 订单编号
        public String consigneeId;// 收货地址ID
        public String receiverName;// 收货人姓名
        public String receiverPhone;// 收货人手机
        /**
         * Several region ids share one comma-separated string; for example, ids 1, 2 and 3 are
         * sent as "1,2,3".
         */
        public String areaIds;// 所在区域ID 多个以英文逗号分隔
        public String areaNames;// 所在区域名
        public String receiverAddress;// 收货人详细地址
    }

}
