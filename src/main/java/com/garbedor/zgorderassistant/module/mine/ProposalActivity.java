/*
 * Shows a feedback form: typing updates a character counter, and the submit button hides the
 * keyboard, rejects empty text or text with characters outside an allowed set, then sends the text
 * and the stored login account through a FeedBackRequestFilter. Each outcome is shown in a timed
 * centered popup from centerShowPopwindow, whose delayed runnable also closes the screen after a
 * successful submission. A ResizeLayout listener posts resize messages to InputHandler, which
 * shows or hides the title bar. Both features share mHandler, so clearing it for a popup also
 * drops any resize message not yet handled.
 */
package com.garbedor.zgorderassistant.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.JudgePhoneResolution;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.view.ResizeLayout;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.network.javabean.FeedBack;
import com.garbedor.zgorderassistant.network.requestfilter.FeedBackRequestFilter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 意见反馈界面
 * 
 */
public class ProposalActivity extends BaseActivity {
	private ImageView ivBack;
	private EditText etProposal;
	private TextView tvProposalLength;
	private TextView tvSubmit;
	private Intent intent;
	private FeedBackRequestFilter feedBackRequestFilter;
	/**
	 * Only the value of what matters for this code, and the handler acts on no other message type.
	 */
	private static final int MSG_RESIZE = 1;
	/**
	 * BIGGER and SMALLER are carried in arg1 of a resize message to say which way the layout's
	 * height moved.
	 */
	private static final int BIGGER = 1;
	private static final int SMALLER = 2;
	private static final int HEIGHT_THREADHOLD = 30;
	private ResizeLayout rlBaseLayout;
	private RelativeLayout rlTitle;
	/**
	 * Created while the activity is constructed on the main thread, so it runs both the resize
	 * messages and the popup-dismiss runnables on the UI thread, where views may be touched.
	 */
	private InputHandler mHandler = new InputHandler();
	private boolean submitStatus = true;
	private boolean edittextState = false;

	/**
	 * The setup steps run in this order because findViewFromLayout must fill the view fields
	 * before processUI attaches listeners to them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_proposal);
		// 获取其它组建传递过来的数据
		getDataFromOtherComponent();

		// 获取组件
		findViewFromLayout();
		// 加载不用联网的UI
		processUI();
		// 处理需要联网的UI
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 reacts only to the first back event of a press, so holding the key
		// does not call finish repeatedly.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void findViewFromLayout() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		etProposal = (EditText) findViewById(R.id.etProposal);
		tvProposalLength = (TextView) findViewById(R.id.tvProposalLength);
		tvSubmit = (TextView) findViewById(R.id.tvSubmit);
		rlBaseLayout = (ResizeLayout) findViewById(R.id.rlBaseLayout);
		rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
	}

	@Override
	public void processUI() {
		// 处理屏幕缩放
		processBaseLayout();
		// 实现返回按键事件
		ivBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Unlike the back key, which only finishes, this sets Constants.homeFragment and
				// brings an existing HomeActivity to the front, clearing the activities above it
				// instead of creating another one.
				Constants.homeFragment = 1;
				Intent intent = new Intent(ProposalActivity.this,
						HomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivity(intent);
				finish();

			}
		});
		// 反馈输入框文字监听事件
		etProposal.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Reads the whole current text on each change, so pasting or deleting a block is
				// counted correctly; for example, 15 characters shows "15/200".
				tvProposalLength.setText(etProposal.getText().toString()
						.length() + "/200");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// 意见反馈点击事件
		tvSubmit.setOnClickListener(new View.OnClickListener() {

			// The keyboard is hidden before validation so that it is not covering the popup that
			// follows.
			public void onClick(View v) {
				// 隐藏带输入键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				// The empty check uses trimmed text, so input made only of spaces counts as empty,
				// but the pattern below is matched against the untrimmed text.
				if (etProposal.getText().toString().trim().length() > 0) {
					// 正则
					Pattern pattern = Pattern
							.compile("^[\u4e00-\u9fa5,\u3000-\u301e,\ufe10-\ufe19,\ufe30-\ufe44,\ufe50-\ufe6b,\uff01-\uffee,\\u0020,a-z,A-Z,0-9,!@#$%^()_:;\"'?,<.>`~！@#￥%/（）——\\-：；“”‘’？，《》·~]+$");
					// matches() needs every character of the entire text to be in the bracketed
					// class; that class has no line-break character, so text containing a newline
					// is rejected with the special-character popup.
					Matcher matcher = pattern.matcher(etProposal.getText()
							.toString());
					// 判断输入字符串时候包含特殊字符
					if (matcher.matches()) {
						// mob统计事件
						MobStatistics("click_feedBack_confirm");
						// 上传到服务器
						upLoadToServer();
						tvSubmit.setClickable(true);
					} else {
						centerShowPopwindow("不能含有特殊字符", false, 1);
					}

				} else {
					centerShowPopwindow("内容不能为空", false, 0);
				}

			}
		});
		// 处理EditText状态事件
		processEdittext();

	}

	/**
	 * 统计事件
	 * 
	 * @param eventId
	 */
	private void MobStatistics(String eventId) {
		MobclickAgent.onEvent(ProposalActivity.this, eventId);
	}

