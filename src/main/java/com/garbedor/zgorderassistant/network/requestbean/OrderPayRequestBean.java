/*
 * Sends the order's id and number, the total amount as a string, the expiry time as a long, the
 * distributor name, and the device system with its version, all in paras.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 订单支付请求Bean
 */
public class OrderPayRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderId;// 订单ID
        public String orderNo;// 订单号
        public String sumUnitPrice;// 总支付金额
        public long expireTime;// 订单超时时间
        public String distributorName;// 经销商名称
        public String deviceSystem;// 设备信息
        public String deviceSystemVersion;// 设备系统版本
    }

}
