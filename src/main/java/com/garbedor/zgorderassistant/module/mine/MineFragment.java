/*
 * Builds the "mine" page of the app once per fragment instance, in onCreate. It inflates the
 * layout, fills the name and avatar from shared preferences, wires a click handler for each row,
 * then asks the server for fresh profile data and redraws the title. onCreateView only hands back
 * that same view. The push switch works in a loop: it queries the server for the push flag, stores
 * it in preferences and reflects it on the switch, and each toggle sends a setting request back.
 * That loop shares the static Constants.appId and Constants.channelId with the setting request.
 * Every request and the logout code cast the host context to BaseParentActivity or Activity, so
 * the fragment relies on such a host.
 */
package com.garbedor.zgorderassistant.module.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.example.BaseParentActivity;
import com.example.ConfigUtil;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.MyApplication;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.AcquireIcon;
import com.garbedor.zgorderassistant.common.util.CallPhoneUtils;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SetViewposition;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.common.util.updateutil.CurrentVersion;
import com.garbedor.zgorderassistant.common.view.CircleImageView;
import com.garbedor.zgorderassistant.common.view.UISwitchButton;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.address.AddressListActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.network.javabean.PushMessageQuery;
import com.garbedor.zgorderassistant.network.javabean.PushMessageSetting;
import com.garbedor.zgorderassistant.network.javabean.UpdateUserMessage;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.UpdateUserMessageRequestFilter;

public class MineFragment extends Fragment {

	private Context mcontext;

	private ScrollView slScrollView;
	private RelativeLayout rlTittle, rlAdrees, rlProposal, rlVersion,
			rlMeActivity, rlSafetyManagement, rlServicePhone;
	private TextView tvQuitLogin, tvName,tvSafetyManagement,tvHint;
	private CircleImageView ivHeadPortraits;
	/**
	 * Shared by every click handler: each one overwrites it with a fresh Intent just before
	 * calling startActivity.
	 */
	private Intent intent;
	private TextView tvVersion, tvPhone;
	private UISwitchButton ssPush;
	private View rootView;
	private boolean isGetVersion = false;
	private int newVerCode = 0;
	private String newVerName = "";
	private PushMessageQueryRequestFilter pushRequestFilter;
	private PushMessageSettingRequestFilter pushSettingrequestFilter;

	public void getDataFromOtherComponent() {

	}

	public void findViewFromLayout() {
		// Inflated with no parent because onCreate runs before onCreateView. The view is attached
		// only when onCreateView returns it.
		rootView = View.inflate(mcontext, R.layout.activity_me, null);
		rlAdrees = (RelativeLayout) rootView.findViewById(R.id.rlAdrees);
		ssPush = (UISwitchButton) rootView.findViewById(R.id.ssPush);
		tvQuitLogin = (TextView) rootView.findViewById(R.id.tvQuitLogin);
		tvName = (TextView) rootView.findViewById(R.id.tvName);
		rlTittle = (RelativeLayout) rootView.findViewById(R.id.rlTittle);
		rlProposal = (RelativeLayout) rootView.findViewById(R.id.rlProposal);
		rlServicePhone = (RelativeLayout) rootView
				.findViewById(R.id.rlServicePhone);
		rlVersion = (RelativeLayout) rootView.findViewById(R.id.rlVersion);
		ivHeadPortraits = (CircleImageView) rootView
				.findViewById(R.id.ivHeadPortraits);
		tvVersion = (TextView) rootView.findViewById(R.id.tvVersion);
		tvPhone = (TextView) rootView.findViewById(R.id.tvPhone);
		rlMeActivity = (RelativeLayout) rootView
				.findViewById(R.id.rlMeActivity);
		rlSafetyManagement=(RelativeLayout) rootView
				.findViewById(R.id.rlSafetyManagement);
		tvHint=(TextView)rootView.findViewById(R.id.tvHint);
		tvSafetyManagement=(TextView) rootView.findViewById(R.id.tvSafetyManagement);
		
	}

	public void processUI() {
		// Prefixes the installed version name with "v", so a version name of 2.1 shows as
		// "当前版本v2.1".
		tvVersion.setText("当前版本v" + CurrentVersion.getVerName(mcontext));
		processTitle();
		processAddressManagerment();
		processUpdateVersion();
		processPushMessage();
		processFeedBack();
		processServicePhone();
		processQuitLogin();
		processSaveManager();
	}

