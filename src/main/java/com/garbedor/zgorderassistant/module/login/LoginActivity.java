/*
 * Drives the login screen: it prefills the saved login name, keeps the login button and the two
 * clear icons in step with what is typed, checks the input locally, then sends a login request
 * whose respCode picks a message, the home screen or the phone-binding screen. Results are written
 * to shared preferences under Constants.spXmlName, and onResume reads the login name back into the
 * field. The login button is disabled on each press and re-enabled by the delayed popup dismissal,
 * by either request callback, or by onPause. A back press asks for confirmation before all
 * activities are cleared. A separate request pair sends a phone number and then a typed code with
 * a given tokenId.
 */
package com.garbedor.zgorderassistant.module.login;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer.AccessResultFromFilter;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.MyApplication;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.JudgeNumberLegal;
import com.garbedor.zgorderassistant.common.util.MobUtil;
import com.garbedor.zgorderassistant.common.util.MyDateUtils;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.network.javabean.BindPhoneNameberVerify;
import com.garbedor.zgorderassistant.network.javabean.Login;
import com.garbedor.zgorderassistant.network.requestfilter.BindPhoneNameberRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.BindPhoneNameberVerifyRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.LoginRequestFilter;

/**
 * 登录主界面
 * 
 */
public class LoginActivity extends BaseActivity {
	private EditText etMobile, etPassword;
	public String tokenId;
	private Intent intent;
	public RelativeLayout rootView;
	private TextView tvLoginButton, tv_forget;
	private RelativeLayout rlTouch;
	private String spLoginUser,spLoginPassword;
	private ImageView ivMobileEmpty, ivPasswordEmpty;
	/**
	 * Start of the current visible period, set in onCreate and again in onResume; onPause
	 * subtracts it from the current time to report the stay.
	 */
	private long pageStartTime;
	private boolean quitApp=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// Kept in a field because it is passed to the login filter as the layout for its error
		// display.
		rootView = (RelativeLayout) findViewById(R.id.rootView);
		pageStartTime=MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {
		// Reads the last stored login name; processUI uses it to prefill the mobile field when it
		// is neither null nor empty.
		spLoginUser = SharedPreferencesUtil.getStringValue(LoginActivity.this,
				Constants.spXmlName, Constants.spLoginUser);
	}

