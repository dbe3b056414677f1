/*
 * Has the same paras shape as the cancel-order request (order id, order number and a reason), used
 * here to void an order.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 作废订单请求bean
 */
public class OrderCancelRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderId;// 订单ID
        public String orderNo;// 订单编号
        public String cancelReason;// 已取消订单的拒绝原因
    }
}
