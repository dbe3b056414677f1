/*
 * Shows the signed-in user's orders in a pull-to-refresh list and registers the device for push
 * notifications. Startup runs in a fixed order: push registration, view lookup, list setup, a
 * first-page order request, then a push-permission check against the server. The first-page
 * request fills the static currentOrderList, and a new adapter is built over that list. Pulling up
 * appends later pages to the same list, so the adapter only needs a notify call. The back key asks
 * for confirmation and then ends every registered activity and the process.
 */
package com.garbedor.zgorderassistant.module.order;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.android.pushservice.CustomPushNotificationBuilder;
import com.baidu.android.pushservice.PushManager;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbedor.zgorderassistant.MyApplication;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.adapter.OrderListAdapter;
import com.garbedor.zgorderassistant.common.adapter.OrderListNoDataAdapter;
import com.garbedor.zgorderassistant.common.util.BaiduPushMessageUtils;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.mine.MineActivity;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.javabean.PushMessageQuery;
import com.garbedor.zgorderassistant.network.javabean.PushMessageSetting;
import com.garbedor.zgorderassistant.network.requestfilter.OrderListRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;

import java.util.ArrayList;
import java.util.List;

public class MyOrderListActivity extends BaseActivity implements
		OrderListAdapter.OnCancelOrderListener, OrderListAdapter.OnOrderPaySuccessListener {
	private static final String TAG = "Update";

	/**
	 * Page last requested. processUIByNet resets it to 1, and each pull-up increments it before
	 * loadMore runs, so the first pull-up after a refresh asks for page 2.
	 */
	int pageNum = 1;
	/**
	 * Total from the most recent first-page response. loadMore writes this value back to the
	 * header and does not read a total from its own response.
	 */
	int totalOrderCount = 0;
	private TextView tvOrderCount;
	private ImageView ivMe;
	private PullToRefreshListView lvOrderList;
	private ListView trueListView;
	private Intent intent;

	private OrderListAdapter orderListAdapter;
	OrderListNoDataAdapter orderNoDataListAdapter;

	private PushMessageQueryRequestFilter pushRequestFilter;
	private PushMessageSettingRequestFilter pushSettingrequestFilter;
	OrderListRequestFilter requestFilter;

	private boolean listInitOver;

	/**
	 * Latest first-page response. processList reads its sumOrderCnt to choose between the real
	 * adapter and the empty-state adapter.
	 */
	private OrderList mResult;

	/**
	 * Static, so every instance shares it. A refresh replaces the reference with the response
	 * list, and loadMore adds to whichever list the current adapter was built over.
	 */
	private static List<OrderList.Orders> currentOrderList = new ArrayList<OrderList.Orders>();

	private String encryptContent;
	private String rsa;

	/**
	 * Set by onOrderPaySuccess so that the next onResume reloads the list once more and then
	 * clears the flag.
	 */
	private boolean isOrderPay = false;

	/**
	 * Passed to the request filter as isTransparence. Both pull gestures set it to true, and
	 * nothing shown here clears it, so every later load uses that value.
	 */
	public boolean isLoaddingTransparence = false;
	//是否退出App
	private boolean quitApp = false;
	private RelativeLayout rlBaseLayout;

	/**
	 * Main-thread handler. Message 0 ends the pull-to-refresh animation, and both failure
	 * callbacks post it with a one-second delay.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 0:
				lvOrderList.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);
		// Push registration runs before the views are looked up. findViewFromLayout must come
		// before processUI and processUIByNet, because both use the list, icon and base layout
		// fields it sets.
		startBaiduPushWork();

		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();
		processUIByNet();
		processPushMessage();

	
	}

	@Override
	protected void onRestart() {
		// Coming back from a stopped state always reloads page one, so orders changed on other
		// screens show up.
		super.onRestart();
		processUIByNet();
		Log.i("myorderListactivity", "onRestart");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isOrderPay) {
			processUIByNet();
			isOrderPay = false;
		}
	}

	private boolean getSystemPush() {
		int allowPush = Settings.System.getInt(getContentResolver(),
				"wifi_static_dns2", 0);
		Log.i("系统", "" + allowPush);
		return true;
	}

	/*
	 * 获取本地推送SETTING，推送设置接口验证
	 * 
	 * 
	 */
	private void processPushMessage() {

		// Copies the stored push identifiers into the static Constants fields, where
		// setPushMessage reads them later.
		Constants.appId = SharedPreferencesUtil.getStringValue(this,
				Constants.spXmlName, Constants.spAppId);
		Constants.channelId = SharedPreferencesUtil.getStringValue(this,
				Constants.spXmlName, Constants.spChannelId);
		// With no stored app id, push is marked allowed locally and the server is not asked.
		if (Constants.appId == null || Constants.appId.equals("")) {

			SharedPreferencesUtil.setBooleanValue(this, Constants.spXmlName,
					Constants.spCanPush, true);

			Log.i("强制设置为", "可以推送");
		} else {
			// Asks the server whether this app/channel pair may receive pushes. A failed request
			// is ignored, so the stored flag keeps its earlier value.
			pushRequestFilter = new PushMessageQueryRequestFilter(this);
			pushRequestFilter.pushRequestBean.paras.appId = Constants.appId;
			pushRequestFilter.pushRequestBean.paras.channelId = Constants.channelId;

			pushRequestFilter.upLoaddingJson(pushRequestFilter.pushRequestBean);
			pushRequestFilter.setDebug(false);
			pushRequestFilter
					.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageQuery>() {

						@Override
						public void onSuccess(PushMessageQuery result) {
							Log.i("pushMessage查询能否推送结果", "" + result.canPush);

							SharedPreferencesUtil
									.setBooleanValue(
											MyOrderListActivity.this,
											Constants.spXmlName,
											Constants.spCanPush,
											result.canPush);
							// Sends the server's answer straight back through the push-setting
							// request. That request stores it again, but only if the server
							// accepts it.
							setPushMessage(result.canPush);

							if (!result.canPush) {

								// When the server refuses push, the push service is stopped, but
								// only if it is currently running.
								if (PushManager
										.isPushEnabled(getApplicationContext())) {
									Log.i("push", "进行推送" + result.message);
									PushManager
											.stopWork(getApplicationContext());

								}
							}

						}

						@Override
						public void onFailed(View errorLayout,
								RequestError serverError, int failedType) {
						}
					});

		}
	}

	
	@Override
	public void getDataFromOtherComponent() {
	}

	/**
	 * 按钮事件的系统响应
	 */

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		// Only the first press of back, not auto-repeat events, opens the quit confirmation.
		// Returning true consumes the key, so the activity is not finished here.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			dialog("是否确定退出？");

			result = true;

		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private View alertView;

	private void dialog(String msg) {
		CenterAlertViewUtil.createView(this, R.layout.item_alert_phone_m, false);
		WindowManager window = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The dialog size comes from dimension resources, so it scales with the screen density.
		CenterAlertViewUtil.setDiaglogSize((int) getResources().getDimension(
				R.dimen.x542), (int) getResources().getDimension(R.dimen.y216));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(msg);

	}

	private void initAlertView(String msg) {

		TextView tvPhoneCenter = (TextView) alertView
				.findViewById(R.id.tvPhoneCenter);
		TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
		tvPhoneCenter.setText(msg);

		tvNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();

			}
		});

		tvYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
				quitApp = true;
				// Finishes every activity that MyApplication has recorded, then kills this process
				// so nothing from the app stays in memory.
				for (int i = 0; i < MyApplication.activityInfo.size(); i++) {
					MyApplication.activityInfo.get(i).finish();

				}

				android.os.Process.killProcess(android.os.Process.myPid());

			}
		});
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// quitApp is set only by the dialog's confirm button. If the activity is destroyed after
		// that, the process is killed and the VM exits.
		if(quitApp){
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	/**
	 * 将layout中的按钮查找
	 */
	@Override
	public void findViewFromLayout() {
		tvOrderCount = (TextView) findViewById(R.id.tvOrderCount);
		ivMe = (ImageView) findViewById(R.id.ivMe);
		// the shared layout hides this screen's title row, which the order tabs don't use
		findViewById(R.id.rlTitle).setVisibility(View.VISIBLE);
		lvOrderList = (PullToRefreshListView) findViewById(R.id.lvOrderList);
		rlBaseLayout = (RelativeLayout) findViewById(R.id.rlBaseLayout);

	}

	/**
	 * 将UI中要隐藏的显示出来，和UI相关的事件关联
	 */
	@Override
	public void processUI() {
		new UpdateVersion(this, true, UpdateVersion.orderList);
		processGoMe();
		pullToFresh();
	}

	// String error 为 "noNet" 时表示断网
	private void processList(List<OrderList.Orders> orderInfoList, String error) {
		// Chooses among three displays. A null list with "noNet" shows the offline placeholder. A
		// positive mResult.sumOrderCnt shows the real list with pulls allowed at both ends.
		// Anything else shows the empty placeholder. Both placeholders allow only pull-down, so
		// loadMore cannot run against an empty adapter.
		if (orderInfoList == null && (error.equals("noNet"))) {
			orderNoDataListAdapter = new OrderListNoDataAdapter(this, "noNet");
			lvOrderList.setAdapter(orderNoDataListAdapter);
			lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else if (mResult.sumOrderCnt > 0) { // 有数据
			
			lvOrderList.setVisibility(View.VISIBLE);
			lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
			orderListAdapter = new OrderListAdapter(this,
					currentOrderList, this, this, rlBaseLayout);
			lvOrderList.setAdapter(orderListAdapter);

		} else { // 无数据
			
			orderNoDataListAdapter = new OrderListNoDataAdapter(this, "");
			lvOrderList.setAdapter(orderNoDataListAdapter);
			lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

		}

	}

	/**
	 * 跳转至"我"
	 */
	private void processGoMe() {
		ivMe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Going to the profile screen finishes this one, so coming back recreates it
				// through onCreate.
				intent = new Intent(MyOrderListActivity.this, MineActivity.class);
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 将需要与网络交互的相关的UI事件进行处理
	 */
	@Override
	public void processUIByNet() {
		// Always starts again at page one with a page size of 10, throwing away any pages appended
		// before.
		pageNum = 1;
		requestFilter = new OrderListRequestFilter(this);
		requestFilter.requestBean.paras.pageNum = 1;
		requestFilter.requestBean.paras.pageSize = 10;

		requestFilter.upLoaddingJson(requestFilter.requestBean);
		requestFilter.setDebug(false);
		requestFilter.offerErrorParams(rlBaseLayout);

		// The first-page request asks for the loading layout. loadMore does not set this flag, so
		// it uses the filter's default.
		requestFilter.isNeedLoaddingLayout = true;
		requestFilter.isTransparence = isLoaddingTransparence;

		requestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {

					@Override
					public void onSuccess(OrderList result) {
						// Stops the refresh spinner at once on success. The failure path stops it
						// after one second through the handler instead.
						lvOrderList.onRefreshComplete();
						mResult = result;
						Log.i("orderLIstresult", "respcode:" + mResult.respCode + " | message:"
                              + mResult.message + "| count: "  + mResult.sumOrderCnt);
						totalOrderCount = mResult.sumOrderCnt;

						// Example: with sumOrderCnt 23 the header reads "(23)", even though only
						// the first 10 orders are loaded.
						tvOrderCount.setText("(" + totalOrderCount + ")");
						currentOrderList = mResult.orderInfoList;
						processList(currentOrderList, "");
						// Clears every notification this app has posted, because the fresh list
						// already shows what they reported.
						NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
						nm.cancelAll();
					}

					@Override
					public void onFailed(View errorLayout,RequestError serverError, int failedType) {
						// Any failure, whatever failedType says, is shown as the no-network
						// placeholder.
						processList(null, "noNet");
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessageDelayed(msg, 1000);

						
					}
				});

	}

	private void setPushMessage(boolean setCanPush) {
		pushSettingrequestFilter = new PushMessageSettingRequestFilter(this);
		Log.i("setCanPUsh", "" + setCanPush);
		// The request sends canPush as 0 when setCanPush is true and as 1 when it is false. The
		// local preference stores setCanPush unchanged.
		if (setCanPush) {

			pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 0;
		} else {

			pushSettingrequestFilter.pushSettingRequestBean.paras.canPush = 1;
		}
		pushSettingrequestFilter.pushSettingRequestBean.paras.appId = Constants.appId;
		pushSettingrequestFilter.pushSettingRequestBean.paras.channelId = Constants.channelId;
		
		// Device type is always sent as 3.
		pushSettingrequestFilter.pushSettingRequestBean.paras.deviceType = 3;
		String loginUser = SharedPreferencesUtil.getStringValue(this,Constants.spXmlName, Constants.spLoginUser);
		pushSettingrequestFilter.pushSettingRequestBean.paras.loginUser = loginUser;
        pushSettingrequestFilter.upLoaddingJson(pushSettingrequestFilter.pushSettingRequestBean);
		pushSettingrequestFilter.setDebug(false);
		pushSettingrequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<PushMessageSetting>() {

							@Override
							public void onSuccess(PushMessageSetting result) {
								Log.i("结束设置", result.respCode + "  " + result.message);
									if(pushSettingrequestFilter.isResponseError){
										// Error code "2002" clears the stored login status and
										// sends the user to the login screen, finishing this one.
										// Other gateway errors are only logged.
										if (pushSettingrequestFilter.requestError.errCode.equals("2002")) {
											Intent backToLogin = new Intent(MyOrderListActivity.this, LoginActivity.class);
											
											SharedPreferencesUtil
											.setBooleanValue(
													MyOrderListActivity.this,
													Constants.spXmlName,
													Constants.spLoginStatus,
													false);
											
											startActivity(backToLogin);
											finish();
										}
										Log.i("网关错误", pushSettingrequestFilter.requestError.mess);

									}else{
										Log.i("pushSetting", result.respCode + " | " + result.message);
										// The local push flag is written only when the server
										// returns respCode "0".
										if(result.respCode.equals("0")){
											SharedPreferencesUtil
											.setBooleanValue(
													MyOrderListActivity.this,
													Constants.spXmlName,
													Constants.spCanPush,
													setCanPush);
										}
									}
							}

							@Override
							public void onFailed(View errorLayout,
									RequestError serverError, int failedType) {
							
							}

						});
	}

	@Override
	public void OnCancelOrder(boolean isCancel) {
		// The adapter reports a cancellation, and a confirmed one reloads the list from page one
		// so the cancelled order's state is fetched again.
		if (isCancel) {
			
			processUIByNet();
		}

	}

	/**
	 * 初始化百度推送
	 */
	private void startBaiduPushWork() {
		// 打印日志
		BaiduPushMessageUtils.logStringCache = BaiduPushMessageUtils
				.getLogText(getApplicationContext());

		Resources resource = this.getResources();
		String pkgName = this.getPackageName();
		String apiKey = "YOUR_BAIDU_PUSH_API_KEY";
		// 以apikey的方式登录
		PushManager.startWork(getApplicationContext(), 0, apiKey);

		// Resource ids are looked up by name with getIdentifier, which returns 0 for any name not
		// found in this package.
		CustomPushNotificationBuilder cBuilder = new CustomPushNotificationBuilder(
				resource.getIdentifier("notification_custom_builder", "layout",
						pkgName), resource.getIdentifier("notification_icon",
						"id", pkgName), resource.getIdentifier("notification_title",
						"id", pkgName), resource.getIdentifier("notification_text",
						"id", pkgName));
		cBuilder.setNotificationFlags(Notification.FLAG_AUTO_CANCEL);
		// 设置通知振动
		cBuilder.setNotificationDefaults(Notification.DEFAULT_VIBRATE);
		// 设置状态栏小图标
		cBuilder.setStatusbarIcon(this.getApplicationInfo().icon);
		// 设置通知栏布局小图标
		cBuilder.setLayoutDrawable(resource.getIdentifier(
				"simple_notification_icon", "drawable", pkgName));
		String uriString = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "6").toString();
				cBuilder.setNotificationSound(uriString);

		// 指定定制的 Notification
		PushManager.setNotificationBuilder(this, 1, cBuilder);
	}

	@Override
	public void onOrderPaySuccess(boolean isSuccess) {
		if (isSuccess) {
			Log.i("订单支付成功", "刷新");
			// Reloads now and sets the flag that triggers one more reload on the next onResume.
			isOrderPay = isSuccess;
			processUIByNet();
			orderListAdapter.notifyDataSetChanged();
		}
	}

	private void pullToFresh() {

		// Starts with pulls allowed at both ends. processList narrows this to pull-down only when
		// there is nothing to page through.
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		// A proxy built with (false, true) changes only the bottom, pull-up indicator, and one
		// built with (true, false) changes only the top one.
		lvOrderList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));

		lvOrderList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvOrderList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));

		// 设置下拉刷新图片
		try {
			Drawable reFreshDrawable = getResources().getDrawable(
					R.drawable.refresh_btn_n);
			// A missing drawable is only logged, and the top indicator keeps its default image.
			lvOrderList.getLoadingLayoutProxy(true, false).setLoadingDrawable(
					reFreshDrawable);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}
		lvOrderList.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_fresh));
		lvOrderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.freshing));
		lvOrderList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.release_to_fresh));

		lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {
			}
		});

		lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

				// Pull-down reloads from page one, replacing the list and its adapter.
				isLoaddingTransparence = true;
				// 下拉刷新数据
				processUIByNet();

			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				isLoaddingTransparence = true;
				// The pre-increment moves pageNum forward even if the request fails. The next
				// pull-down resets it.
				loadMore(++pageNum);// 加载更多 根据pageNum加载
			}

		});

	}

	private void listviewHideLoad() {
		trueListView = lvOrderList.getRefreshableView();
		trueListView.getLastVisiblePosition();
		trueListView.getBottom();
		int lastItemPosition = orderListAdapter.getCount() - 1;

		View lastView = (View) trueListView.getItemAtPosition(lastItemPosition);

		lastView.getBottom();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	private void loadMore(int newPageNum) {
		requestFilter = new OrderListRequestFilter(this);
		// Unlike the first-page request, this one sets the token id and sorts by placeOrderTime in
		// descending order.
		requestFilter.requestBean.tokenId = requestFilter.getTokenId();
		requestFilter.requestBean.paras.pageNum = newPageNum;
		requestFilter.requestBean.paras.pageSize = 10;
		requestFilter.requestBean.paras.sortField = "placeOrderTime"; // 按下单日期排序
		requestFilter.requestBean.paras.sortRule = "desc"; // 降序
		requestFilter.upLoaddingJson(requestFilter.requestBean);

		requestFilter.isTransparence = isLoaddingTransparence;
		requestFilter.offerErrorParams(rlBaseLayout);

		requestFilter.setDebug(false);

		requestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {

					@Override
					public void onSuccess(OrderList result) {
						
						lvOrderList.onRefreshComplete();
						if (requestFilter.isResponseError) {
							// Error code "2002" sends the user to the login screen and finishes
							// this activity.
							if (requestFilter.requestError.errCode.equals("2002")) {
								Intent backToLogin = new Intent(MyOrderListActivity.this, LoginActivity.class);
								startActivity(backToLogin);
								finish();
							}
							Log.i("网关错误", requestFilter.requestError.mess);

						} else {
							// A null list means nothing more to append. The spinner has already
							// been stopped above, and a second stop is scheduled 2 seconds later.
							if (result.orderInfoList != null) {
								if (result.sumOrderCnt == 0) {
									Log.i("加载更多数据", "没有返回数据");
								}
								Log.i("orderLIstresult", "respcode:" + result.respCode
										+ " | message:" + result.message
										+ "| count: " + result.sumOrderCnt
										+ " | listsize"
										+ result.orderInfoList.size());

								// The header repeats the total from the last full refresh. This
								// response's sumOrderCnt is only logged.
								tvOrderCount.setText("(" + totalOrderCount
										+ ")");
								// Rows are appended to the list the current adapter holds.
								// Example: 10 loaded rows plus a 10-row page gives 20 rows after
								// notifyDataSetChanged.
								for (int i = 0; i < result.orderInfoList.size(); i++) {

									currentOrderList.add(result.orderInfoList
											.get(i));
								}
								orderListAdapter.notifyDataSetChanged();

							} else {
								lvOrderList.postDelayed(new Runnable() {

									@Override
									public void run() {
										lvOrderList.onRefreshComplete();

									}
								}, 2000);

							}
						}

					}

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {
						// A failed page load swaps in the offline placeholder, which drops the
						// rows already shown until the next successful refresh.
						processList(null, "noNet");
						Message msg = new Message();
						msg.what = 0;
						handler.sendMessageDelayed(msg, 1000);

					
					}
				});

	}

}
