/*
 * Lets the user type a new password twice, sends it to the server, and on success moves them to
 * the login screen. onCreate inflates the layout, looks up the views, then processUI attaches
 * every listener. One TextChange watcher serves both fields and drives the clear icons and whether
 * the confirm button is enabled. The confirm click runs staged checks and calls submitPassword
 * only when all of them pass. The request's success callback hands respCode to processResult, and
 * every message is shown through centerShowPopwindow, which shares mHandler with the delayed
 * navigation after a successful change.
 */
package com.garbedor.zgorderassistant.module.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.ActionMode.Callback;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.MyApplication;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.JudgeNumberLegal;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.network.javabean.UpdatePassword;
import com.garbedor.zgorderassistant.network.requestfilter.UpdatePasswordPassRequestFilter;

/**
 * 重设密码页面
 * 
 */
public class ResetActivity extends BaseActivity {

	private EditText et_one;
	private EditText et_two;
	private ImageView cleanone;
	private ImageView cleantwo;
	private CheckBox open;
	private Button bt_refer;
	private ImageView ivBack;
	/**
	 * Handler on the main thread. centerShowPopwindow removes every pending runnable here before
	 * it schedules its own dismiss, and that includes a navigation runnable posted earlier by
	 * processResult.
	 */
	private Handler mHandler = new Handler();
	protected RelativeLayout rl_outer;
	private ImageView iv_go_mine;
	/**
	 * Layout passed to setContentView in onCreate, so every id looked up in findViewFromLayout has
	 * to exist in it.
	 */
	protected int layoutId = R.layout.activity_reset;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: findViewById searches only the inflated content, so
		// findViewFromLayout must run after setContentView. processUI must run after
		// findViewFromLayout, or it would set listeners on null fields.
		super.onCreate(savedInstanceState);
		setContentView(layoutId);
		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {

	}

	@Override
	public void findViewFromLayout() {
		et_one = (EditText) findViewById(R.id.et_one);
		et_two = (EditText) findViewById(R.id.et_two);
		cleanone = (ImageView) findViewById(R.id.cleanone);
		cleantwo = (ImageView) findViewById(R.id.cleantwo);
		open = (CheckBox) findViewById(R.id.open);
		bt_refer = (Button) findViewById(R.id.bt_refer);
		ivBack = (ImageView) findViewById(R.id.back);
		rl_outer = (RelativeLayout) findViewById(R.id.rl_outer);
		iv_go_mine = (ImageView) findViewById(R.id.iv_go_mine);

	}

