/*
 * Sends a push app id and a channel id in paras to ask whether the account receives messages; the
 * outer bean is also Serializable.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

import java.io.Serializable;

/**
 * 查询账号的消息接收情况的BEAN
 */
public class PushMessageQueryRequestBean extends BaseRequestBean  implements Serializable{

    public Paras paras;

    public class Paras {
        public String appId; //百度推送ID
        public String channelId;//渠道ID
    }
}
