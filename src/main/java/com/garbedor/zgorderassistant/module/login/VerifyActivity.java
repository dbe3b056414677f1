/*
 * Drives a screen that shows a masked phone number, sends an SMS verification code on request and
 * submits a six-digit code the user types. onCreate binds the views before processUI attaches the
 * listeners, because each listener uses the fields that findViewFromLayout fills. Both network
 * calls read the mobile number from shared preferences under "UserMobile", not from the intent
 * extra, which is only displayed. When the submit succeeds, the returned user id and mobile are
 * saved and NewPassWordActivity is opened. All messages go through the single dialog held by
 * CenterAlertViewUtil, so showing one message closes whichever dialog was open before.
 */
package com.garbedor.zgorderassistant.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.view.TimerToolsButton;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.network.javabean.SubmitValid;
import com.garbedor.zgorderassistant.network.requestfilter.SendVaildeCodeNumRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.SubmitValidRequestFilter;

/**
 * 输入验证码界面
 *
 */
public class VerifyActivity extends BaseActivity {

    private ImageView iv_back;
    private TextView tv_next;
    private EditText verify_number;
    private TextView tv_phone;

    /**
     * Set from the "phone" extra in passValue and used only for the masked display text.
     */
    private String phone;
    /**
     * Shared by every centerShowPopwindow call, so that a newer message can cancel the
     * auto-dismiss timer of an older one.
     */
    private Handler mHandler = new Handler();
    private TimerToolsButton timer_Button;
    private RelativeLayout rl_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify);
        getDataFromOtherComponent();
        findViewFromLayout();
        processUI();
        processUIByNet();

    }

    @Override
    public void getDataFromOtherComponent() {

    }

    /**
     * Root view of the confirm dialog built in dialog(); initAlertView looks up its child views
     * here, so it must be assigned first.
     */
    View alertView;

    /**
     * Puts the given text into the dialog and makes its Yes button close it; this dialog has no
     * timer, so Yes is the only close path set up here.
     */
    private void initAlertView(String Center) {
        TextView tvPhoneCenter = (TextView) alertView.findViewById(R.id.tvPhoneCenter);
        TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
        tvPhoneCenter.setText(Center);
        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CenterAlertViewUtil.dimissDiaglog();
            }
        });
    }

    /**
     * Builds a larger dialog that stays open until the user confirms it; used for the
     * too-many-requests case so the message does not vanish after a delay.
     */
    private void dialog(String Center) {

        CenterAlertViewUtil.createView(this, R.layout.item_verify_dialog, false);
        WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        CenterAlertViewUtil.setDiaglogSize((int) getResources().getDimension(R.dimen.x631),
                (int) getResources().getDimension(R.dimen.y254));
        // Must run after createView and before initAlertView, otherwise the lookups would search
        // the previous dialog's view or a null one.
        alertView = CenterAlertViewUtil.getParentView();
        initAlertView(Center);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key finishes the screen. False is returned for every key, so no key event is
        // reported as handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return false;
    }

    @Override
    public void findViewFromLayout() {

        tv_phone = (TextView) findViewById(R.id.tv_phone);
        timer_Button = (TimerToolsButton) findViewById(R.id.Timer_Button);
        tv_next = (TextView) findViewById(R.id.tv_next);
        verify_number = (EditText) findViewById(R.id.verify_number);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        rl_all = (RelativeLayout) findViewById(R.id.rl_all);
    }

    @Override
    public void processUI() {
        // Runs after findViewFromLayout, so every view field used by these listener setups is
        // already bound.
        backButtonListener();
        passValue();
        getVerifyNumber();//计时按钮的点击事件
        verifyNumberListenerAlert();
        nextButonAction();
    }

    //下一步按钮：校验验证码并提交服务器
    private void nextButonAction() {
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override 
            public void onClick(View v) {
                // The length check uses the untrimmed text, but the trimmed text is what gets
                // sent, so "123456" passes while "12345 " is rejected.
                if (verify_number.getText().toString().length() != 6) {
                    centerShowPopwindow("请输入6位有效数字");
                } else {
                    //请求，提交服务器
                    SubmitValidRequestFilter filter = new SubmitValidRequestFilter(VerifyActivity.this);
                    // The mobile is put both in the paras object and at the top level of the
                    // request bean.
                    filter.submitValidRequestBean.paras.mobile = SharedPreferencesUtil.getStringValue(VerifyActivity.this, Constants.spXmlName, "UserMobile");
                    filter.submitValidRequestBean.mobile = SharedPreferencesUtil.getStringValue(VerifyActivity.this, Constants.spXmlName, "UserMobile");
                    filter.submitValidRequestBean.paras.validCode = verify_number.getText().toString().trim();
                    filter.isNeedLoaddingLayout = true;
                    filter.isTransparence = true;
                    filter.isNeedEncrypt = true;
                    // Gives the request layer rl_all as the layout it may use to show errors.
                    filter.offerErrorParams(rl_all);
                    filter.upLoaddingJson(filter.submitValidRequestBean);
                    filter.setDebug(false);
                    filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<SubmitValid>() {
                        @Override
                        public void onSuccess(SubmitValid result) {
                            Log.e("111111", result.respCode);
                            // respCode is parsed again in each branch; a non-numeric code makes
                            // parseInt throw NumberFormatException. 0 means valid, 1 invalid, 2
                            // expired, and any other number shows the generic error message.
                            if (Integer.parseInt(result.respCode) == 0) {
                                Log.e("123456", result.userId);
                                // The user id and mobile returned by the server are saved before
                                // the next screen opens, so that screen can read them from
                                // preferences.
                                SharedPreferencesUtil.setStringValue(VerifyActivity.this, Constants.spXmlName, Constants.spUserId, result.userId);
                                SharedPreferencesUtil.setStringValue(VerifyActivity.this, Constants.spXmlName, Constants.spUserMobile, result.mobile);
                                Intent intentToNewPassWord = new Intent(VerifyActivity.this, NewPassWordActivity.class);
                                startActivity(intentToNewPassWord);
                            } else if (Integer.parseInt(result.respCode) == 1) {
                                centerShowPopwindow("验证码无效");
                            } else if (Integer.parseInt(result.respCode) == 2) {
                                centerShowPopwindow("验证码过期");
                            } else {
                                centerShowPopwindow("您的系统异常，请联系客服4000-000000");
                            }
                        }

                        @Override
                        public void onFailed(View errorLayout, RequestError serverError, int failedType) {

                        }
                    });
                }
            }
        });
    }


    /**
     * 监听验证码的输入动作
     */
    private void verifyNumberListenerAlert() {
        verify_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit first puts the button into its active state and then falls back to the
                // inactive look when the field is empty. The enabled flag stays true either way;
                // only clickability and the styling change.
                tv_next.setEnabled(true);
                tv_next.setClickable(true);
                tv_next.setTextColor(getResources().getColor(R.color.white));
                tv_next.setBackgroundResource(R.drawable.confirm_btn_selector);
                if (verify_number.getText().toString().length() > 0) {

                } else {
                    tv_next.setClickable(false);
                    tv_next.setTextColor(getResources().getColor(R.color.text_m));
                    tv_next.setBackground(getResources().getDrawable(R.drawable.confirm_btn_d));
                }
            }
        });
    }

    /**
     * 点击获取验证码
     */
    private void getVerifyNumber() {
        /**
         * 获取验证码
         */
        timer_Button.setTextBefore("获取验证码");
        timer_Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the button colours before the request goes out, so the look is right even
                // if no countdown ever starts.
                timer_Button.setTextBeforeColor(getResources().getColor(R.color.text_black)).
                        setTextAfterColor(getResources().getColor(R.color.zg_green)).
                        setBackgroundBefore(getResources().getDrawable(R.drawable.verification_bg_n)).
                        setBackgroundAfter(getResources().getDrawable(R.drawable.verification_bg_d));
                //激活倒计时的请求，失败了就重新激活一次倒计时，
                SendVaildeCodeNumRequestFilter filter = new SendVaildeCodeNumRequestFilter(VerifyActivity.this);
                filter.sendVaildeCodeRequestBean.mobile = SharedPreferencesUtil.getStringValue(VerifyActivity.this, Constants.spXmlName, "UserMobile");
                filter.sendVaildeCodeRequestBean.paras.mobile = SharedPreferencesUtil.getStringValue(VerifyActivity.this, Constants.spXmlName, "UserMobile");
                filter.isNeedLoaddingLayout = true;
                filter.isTransparence = true;
                filter.isNeedEncrypt = true;
                filter.upLoaddingJson(filter.sendVaildeCodeRequestBean);
                filter.setDebug(false);
                filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<SubmitValid>() {
                    @Override
                    public void onSuccess(SubmitValid result) {
                        Log.e("1111", result.respCode + result.message);
                        // Codes are handled as follows: 0 starts a 60-second countdown that ticks
                        // every second (60 * 1000 ms total, 1000 ms per step) and confirms the SMS
                        // was sent, -1 reports a system error, 2 reports the once-per-minute
                        // limit, and 11 opens the confirm dialog. Any other code falls through the
                        // switch and shows nothing.
                        switch (Integer.parseInt(result.respCode)) {
                            case 0:
                                timer_Button.setTextAfterColor(getResources().getColor(R.color.text_black)).
                                        setTextBeforeColor(getResources().getColor(R.color.zg_green)).
                                        setTextAfter("秒后重新获取").
                                        setBackgroundAfter(getResources().getDrawable(R.drawable.verification_bg_d)).
                                        setBackgroundBefore(getResources().getDrawable(R.drawable.verification_bg_n)).
                                        show(60 * 1000, 1000, true);
                                // show only configures the countdown; startTime is what starts it.
                                timer_Button.startTime();
                                centerShowPopwindow("短信已发送");
                                break;
                            case -1:
                                centerShowPopwindow("系统异常,请稍后重试");
                                break;
                            case 2:
                                centerShowPopwindow("一分钟只能获取一次");
                                break;
                            case 11:
                                dialog("动态密码获取次数过多,请24小时后重试");
                                break;
                        }

                    }

                    @Override
                    public void onFailed(View errorLayout, RequestError serverError, int failedType) {
                        // On a network or server failure the button is given a negative total
                        // duration of -5000 ms with 1000 ms steps and then started, which is the
                        // button's own handling of this case.
                        timer_Button.setTextAfter("秒后重新获取").
                                setTextAfterColor(getResources().getColor(R.color.text_black)).
                                setTextBeforeColor(getResources().getColor(R.color.zg_green)).
                                setBackgroundAfter(getResources().getDrawable(R.drawable.verification_bg_d)).
                                setBackgroundBefore(getResources().getDrawable(R.drawable.verification_bg_n)).
                                show(-5000, 1000, true);
                        timer_Button.startTime();
                    }
                });
            }
        });

    }

    /**
     * Reads the "phone" extra and masks its middle digits for display, e.g. "12345678901" becomes
     * "123" + "****" + "8901". The extra must have at least seven characters, or substring throws.
     * With no extras at all, the phone label keeps its layout text.
     */
    private void passValue() {
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            phone = bundle.getString("phone");
            String maskedPhone = phone.substring(0, 3) + "****" + phone.substring(7, phone.length());
            tv_phone.setText(maskedPhone);
        }
    }

    /**
     * 为返回按钮添加事件
     */
    private void backButtonListener() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Clears any earlier input each time the screen comes to the front. Clearing it fires the
        // text watcher, which puts the next button back to its inactive look.
        verify_number.setText("");
    }

    /**
     * Passing a view only gives its window token to the input method manager; hiding works on the
     * whole window, not just that view.
     */
    private void closeKeybord(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
        }
    }

    /**
     * Shows a short, auto-closing message. The keyboard is hidden first so it does not cover the
     * popup, and the old dialog is closed so only one is ever open.
     */
    private void centerShowPopwindow(String message) {
        closeKeybord(tv_next);
        CenterAlertViewUtil.dimissDiaglog();
        CenterAlertViewUtil.createView(this, R.layout.item_popupwindow_simple, true);
        CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),
                getResources().getDimensionPixelOffset(R.dimen.y120));
        ((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent)).setText(message);

        // Removes any pending dismiss from an earlier message; without this, the older 1500 ms
        // timer could close the new message early.
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Dismisses whatever dialog CenterAlertViewUtil holds at that moment, 1500 ms
                // after the message appears.
                CenterAlertViewUtil.dimissDiaglog();
            }
        }, 1500);

    }

    @Override
    public void processUIByNet() {

    }

    @Override
    public void finish() {
        super.finish();
        Log.i("verify", "finish");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("verify", "onDestroy");
        // Stops the countdown button's timer when the screen is destroyed, so it does not keep
        // running for a screen that is gone.
        timer_Button.endTime();

    }
}