	/**
	 * close keybord
	 */
	private void closeKeybord(View v) {
		// Hides the soft keyboard using the window token of the given view, and does nothing if
		// the input service is unavailable.
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	/**
	 * 设置edittext是否显示密码
	 * 
	 * @return 是否显示密码
	 */
	private Boolean SelectedEditTextShow(EditText editText, Boolean show) {
		if (show) {
			// Setting the input type can move the caret, so its position is read first and
			// restored afterwards, leaving it where the user left it.
			int i = editText.getSelectionStart();
			// The visible-password variation shows the characters in plain text while the field
			// stays a text field.
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.setSelection(i);
			return true;
		} else {
			int i = editText.getSelectionStart();
			editText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
			editText.setSelection(i);
			return false;
		}
	}

	/**
	 * center popwindow show
	 * 
	 * @param text
	 *            show str
	 */
	@SuppressWarnings("deprecation")
	protected void centerShowPopwindow(String text) {
		// Hides the keyboard using the confirm button's token, closes any open dialog, and builds
		// a new one sized from the x500 and y120 dimensions.
		closeKeybord(bt_refer);
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(ResetActivity.this, R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500), getResources()
				.getDimensionPixelOffset(R.dimen.y120));
		TextView tv = (TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
		tv.setText(text);
		// Removing pending callbacks cancels an earlier auto-dismiss, so it cannot close this
		// newer popup early. The new popup then closes after defaultDissmissTime.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);

	}

	@Override
	public void processUI() {
		// Runs after findViewFromLayout, because each of these methods attaches listeners to the
		// fields found there.
		processBack();
		goMineMethod();
		clearButtonMethod();
		prosessConfirm();
		cancelFz();
		transformPassWord();
	}

	/**
	 * 是否显示密码
	 */
	private void transformPassWord() {
		open.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Both fields follow the single checkbox, so they are always shown or masked
				// together.
				SelectedEditTextShow(et_one, isChecked);
				SelectedEditTextShow(et_two, isChecked);
			}
		});
	}

	/**
	 * cancel long click
	 */
	private void cancelFz() {
		// 没有长按粘贴复制
		et_one.setLongClickable(false);
		// Long click is off, selection is off, and onCreateActionMode returns false, so the cut,
		// copy and paste toolbar never starts on either field. The user has to type the password.
		et_one.setTextIsSelectable(false);
		et_one.setCustomSelectionActionModeCallback(new Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		et_two.setLongClickable(false);
		et_two.setTextIsSelectable(false);
		et_two.setCustomSelectionActionModeCallback(new Callback() {

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {

			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
	}

	/**
	 * Clearing a field fires TextChange, which hides that field's icon and disables the confirm
	 * button.
	 */
	private void clearButtonMethod() {
		cleanone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_one.setText("");
			}
		});
		cleantwo.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				et_two.setText("");
			}
		});
	}

	/**
	 * to mine page
	 */
	protected void goMineMethod() {
		iv_go_mine.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Constants.homeFragment is a static read elsewhere and is set to 1 before
				// starting HomeActivity. CLEAR_TOP with SINGLE_TOP reuses an existing HomeActivity
				// in the task and finishes the activities above it.
				Intent backToMine = new Intent(ResetActivity.this, HomeActivity.class);
				backToMine.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				backToMine.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				Constants.homeFragment = 1;
				startActivity(backToMine);
				finish();
			}
		});
	}

	protected void processBack() {
		ivBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Back opens FindpwdActivity explicitly instead of popping the stack. finish
				// removes this screen so it is not left behind.
				Intent intentToFind = new Intent(ResetActivity.this, FindpwdActivity.class);
				startActivity(intentToFind);
				finish();
			}
		});
	}

	/**
	 * Updates the confirm button and the clear icons as the text changes
	 */
	class TextChange implements TextWatcher {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// The watcher rereads both fields instead of using s, so one instance works for either
			// field. For example, "abc" and "" give the disabled background and show only
			// cleanone.
			if (et_one.getText().toString().length() > 0 & et_two.getText().toString().length() > 0) {
				bt_refer.setTextColor(getResources().getColor(R.color.white));
				bt_refer.setBackgroundResource(R.drawable.confirm_btn_selector);
			} else {
				bt_refer.setBackgroundResource(R.drawable.confirm_btn_d);
			}
			if (et_one.getText().toString().length() > 0) {
				cleanone.setVisibility(View.VISIBLE);
			} else {
				cleanone.setVisibility(View.GONE);
			}
			if (et_two.getText().toString().length() > 0) {
				cleantwo.setVisibility(View.VISIBLE);
			} else {
				cleantwo.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The enabled and clickable state is set here, after the edit is applied. Both fields
			// must be non-empty for the button to work.
			boolean isOne = et_one.getText().toString().length() > 0 ? true : false;
			boolean isTwo = et_two.getText().toString().length() > 0 ? true : false;
			if (isOne & isTwo) {
				bt_refer.setEnabled(true);
				bt_refer.setClickable(true);
			} else {
				bt_refer.setEnabled(false);
				bt_refer.setClickable(false);
			}
		}
	}

	/**
	 * confirm process
	 */
	private void prosessConfirm() {
		// This sets the starting state: the button is disabled only when both fields are empty,
		// which is the case on a fresh screen.
		boolean isOne = et_one.getText().toString().length() > 0 ? true : false;
		boolean isTwo = et_two.getText().toString().length() > 0 ? true : false;
		if (!isOne & !isTwo) {
			bt_refer.setEnabled(false);
		}
		TextChange twatcher = new TextChange();
		et_one.addTextChangedListener(twatcher);
		et_two.addTextChangedListener(twatcher);
		et_two.setCustomSelectionActionModeCallback(new Callback() {
			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}

			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}
		});
		bt_refer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order: the two entries must match, both must pass isSecretNum,
				// the trimmed length must be at least 6, then the isLegal check. The first failing
				// check shows its popup and stops. For example, "abcd5" typed twice, if
				// isSecretNum accepts it, fails the length check (5 < 6) and sends nothing.
				if (!TextUtils.equals(et_one.getText().toString(), et_two.getText().toString())) {
					centerShowPopwindow("输入的密码不一致,请重新输入");
				} else {
					boolean b1 = !JudgeNumberLegal.isSecretNum(et_one.getText().toString());
					boolean b2 = !JudgeNumberLegal.isSecretNum(et_two.getText().toString());
					if (b1 | b2) {
						centerShowPopwindow("密码格式不正确");
					} else {
						// Length is counted after trim, so "  abcd  " counts as 4 and is rejected.
						b1 = et_one.getText().toString().trim().length() < 6;
						b2 = et_two.getText().toString().trim().length() < 6;
						// 长度必须小于6的情况
						if (b1 | b2) {
							centerShowPopwindow("密码长度必须大于6位数");
						} else {
							// 密码不符合
							if (!JudgeNumberLegal.isLegal(et_one.getText().toString())
									&& !JudgeNumberLegal.isLegal(et_two.getText().toString())) {
								centerShowPopwindow("密码格式不正确");
							} else {
								// Only et_one is sent, because reaching this point means both
								// entries are equal.
								submitPassword(et_one.getText().toString());
							}
						}
					}
				}
			}
		});
	}

	/**
	 * 提交新密码
	 */
	protected void submitPassword(String password) {
		// userId and mobile come from shared preferences under the Constants keys.
		// requestBean.paras is filled before requestBean is handed to upLoaddingJson, and the
		// flags are set before sendRequest.
		UpdatePasswordPassRequestFilter filter = new UpdatePasswordPassRequestFilter(ResetActivity.this);
		//set userInfo
		filter.requestBean.paras.password = password;
		filter.requestBean.paras.userId = SharedPreferencesUtil.getStringValue(ResetActivity.this, Constants.spXmlName,
				Constants.spUserId);
		filter.requestBean.paras.mobile = SharedPreferencesUtil.getStringValue(ResetActivity.this, Constants.spXmlName,
				Constants.spUserMobile);
		filter.isNeedLoaddingLayout = true;
		filter.isTransparence = true;
		filter.isNeedEncrypt = true;
		filter.offerErrorParams(rl_outer);
		filter.upLoaddingJson(filter.requestBean);
		filter.setDebug(false);
		filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<UpdatePassword>() {
			
			@Override
			public void onSuccess(UpdatePassword result) {
				// Only respCode is used from the response.
				processResult(result.respCode);
			}
			@Override
			public void onFailed(View errorLayout, RequestError serverError, int failedType) {
				
			}
		});
	}

	/**
	 * 0:成功 1:失败 2:参数不全 3:该用户不存在
	 */
	protected void processResult(String respCode) {
		// "0" and "1" are compared as strings, and other codes go through Integer.parseInt. For
		// example, "2" shows the empty id or phone message, "3" shows user not found, and "7"
		// falls to the final branch.
		if(respCode.equals("0")){
			centerShowPopwindow("密码修改成功");
			// Waits 1500 ms so the success popup can be seen. It then opens LoginActivity;
			// setFlags replaces any existing flags before SINGLE_TOP is added. Finally it finishes
			// this screen and calls MyApplication.clearAllActivity.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent goLoginActivity = new Intent(ResetActivity.this, LoginActivity.class);
					goLoginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					goLoginActivity.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(goLoginActivity);
				    finish();
				    MyApplication.clearAllActivity();
				}
			}, 1500);
		}else if(respCode.equals("1")){
			centerShowPopwindow("更新失败");
		}else if(Integer.parseInt(respCode) == 2){
			centerShowPopwindow("用户ID或者手机号码为空");
		}else if(Integer.parseInt(respCode) == 3){
			centerShowPopwindow("该用户不存在");
		}else{
		   centerShowPopwindow("您的系统异常，请联系客服400-000-0000");
		}
	}

	@Override
	public void processUIByNet() {

	}

	/** 按返回键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means only the first down event of a held key acts. The key mirrors
		// the back icon, and returning true stops the default handling from also finishing the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			Intent intentToFind = new Intent(ResetActivity.this, FindpwdActivity.class);
			startActivity(intentToFind);
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
