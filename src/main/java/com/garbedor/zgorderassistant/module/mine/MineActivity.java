/*
 * Shows the signed-in user's personal center: the name and avatar from stored preferences, the app
 * version, and entries that open the order list, the address list, feedback, a service-call
 * dialog, an update check and a logout confirmation. onCreate looks up the views before it wires
 * any listeners, so processUI and everything it calls depend on findViewFromLayout having run. The
 * preferences under Constants.spXmlName are the shared state. processUIByNet refreshes the profile
 * fields and redraws the header, the push switch reads and writes the spCanPush flag around two
 * server requests, and logout clears the session keys. Most navigation away finishes this
 * activity, so the back key is handled by hand to return to the order list.
 */
package com.garbedor.zgorderassistant.module.mine;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.example.ConfigUtil;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.AcquireIcon;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.util.TitlePopUpWindowUtil;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.common.util.updateutil.CurrentVersion;
import com.garbedor.zgorderassistant.common.view.CircleImageView;
import com.garbedor.zgorderassistant.common.view.UISwitchButton;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.address.AddressListActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.order.MyOrderListActivity;
import com.garbedor.zgorderassistant.network.javabean.PushMessageQuery;
import com.garbedor.zgorderassistant.network.javabean.PushMessageSetting;
import com.garbedor.zgorderassistant.network.javabean.UpdateUserMessage;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.UpdateUserMessageRequestFilter;

/**
 * 个人中心
 * 
 */
public class MineActivity extends BaseActivity {
    private ImageView ivBack;
    private RelativeLayout rlOrder;
    private RelativeLayout rlAdrees;
    private RelativeLayout rlTittle;
    private RelativeLayout rlProposal;
    private RelativeLayout rlServicePhone;
    private TextView tvName, tvQuitLogin, tvPhone, tvVersion, tvHint;
    private CircleImageView ivHeadPortraits;
    private RelativeLayout rlVersion;
    private RelativeLayout rlMeActivity;
    private UISwitchButton ssPush;

    private boolean isGetVersion;
    private int newVerCode = 0;
    private String newVerName = "";
    /**
     * Reused by the navigation listeners; each click overwrites it before starting the next
     * activity.
     */
    private Intent intent;
    /**
     * Shared by both self-closing popups. Each one clears every pending callback on this handler
     * before posting its own dismissal, so opening one popup cancels the other's scheduled
     * dismissal.
     */
    Handler handler = new Handler();

