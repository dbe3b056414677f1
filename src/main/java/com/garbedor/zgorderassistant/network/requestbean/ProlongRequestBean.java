/*
 * Carries only the order id in paras for an order extension request.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

public class ProlongRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderId;// 订单ID
    }

}
