/*
 * Screen in the password recovery flow that checks a code sent to the user's mobile. On creation
 * it requests the user's profile, caches the nickname, avatar URL and mobile in shared
 * preferences, and shows the mobile masked. Sending a code and submitting one both read the mobile
 * from those preferences, so they use whatever number was last cached. A six-digit code that the
 * server accepts stores the user id and moves on to ResetActivity, while both back paths open
 * SafeActivity. Results are shown in short-lived centred popups that close themselves.
 */
package com.garbedor.zgorderassistant.module.mine;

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
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.view.TimerToolsButton;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.network.javabean.InputCodeToModPass;
import com.garbedor.zgorderassistant.network.javabean.SendVcodeToModPass;
import com.garbedor.zgorderassistant.network.javabean.UpdateUserMessage;
import com.garbedor.zgorderassistant.network.requestfilter.InputCodeToModPassPassRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.SendVcodeToModPassRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.UpdateUserMessageRequestFilter;

public class FindpwdActivity extends BaseActivity{
	private TextView tv_phone;
	private TimerToolsButton timer_Button;
	private TextView tv_next;
	private EditText verify_number;
	private ImageView iv_back;
	
	/**
	 * Holds the mobile from the latest profile response; it is written to preferences under
	 * spUserMobile, which the send and submit requests read back.
	 */
	private  String newPhone;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_pwd);
		// The profile request starts before the views are looked up, and its success handler
		// writes tv_phone. That handler relies on findViewFromLayout having run first.
		this.getDataFromOtherComponent();
		this.findViewFromLayout();
		this.processUI();
		this.processUIByNet();
		
		
	}
	/**
	 * 获取数据
	 */
	@Override
	public void getDataFromOtherComponent(){
		this.getNewistInformation();
	}
	/**
	 * Root view of the layout built by dialog(); initAlertView looks up its children, so dialog()
	 * must assign it before calling initAlertView.
	 */
	View alertView;
	
	/*
	 * 获取最新数据
	 * */
	private void getNewistInformation() {
		// No request fields are set before the body is uploaded, so the profile request sends
		// requestBean in whatever state the filter's constructor leaves it.
		UpdateUserMessageRequestFilter updateUserMessageRequestFilter = new UpdateUserMessageRequestFilter(this);
		updateUserMessageRequestFilter.isNeedLoaddingLayout = true;
		updateUserMessageRequestFilter.isTransparence = true;
		updateUserMessageRequestFilter.isNeedEncrypt=true;
		updateUserMessageRequestFilter.upLoaddingJson(updateUserMessageRequestFilter.requestBean);
		updateUserMessageRequestFilter.setDebug(false);
		updateUserMessageRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<UpdateUserMessage>() {
			private String url;
			private String nickname;
			@Override
			public void onSuccess(UpdateUserMessage result){
				newPhone =result.mobilePhone;
				nickname=result.nickname;
				url = result.avatorUrl;
				SharedPreferencesUtil.setStringValue(FindpwdActivity.this, Constants.spXmlName,Constants.spNickName, nickname);							
				SharedPreferencesUtil.setStringValue(FindpwdActivity.this, Constants.spXmlName,Constants.spAvatorUrl, url);
				SharedPreferencesUtil.setStringValue(FindpwdActivity.this, Constants.spXmlName,Constants.spUserMobile, newPhone);
				// The number is read back from preferences rather than taken from newPhone, so the
				// masked text always matches what was just stored.
				String stringphone = SharedPreferencesUtil.getStringValue(FindpwdActivity.this,Constants.spXmlName, Constants.spUserMobile);
				if(stringphone!=null&&!stringphone.equals("")){
					// Masking keeps the first three and the last characters from index seven, e.g.
					// "13812345678" gives "138" + "****" + "5678". The value must be at least
					// seven characters long, or substring throws.
					String maskedPhone =stringphone.substring(0, 3)+"****" + stringphone.substring(7, stringphone.length());
					tv_phone.setText(maskedPhone);
				}
			}

			// A failed profile request changes nothing, so tv_phone keeps the cached number that
			// showPhone wrote.
			@Override
			public void onFailed(View errorArea, RequestError error, int errType) {
			}
		});
	}
	/**
	 * Fills the alert's message and makes its OK button dismiss the centred dialog, so the message
	 * stays until the user taps it.
	 */
	private void initAlertView(String message) {
		TextView tvPhoneCenter = (TextView) alertView.findViewById(R.id.tvPhoneCenter);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
		tvPhoneCenter.setText(message);
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
		
	}
	/**
	 * Builds the larger alert from item_verify_dialog, sized from dimension resources, then hands
	 * its root to initAlertView through alertView.
	 */
	private void dialog(String message) {
		CenterAlertViewUtil.createView(FindpwdActivity.this, R.layout.item_verify_dialog, false);
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		CenterAlertViewUtil.setDiaglogSize((int)getResources().getDimension(R.dimen.x631), (int)getResources().getDimension(R.dimen.y254));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(message);
	}
	
	@Override
	public void findViewFromLayout(){
		tv_phone=(TextView) findViewById(R.id.tv_phone);
		timer_Button=(TimerToolsButton) findViewById(R.id.Timer_Button);
		tv_next=(TextView) findViewById(R.id.tv_next);
		verify_number=(EditText) findViewById(R.id.verify_number);
		iv_back=(ImageView) findViewById(R.id.iv_back);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Setting the text also fires afterTextChanged in editVerify, which gives the next button
		// its inactive style again.
		verify_number.setText("");//二次进去重新置空；
	}
	
	@Override
	public void processUI() {
		// showPhone runs here on the cached number, so the field is filled before the profile
		// request returns.
		this.backMethodButton();
		this.showPhone();
		this.verifyingNumber();
		this.editVerify();
		this.commitVerifyNumber();
	}
	//下一步
	private void commitVerifyNumber() {
		tv_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the length of the untrimmed text is checked here; the value sent is trimmed
				// afterwards.
				if (verify_number.getText().toString().length() != 6) {
					centerShowPopwindow("请输入6位有效数字");
				} else {
					final InputCodeToModPassPassRequestFilter inputCodeToModPassPassRequestFilter = new InputCodeToModPassPassRequestFilter(FindpwdActivity.this);
					inputCodeToModPassPassRequestFilter.requestBean.paras.mobile = SharedPreferencesUtil.getStringValue(FindpwdActivity.this, Constants.spXmlName, Constants.spUserMobile);
					inputCodeToModPassPassRequestFilter.requestBean.paras.validCode = verify_number.getText().toString().trim();			        	 
					inputCodeToModPassPassRequestFilter.isNeedLoaddingLayout = true;
					inputCodeToModPassPassRequestFilter.isTransparence = true;
					inputCodeToModPassPassRequestFilter.isNeedEncrypt=true;
					inputCodeToModPassPassRequestFilter.upLoaddingJson(inputCodeToModPassPassRequestFilter.requestBean);
					inputCodeToModPassPassRequestFilter.setDebug(false);
					inputCodeToModPassPassRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<InputCodeToModPass>() {
						@Override
						public void onSuccess(InputCodeToModPass result) {
							// respCode must parse as an integer, or parseInt throws. 0 means
							// accepted, 1 an invalid code, 2 an expired code; any other value
							// shows the support message.
							if (Integer.parseInt(result.respCode) == 0){
								// The user id from the response is stored under spUserId, then
								// this screen is finished, so back from ResetActivity does not
								// return here.
								SharedPreferencesUtil.setStringValue(FindpwdActivity.this,Constants.spXmlName, Constants.spUserId,result.userId);
								Intent intentToReset = new Intent(FindpwdActivity.this, ResetActivity.class);
								startActivity(intentToReset);
								finish();
							}else if (Integer.parseInt(result.respCode) == 1){//验证码无效
								centerShowPopwindow("验证码无效");
							}else if (Integer.parseInt(result.respCode) == 2){//验证码过期
								centerShowPopwindow("验证码过期");
							}else {//系统异常
								centerShowPopwindow("您的系统异常，请联系客服4000-000000");
							}  	
						}
						@Override
						public void onFailed(View errorArea, RequestError error, int errType) {
						}
					});
				}
			}
		});
	}

	//输入验证码
	private void editVerify() {
		verify_number.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The button is first made active and styled. If the text is now empty, it stays
				// enabled but is made unclickable and given the grey style.
				tv_next.setEnabled(true);
				tv_next.setClickable(true);
				tv_next.setTextColor(getResources().getColor(R.color.white));
				tv_next.setBackgroundResource(R.drawable.confirm_btn_selector);
				if(verify_number.getText().toString().length()<=0){
					tv_next.setClickable(false);
					tv_next.setTextColor(getResources().getColor(R.color.text_m));
					tv_next.setBackground(getResources().getDrawable(R.drawable.confirm_btn_d));
				}
			} 
			
		});
	}

	//验证码
	private void verifyingNumber() {
		// Label the timer button shows before any countdown.
		timer_Button.setTextBefore("获取验证码");
		timer_Button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//点击发送验证码
				SendVcodeToModPassRequestFilter sendVcodeToModPassRequestFilter = new SendVcodeToModPassRequestFilter(FindpwdActivity.this);
				sendVcodeToModPassRequestFilter.requestBean.paras.mobile = SharedPreferencesUtil.getStringValue(FindpwdActivity.this, Constants.spXmlName, Constants.spUserMobile);// 手机号
				sendVcodeToModPassRequestFilter.isNeedLoaddingLayout = true;
				sendVcodeToModPassRequestFilter.isTransparence = true;
				sendVcodeToModPassRequestFilter.isNeedEncrypt=true;
				sendVcodeToModPassRequestFilter.upLoaddingJson(sendVcodeToModPassRequestFilter.requestBean);
				sendVcodeToModPassRequestFilter.setDebug(false);
				sendVcodeToModPassRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<SendVcodeToModPass>() {
					@Override
					public void onSuccess(SendVcodeToModPass result) {
						Log.e("1111",result.respCode);
						// Case order does not affect matching: -1 and the default give error
						// messages, 0 starts the countdown, 1 means the number is unknown, 2 means
						// a request within the minute, and 11 opens the dialog that stays until
						// tapped.
						switch (Integer.parseInt(result.respCode)) {
							case -1:
								centerShowPopwindow("系统异常,请稍后重试");
								break;
							case 0:
								// The countdown styles and durations are only set once the server
								// confirms the send, and startTime runs after show has set them.
								timer_Button.setTextAfterColor(getResources().getColor(R.color.text_black)).setTextBeforeColor(getResources().getColor(R.color.zg_green)).setTextAfter("秒后重新获取").setBackgroundAfter(getResources().getDrawable(R.drawable.verification_bg_d)).setBackgroundBefore(getResources().getDrawable(R.drawable.verification_bg_n)).show(60000, 1000,true);
								timer_Button.startTime();// 启动计时器								
								centerShowPopwindow("短信已发送");
								break; 
							case 1:
								centerShowPopwindow("手机号码不存在");
								break;
							default:
								centerShowPopwindow("您的系统异常，请联系客服4000-000000");
								break;
							case 2:
								centerShowPopwindow("一分钟只能获取一次");
								break;
							case 11:
								// Uses dialog() rather than the popup, so this message is not
								// dismissed by the timed handler.
								dialog("动态密码获取次数过多,请24小时后重试");
								break;
						}
					}
					@Override
					public void onFailed(View errorArea, RequestError error, int errType) {
						// A failed request configures the same styles but passes -5000 as show's
						// first argument. It still starts the timer, then reports the failure.
						timer_Button.setTextAfter("秒后重新获取").setTextAfterColor(getResources().getColor(R.color.text_black)).setTextBeforeColor(getResources().getColor(R.color.zg_green)).setBackgroundAfter(getResources().getDrawable(R.drawable.verification_bg_d)).setBackgroundBefore(getResources().getDrawable(R.drawable.verification_bg_n)).show(-5000, 1000, true);
						timer_Button.startTime();// 启动计时器
						centerShowPopwindow("短信发送失败");
					}
				});
			}
		});	
	}

	/**
	 * Shows the mobile cached by an earlier session with the same masking as the profile handler,
	 * and only when a non-empty value is stored.
	 */
	private void showPhone() {
		String stringphone = SharedPreferencesUtil.getStringValue(FindpwdActivity.this,Constants.spXmlName, Constants.spUserMobile);
		if(stringphone!=null&&!stringphone.equals("")){
			String maskedPhone =stringphone.substring(0, 3)+"****" + stringphone.substring(7, stringphone.length());
			tv_phone.setText(maskedPhone);
		}
	}

	//点击返回按钮
	private void backMethodButton() {
		// Opens SafeActivity and finishes this screen, the same path as the hardware back key in
		// onKeyDown.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intentToSafe = new Intent(FindpwdActivity.this,SafeActivity.class);
				startActivity(intentToSafe);
				finish();
			}
		});
	}
	
	@Override
	public void processUIByNet() {
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the button's timer so it does not keep running after the activity is destroyed.
		timer_Button.endTime();
	}

	/**
	 * Created when the activity is constructed, so it posts to the main thread's looper; all
	 * popups share it for their timed dismissal.
	 */
	private Handler mHandler = new Handler();
	private void centerShowPopwindow(String msg){
		// Hides the keyboard and dismisses any open centred view first, so only one popup or
		// dialog is shown at a time.
		closeKeybord(tv_next);
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(FindpwdActivity.this, R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),getResources().getDimensionPixelOffset(R.dimen.y120));
		
		TextView tvPopContent = (TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
		tvPopContent.setText(msg);
		// Cancels the dismissal queued by an earlier popup, so a message shown in quick succession
		// is not closed early by the older timer.
		mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);
	}
	
    /**
     * Hides the soft keyboard for the window that holds v; when no input service is returned,
     * nothing is done.
     */
    private void closeKeybord(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}


	/**
	 * 回退，回到SafeActivity
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Acts only on the first back event: held-key repeats have a non-zero repeat count and go
		// to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intentToSafe = new Intent(FindpwdActivity.this,SafeActivity.class);
			startActivity(intentToSafe);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
