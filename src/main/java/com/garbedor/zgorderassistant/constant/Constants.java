/*
 * Mutable static fields shared across the app. They hold SharedPreferences key names, the
 * update-check URL, and global state such as the current order, the selected address position,
 * fragment indices and order-list reload flags. None of them is final, so any code can reassign
 * them at run time.
 */
package com.garbedor.zgorderassistant.constant;

public class Constants {

    /**
     * 应用更新
     */
    public static boolean needUpdateApk = false;
    /**
     * Read once when the class is initialised. The "zg.backend" system property must therefore be
     * set before first use, and the path "app/assistant/wdj/version_wdj.json" is appended
     * directly, so the base needs a trailing slash.
     */
    public static String downLoadVersionPath = System.getProperty("zg.backend", "http://mapi.example/") + "app/assistant/wdj/version_wdj.json";

    public static boolean isSkip = false;

    /**
     * sp保存判断是否是第一次登陆应用
     */
    public static String spIsFirst = "IsFirst";

    /**
     * Like the other sp* strings, this is a preference key name, not a stored value.
     */
    public static String spManagement = "spManagement";

    public static String spFirstManagement = "spFirstManagement";
    /**
     * sp保存的xml文件的名字
     */
    public static String spXmlName = "ZGOrderAssistantSP";
    /**
     * 保存登陆状态 是否登陆
     */
    public static String spLoginStatus = "loginStatus";
    /**
     * sp保存只否是登陆
     */
    public static String spLoginFirst = "spLoginFirst";
    /**
     * sp保存token
     */
    public static String spTokenId = "tokenId";
    /**
     * 保存登陆名字
     */
    public static String spLoginUser = "loginUser";

    /**
     * 保存上一次登陆的账号
     */

    public static String spUserprofile = "Userprofile";

    /**
     * A key name; the user id itself lives in preferences under this key.
     */
    public static String spUserId = "spUserId";

    public static String spVersion = "Version";

    /**
     * 保存登陆译名
     */
    public static String spNickName = "nickName";
    /**
     * 保存头像链接
     */
    public static String spAvatorUrl = "avatorUrl";

    /**
     * 是否允许接收推送
     */
    public static String spCanPush = "canPush";
    /**
     * 是否正在使用百度推送
     */
    public static String spAppId = "appId";
    /**
     * 百度推送chanelid
     */
    public static String spChannelId = "channelId";

    /**
     * 订单号
     */
    public static String currentOrderNo = "";

    /**
     * 页面跳转码
     */
    public static int pageCode = 1;

    /**
     * 订单跳转串码
     */
    public static int functionCode = 1;

    /**
     * SP加密方式
     */
    public static String SpAES = "";

    /**
     * 用户手机码
     */
    public static String spUserMobile = "UserMobile";


    /**
     * 更新收货地址
     */

    public static String editAddress = "editAddress";


    /**
     * 当前订单号
     */

    public static String currentOrderId = "";

    public static String consigneeId = "";

    /**
     * Starts at -1, which is outside any list index.
     */
    public static int usingAddressPosition = -1;

    public static String appId = "";
    public static String channelId = "";


    /**
     * homeFragment and orderFragment hold the distinct indices 0 and 1.
     */
    public static int homeFragment = 0;
    public static int orderFragment = 1;

    public static String status = "";
    public static String type = "";
    /**
     * 重新加载全部订单
     */
    public static boolean AllOrder = true;
    /**
     * 重新加载待审核
     */
    public static boolean CheckPending = true;
    /**
     * 重新加载待付款
     */
    public static boolean NoPayment = true;
    /**
     * 重新加载待发货
     */
    public static boolean Receiving = true;
    /**
     * 重新加载配送中
     */
    public static boolean SendOut = true;

    /**
     * A preference key name, in the same style as the sp* keys.
     */
    public static String isFirstBindingBaidu = "isFirstBindingBaidu";

}
