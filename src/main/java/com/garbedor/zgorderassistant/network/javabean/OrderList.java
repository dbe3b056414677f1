package com.garbedor.zgorderassistant.network.javabean;

import java.io.Serializable;
import java.util.List;

/**
 * 获取订单列表
 */
public class OrderList implements Serializable{

    public String message;
    /**
     * respCode is an int here, not a String as in most beans.
     */
    public int respCode;
    public int sumOrderCnt;//累计订单数量
    public List<Orders> orderInfoList;


    public class Orders implements Serializable{
        public String orderId;// 订单ID
        public String orderNo;// 订单编号
        public String distributorName;// 经销商姓名
        public String distributorMobile;// 经销商手机
        public String distributorTel;// 经销商电话
        public int isProlongTime;// 是否已延长 1 已延长 ，0 未延长
        /**
         * Documented as a point in time, whereas OrderDetail.expireTime is a remaining duration.
         */
        public long expireTime;  // 订单到期时间 ，当前时间毫秒数
        public long remainingReceiptTime;// 已发货订单剩余自动确认收货时间  毫秒数
        /**
         * The amount is a String; parse it before doing arithmetic.
         */
        public String sumUnitPrice;// 订单总金额
        public int sumQuantity; // 商品总数量
        public long placeOrderTime;// 下单时间
        public int orderType;// 订单类型   0普通订单/1秒杀订单/2补缺货订单/3满减优惠N件/4满减优惠N元/5组合优惠/6N件n折/7N元n折
        public int orderStatus;// 订单状态
        public List<Goods> goodsInfoList;
    }

    /**
     * This is a separate type from OrderDetail.Goods even though the fields match.
     */
    public class Goods implements Serializable{
        public String goodsSkuName;// 商品名称
        public int quantity;// 商品数量
        public String unitPrice; // 商品单个价格
        public String goodsSkuCode;//商品SKU编码
    }

}
