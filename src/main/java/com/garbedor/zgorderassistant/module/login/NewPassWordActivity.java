/*
 * Reuses ResetActivity's new-password screen for the forgotten-password flow, changing only the
 * layout, the button wiring and the submit request. The layout id is set in an instance
 * initializer, so it is in place before any lifecycle method runs. submitPassword reads the
 * account from shared preferences, sends the new password, and hands the respCode to
 * ResetActivity's processResult.
 */
package com.garbedor.zgorderassistant.module.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.mine.ResetActivity;
import com.garbedor.zgorderassistant.network.javabean.SubmitPassword;
import com.garbedor.zgorderassistant.network.requestfilter.SubmitPasswordRequestFilter;

/**
 * 找回密码：设置新密码。与登录后的重设密码页面相同，新密码由SubmitPassword提交，成功后回到登录页面
 */
public class NewPassWordActivity extends ResetActivity {

	{
		layoutId = R.layout.activity_newpassword;
	}

	/**
	 * to login page
	 */
	@Override
	protected void goMineMethod() {
		findViewById(R.id.iv_go_login).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent goLoginActivity = new Intent(NewPassWordActivity.this, LoginActivity.class);
				// CLEAR_TOP brings back an existing LoginActivity and closes the activities above
				// it in the task.
				goLoginActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(goLoginActivity);
				finish();
			}
		});
	}

	@Override
	protected void processBack() {
		findViewById(R.id.back).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/** 按返回键回到验证码页面 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key acts like the back button, just closing this screen. It is consumed
			// without calling the base class.
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void submitPassword(String password) {
		SubmitPasswordRequestFilter filter = new SubmitPasswordRequestFilter(this);
		// VerifyActivity saved the user id and mobile of the checked code.
		filter.requestBean.mobile = SharedPreferencesUtil.getStringValue(this, Constants.spXmlName,
				Constants.spUserMobile);
		// The mobile is sent both at the top level of the request and inside paras.
		filter.requestBean.paras.mobile = filter.requestBean.mobile;
		filter.requestBean.paras.userId = SharedPreferencesUtil.getStringValue(this, Constants.spXmlName,
				Constants.spUserId);
		filter.requestBean.paras.password = password;
		filter.isTransparence = true;
		filter.offerErrorParams(rl_outer);
		filter.upLoaddingJson(filter.requestBean);
		filter.setDebug(false);
		filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<SubmitPassword>() {

			@Override
			public void onSuccess(SubmitPassword result) {
				// Only respCode is handed to ResetActivity's processResult.
				processResult(result.respCode);
			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError, int failedType) {

			}
		});
	}
}
