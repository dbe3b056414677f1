/*
 * Names the order to confirm as received by both its id and its order number in paras.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 确认收货
 */
public class ConfirmReceiveRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderId;// 订单ID
        public String orderNo;// 订单编号
    }
}
