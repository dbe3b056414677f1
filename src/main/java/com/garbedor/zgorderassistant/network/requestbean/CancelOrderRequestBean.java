/*
 * Puts an order's id, its order number and a cancel reason into paras, so the order is named by
 * both identifiers.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 取消订单请求bean
 */
public class CancelOrderRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderId;// 订单ID
        public String orderNo;// 订单编号
        public String cancelReason;// 取消原因
    }
}