	/**
	 * 处理EditText状态事件
	 */
	private void processEdittext() {
		// The focus listener only copies the field's focus state into edittextState.
		etProposal.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				edittextState = hasFocus;

			}
		});
	}

	/**
	 * 上传到服务器
	 */
	private void upLoadToServer() {
		// A new filter is built on each submit, so request fields from an earlier submission are
		// not carried over.
		feedBackRequestFilter = new FeedBackRequestFilter(this);

		// Every request field is set on the bean before upLoaddingJson receives it.
		feedBackRequestFilter.feedBackRequestBean.tokenId = FeedBackRequestFilter.tokenId;

		feedBackRequestFilter.feedBackRequestBean.paras.feedbackContent = etProposal
				.getText().toString();

		// The account is whatever the login flow stored in shared preferences under spLoginUser.
		String loginUser = SharedPreferencesUtil.getStringValue(this,
				Constants.spXmlName, Constants.spLoginUser);

		feedBackRequestFilter.feedBackRequestBean.paras.loginAccount = loginUser;

		feedBackRequestFilter.isNeedLoaddingLayout = true;
		feedBackRequestFilter
				.upLoaddingJson(feedBackRequestFilter.feedBackRequestBean);

		feedBackRequestFilter.setDebug(false);

		feedBackRequestFilter.offerErrorParams(rlBaseLayout);

		feedBackRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<FeedBack>() {

					@Override
					public void onSuccess(FeedBack result) {

						// A gateway-level error is checked before result is read.
						if (feedBackRequestFilter.isResponseError) {
							// Code "2002" clears the saved login status and sends the user to
							// LoginActivity; any other gateway error is only logged and shows no
							// popup.
							if (feedBackRequestFilter.requestError.errCode
									.equals("2002")) {
								Intent backToLogin = new Intent(
										ProposalActivity.this,
										LoginActivity.class);
								SharedPreferencesUtil.setBooleanValue(
										ProposalActivity.this,
										Constants.spXmlName,
										Constants.spLoginStatus, false);
								startActivity(backToLogin);
								finish();
							}

							Log.i("网关错误",
									feedBackRequestFilter.requestError.mess);

						} else {

							// Only respCode "0" shows the success popup, which finishes the
							// activity after its delay; any other code shows the server's message.
							if (result.respCode.equals("0")) {
								centerShowPopwindow("提交成功", true, 0);
							} else {
								centerShowPopwindow(result.message, false, 0);
							}

							Log.i("反馈",
									result.respCode + " | " + result.message);
						}

					}

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {

					}
				});

	}

	/**
	 * 显示弹窗
	 * 
	 * @param message
	 * @param status
	 * @param errorType
	 */
	private void centerShowPopwindow(String message, final boolean status,
			int errorType) {

		// 显示弹窗
		CenterAlertViewUtil.createView(ProposalActivity.this,
				R.layout.item_popupwindow_simple, true);
		// The popup size comes from dimension resources, so it scales with the screen
		// configuration.
		CenterAlertViewUtil
				.setDiaglogSize(
						getResources().getDimensionPixelOffset(R.dimen.x500),
						getResources().getDimensionPixelOffset(R.dimen.y120));
		((TextView) CenterAlertViewUtil.getParentView().findViewById(
				R.id.tvPopContent)).setText(message);

		// Cancels any dismiss still pending from an earlier popup, so that older timer cannot
		// close this popup early.
		mHandler.removeCallbacksAndMessages(null);
		// 弹窗显示一段时间，然后关闭
		mHandler.postDelayed(new Runnable() {
			// When status is true the activity finishes first and the popup is dismissed right
			// after, both after defaultDissmissTime.
			public void run() {
				if (status) {
					finish();
				}
				CenterAlertViewUtil.dimissDiaglog();
			}

		}, CenterAlertViewUtil.defaultDissmissTime);

	}

	// / 屏幕缩放处理
	private void processBaseLayout() {

		processResizeLayout();

		// Tapping anywhere on the base layout hides the keyboard.
		rlBaseLayout.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// 隐藏带输入键盘
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}

				// Returning false leaves the touch unconsumed, so child views still receive their
				// own touches and clicks.
				return false;
			}
		});
	}

	@Override
	public void processUIByNet() {

	}

	private void processResizeLayout() {
		rlBaseLayout
				.setOnResizeListener(new ResizeLayout.OnResizeListener() {
					@Override
					public void OnResize(int w, int h, int oldw, int oldh) {
						// Any resize that is not a height decrease, including one of equal height,
						// is treated as BIGGER.
						int change = BIGGER;
						if (h < oldh) {
							change = SMALLER;
						}
						// Sending a message rather than changing visibility here defers the title
						// change until after the current layout pass.
						Message msg = new Message();
						msg.what = MSG_RESIZE;
						msg.arg1 = change;
						mHandler.sendMessage(msg);
					}
				});
	}

	/**
	 * A height decrease hides the title bar and any other resize shows it, but each change is made
	 * only when JudgePhoneResolution.judgePhone returns true for this activity.
	 */
	class InputHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {

					if (JudgePhoneResolution
							.judgePhone(ProposalActivity.this)) {
						rlTitle.setVisibility(View.VISIBLE);
					}

				}

				else {

					if (JudgePhoneResolution
							.judgePhone(ProposalActivity.this)) {
						rlTitle.setVisibility(View.GONE);
					}

				}
				break;
			default:
				break;
			}
			// Calls the base Handler for every message after the switch has handled it.
			super.handleMessage(msg);
		}
	}

}
