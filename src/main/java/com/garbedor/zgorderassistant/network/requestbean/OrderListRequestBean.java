/*
 * Requests one page of orders filtered by a status string and sorted by a field and rule, both
 * given as strings; pageSize and pageNum pick the page.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

/**
 * 获取订单列表
 */
public class OrderListRequestBean extends BaseRequestBean {

    public Paras paras;

    public class Paras {
        public String orderStatus;// 订单状态
        public String sortField;// 排序字段
        public String sortRule;// 排序规则
        public int pageSize;// 每页记录数
        public int pageNum;// 当前页号
    }

}
