package com.garbedor.zgorderassistant.network.javabean;

/**
 * 修改用户信息响应bean
 */
public class UpdateUserMessage {
    /**
     * Unlike the other response beans, this one has no respCode or message field.
     */
    public String nickname;//昵称
    public String mobilePhone;//手机号
    public String avatorUrl;//头像URL

}