	@Override
	public void findViewFromLayout() {
		etMobile = (EditText) findViewById(R.id.etMobile);
		etPassword = (EditText) findViewById(R.id.etPassword);
		tvLoginButton = (TextView) findViewById(R.id.tvLoginButton);
		rlTouch = (RelativeLayout) findViewById(R.id.rlTouch);
		ivMobileEmpty = (ImageView) findViewById(R.id.ivMobileEmpty);
		ivPasswordEmpty = (ImageView) findViewById(R.id.ivPasswordEmpty);
		tv_forget = (TextView) findViewById(R.id.tv_forget);
	}

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		//判断用户是否点击了"返回键"
		if((keyCode==KeyEvent.KEYCODE_BACK)&&(event.getRepeatCount()==0)){
			String msg="是否确定退出？";
			dialog(msg);
			result=true;
		}else{
			result=super.onKeyDown(keyCode, event);
		}					
		return result;
	}
	
	/**
	 * Set by dialog() and read by initAlertView(), so dialog() must assign it before initAlertView
	 * runs.
	 */
	private View alertView;
	/**
	 * 弹出提示信息框
	 * 
	 * @param message
	 */
	private void dialog(String message) {
		// The size set next applies to the view just created, so createView must come first.
		CenterAlertViewUtil.createView(LoginActivity.this,
				R.layout.item_alert_phone_m, false);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE); 
		CenterAlertViewUtil.setDiaglogSize((int)getResources().getDimension(R.dimen.x542),(int)getResources().getDimension(R.dimen.y216));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(message);
	}
	
	private void initAlertView(String message) {
		TextView tvPhoneCenter = (TextView)alertView.findViewById(R.id.tvPhoneCenter);
		TextView tvNo = (TextView)alertView.findViewById(R.id.tvNo);
		TextView tvYes = (TextView)alertView.findViewById(R.id.tvYes);
		tvPhoneCenter.setText(message);
		tvNo.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
		tvYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
				// Confirming exit clears every activity registered with the application, then
				// finishes this one as well.
				quitApp=true;
				MyApplication.clearAllActivity();
				LoginActivity.this.finish();
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void processUI() {
	    // Constructed once at startup with these arguments; the instance is not kept.
	    new UpdateVersion(this, true, 1);
		// Prefill happens before processEmpty registers the text watchers, so it does not enable
		// the login button; the button stays unclickable until the password watcher sees both
		// fields filled.
		if (spLoginUser != null) {
			if (!spLoginUser.equals("")) {
				etMobile.setText(spLoginUser);
				ivMobileEmpty.setVisibility(View.VISIBLE);
			}
		}
		// Shows the clear icons for any text already in the fields, not only for the prefilled
		// name.
		if (etMobile.getText().toString().length() > 0) {
			ivMobileEmpty.setVisibility(View.VISIBLE);
		}
		if (etPassword.getText().toString().length() > 0) {
			ivPasswordEmpty.setVisibility(View.VISIBLE);
		}
		processLoginButton();
		processTouch();
		processEmpty();
		processForget();
	}
	private void processForget(){
	 //找回密码
		tv_forget.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				intent=new Intent(LoginActivity.this,FindPassWordActivity.class);
				startActivity(intent);
			}
		});
	}
	/**
	 * 对删除文字进行监听
	 */
	private void processEmpty() {
		etMobile.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The mobile field is trimmed for both checks, so a name made only of spaces hides
				// the icon and keeps the button disabled.
				if (etMobile.getText().toString().trim().length() > 0) {
					ivMobileEmpty.setVisibility(View.VISIBLE);
				} else {
					ivMobileEmpty.setVisibility(View.GONE);
				}
				// Both watchers run this same rule: the button is clickable, white and uses the
				// selector background only when both fields are non-empty; otherwise it is
				// unclickable and uses the disabled look.
				if (!etMobile.getText().toString().trim().equals("")
						&& !etPassword.getText().toString().trim().equals("")) {
					tvLoginButton.setClickable(true);
					tvLoginButton.setTextColor(getResources().getColor(
							R.color.white));
					tvLoginButton.setBackground(getResources().getDrawable(
							R.drawable.confirm_btn_selector));
				} else {
					tvLoginButton.setClickable(false);
					tvLoginButton.setTextColor(getResources().getColor(
							R.color.text_m));
					tvLoginButton.setBackground(getResources().getDrawable(
							R.drawable.confirm_btn_d));
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		etPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Unlike the mobile field, the password is not trimmed here. For example "  " (two
				// spaces) shows the icon and enables the button, and the click handler then
				// rejects it as blank and clears it.
				if (etPassword.getText().toString().length() > 0) {
					ivPasswordEmpty.setVisibility(View.VISIBLE);
				} else {
					ivPasswordEmpty.setVisibility(View.GONE);
				}
				if (!etMobile.getText().toString().trim().equals("")
						&& !etPassword.getText().toString().equals("")) {
					tvLoginButton.setClickable(true);
					tvLoginButton.setTextColor(getResources().getColor(
							R.color.white));
					tvLoginButton.setBackground(getResources().getDrawable(
							R.drawable.confirm_btn_selector));
				} else {
					tvLoginButton.setClickable(false);
					tvLoginButton.setTextColor(getResources().getColor(
							R.color.text_m));
					tvLoginButton.setBackground(getResources().getDrawable(
							R.drawable.confirm_btn_d));
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Long click and selection are turned off, and the callback below returns false from
		// onCreateActionMode, so no copy or cut menu ever appears for the password.
		etPassword.setLongClickable(false);
		etPassword.setTextIsSelectable(false);
		/**
		 * 禁止复制
		 */
		etPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					
					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
					@Override
					public boolean onCreateActionMode(ActionMode mode, Menu menu) {
						return false;
					}
					@Override
					public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
						
						return false;
					}
				
					public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
						return false;
					}
				});
		ivMobileEmpty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing the text fires the watcher, which hides this icon and disables the
				// login button.
				etMobile.setText("");
			}
		});
		ivPasswordEmpty.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				etPassword.setText("");
			}
		});
	}

	/**
	 * 关闭键盘
	 * 
	 * @param v
	 */
	private void closeKeybord(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// The hide request is skipped when the input service is unavailable.
		if (imm != null)
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * 处理触摸事件
	 */
	private void processTouch() {
		rlTouch.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				closeKeybord(v);
				// Returning false leaves the touch unconsumed, so views under the touch area still
				// receive it after the keyboard is hidden.
				return false;
			}
		});
	}
	/**
	 * Created without a looper argument, so it posts to the thread that builds the activity, the
	 * UI thread, where the dismiss runnable can touch views.
	 */
	Handler mHandler=new Handler();
	private void centerShowPopwindow(String hint) {
		// The keyboard is hidden first so it does not cover the centered popup.
		closeKeybord(tvLoginButton);
		CenterAlertViewUtil.createView(LoginActivity.this,R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),getResources().getDimensionPixelOffset(R.dimen.y120));
		View view = CenterAlertViewUtil.getParentView();
		TextView tvPopContent = (TextView) view.findViewById(R.id.tvPopContent);
		tvPopContent.setText(hint);
		// Cancels a pending dismissal from an earlier popup, so that timer cannot close this popup
		// early; only the newest timer re-enables the button.
		mHandler.removeCallbacksAndMessages(null);
		// This delayed dismissal is what re-enables the login button after each local validation
		// failure, since every failing branch of the click handler calls this method.
		mHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
				tvLoginButton.setEnabled(true);
			}
		}, CenterAlertViewUtil.defaultDissmissTime);
	}
	
	/**
	 * 登陆
	 */
	@SuppressWarnings("deprecation")
	private void processLoginButton() {
		tvLoginButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//防止过快点击
				tvLoginButton.setEnabled(false);
				/**
				 * 点击登陆事件
				 */
				MobUtil.MobStatistics(LoginActivity.this, 0, "click_login", 0);
				// Checks run in order: empty name, empty password, name that is neither a mobile
				// number nor an email, whitespace-only password (which is also cleared), password
				// containing a space. Only input that passes all of them is sent.
				closeKeybord(v);

				String phoneNum = etMobile.toString().trim();
				if (etMobile.getText().toString().trim().equals("")) {
					centerShowPopwindow("请输入用户名");
				} else if (etPassword.getText().toString().equals("")) {
					centerShowPopwindow("请输入密码");
				} else if (!JudgeNumberLegal.isMobileNum(etMobile.getText()
						.toString().trim())
						&& !JudgeNumberLegal.isEmail(etMobile.getText()
								.toString().trim())) {
					centerShowPopwindow("用户名错误");
				} else if (etPassword.getText().toString().trim().length() == 0) {
					centerShowPopwindow("请输入密码");
					etPassword.setText("");
				} else if (etPassword.getText().toString().contains(" ")) {
					centerShowPopwindow("您输入的密码不正确");
				} else {
					// 封装request请求
					LoginRequestFilter filter = new LoginRequestFilter(LoginActivity.this);
					// The login name is sent trimmed but the password is sent exactly as typed;
					// the space check above ensures it has no spaces.
					filter.requestBean.paras.loginName = etMobile.getText()
							.toString().trim();
					filter.requestBean.paras.password = etPassword.getText()
							.toString();
					filter.upLoaddingJson(filter.requestBean);
					// These flags are set after upLoaddingJson and before sendRequest, the order
					// the shown code uses.
					filter.isNeedLoaddingLayout = true;
					filter.isTransparence = true;
					filter.offerErrorParams(rootView);
					filter.setDebug(false);
					filter.sendRequest(new AccessResultFromFilter<Login>() {
						@Override
						public void onSuccess(Login result) {
							Log.i("loginresult", result.respCode+"  "+result.mobile+result.nickname);
							tvLoginButton.setEnabled(true);
							// All five order flags are set to true on any successful response,
							// before respCode is examined.
							Constants.AllOrder=true;
							Constants.CheckPending=true;
							Constants.NoPayment=true;
							Constants.Receiving=true;
							Constants.SendOut=true;
							switch (result.respCode) {
							case -1:
								centerShowPopwindow("您的系统异常，请联系客服4000-000000");
								break;
							// 登陆成功后
							case 0:
								centerShowPopwindow("登录成功");
								intent = new Intent(LoginActivity.this,
										HomeActivity.class);
								// The activity is finished before the preferences are written and
								// the home screen is started; the intent is built first and
								// started after the writes.
								LoginActivity.this.finish();
								SharedPreferencesUtil
										.setBooleanValue(LoginActivity.this,
												Constants.spXmlName,
												Constants.spLoginStatus, true);
								// A null nickname or mobile is stored as an empty string; the
								// avatar URL is stored as returned, with no null check.
								if (result.nickname == null) {
									SharedPreferencesUtil.setStringValue(
											LoginActivity.this,
											Constants.spXmlName,
											Constants.spNickName, "");
								} else {
									SharedPreferencesUtil.setStringValue(
											LoginActivity.this,
											Constants.spXmlName,
											Constants.spNickName,
											result.nickname);
								}
								SharedPreferencesUtil.setStringValue(
										LoginActivity.this,
										Constants.spXmlName,
										Constants.spLoginUser, etMobile
												.getText().toString().trim());

								SharedPreferencesUtil.setStringValue(
										LoginActivity.this,
										Constants.spXmlName,
										Constants.spAvatorUrl,
										result.avatorUrl);
								if (result.mobile == null) {
									SharedPreferencesUtil.setStringValue(
											LoginActivity.this,
											Constants.spXmlName,
											Constants.spUserMobile, "");
								} else {
									SharedPreferencesUtil.setStringValue(
											LoginActivity.this,
											Constants.spXmlName,
											Constants.spUserMobile,
											result.mobile.trim());
								}
								startActivity(intent);
								break;
							case 1:
								centerShowPopwindow("您输入的账户名不存在");
								break;
							case 2:
								centerShowPopwindow("您输入的密码不正确");
								break;
							case 3:
								centerShowPopwindow("您的账户状态异常，请稍后重试");
								break;
							case 4:
								centerShowPopwindow("您的邮箱未验证");
								break;
							case 5:
								centerShowPopwindow("您的手机号未验证");
								break;
							case 11:
								centerShowPopwindow("您的账户异常，请联系客服4000-000000");
								break;
							case 12:
								centerShowPopwindow("您的账户状态异常，请稍后重试");
								break;
							case 21:
								centerShowPopwindow("您的账号未绑定手机号码");
								// An account with no bound phone keeps nickname, login name and
								// avatar but does not set the login status. It opens the binding
								// screen without finishing this activity, so onResume refills the
								// name field on return.
								SharedPreferencesUtil.setStringValue(
										LoginActivity.this,
										Constants.spXmlName,
										Constants.spNickName,
										result.nickname);

								SharedPreferencesUtil.setStringValue(
										LoginActivity.this,
										Constants.spXmlName,
										Constants.spLoginUser, etMobile
												.getText().toString().trim());

								SharedPreferencesUtil.setStringValue(
										LoginActivity.this,
										Constants.spXmlName,
										Constants.spAvatorUrl,
										result.avatorUrl);
								intent = new Intent(LoginActivity.this,
										BindingPhoneNumberActivity.class);
								startActivity(intent);
								break;
							case 100:
								centerShowPopwindow("不是修理厂用户");
								break;
							case 101:
								centerShowPopwindow("您的账户正在审核中");
								break;
							case 102:
								centerShowPopwindow("您的账户审核未通过");
								break;
							case 103:
								centerShowPopwindow("您的账户未进行身份验证");
								break;
							case 104:
								centerShowPopwindow("修理厂未签约");
								break;
							default:
								centerShowPopwindow("您的系统异常，请联系客服4000-000000");
								break;
							}
							// Runs after every respCode branch, including the error ones, so the
							// returned token and the typed login name are stored whatever the
							// outcome.
							SharedPreferencesUtil.setStringValue(
									LoginActivity.this, Constants.spXmlName,
									Constants.spTokenId, result.tokenId);
							SharedPreferencesUtil.setStringValue(
									LoginActivity.this, Constants.spXmlName,
									Constants.spLoginUser, etMobile.getText()
											.toString().trim());
							
						}

						@Override
						public void onFailed(View errorLayout,
								RequestError serverError, int failedType) {
							// A failed request only re-enables the button; no popup is shown here.
							tvLoginButton.setEnabled(true);
						}
					});
				}
			}
		});
		// Must follow setOnClickListener, which makes the view clickable; this makes the button
		// start disabled until both text watchers allow it.
		tvLoginButton.setClickable(false);
	}

	@Override
	public void processUIByNet() {
	}

	public void testBindPhoneVerify(String phoneNumber,final String tokenId) {

		// Sends the mobile number with the caller's token. On success a dialog asks for a code,
		// and the confirm button passes that code and the same token to testBindPhone. Failures
		// are ignored.
		BindPhoneNameberVerifyRequestFilter filter = new BindPhoneNameberVerifyRequestFilter(
				LoginActivity.this);
		filter.requestBean.paras.mobile = phoneNumber;
		filter.requestBean.tokenId = tokenId;
		filter.upLoaddingJson(filter.requestBean);

		filter.sendRequest(new AccessResultFromFilter<BindPhoneNameberVerify>() {
			@Override
			public void onSuccess(BindPhoneNameberVerify result) {
				Log.e("Test", "手机验证成功");
				final EditText edit = new EditText(LoginActivity.this);
				AlertDialog.Builder builder = new AlertDialog.Builder(
						LoginActivity.this).setTitle("请输入")
						.setIcon(android.R.drawable.ic_dialog_info)
						.setView(edit)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								String validCode = edit.getText().toString();
								// tokenId is declared final so this anonymous listener can capture
								// it.
								testBindPhone(validCode, tokenId);

							}
						}).setNegativeButton("取消", null);
				builder.show();
			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {

			}
		});
	}

	public void testBindPhone(String validCode, String tokenId) {
		Log.e("Test", "手机验证成功");
		BindPhoneNameberRequestFilter filter = new BindPhoneNameberRequestFilter(
				this);
		// Sends the code typed in testBindPhoneVerify's dialog together with the same token; both
		// callbacks leave the screen unchanged.
		filter.requestBean.paras.validCode = validCode;
		filter.requestBean.tokenId = tokenId;
		filter.upLoaddingJson(filter.requestBean);
		filter.setDebug(false);
		filter.sendRequest(new AccessResultFromFilter<BindPhoneNameberVerify>() {

			@Override
			public void onSuccess(BindPhoneNameberVerify result) {

			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {

			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// the page time reported at the next pause counts from here
		pageStartTime=MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
		// Re-reading the stored name lets values saved while away, such as by the binding branch,
		// show up. Here the watchers are already registered, so setText also updates the clear
		// icon and the button state.
		spLoginUser = SharedPreferencesUtil.getStringValue(LoginActivity.this,
				Constants.spXmlName, Constants.spLoginUser);
		if (spLoginUser != null) {
			if (!spLoginUser.equals("")) {
				etMobile.setText(spLoginUser);
				ivMobileEmpty.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Re-enables the button in case the screen is left while a press is still in progress.
		tvLoginButton.setEnabled(true);
		long pageEndTime=MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
		// Reports the stay as the difference of two getStringToDate values cast to int, in
		// whatever unit that method returns.
		MobUtil.MobStatistics(LoginActivity.this, 1, "duration_login", (int)(pageEndTime-pageStartTime));
	}

	
}
