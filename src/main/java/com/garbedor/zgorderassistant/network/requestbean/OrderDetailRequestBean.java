/*
 * Looks up a single order by its order number alone; paras carries no order id.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 获取订单详情请求bean
 */
public class OrderDetailRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderNo;// 订单编号
    }

}
