/*
 * Handles the password-recovery screen where the user enters a mobile number. onCreate runs the
 * BaseActivity hooks in a fixed order: read incoming data, bind views, attach listeners, then run
 * network setup. The next button checks the number, then sends an encrypted verification-code
 * request. A response code of 0 opens VerifyActivity with the phone number, and codes 1 to 4 show
 * a short tip instead. A text watcher keeps the clear icon and next-button style in step with the
 * input. Tips close on their own after 1500 ms through the shared Handler.
 */
package com.garbedor.zgorderassistant.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.JudgeNumberLegal;
import com.garbedor.zgorderassistant.common.util.MobUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.network.javabean.ValidNum;
import com.garbedor.zgorderassistant.network.requestfilter.ValidNumRequestFilter;

public class FindPassWordActivity extends BaseActivity
 {
	
	
	// 电话输入
	private EditText et_phone;
	// 清除电话文本框按钮
	private ImageView iv_clear;
	// 下一步
	private TextView tv_next;
	// 箭头
	private ImageView iv_back;
	
	private LinearLayout ll_linear;
	
	private Intent intent;
	
	/**
	 * Created on the UI thread in the field initializer, so the delayed runnables posted to it
	 * dismiss the tip on the main thread.
	 */
	Handler mHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_find_password);
		
		getDataFromOtherComponent(); 
		// Views must be bound before processUI, because each listener set up there is attached to
		// these fields.
		findViewFromLayout();  
		processUI();
		processUIByNet();
	}

	/**
	 * 中间显示提示框
	 */
	private void centerShowPopwindow(String content) {
		// The keyboard is hidden through the next button's window token before the tip is built.
		closeKeybord(tv_next);
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(this,R.layout.item_popupwindow_simple,true);
		CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),
				getResources().getDimensionPixelOffset(R.dimen.y120));
		TextView tipContentTv=(TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
		tipContentTv.setText(content);
		// Passing null clears every pending runnable on this handler. A second tip shown within
		// 1500 ms of the first therefore gets its full time instead of closing on the first timer.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, 1500);
	}
	

	@Override
	public void getDataFromOtherComponent() {
		
	}
	
	@Override
	public void findViewFromLayout() {
		
		//phone
		et_phone=(EditText) findViewById(R.id.et_phone);
		//clear
		iv_clear= (ImageView) findViewById(R.id.iv_clear);
		//next
		tv_next=(TextView) findViewById(R.id.tv_next);
		//back
		iv_back= (ImageView) findViewById(R.id.iv_back);
		//ll_lin
		ll_linear= (LinearLayout) findViewById(R.id.ll_linear);

	}
	
	@Override
	public void processUI() {
		
		//1.back
		backMethod();
		
		//2.phone
		phoneChangeListener();
		
		//3.clear  当点击的时候直接使用EditText  不要定义一个变量
		clearMethod();
		
		//4.next
		nextMethod();
	}

	//发送下一步
	private void nextMethod() {
		tv_next.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				//统计
				MobUtil.MobStatistics(FindPassWordActivity.this,0,"click_findPassword_uploadValidCode ",0);
				
				//电话号码不能为空
				if("".equals(et_phone.getText().toString())){
					// The empty check runs on the untrimmed text before the format check. Blank
					// input gets its own message rather than the invalid-number one.
					centerShowPopwindow("请输入手机号码");
				}else if(!JudgeNumberLegal.isMobileNum(et_phone.getText().toString())){
					centerShowPopwindow("请输入正确的电话号码");
				}else{
					
					//1.构造HttpRequest
					ValidNumRequestFilter filter = new ValidNumRequestFilter(
							FindPassWordActivity.this);
					
					//2.请求   设置参数
					filter.validNumRequestBean.paras.mobile=et_phone.getText().toString().trim();
					filter.validNumRequestBean.mobile=et_phone.getText().toString().trim();
					//3.加载过度布局
					filter.isNeedLoaddingLayout=true;
					//4.加载第一个过度布局
					filter.isTransparence = true;
					//5.加密
					filter.isNeedEncrypt=true;
					//6.设置请求数据
					filter.upLoaddingJson(filter.validNumRequestBean);
					//是否是测试
					
					filter.setDebug(false);
					
					//7.发送
					filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<ValidNum>() {
						
						@Override
						public void onSuccess(ValidNum result) {
							// The trimmed number is saved for every successful response, before
							// respCode is examined.
							SharedPreferencesUtil.setStringValue(FindPassWordActivity.this,Constants.spXmlName,Constants.spUserMobile,et_phone.getText().toString().trim());
							//jump  判断返回的值  
							if(Integer.parseInt(result.respCode)==0){
								intent = new Intent(FindPassWordActivity.this, VerifyActivity.class);
								String phone=et_phone.getText().toString();
								Bundle bundle=new Bundle();
								bundle.putString("phone", phone);
								intent.putExtras(bundle);
								startActivity(intent);
								closeKeybord(tv_next);
							}
							// Only codes 1, 2, 3 and 4 show a tip; any other nonzero code leaves
							// the screen unchanged.
							if(Integer.parseInt(result.respCode)==1){
								centerShowPopwindow("该手机号未注册");
							}else if(Integer.parseInt(result.respCode)==3){
								centerShowPopwindow("您的账户异常，请联系客服4000-000000");
							}else if(Integer.parseInt(result.respCode)==2){//用户不是修理厂用户
								centerShowPopwindow("您的账户不是修理厂用户");
							}else if(Integer.parseInt(result.respCode)==4){
								centerShowPopwindow("您的账户异常请联系客服");
							}
						}
						
						@Override
						public void onFailed(View errorLayout,RequestError serverError, int failedType) {
							
						}
					});
				}
			}
		});
		
		
		
	}

	/**
	 * 清除电话号码
	 */
	private void clearMethod() {
		iv_clear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(et_phone.getText().toString()!=null){
					// Clearing the text fires the watcher below, which hides this icon and greys
					// the next button.
					et_phone.setText("");
				}
				
			}
		});
	}

	/**
	 * 清除按钮是否显示
	 */
	private void phoneChangeListener() {
		et_phone.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				//判断电话号码是否为空   显示
				if(et_phone.getText().toString().length()>0){
					iv_clear.setVisibility(View.VISIBLE);
				}else{
					iv_clear.setVisibility(View.GONE);
					
					tv_next.setTextColor(getResources().getColor(R.color.text_m));
					tv_next.setBackground(getResources().getDrawable(
							R.drawable.confirm_btn_d));
					tv_next.setEnabled(false);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}
			@Override
			public void afterTextChanged(Editable s) {
				
				// afterTextChanged runs after onTextChanged on every edit and first resets the
				// button to enabled and active. With empty input the block below then turns off
				// clickability and restores the grey style, so the button ends enabled but not
				// clickable.
				tv_next.setEnabled(true);
				tv_next.setClickable(true);
				tv_next.setTextColor(getResources().getColor(R.color.white));
				tv_next.setBackgroundResource(R.drawable.confirm_btn_selector);
				
				if(et_phone.getText().toString().length() > 0){
					
				}else{
					tv_next.setClickable(false);
					tv_next.setTextColor(getResources().getColor(R.color.text_m));
					tv_next.setBackground(getResources().getDrawable(
							R.drawable.confirm_btn_d));
				}

			}
		});
	}
	
	/**
	 * 返回按钮
	 */
	private void backMethod() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				finish();
				
			}
		});
	}
	
	@Override
	public void processUIByNet() {
		
		
		
	}
	
	/**
	 * 关闭键盘事件
	 */
	public void closeKeybord(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// getSystemService can return null, and the hide call is skipped in that case; flag 0
		// requests no special hide behaviour.
		if (null != imm) {
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}

	@Override
	public void finish() {
		super.finish();
		// Logs under tag "findpass" after the base finish call, including when the back arrow
		// triggers it.
		Log.i("findpass","finish");
	}

	@Override
	protected void onDestroy() {
		Log.i("findpass","destroy");
		super.onDestroy();
	}
}
