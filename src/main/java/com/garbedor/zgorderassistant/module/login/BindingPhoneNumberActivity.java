/*
 * Two buttons drive the binding. One requests a verification code for the typed number. The other
 * posts the number and code, and on success records the login in shared preferences and opens
 * HomeActivity as a fresh task. onCreate calls BaseActivity's hooks in order: intent data, views,
 * listeners, then network work, with the first and last empty here. Every reply is shown through a
 * centred popup that closes itself after a delay.
 */
package com.garbedor.zgorderassistant.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer.AccessResultFromFilter;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.JudgeNumberLegal;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.network.javabean.BindPhoneNameberVerify;
import com.garbedor.zgorderassistant.network.requestfilter.BindPhoneNameberRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.BindPhoneNameberVerifyRequestFilter;

/**
 * 绑定手机号：登录返回“账号未绑定手机号码”时进入，发送验证码并绑定，之后与登录成功一样进入首页
 */
public class BindingPhoneNumberActivity extends BaseActivity {

	private EditText etMobile;
	private ImageView ivFetchCodeEmpty;
	private EditText etFetchCode;
	private TextView tvFetchCode;
	private TextView tvConfirm;
	private ImageView ivBack;
	/**
	 * Runs the popup's delayed close; only one close is ever pending.
	 */
	private Handler mHandler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_phone_number);
		getDataFromOtherComponent();
		// Views must be found before processUI attaches listeners to them.
		findViewFromLayout();
		processUI();
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {
	}

	@Override
	public void findViewFromLayout() {
		etMobile = (EditText) findViewById(R.id.etMobile);
		ivFetchCodeEmpty = (ImageView) findViewById(R.id.ivFetchCodeEmpty);
		etFetchCode = (EditText) findViewById(R.id.etFetchCode);
		tvFetchCode = (TextView) findViewById(R.id.tvFetchCode);
		tvConfirm = (TextView) findViewById(R.id.tvConfirm);
		ivBack = (ImageView) findViewById(R.id.ivBack);
	}

	@Override
	public void processUI() {
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ivFetchCodeEmpty.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears only the number field; the code field keeps its text.
				etMobile.setText("");
			}
		});
		// 发送验证码
		tvFetchCode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A number that fails isMobileNum shows a hint and sends nothing.
				if (!JudgeNumberLegal.isMobileNum(etMobile.getText().toString().trim())) {
					centerShowPopwindow("请输入正确的手机号码");
					return;
				}
				BindPhoneNameberVerifyRequestFilter filter = new BindPhoneNameberVerifyRequestFilter(
						BindingPhoneNumberActivity.this);
				filter.requestBean.paras.mobile = etMobile.getText().toString().trim();
				// Called after the number is set, so the filled bean is what gets passed to the
				// filter.
				filter.upLoaddingJson(filter.requestBean);
				filter.setDebug(false);
				filter.sendRequest(new AccessResultFromFilter<BindPhoneNameberVerify>() {
					@Override
					public void onSuccess(BindPhoneNameberVerify result) {
						// respCode "0" counts as sent; any other code shows the server's message
						// instead.
						centerShowPopwindow("0".equals(result.respCode) ? "短信已发送" : result.message);
					}

					@Override
					public void onFailed(View errorLayout, RequestError serverError, int failedType) {
					}
				});
			}
		});
		// 绑定手机号
		tvConfirm.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Kept final so the success callback saves exactly the number that was sent.
				final String mobile = etMobile.getText().toString().trim();
				BindPhoneNameberRequestFilter filter = new BindPhoneNameberRequestFilter(
						BindingPhoneNumberActivity.this);
				filter.requestBean.paras.mobile = mobile;
				filter.requestBean.paras.validCode = etFetchCode.getText().toString().trim();
				filter.upLoaddingJson(filter.requestBean);
				filter.setDebug(false);
				// The bind reply is read with the same BindPhoneNameberVerify type as the
				// send-code reply, using only respCode and message.
				filter.sendRequest(new AccessResultFromFilter<BindPhoneNameberVerify>() {
					@Override
					public void onSuccess(BindPhoneNameberVerify result) {
						// Any code other than "0" leaves the user on this screen with the server's
						// message.
						if (!"0".equals(result.respCode)) {
							centerShowPopwindow(result.message);
							return;
						}
						// 与登录成功相同：保存登录状态和手机号，进入首页
						SharedPreferencesUtil.setBooleanValue(BindingPhoneNumberActivity.this,
								Constants.spXmlName, Constants.spLoginStatus, true);
						SharedPreferencesUtil.setStringValue(BindingPhoneNumberActivity.this,
								Constants.spXmlName, Constants.spUserMobile, mobile);
						Intent intent = new Intent(BindingPhoneNumberActivity.this, HomeActivity.class);
						// NEW_TASK with CLEAR_TASK empties the back stack, so back from the home
						// screen does not return to login or binding.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						startActivity(intent);
						finish();
					}

					@Override
					public void onFailed(View errorLayout, RequestError serverError, int failedType) {
					}
				});
			}
		});
	}

	private void centerShowPopwindow(String hint) {
		// Builds the centred popup from the simple layout each time, then sizes it from dimension
		// resources.
		CenterAlertViewUtil.createView(this, R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),
				getResources().getDimensionPixelOffset(R.dimen.y120));
		((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent)).setText(hint);
		// Cancels the close timer of an earlier popup, so that timer cannot close this one early.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);
	}

	@Override
	public void processUIByNet() {
	}
}
