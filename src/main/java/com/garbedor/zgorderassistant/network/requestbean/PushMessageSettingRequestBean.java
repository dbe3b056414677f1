/*
 * Sends the login user, an int device type, the push app id, the channel id and a canPush flag in
 * paras.
 */
package com.garbedor.zgorderassistant.network.requestbean;

import com.example.requestbean.BaseRequestBean;

import java.io.Serializable;

/**
 * 推送设置bean
 */
public class PushMessageSettingRequestBean extends BaseRequestBean  implements Serializable{

    public Paras paras;

    public class Paras {
        public String loginUser;// 登录用户
        public int deviceType; //设备类型
        public String appId;//百度推送ID
        public String channelId;//渠道ID
        /**
         * canPush is an int in this request, while PushMessageQuery reports it as a boolean.
         */
        public int canPush;
    }
}
