package com.garbedor.zgorderassistant.network.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取订单详情响应bean
 */
public class OrderDetail implements Serializable {

    public OrderDetails orderInfoDetailList;
    public String message;
    /**
     * respCode is an int here, not a String as in most beans.
     */
    public int respCode;

    /**
     * A non-static inner class, so each instance refers to its enclosing OrderDetail.
     */
    public class OrderDetails implements Serializable {

        public String orderId;// 订单ID
        public String orderNo;// 订单编号
        public String distributorName;// 经销商姓名
        public String distributorMobile;// 经销商手机
        public String distributorTel;// 经销商电话
        public int isProlongTime;// 是否延长已延长 1 已延长 ，0 未延长
        /**
         * These three are durations in ms; for example, 3600000 is one hour.
         */
        public long expireTime;  // 订单剩余支付付款时间 ，毫秒数
        public long remainingPayTime; //已关闭订单剩余自动删除时间  毫秒数
        public long remainingReceiptTime;// 已发货订单剩余自动确认收货时间  毫秒数
        public String consigneeId;// 收货地址ID
        public String receiverName;// 收货人姓名
        public String receiverPhone;// 收货人手机
        public String areaIds;// 所在区域ID 多个以英文逗号分隔
        public String areaNames;// 所在区域名
        public String receiverAddress;// 详细地址
        /**
         * The amount arrives as a String; parse it before summing or comparing.
         */
        public String sumUnitPrice;// 订单总金额
        public int sumQuantity; // 商品总数量
        public long placeOrderTime;// 下单时间
        public int orderType;// 订单类型
        public int orderStatus;// 订单状态
        public String rejectReason;// 拒单原因
        public int deliveryType;// 提货方式  1 公司配送 ，2 货到付款
        public List<Goods> goodsInfoList;
    }

    /**
     * This is a separate type from OrderList.Goods, though the fields match; neither converts to
     * the other.
     */
    public class Goods implements Serializable {
        public String goodsSkuName;// 商品名称
        public int quantity;// 商品数量
        public String unitPrice; // 商品单个价格
        public String goodsSkuCode;//商品SKU编码
    }

}
