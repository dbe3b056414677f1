/*
 * Hosts the app's main screen, where two bottom tabs swap an order-list fragment and a "mine"
 * fragment inside one container by hiding and showing them, so each keeps its view and state once
 * added. onCreate runs a fixed sequence: look up views, optionally place the mask overlay, build
 * the fragments and tab click handlers, then start the push-permission check. That check copies
 * cached app and channel ids into the static Constants fields, asks the server whether pushes are
 * allowed, stores the answer, and reports it back through a second request. The back key opens a
 * confirm dialog whose yes button clears all activities and kills the process.
 */
package com.garbedor.zgorderassistant.module.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.garbedor.zgorderassistant.MyApplication;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.MobUtil;
import com.garbedor.zgorderassistant.common.util.SetViewposition;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.mine.MineFragment;
import com.garbedor.zgorderassistant.module.order.fragment.OrderFragment;
import com.garbedor.zgorderassistant.network.javabean.PushMessageQuery;
import com.garbedor.zgorderassistant.network.javabean.PushMessageSetting;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;

public class HomeActivity extends BaseActivity {

	private View fragmentLocation;
	/**
	 * Visible tab; first set by prepareAllFragment, which must run before any tab click because
	 * addOrShowFragment hides it.
	 */
	private Fragment currentFragment;
	private RelativeLayout rlOrder, rlMe, rlMaskRoot;
	private ImageView ivOrderImage, ivMeImage;
	private TextView tvOrderText, tvMeText;
	public OrderFragment orderFragment;
	private View alertView;
	private MineFragment mineFragment;
	/**
	 * 是否退出app
	 */
	private boolean quitApp = false;
	private PushMessageSettingRequestFilter pushSettingrequestFilter;
	private PushMessageQueryRequestFilter pushRequestFilter;
	private RadioButton rbNoPayment;
	private Fragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// No fragment is restored from a saved state: prepareAllFragment makes the tabs anew, and
		// restored ones would stay in the container beside them.
		super.onCreate(null);
		Log.i("homeactivity", "onCreate");
		setContentView(R.layout.activity_home);