	private void processFeedBack() {
		rlProposal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobStatistics("click_mine_to_feedBack");
				intent = new Intent(mcontext, ProposalActivity.class);
				startActivity(intent);

			}
		});
	}

	private void processAddressManagerment() {
		rlAdrees.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobStatistics("click_mine_to_addressList");
				intent = new Intent(mcontext, AddressListActivity.class);
				// The shared static page code is set to 1 before the address list starts, so the
				// value is already in place when that activity runs.
				Constants.pageCode = 1;
				startActivity(intent);

			}
		});
	}

	
	 /** 友盟通计 */ 
	 private void MobStatistics(String MobString) {
		 // Reports the event through getActivity() rather than mcontext. Each event id passed in
		 // is a fixed string at its call site.
		 MobclickAgent.onEvent(getActivity(), MobString); 
	} 
	 
	/**
	 * 安全管理
	 */
	private void processSaveManager() {
		rlSafetyManagement.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent=new Intent(mcontext, SafeActivity.class);
				startActivity(intent);
				// Finishes the host activity right after starting the safety page, so pressing
				// back there does not return to this page.
				getActivity().finish();
			}
		});
	}

	private void processServicePhone() {
		rlServicePhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobStatistics("click_mine_servicePhone");
				// Dials whatever text tvPhone shows at click time, so the number comes from the
				// layout and not from code.
				CallPhoneUtils.callPhone(mcontext,
						tvPhone.getText().toString());

			}

		});
	}

	private void processQuitLogin() {
		tvQuitLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobStatistics("click_mine_quitLogin");
				dialog("确定退出登录？");
			}
		});
	}

	private void processTitle() {
		String userName = SharedPreferencesUtil.getStringValue(mcontext,
				Constants.spXmlName, Constants.spNickName);
		String userMobile = SharedPreferencesUtil.getStringValue(mcontext,
				Constants.spXmlName, Constants.spUserMobile);
		// Picks the label in order: nickname, then mobile number, then the default member label.
		// Example: with an empty nickname and a non-empty mobile, the first test fails, the second
		// passes, and the mobile is shown.
		if (!"".equals(userName) && null != userName) {
			tvName.setText(userName);// 昵称
		} else if (!"".equals(userMobile) && null != userMobile) {
			tvName.setText(userMobile);// 手机号
		} else {
			tvName.setText("诸葛会员");
		}

		// Online, the avatar loads from the stored URL, and only a null URL falls back to the
		// default picture; an empty URL is still passed to getBitmap. Offline, a bitmap saved on
		// storage under "Userprofile" is used if one exists.
		if (ConfigUtil.netScanner.canConnectedNet) {
			String avator = SharedPreferencesUtil.getStringValue(mcontext,
					Constants.spXmlName, Constants.spAvatorUrl);
			if (null != avator) {
				AcquireIcon.getBitmap(ivHeadPortraits, avator);
			} else {
				ivHeadPortraits.setBackground(getResources().getDrawable(
						R.drawable.avatar_pic_d));
			}

		} else {
			Bitmap bt = new AcquireIcon().getSDImage("Userprofile");
			if (bt != null) {
				ivHeadPortraits.setImageBitmap(bt);
			} else {
				ivHeadPortraits.setBackground(getResources().getDrawable(
						R.drawable.avatar_pic_d));
			}
		}

	}

	// 弹框
	private View alertView;

	/**
	 * Builds the logout confirmation. initAlertView reads alertView, so getParentView must run
	 * after createView and before initAlertView.
	 */
	private void dialog(String text) {
		CenterAlertViewUtil
				.createView(mcontext, R.layout.item_alert_phone_m, false);
		WindowManager wm = (WindowManager) mcontext
				.getSystemService(Context.WINDOW_SERVICE);

		CenterAlertViewUtil.setDiaglogSize(
				(int) getResources().getDimension(R.dimen.x542),
				(int) getResources().getDimension(R.dimen.y216));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(text);
	}

	private void initAlertView(String text) {
		TextView tvPhoneCenter = (TextView) alertView.findViewById(R.id.tvPhoneCenter);
		TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);

		tvPhoneCenter.setBackground(getResources().getDrawable(
				R.drawable.white_radius_button_topleftright));
		tvPhoneCenter.setText(text);
		// Cancel only logs the event and closes the dialog, leaving every stored value untouched.
		tvNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				MobStatistics("click_mine_quitLogin_cancel");
				
				CenterAlertViewUtil.dimissDiaglog();
			}
		});

		tvYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobStatistics("click_mine_quitLogin_confirm");
				CenterAlertViewUtil.dimissDiaglog();
				// Logout writes login status false and nulls the nickname, avatar URL, user
				// profile, mobile and token. It resets the push flag to true, so the next account
				// starts with push allowed. It then removes the token, starts LoginActivity,
				// finishes the host and clears every tracked activity.
				SharedPreferencesUtil.setBooleanValue(mcontext,
						Constants.spXmlName, Constants.spLoginStatus, false);

				SharedPreferencesUtil.setStringValue(mcontext,
						Constants.spXmlName, Constants.spNickName, null);
				SharedPreferencesUtil.setStringValue(mcontext,
						Constants.spXmlName, Constants.spAvatorUrl, null);
				SharedPreferencesUtil.setStringValue(mcontext,
						Constants.spXmlName, Constants.spUserprofile, null);
				SharedPreferencesUtil.setStringValue(mcontext,
						Constants.spXmlName, Constants.spUserMobile, null);
				SharedPreferencesUtil.setStringValue(mcontext,
						Constants.spXmlName, Constants.spTokenId, null);
				SharedPreferencesUtil.setBooleanValue(mcontext,
						Constants.spXmlName, Constants.spCanPush, true);
				BaseRequestFilterLayer.deleteTokenId(mcontext);
				intent = new Intent(mcontext, LoginActivity.class);
				startActivity(intent);
				((Activity) mcontext).finish();
				MyApplication.clearAllActivity();
			}
		});
	}

	private void processUpdateVersion() {
		rlVersion.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Uses the ConfigUtil.netScanner flag to decide, not isNetworkAvailable. When
				// offline, the auto-closing popup is shown instead of a version check.
				if (ConfigUtil.netScanner.canConnectedNet) {
					new UpdateVersion((Activity) mcontext, false, UpdateVersion.mine);
				} else {
					noUpdatePopwindow("您当前网络不佳，请稍后重试");
				}
			}
		});
	}

	/**
	 * Returns true only when an active network exists and reports itself available. A null
	 * ConnectivityManager or any other exception is caught and yields false.
	 */
	private static boolean isNetworkAvailable(Context context) {
		boolean isAvailable = false;
		try {
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo netWorkInfo = cm.getActiveNetworkInfo();
			if (null != netWorkInfo && netWorkInfo.isAvailable()) {
				isAvailable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isAvailable;
	}

	/**
	 * One handler serves both auto-closing popups. Each popup clears its pending callbacks first,
	 * so an older dismiss timer cannot close a newer popup early.
	 */
	Handler handler = new Handler();

	/**
	 * Shows a popup with the given text and closes it after
	 * CenterAlertViewUtil.defaultDissmissTime.
	 */
	private void noUpdatePopwindow(String popContent) {
		CenterAlertViewUtil.createView(mcontext,
				R.layout.overide_login_no_net, true);
		CenterAlertViewUtil.setDiaglogSize(
				(int) getResources().getDimension(R.dimen.x542),
				(int) getResources().getDimension(R.dimen.y216));
		View view = CenterAlertViewUtil.getParentView();
		TextView tvPop = (TextView) view.findViewById(R.id.tvPopContent);
		tvPop.setText(popContent);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);

	}

	/**
	 * Runs from onCreate and again each time the fragment becomes visible. It sets the switch from
	 * the flag stored at that moment; a query result stored later only shows on the next call.
	 */
	private void processPushMessage() {
		queryCanPushMessage();// 查询和更新本地保存的能否推送的值
		boolean canPush = SharedPreferencesUtil.getBooleanValue(mcontext,
				Constants.spXmlName, Constants.spCanPush);
		Log.i("查询是否可以推送的结果", canPush + "");
		// The switch shows on only when the push SDK is enabled and the stored flag allows push.
		// A listener from an earlier call is detached first, so setting the state sends nothing.
		ssPush.setOnCheckedChangeListener(null);
		if (PushManager.isPushEnabled(mcontext.getApplicationContext())
				&& canPush) {
			ssPush.setChecked(true);
		} else {
			ssPush.setChecked(false);
		}
		// The state is set before this listener is attached, so that state change does not send
		// a setting request.
		ssPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					pushSettingRequest(true);// 向服务器发送是否可以推送的标志和更新本地
					centerShowPopwindow("开启推送消息");
					PushManager.resumeWork(mcontext.getApplicationContext());
				} else {
					pushSettingRequest(false);
					centerShowPopwindow("取消推送消息");
					PushManager.stopWork(mcontext.getApplicationContext());
				}
				MobStatistics("click_mine_pushMessage");

			}
		});
	}

	private void centerShowPopwindow(String popContent) {
		// Closes any dialog still showing before building the new one, so switching push on and
		// off in quick succession replaces the popup rather than stacking it.
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(mcontext,
				R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(getResources()
				.getDimensionPixelOffset(R.dimen.x500), getResources()
				.getDimensionPixelOffset(R.dimen.y120));
		View view = CenterAlertViewUtil.getParentView();
		TextView tvPop = (TextView) view.findViewById(R.id.tvPopContent);
		tvPop.setText(popContent);
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);
	}

	private UpdateUserMessageRequestFilter updateUserMessageRequestFilter;

	/**
	 * 更新用户信息
	 */
	public void processUIByNet() {
		// Runs from onCreate and again each time the fragment becomes visible.
		updateUserMessageRequestFilter = new UpdateUserMessageRequestFilter(
				(BaseParentActivity) mcontext);
		updateUserMessageRequestFilter
				.upLoaddingJson(updateUserMessageRequestFilter.requestBean);
		// The loading layout flag is set before sendRequest, so it applies to this request.
		updateUserMessageRequestFilter.isNeedLoaddingLayout = true;
		updateUserMessageRequestFilter.setDebug(false);
		updateUserMessageRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<UpdateUserMessage>() {

					// A failure leaves the cached profile in preferences and on screen unchanged.
					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {

					}

					@Override
					public void onSuccess(UpdateUserMessage result) {
						// Only the nickname is null-checked and trimmed. Avatar URL and mobile are
						// stored as received, even when null, before processTitle redraws the
						// title from preferences.
						if (null != result.nickname) {
							SharedPreferencesUtil.setStringValue(mcontext,
									Constants.spXmlName,
									Constants.spNickName, result.nickname.trim());// 昵称
						}
						SharedPreferencesUtil.setStringValue(mcontext,
								Constants.spXmlName,
								Constants.spAvatorUrl, result.avatorUrl);// 头像地址
						SharedPreferencesUtil.setStringValue(mcontext,
								Constants.spXmlName,
								Constants.spUserMobile, result.mobilePhone);// 手机号
						processTitle();

					}
				});
	}

	/**
	 * Sends the user's push choice to the server and, once the server accepts it, stores it
	 * locally. It reads appId and channelId from Constants, which queryCanPushMessage fills from
	 * preferences.
	 */
	private void pushSettingRequest(final boolean setCanPush) {
		pushSettingrequestFilter = new PushMessageSettingRequestFilter(
				(BaseParentActivity) mcontext);
		pushSettingrequestFilter.pushSettingRequestBean.tokenId = PushMessageSettingRequestFilter.tokenId;
		Log.i("setCanPUsh", setCanPush + "");
		if (setCanPush) {
			// Turning push on sends canPush 0 and turning it off sends 1. This is the reverse of
			// the boolean stored locally under spCanPush.
			pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 0;
		} else {
			pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 1;
		}
		pushSettingrequestFilter.pushSettingRequestBean.paras.appId = Constants.appId;
		pushSettingrequestFilter.pushSettingRequestBean.paras.channelId = Constants.channelId;
		pushSettingrequestFilter.pushSettingRequestBean.paras.deviceType = 3; // 固定为3
		String loginUser = SharedPreferencesUtil.getStringValue(mcontext,
				Constants.spXmlName, Constants.spLoginUser);
		pushSettingrequestFilter.pushSettingRequestBean.paras.loginUser = loginUser;
		pushSettingrequestFilter
				.upLoaddingJson(pushSettingrequestFilter.pushSettingRequestBean);

		pushSettingrequestFilter.setDebug(false);
		pushSettingrequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageSetting>() {

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {

					}

					@Override
					public void onSuccess(PushMessageSetting result) {
						Log.i("结束设置", result.respCode + "  " + result.message);
						// A response error with errCode "2002" marks the user logged out and opens
						// LoginActivity. Any other error code is only logged, and the stored flag
						// keeps its old value.
						if (pushSettingrequestFilter.isResponseError) {
							if (pushSettingrequestFilter.requestError.errCode
									.equals("2002")) {
								Intent intent = new Intent(mcontext,
										LoginActivity.class);
								SharedPreferencesUtil.setBooleanValue(mcontext,
										Constants.spXmlName,
										Constants.spLoginStatus, false);
								mcontext.startActivity(intent);
								((Activity) mcontext).finish();
							}
							Log.i("网关错误",
									pushSettingrequestFilter.requestError.mess);
						} else {
							Log.i("pushSetting", result.respCode + " | "
									+ result.message);
							// The local flag changes only when respCode is "0". Any other code
							// keeps the old value, so the next processPushMessage sets the switch
							// back to it.
							if (result.respCode.equals("0")) {
								SharedPreferencesUtil.setBooleanValue(mcontext,
										Constants.spXmlName,
										Constants.spCanPush, setCanPush);// 保存到本地
							}
						}

					}
				});
	}

	private void queryCanPushMessage() {
		// Copies appId and channelId from preferences into the static Constants that
		// pushSettingRequest later sends. If appId is null or empty, it returns with no request
		// and the stored push flag stays as it was. channelId is not checked.
		Constants.appId = SharedPreferencesUtil.getStringValue(mcontext,
				Constants.spXmlName, Constants.spAppId);
		Constants.channelId = SharedPreferencesUtil.getStringValue(mcontext,
				Constants.spXmlName, Constants.spChannelId);
		if (Constants.appId == null || Constants.appId.equals("")) {
			return;
		}
		pushRequestFilter = new PushMessageQueryRequestFilter(
				(BaseParentActivity) mcontext);
		pushRequestFilter.pushRequestBean.tokenId = PushMessageQueryRequestFilter.tokenId;
		pushRequestFilter.pushRequestBean.paras.appId = Constants.appId;
		pushRequestFilter.pushRequestBean.paras.channelId = Constants.channelId;
		pushRequestFilter.upLoaddingJson(pushRequestFilter.pushRequestBean);

		pushRequestFilter.setDebug(false);
		pushRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageQuery>() {
					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {

					}

					@Override
					public void onSuccess(PushMessageQuery result) {
						if (pushRequestFilter.isResponseError) {
							if (pushRequestFilter.requestError.errCode
									.equals("2002")) {
								Intent intent = new Intent(mcontext,
										LoginActivity.class);
								SharedPreferencesUtil.setBooleanValue(mcontext,
										Constants.spXmlName,
										Constants.spLoginStatus, false);
								mcontext.startActivity(intent);
								((Activity) mcontext).finish();
							}
							Log.i("网关错误", pushRequestFilter.requestError.mess);
						} else {
							Log.i("pushMessage", result.message);
							Log.i("pushMessage能否推送结果",
									result.canPush + "");
							// The server value overwrites the local flag. If the server disallows
							// push while the SDK is enabled, push work is stopped. A true result
							// never resumes push here; only the switch does that.
							SharedPreferencesUtil.setBooleanValue(mcontext,
									Constants.spXmlName, Constants.spCanPush,
									result.canPush);// 将能否推送的数据保存到本地
							if (!result.canPush
									&& PushManager
											.isPushEnabled(mcontext
													.getApplicationContext())) {
								Log.i("push", "进行推送" + result.message);
								PushManager.stopWork(mcontext
										.getApplicationContext());
							}
						}
					}
				});

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mcontext must be set first, because every later step uses it. The whole view is built
		// and filled here, once per instance, rather than in onCreateView.
		mcontext = getActivity();
		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();// 加载本地化缓存数据
		processUIByNet();// 更新页面数据

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the reused rootView is removed from its previous
		// container before it is returned again.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}
	
	/**
	 * Makes the pre-draw listener in setMaskImage do its positioning work only once.
	 */
	private boolean hasMeasured;

	private void setMaskImage()
	{
		// Does anything only while the management flag in preferences is false. The listener fires
		// before every draw, but hasMeasured limits positioning to the first pass. Returning true
		// lets each draw continue.
		if (!SharedPreferencesUtil.getManagement(getActivity(), Constants.spManagement, Constants.spFirstManagement)) {
			
			ViewTreeObserver vto = rootView.getViewTreeObserver();
			vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
				
				@Override
				public boolean onPreDraw() {
					if (!hasMeasured) {
						int[] location= new int[2];
						rlSafetyManagement.getLocationOnScreen(location);
						int x = tvSafetyManagement.getPaddingLeft();
						int y = (int) tvSafetyManagement.getY();
						Log.d("TAG", location[0]+";"+location[1]+";"+tvSafetyManagement.getWidth());
						// x is 200 plus the left padding of tvSafetyManagement, and y is the
						// on-screen top of rlSafetyManagement. Example: with padding 16 and a row
						// at screen y 900, the view is placed at (216, 900).
						SetViewposition.setViewPositionMineFragment(getActivity(), 200+x, location[1], rootView, "MineFragment");
						
						hasMeasured = true;
					}
					return true;
				}
			});
			
		}
		
	}
	@Override
	public void onResume() {
		super.onResume();
		// Sets the shared static home fragment index to 0 each time this fragment resumes.
		Constants.homeFragment = 0;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// This can be called before onCreate, when mcontext is still null and the views do not
		// exist. The null check skips the refresh then. Later, each time the fragment becomes
		// visible, it reloads the profile and the push state.
		if (isVisibleToUser && mcontext != null) {
			processUIByNet();
			processPushMessage();
		}
	}


}