    private UpdateUserMessageRequestFilter updateUserMessageRequestFilter;
    private PushMessageQueryRequestFilter pushRequestFilter;
    private PushMessageSettingRequestFilter pushSettingrequestFilter;
    /**
     * Set by dialog and read by initAlertView, so initAlertView must run only after dialog has
     * built the alert.
     */
    private View alertView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order matters: views are looked up before processUI attaches listeners to them. The
        // profile request in processUIByNet runs last and redraws the header that processUI first
        // filled from stored values.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_me);
        getDataFromOtherComponent();
        findViewFromLayout();
        processUI();
        processUIByNet();
    }

    @Override
    public void getDataFromOtherComponent() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of a held back key is handled. It is consumed by returning true, so
        // the default behavior does not run and the user lands on the order list instead.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            intent = new Intent(MineActivity.this, MyOrderListActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void findViewFromLayout() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        rlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
        // the shared layout hides these two, which the mine tab doesn't use
        ivBack.setVisibility(View.VISIBLE);
        rlOrder.setVisibility(View.VISIBLE);
        rlAdrees = (RelativeLayout) findViewById(R.id.rlAdrees);
        ssPush = (UISwitchButton) findViewById(R.id.ssPush);
        tvQuitLogin = (TextView) findViewById(R.id.tvQuitLogin);
        tvName = (TextView) findViewById(R.id.tvName);
        rlTittle = (RelativeLayout) findViewById(R.id.rlTittle);
        rlProposal = (RelativeLayout) findViewById(R.id.rlProposal);
        rlServicePhone = (RelativeLayout) findViewById(R.id.rlServicePhone);
        rlVersion = (RelativeLayout) findViewById(R.id.rlVersion);
        ivHeadPortraits = (CircleImageView) findViewById(R.id.ivHeadPortraits);
        tvVersion = (TextView) findViewById(R.id.tvVersion);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        rlMeActivity = (RelativeLayout) findViewById(R.id.rlMeActivity);
        tvHint = (TextView) findViewById(R.id.tvHint);
    }

    @Override
    public void processUI() {
        // The version name from CurrentVersion follows the fixed prefix; a version name of 1.2
        // reads as 当前版本v1.2.
        tvVersion.setText("当前版本v" + CurrentVersion.getVerName(this));
        // 头部处理
        processTitle();
        ivBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Opening the order list finishes this activity, the same as the back-key path.
                intent = new Intent(MineActivity.this, MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        rlOrder.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MineActivity.this, MyOrderListActivity.class);
                startActivity(intent);
                finish();
            }
        });

        rlAdrees.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                intent = new Intent(MineActivity.this, AddressListActivity.class);
                // Written to a static field in Constants before the address list starts, so the
                // value is already set when that screen is created.
                Constants.pageCode = 1;
                startActivity(intent);
                finish();
            }
        });

        // 升级
        processUpdateVersion();
        // 推送消息处理
        processPushMessage();
        // 意见反馈
        rlProposal.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Feedback also finishes this screen, so this activity is no longer in the back
                // stack when the user leaves feedback.
                intent = new Intent(MineActivity.this, ProposalActivity.class);
                startActivity(intent);
                finish();
            }
        });
        // 客服电话
        processServicePhone();
        // 退出登录确认
        processQuitLogin();
    }

    private void processServicePhone() {
        // Builds a new centered dialog on each click. No only dismisses it. Yes dismisses it and
        // then fires an ACTION_CALL intent with a tel: URI, which places the call directly rather
        // than opening the dialer.
        rlServicePhone.setOnClickListener(new OnClickListener() {
            private View serviceAlertView;

            @Override
            public void onClick(View arg0) {
                CenterAlertViewUtil.createView(MineActivity.this, R.layout.item_alert_phone_m, false);
                WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
                // Width and height come from the x542 and y216 dimension resources, cast from
                // float pixels to int; the same pair sizes every center dialog in this activity.
                CenterAlertViewUtil.setDiaglogSize((int) MineActivity.this.getResources().getDimension(R.dimen.x542),
                        (int) MineActivity.this.getResources().getDimension(R.dimen.y216));
                serviceAlertView = CenterAlertViewUtil.getParentView();
                TextView tvPhoneCenter = (TextView) serviceAlertView.findViewById(R.id.tvPhoneCenter);
                TextView tvNo = (TextView) serviceAlertView.findViewById(R.id.tvNo);
                TextView tvYes = (TextView) serviceAlertView.findViewById(R.id.tvYes);
                tvPhoneCenter.setBackground(getResources().getDrawable(R.drawable.white_radius_button_topleftright));

                tvPhoneCenter.setText("4000-000000");
                tvYes.setText("呼叫");
                tvNo.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CenterAlertViewUtil.dimissDiaglog();
                    }
                });

                tvYes.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        CenterAlertViewUtil.dimissDiaglog();
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tvPhone.getText().toString()));
                        startActivity(intent);

                    }
                });
            }
        });
    }

    private void processQuitLogin() {
        tvQuitLogin.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog("确定退出登录？");
            }
        });
    }

    private void processTitle() {
        // Either value may be null or empty, and the checks below treat both cases alike. The name
        // shown is the nickname if present, else the mobile number, else the placeholder 示例会员. For
        // example, with no nickname but a stored mobile, the mobile number is shown.
        String userName = SharedPreferencesUtil.getStringValue(this, Constants.spXmlName, Constants.spNickName);
        String userMobile = SharedPreferencesUtil.getStringValue(this, Constants.spXmlName, Constants.spUserMobile);
        if (!"".equals(userName) && userName != null) {
            tvName.setText(userName);
        } else {
            if (!"".equals(userMobile) && userMobile != null) {
                tvName.setText(userMobile);
            } else {
                tvName.setText("示例会员");
            }
        }
        // With the app-wide network flag set, the avatar loads from the stored URL. Otherwise the
        // bitmap saved under Userprofile is read back through AcquireIcon. Only a null URL falls
        // back to the default drawable online; an empty string is still passed to getBitmap.
        if (ConfigUtil.netScanner.canConnectedNet) {
            String avatorUrl = SharedPreferencesUtil.getStringValue(this, Constants.spXmlName, Constants.spAvatorUrl);
            if (avatorUrl != null) {
                AcquireIcon.getBitmap(ivHeadPortraits, avatorUrl);
            } else {
                ivHeadPortraits.setBackground(getResources().getDrawable(R.drawable.avatar_pic_d));
            }
        } else {
            AcquireIcon aqcuireIcon = new AcquireIcon();
            Bitmap map = aqcuireIcon.getSDImage("Userprofile");
            if (map != null) {
                ivHeadPortraits.setImageBitmap(map);
            } else {
                ivHeadPortraits.setBackground(getResources().getDrawable(R.drawable.avatar_pic_d));
            }
        }

    }

    /**
     * Uses the same layout and size as the service-phone dialog for the logout confirmation. The
     * Center text appears where the phone number would be.
     */
    private void dialog(String Center) {
        CenterAlertViewUtil.createView(MineActivity.this, R.layout.item_alert_phone_m, false);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        CenterAlertViewUtil.setDiaglogSize((int) getResources().getDimension(R.dimen.x542),
                (int) getResources().getDimension(R.dimen.y216));
        alertView = CenterAlertViewUtil.getParentView();

        initAlertView(Center);
    }

    private void initAlertView(String Center) {
        // These views come from the alertView that dialog just created.
        TextView tvPhoneCenter = (TextView) alertView.findViewById(R.id.tvPhoneCenter);
        TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
        TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
        tvPhoneCenter.setBackground(getResources().getDrawable(R.drawable.white_radius_button_topleftright));
        tvPhoneCenter.setText(Center);
        tvNo.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                CenterAlertViewUtil.dimissDiaglog();
            }
        });

        tvYes.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Confirming logout clears the login status and the nickname, avatar, profile,
                // mobile and token preferences. It resets the push flag to true, so the switch
                // reads push as allowed until the server says otherwise. It then drops the stored
                // token through BaseRequestFilterLayer and replaces this screen with the login
                // screen.
                CenterAlertViewUtil.dimissDiaglog();
                SharedPreferencesUtil.setBooleanValue(MineActivity.this, Constants.spXmlName, Constants.spLoginStatus,
                        false);
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spNickName, null);
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spAvatorUrl,
                        null);
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spUserprofile,
                        null);
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spUserMobile,
                        null);
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spTokenId, null);
                SharedPreferencesUtil.setBooleanValue(MineActivity.this, Constants.spXmlName, Constants.spCanPush, true);
                BaseRequestFilterLayer.deleteTokenId(MineActivity.this);
                intent = new Intent(MineActivity.this, LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void processUpdateVersion() {
        rlVersion.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Uses the app-wide connectivity flag. With no network, the update check is
                // skipped and a self-closing notice is shown instead.
                if (ConfigUtil.netScanner.canConnectedNet) {
                     new UpdateVersion(MineActivity.this, false,UpdateVersion.mine);
                } else {
                    noUpdatePopwindow("您当前网络不佳，请稍后重试");
                }
            }
        });
    }

    /**
     * Returns true only when an active network exists and reports itself available. A missing
     * network gives false. Any exception while querying ConnectivityManager is printed and also
     * yields false.
     */
    private static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
            if (netWorkInfo != null && netWorkInfo.isAvailable()) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    };

    private void noUpdatePopwindow(String text) {
        // This call passes true where the call and logout dialogs pass false. The notice closes
        // itself after CenterAlertViewUtil.defaultDissmissTime milliseconds.
        CenterAlertViewUtil.createView(MineActivity.this, R.layout.overide_login_no_net, true);
        CenterAlertViewUtil.setDiaglogSize((int) getResources().getDimension(R.dimen.x542),
                (int) getResources().getDimension(R.dimen.y216));
        View popView = CenterAlertViewUtil.getParentView();

        TextView tvPop = (TextView) popView.findViewById(R.id.tvPopContent);
        tvPop.setText(text);
        // Clearing the handler first stops an earlier pending dismissal, from this notice or from
        // the top popup, from closing the new notice early.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                CenterAlertViewUtil.dimissDiaglog();
            }
        }, CenterAlertViewUtil.defaultDissmissTime);
    }

    private void processPushMessage() {
        // The query is sent before the stored flag is read. The switch shows the flag as it was
        // already stored, and the query's callback writes its result into the same preference.
        queryCanPushMessage();
        boolean canPush = SharedPreferencesUtil.getBooleanValue(MineActivity.this, Constants.spXmlName,
                Constants.spCanPush);
        Log.i("查询是否可以推送的结果", canPush + "");
        // The switch is on only when the push service reports itself enabled and the stored flag
        // allows push. Setting it before the listener is attached keeps this initial state from
        // sending a setting request.
        if (PushManager.isPushEnabled(getApplicationContext()) && canPush) {
            ssPush.setChecked(true);
        } else {
            ssPush.setChecked(false);
        }
        ssPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
                // Each toggle sends the new setting to the server, shows a top popup, and resumes
                // or stops the local push service. The stored flag changes only if the server
                // accepts the setting.
                if (isChecked) {
                    // 设置推送消息
                    pushSettingRequest(true);
                    showPopwindow("开启推送消息");
                    PushManager.resumeWork(getApplicationContext());
                } else {
                    pushSettingRequest(false);
                    showPopwindow("取消推送消息");
                    PushManager.stopWork(getApplicationContext());
                }
            }
        });
    }

    private void showPopwindow(String text) {
        // Anchored to tvHint and dismissed after 3000 ms by the shared handler.
        TitlePopUpWindowUtil.createView(MineActivity.this, tvHint, R.layout.item_popupwindow_simple_top);

        View popView = TitlePopUpWindowUtil.getRootView();

        TextView tvPop = (TextView) popView.findViewById(R.id.tvPopContent);
        tvPop.setText(text);
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                TitlePopUpWindowUtil.dimissPop();
            }
        }, 3000);
    }

    @Override
    public void processUIByNet() {
        // Requests the current profile. On success the values are saved and processTitle redraws
        // the header. Failures are ignored, so the header keeps the values built from older stored
        // data.
        updateUserMessageRequestFilter = new UpdateUserMessageRequestFilter(this);
        updateUserMessageRequestFilter.upLoaddingJson(updateUserMessageRequestFilter.requestBean);
        updateUserMessageRequestFilter.isNeedLoaddingLayout = true;
        updateUserMessageRequestFilter.setDebug(false);
        updateUserMessageRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<UpdateUserMessage>() {

            @Override
            public void onSuccess(UpdateUserMessage result) {
                // A null nickname leaves the stored one in place. A null avatar URL or mobile
                // number overwrites the stored value.
                if (result.nickname != null) {
                    SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spNickName,
                            result.nickname.trim());
                }
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spAvatorUrl,
                        result.avatorUrl);
                SharedPreferencesUtil.setStringValue(MineActivity.this, Constants.spXmlName, Constants.spUserMobile,
                        result.mobilePhone);
                processTitle();
            }

            @Override
            public void onFailed(View view, RequestError error, int ResultCode) {
            }
        });
    }

    /**
     * 推送消息设定请求
     */
    private void pushSettingRequest(boolean setCanPush) {
        // The callback reads isResponseError and requestError from this field rather than from a
        // local variable, so it sees whichever filter the latest toggle created.
        pushSettingrequestFilter = new PushMessageSettingRequestFilter(this);

        pushSettingrequestFilter.pushSettingRequestBean.tokenId = PushMessageSettingRequestFilter.tokenId;

        Log.i("setCanPUsh", setCanPush + "");
        // The server value is inverted from the switch: turning push on sends canPush 0, and
        // turning it off sends 1.
        if (setCanPush) {
            pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 0;
        } else {
            pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 1;
        }
        // appId and channelId are the static values that queryCanPushMessage loaded from
        // preferences. processPushMessage calls that query before attaching this listener, so both
        // are set by the time any toggle happens.
        pushSettingrequestFilter.pushSettingRequestBean.paras.appId = Constants.appId;
        pushSettingrequestFilter.pushSettingRequestBean.paras.channelId = Constants.channelId;
        pushSettingrequestFilter.pushSettingRequestBean.paras.deviceType = 3;
        String loginUser = SharedPreferencesUtil.getStringValue(MineActivity.this, Constants.spXmlName,
                Constants.spLoginUser);
        pushSettingrequestFilter.pushSettingRequestBean.paras.loginUser = loginUser;
        pushSettingrequestFilter.upLoaddingJson(pushSettingrequestFilter.pushSettingRequestBean);
        pushSettingrequestFilter.setDebug(false);
        pushSettingrequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageSetting>() {

            @Override
            public void onSuccess(PushMessageSetting result) {
                Log.i("结束设置", result.respCode + "  " + result.message);
                // The local flag follows the switch only when the response has no gateway error
                // and respCode is "0". Otherwise the stored flag keeps its old value, while the
                // switch and the push service have already changed.
                if (!pushSettingrequestFilter.isResponseError) {
                    Log.i("pushSetting", result.respCode + " | " + result.message);
                    if (result.respCode.equals("0")) {
                        SharedPreferencesUtil.setBooleanValue(MineActivity.this, Constants.spXmlName,
                                Constants.spCanPush, setCanPush);
                    }
                } else {
                    // Gateway error 2002 marks the user as logged out and returns to the login
                    // screen. Any other gateway error is only logged.
                    if (pushSettingrequestFilter.requestError.errCode.equals("2002")) {
                        Intent backToLogin = new Intent(MineActivity.this, LoginActivity.class);
                        SharedPreferencesUtil.setBooleanValue(MineActivity.this, Constants.spXmlName,
                                Constants.spLoginStatus, false);
                        startActivity(backToLogin);
                        finish();
                    }
                    Log.i("网关错误", pushSettingrequestFilter.requestError.mess);
                }
            }

            @Override
            public void onFailed(View view, RequestError error, int ResultCode) {
            }
        });
    }

    /**
     * 推送消息查询请求
     */
    private void queryCanPushMessage() {
        // Copies appId and channelId from preferences into static Constants fields, where
        // pushSettingRequest reads them later. Without a stored appId, no query is sent and the
        // flag keeps its stored value.
        Constants.appId = SharedPreferencesUtil.getStringValue(MineActivity.this, Constants.spXmlName, Constants.spAppId);
        Constants.channelId = SharedPreferencesUtil.getStringValue(MineActivity.this, Constants.spXmlName,
                Constants.spChannelId);

        if (Constants.appId != null && !Constants.appId.equals("")) {
            pushRequestFilter = new PushMessageQueryRequestFilter(this);
            pushRequestFilter.pushRequestBean.tokenId = PushMessageQueryRequestFilter.tokenId;
            pushRequestFilter.pushRequestBean.paras.appId = Constants.appId;
            pushRequestFilter.pushRequestBean.paras.channelId = Constants.channelId;
            pushRequestFilter.upLoaddingJson(pushRequestFilter.pushRequestBean);
            pushRequestFilter.setDebug(false);
            pushRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageQuery>() {

                @Override
                public void onSuccess(PushMessageQuery result) {
                    // A successful query overwrites the stored flag with the server's canPush. If
                    // the server disallows push while the service is running, the service is
                    // stopped here, but the switch already drawn keeps its state.
                    if (!pushRequestFilter.isResponseError) {
                        Log.i("pushMessage", result.message);
                        Log.i("pushMessage能否推送结果", result.canPush + "");
                        SharedPreferencesUtil.setBooleanValue(MineActivity.this, Constants.spXmlName,
                                Constants.spCanPush, result.canPush);
                        if (!result.canPush) {
                            if (PushManager.isPushEnabled(getApplicationContext())) {
                                Log.i("push", "进行推送" + result.message);
                                PushManager.stopWork(getApplicationContext());
                            }
                        }
                    } else {
                        // Uses the same 2002 handling as the setting request: the user is logged
                        // out and sent to the login screen.
                        if (pushRequestFilter.requestError.errCode.equals("2002")) {
                            Intent backToLogin = new Intent(MineActivity.this, LoginActivity.class);
                            SharedPreferencesUtil.setBooleanValue(MineActivity.this, Constants.spXmlName,
                                    Constants.spLoginStatus, false);
                            startActivity(backToLogin);
                            finish();
                        }
                        Log.i("网关错误", pushRequestFilter.requestError.mess);
                    }
                }

                @Override
                public void onFailed(View view, RequestError error, int ResultCode) {
                }
            });
        }
    }
}