		// findViewFromLayout must come before setMaskImage and processUI, since both use the
		// looked-up views such as rlMaskRoot and the tab icons.
		getDataFromOtherComponent();
		findViewFromLayout();
		setMaskImage();
		processUI();
		processUIByNet();
		processPushMessage();
	}

	@Override
	public void getDataFromOtherComponent() {

	}

	@Override
	public void findViewFromLayout() {
		rlMaskRoot = (RelativeLayout) findViewById(R.id.rootView);
		fragmentLocation = findViewById(R.id.FragmentLocation);
		rlOrder = (RelativeLayout) findViewById(R.id.rlOrder);
		rlMe = (RelativeLayout) findViewById(R.id.rlMe);
		ivOrderImage = (ImageView) findViewById(R.id.ivOrderImage);
		tvOrderText = (TextView) findViewById(R.id.tvOrderText);
		ivMeImage = (ImageView) findViewById(R.id.ivMeImage);
		tvMeText = (TextView) findViewById(R.id.tvMeText);
	}

	@Override
	public void processUI() {
		prepareAllFragment();
		processOrderButton();
		processMeButton();
	}

	/**
	 * 查询应用是否可以接收推送通知
	 */
	private void processPushMessage() {
		// appId and channelId live in static Constants fields, which setPushMessage reads later
		// when building its own request.
		Constants.appId = SharedPreferencesUtil.getStringValue(
				HomeActivity.this, Constants.spXmlName, Constants.spAppId);
		Constants.channelId = SharedPreferencesUtil.getStringValue(
				HomeActivity.this, Constants.spXmlName, Constants.spChannelId);

		//如果当前缓存的Appid为空，就设定应用可以接受推送通知
		if (Constants.appId == null || Constants.appId.equals("")) {
			SharedPreferencesUtil.setBooleanValue(HomeActivity.this,
					Constants.spXmlName, Constants.spCanPush, true);
			Log.i("强制设置为", "可以推送");
			return;
		}
		pushRequestFilter = new PushMessageQueryRequestFilter(HomeActivity.this);
		pushRequestFilter.pushRequestBean.paras.appId = Constants.appId;
		pushRequestFilter.pushRequestBean.paras.channelId = Constants.channelId;
		// upLoaddingJson is called only after every paras field is filled and before sendRequest.
		pushRequestFilter.upLoaddingJson(pushRequestFilter.pushRequestBean);
		pushRequestFilter.setDebug(false);
		pushRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageQuery>() {

					@Override
					public void onSuccess(PushMessageQuery result) {
						Log.i("pushMessage查询能否推送结果",result.canPush+"");
						// The server answer is stored first, then sent back to the server by
						// setPushMessage, so the local flag is set even if that second request
						// fails.
						SharedPreferencesUtil.setBooleanValue(HomeActivity.this,
						Constants.spXmlName, Constants.spCanPush, result.canPush);
						setPushMessage(result.canPush);//重新设置接受推送状态
						if (result.canPush == false) {// 不可接收推送
							// Push work is stopped only when the server disallows pushes and the
							// push service is currently enabled; an allowed answer never restarts
							// it here.
							if (PushManager.isPushEnabled(getApplicationContext()))// 判断是否正在进行推送
							{
								Log.i("push", "进行推送" + result.message);
								PushManager.stopWork(getApplicationContext());// 停止推送
							}
						} 
					}

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {
					}
				});

	}

	/**
	 * 该方法为修改本地是否可接收消息
	 */
	private void setPushMessage(final boolean setCanPush) {
		pushSettingrequestFilter = new PushMessageSettingRequestFilter(HomeActivity.this);
		Log.i("setCanPush", setCanPush+"");
		// A true flag is sent as canPush 0 and a false flag as 1.
		if (setCanPush) {
			pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 0;
		} else {
			pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 1;
		}
		pushSettingrequestFilter.pushSettingRequestBean.paras.appId = Constants.appId;
		pushSettingrequestFilter.pushSettingRequestBean.paras.channelId = Constants.channelId;
		pushSettingrequestFilter.pushSettingRequestBean.paras.deviceType = 3;
		String loginUser = SharedPreferencesUtil.getStringValue(
				HomeActivity.this, Constants.spXmlName, Constants.spLoginUser);
		pushSettingrequestFilter.pushSettingRequestBean.paras.loginUser = loginUser;
		pushSettingrequestFilter
				.upLoaddingJson(pushSettingrequestFilter.pushSettingRequestBean);
		pushSettingrequestFilter.setDebug(false);
		pushSettingrequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageSetting>() {

					@Override
					public void onSuccess(PushMessageSetting result) {
						Log.i("结束设置", result.respCode+"  "+result.message);
						// A gateway error still arrives through onSuccess, so isResponseError must
						// be checked before the result is trusted.
						if (pushSettingrequestFilter.isResponseError) {
							// Error code 2002 clears the stored login status, opens LoginActivity
							// and finishes this screen; any other error is only logged.
							if (pushSettingrequestFilter.requestError.errCode.equals("2002")) {
								Intent backToLogin = new Intent(HomeActivity.this,LoginActivity.class);
								SharedPreferencesUtil
										.setBooleanValue(HomeActivity.this,
												Constants.spXmlName,
												Constants.spLoginStatus, false);
								startActivity(backToLogin);
								finish();
							}
							Log.i("网关错误",
									pushSettingrequestFilter.requestError.mess);
						} else {
							Log.i("pushSetting", result.respCode + " | "
									+ result.message);
							// Only respCode "0" writes setCanPush to preferences, which is the
							// same value processPushMessage already stored.
							if (result.respCode.equals("0")) {
								SharedPreferencesUtil.setBooleanValue(
										HomeActivity.this, Constants.spXmlName,
										Constants.spCanPush, setCanPush);
							}
						}
					}

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {
					}
				});
	}

	// =============================切换订单和我的点击事件===============================
	// 标志位表示 切换按钮，true为订单按钮，false为我的按钮
	private void processMeButton() {
		rlMe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changeButton(false);
				//点击我的
				MobUtil.MobStatistics(HomeActivity.this, 0, "click_mine_to_orderList", 0);
				// Only the mine tab gets setUserVisibleHint(true) before being shown; the order
				// tab switch makes no such call.
				mineFragment.setUserVisibleHint(true);
				addOrShowFragment(getSupportFragmentManager()
						.beginTransaction(), mineFragment);
			}
		});

	}

	private void processOrderButton() {
		rlOrder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击订单列表
				MobUtil.MobStatistics(HomeActivity.this, 0, "click_orderList", 0);
				changeButton(true);
				addOrShowFragment(getSupportFragmentManager()
						.beginTransaction(), orderFragment);
			}
		});
	}

	/**
	 * 切换中按钮的改变
	 * 
	 * @param status
	 */
	private void changeButton(boolean status) {

		// true highlights the order tab in green and greys the mine tab; false does the reverse.
		if (status) {
			ivOrderImage.setBackground(getResources().getDrawable(
					R.drawable.work_order_icon_s));
			tvOrderText.setTextColor(getResources().getColor(R.color.zg_green));
			ivMeImage.setBackground(getResources().getDrawable(
					R.drawable.my_icon_n));
			tvMeText.setTextColor(getResources().getColor(R.color.text_ash));
		} else {
			ivOrderImage.setBackground(getResources().getDrawable(
					R.drawable.work_order_icon_n));
			tvOrderText
					.setTextColor(getResources().getColor(R.color.text_ash));
			ivMeImage.setBackground(getResources().getDrawable(
					R.drawable.my_icon_s));
			tvMeText.setTextColor(getResources().getColor(R.color.zg_green));
		}
	}

	/**
	 * 切换之间用add、show、hide替换
	 * 
	 * @param mfragTransaction
	 * @param fragment
	 */
	private void addOrShowFragment(FragmentTransaction mfragTransaction,
			Fragment fragment) {
		// Clicking the tab already shown does nothing, so no empty transaction is committed.
		if (currentFragment == fragment)
			return;
		// A tab's first display adds it to the container; later displays only show it, so a hidden
		// tab is never recreated.
		if (!fragment.isAdded()) { // 如果还未添加
			mfragTransaction.hide(currentFragment).add(R.id.FragmentLocation,
					fragment).commit();
		} else {
			mfragTransaction.hide(currentFragment).show(fragment).commit();
		}
		currentFragment = fragment;
	}

	// Fragment的初始化
	private void prepareAllFragment() {
		Log.i("homeactivity prepareAllFragment", Constants.homeFragment+"");
		mineFragment = new MineFragment();
		orderFragment = new OrderFragment();
		// Both fragments are brand new here, so isAdded is false and Constants.homeFragment alone
		// decides: 0 opens the order tab, any other value opens the mine tab.
		if (!orderFragment.isAdded()&&Constants.homeFragment==0) {
			getSupportFragmentManager().beginTransaction()
			.add(R.id.FragmentLocation, orderFragment).commit();
			currentFragment = orderFragment;
			changeButton(true);
		}else{
			getSupportFragmentManager().beginTransaction()
			.add(R.id.FragmentLocation, mineFragment).commit();
			currentFragment = mineFragment;
			changeButton(false);
		}
	}

	@Override
	public void processUIByNet() {

	}

	private void setMaskImage() {
		// When getFirstLogin returns false, the root layout is passed to SetViewposition for
		// positioning; otherwise nothing is done.
		boolean isfirst = SharedPreferencesUtil.getFirstLogin(
				HomeActivity.this, Constants.spIsFirst, Constants.spLoginFirst);
		if (!isfirst) {
			SetViewposition.setViewPosition(HomeActivity.this, null, rlMaskRoot);
		}
	}

	/**
	 * Builds a centred alert from item_alert_phone_m with a size taken from the x542 and y216
	 * dimensions, then wires its buttons with the given message.
	 */
	private void dialog(String Center) {
		CenterAlertViewUtil.createView(HomeActivity.this,
				R.layout.item_alert_phone_m, false);
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		CenterAlertViewUtil.setDiaglogSize((int) getResources().getDimension(
				R.dimen.x542), (int) getResources().getDimension(R.dimen.y216));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(Center);
	}

	private void initAlertView(String Center) {
		TextView tvPhoneCenter = (TextView) alertView
				.findViewById(R.id.tvPhoneCenter);
		TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
		tvPhoneCenter.setText(Center);

		tvNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No only closes the dialog and leaves the app running.
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
		tvYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
				// Yes closes the dialog, finishes every activity through MyApplication, then ends
				// this process outright.
				quitApp = true;
				MyApplication.clearAllActivity();
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		// Only the first back press (repeat count 0) with Constants.isSkip false opens the dialog
		// and consumes the event by returning true; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0&&!Constants.isSkip) {
			dialog("是否确定退出？");
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each time this screen resumes, the login activity is finished through MyApplication.
		MyApplication.finishLoginActivity();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.i("homeactivity", "onDestroy");
	}

}
