/*
 * Shows the orders of one status, the one picked by orderStatus "3", as a pull-to-refresh list in
 * a fragment whose view is inflated once in onCreate and reused by onCreateView. processUIByNet
 * fetches page 1 of 15 orders, replaces the static currentOrderList and rebuilds the adapter
 * through processList. A pull-up calls loadMore, which appends the next page to that same list and
 * notifies the adapter. Reloads come from a pull-down, a cancel or payment reported by the
 * adapter, a local "Refresh" broadcast, or the fragment becoming visible. The last two reload only
 * while Constants.SendOut is set, and they clear it. One Handler ends the refresh indicator after
 * failures and dismisses the account-error popups.
 */
package com.garbedor.zgorderassistant.module.order.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources.NotFoundException;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer.AccessResultFromFilter;
import com.example.responsejavabean.RequestError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.adapter.AllOrderListAdapter;
import com.garbedor.zgorderassistant.common.adapter.AllOrderListAdapter.OnCancelOrderListener;
import com.garbedor.zgorderassistant.common.adapter.AllOrderListAdapter.OnOrderPaySuccessListener;
import com.garbedor.zgorderassistant.common.adapter.OrderListNoDataAdapter;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.javabean.OrderList.Orders;
import com.garbedor.zgorderassistant.network.requestfilter.OrderListRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is passed as both listeners to AllOrderListAdapter, so order cancellations and
 * payments made in a row come back here as OnCancelOrder and onOrderPaySuccess.
 */
public class SendOutFragment  extends Fragment implements OnCancelOrderListener,
		OnOrderPaySuccessListener {

	private RelativeLayout rlBaseLayout;
	private PullToRefreshListView lvOrderList;
	private Context mContext;
	private OrderList mResult;
	private View rootView;
	OrderListRequestFilter requestFilter;
	OrderListNoDataAdapter orderNoDataListAdapter;
	/**
	 * Static, so every instance of this fragment shares it and it outlives them. A first-page load
	 * replaces it and loadMore appends to it.
	 */
	private static List<Orders> currentOrderList = new ArrayList<Orders>();// 当前显示的
	/**
	 * Page last requested: processUIByNet resets it to 1, a pull-up raises it before the request,
	 * and a failed loadMore lowers it again.
	 */
	int pageNum = 1;
	private AllOrderListAdapter orderListAdapter;
	private PushMessageSettingRequestFilter pushSettingrequestFilter;
	private PushMessageQueryRequestFilter pushRequestFilter;
	private String rsa;
	private String encryptContent;
	private boolean listInitOver;
	private ListView trueListView;
	private Intent intent;
	private boolean isOrderPay = false;
	private static final String TAG = "Update";
	/**
	 * Set true by either pull gesture and copied onto the isTransparence flag of every later
	 * request.
	 */
	public boolean isLoaddingTransparence = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is later cast to Activity and to BaseParentActivity, so this fragment
		// must be hosted by a BaseParentActivity or the requests throw ClassCastException.
		mContext = getActivity();
		getDataFromOtherComponent();
		// The view tree is built here, before onCreateView, so each fragment instance has exactly
		// one and keeps it across view recreation.
		findViewFromLayout();
		processUI();

	}

	private boolean getSystemPush() {
		int status = Settings.System.getInt(mContext.getContentResolver(),
		"wifi_static_dns2", 0);
		Log.i("系统", status+"");
		return true;
	}

	public void getDataFromOtherComponent() {

	}

	public void findViewFromLayout() {
		rootView = View.inflate(mContext, R.layout.activity_order_list, null);
		lvOrderList = (PullToRefreshListView) rootView
				.findViewById(R.id.lvOrderList);
		rlBaseLayout = (RelativeLayout) rootView
				.findViewById(R.id.rlBaseLayout);

	}

	/**
	 * Relies on findViewFromLayout having run first, because pullToFresh configures lvOrderList
	 * and the error layout is rlBaseLayout.
	 */
	public void processUI() {


		new UpdateVersion((Activity) mContext,
				true, UpdateVersion.orderList);
		// 下拉刷新处理
		pullToFresh();
		processBroadcast();
	}

	private  LocalBroadcastManager localBroadcastManager;
	private BroadcastReceiver myBroadcastReciver;

	private void processBroadcast() {
		localBroadcastManager = LocalBroadcastManager
				.getInstance(getActivity());
		IntentFilter filter = new IntentFilter();
		filter.addAction("Refresh");
		myBroadcastReciver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// A hidden page ignores the broadcast and leaves the flag set, so the delayed
				// runnable from setUserVisibleHint reloads once the page is shown. Clearing the
				// flag first makes repeated broadcasts cause one reload per time the flag is set.
				if (Constants.SendOut&&getUserVisibleHint()) {
					Constants.SendOut=false;
					processUIByNet();
				}
			}
		};
		// 注册广播
		localBroadcastManager.registerReceiver(myBroadcastReciver,
				filter);
	}

	/**
	 * A null list with "noNet" shows the no-network placeholder with pull-down only. Any other
	 * call is decided by mResult.sumOrderCnt, not by the list passed in, so mResult must already
	 * hold the latest result, as processUIByNet ensures.
	 */
	private void processList(List<Orders> list, String netState) {
		if (list == null && netState.equals("noNet")) {
			// 联网失败,无网络
			orderNoDataListAdapter = new OrderListNoDataAdapter(mContext,
					"noNet");
			lvOrderList.setAdapter(orderNoDataListAdapter);
			lvOrderList.setMode(Mode.PULL_FROM_START);
		} else {
			// For example, sumOrderCnt 12 builds an AllOrderListAdapter over currentOrderList and
			// allows pulling both ways, while 0 shows the empty placeholder and allows pull-down
			// only.
			if (mResult.sumOrderCnt > 0) {
				lvOrderList.setVisibility(View.VISIBLE);
				lvOrderList.setMode(Mode.BOTH);
				orderListAdapter = new AllOrderListAdapter(mContext,
						currentOrderList, this, this, rlBaseLayout);
				lvOrderList.setAdapter(orderListAdapter);
			} else {
				// 没有数据
				orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "");
				lvOrderList.setAdapter(orderNoDataListAdapter);
				lvOrderList.setMode(Mode.PULL_FROM_START);
			}

		}

	}
   public void processUIByNet()
   {
	   Log.e("maaa", "3");
		// Resetting here means the next pull-up asks for page 2, whatever page was loaded before.
		pageNum = 1;
		requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
		requestFilter.requestBean.paras.pageNum = pageNum;
		requestFilter.requestBean.paras.pageSize = 15;
		requestFilter.requestBean.paras.orderStatus = "3";
		requestFilter.upLoaddingJson(requestFilter.requestBean);
		requestFilter.setDebug(false);
		requestFilter.isNeedEncrypt = true;
		requestFilter.offerErrorParams(rlBaseLayout);
		requestFilter.isNeedLoaddingLayout = true;
		requestFilter.isTransparence = isLoaddingTransparence;
		requestFilter.sendRequest(new AccessResultFromFilter<OrderList>() {
			public void onSuccess(OrderList result) {
				// 加载成功
				// every answer ends the pull indicator, whatever its code
				lvOrderList.onRefreshComplete();
				switch (result.respCode) {
				case 0:
					// 业务成功

					mResult = result;
					Log.i("orderLIstresult", "respcode:" + mResult.respCode
							+ " | message:" + mResult.message + "| count: "
							+ mResult.sumOrderCnt);

					// Replaces rather than appends, so orders from pages loaded earlier are
					// dropped on every first-page reload.
					currentOrderList = mResult.orderInfoList;
					// 处理列表数据
					processList(currentOrderList, "");
					// cancelAll removes every notification this app has posted, not only ones
					// about these orders.
					NotificationManager nm =(NotificationManager)  mContext.getSystemService(Activity.NOTIFICATION_SERVICE);
					nm.cancelAll(); //清除所有的通知栏信息
					break;

				// Codes 101, 200, 100, 3 and 99 all show the same account-error popup and leave
				// the list as it was; other non-zero codes do nothing beyond ending the indicator.
				case 101:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				case 200:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				case 100:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;

				case 3:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				case 99:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				default:
					break;
				}

			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {
				//联网失败
				processList(null, "noNet");
				Message msg = new Message();
				msg.what=0;
				handler.sendMessageDelayed(msg, 1000);
			}
		});
   }
	/**
	 * Bound to the looper of the thread that creates the fragment; message 0 ends the pull
	 * indicator, and centerShowPopwindow also posts its dismiss runnable here.
	 */
	Handler handler = new Handler()

	{
		public void handleMessage(android.os.Message msg) {
			// 处理消息
			switch (msg.what) {
			case 0:
				lvOrderList.onRefreshComplete();
				break;
			}
		}
	};

	private void centerShowPopwindow(String content) {
		 CenterAlertViewUtil.createView(mContext,R.layout.item_popupwindow_simple,true);
			CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset( R.dimen.x500), getResources().getDimensionPixelOffset(R.dimen.y120));
			TextView textViewContent=(TextView)CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
			textViewContent.setText(content);
			// Clearing with null drops every pending message and runnable on this handler,
			// including a queued refresh-complete message and the visibility runnable, before the
			// popup dismissal is scheduled after CenterAlertViewUtil.defaultDissmissTime.
			handler.removeCallbacksAndMessages(null);
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CenterAlertViewUtil.dimissDiaglog();
				}
			}, CenterAlertViewUtil.defaultDissmissTime);
	}


	@Override
	public void OnCancelOrder(boolean isCancel) {
		// 取消订单后
		if (isCancel) {
			// 取消订单成功，刷新界面
			processUIByNet();
		}
	}

	@Override
	public void onOrderPaySuccess(boolean isSuccess) {
		if (isSuccess) {
			Log.i("订单支付成功", "刷新");
			isOrderPay=isSuccess;
			processUIByNet();
			orderListAdapter.notifyDataSetChanged();
		}
	}
	private void pullToFresh() {
		// 下拉刷新处理
		lvOrderList.setMode(Mode.BOTH);
		lvOrderList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		lvOrderList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvOrderList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));
		Drawable reFreshDrawable;
		try {
			reFreshDrawable = mContext.getResources().getDrawable(
					R.drawable.refresh_btn_n);
			lvOrderList.getLoadingLayoutProxy(true, false).setLoadingDrawable(
					reFreshDrawable);
		} catch (NotFoundException e1) {
			e1.printStackTrace();
		}

		lvOrderList.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_fresh));
		lvOrderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.freshing));
		lvOrderList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.release_to_fresh));

		// pull-up waits for a first page of orders: processList allows it then
		lvOrderList.setMode(Mode.PULL_FROM_START);
		lvOrderList.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long id) {

			}

		});
		lvOrderList
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down always restarts from page 1 through processUIByNet.
						isLoaddingTransparence = true;
						processUIByNet();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoaddingTransparence = true;
						// Pre-increment: the page number is advanced before the request and is rolled
						// back if the request fails.
						loadMore(++pageNum);
					}
				});
	}

	private void listviewHideLoad() {
		trueListView = lvOrderList.getRefreshableView();

		// 获取最后一个可见的item
		int lastVisiblePosition = trueListView.getLastVisiblePosition();
		// 得到listview的高度
		int listviewBottom = trueListView.getBottom();
		// 得到lastView，注意：这里的lastView并不代表最后一个item，而是代表显示在手机屏幕上的最后一个item
		int lastItemToTal = orderListAdapter.getCount() - 1;
		View lastView = (View) trueListView
				.getItemAtPosition(lastItemToTal);
		// 得到lastView的底部
		int lasViewBottom = lastView.getBottom();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * For example, with pageNum 1 a pull-up sends page 2. On success, up to 15 orders are
	 * appended, giving up to 30. On failure pageNum goes back to 1, so the next pull-up asks for
	 * page 2 again.
	 */
	private void loadMore(int newPageNum) {
		// 先加载数据。加载成功，刷新。失败，不刷新
		requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
		// The token is set explicitly on this request, whereas processUIByNet does not set
		// tokenId.
		requestFilter.requestBean.tokenId = requestFilter.getTokenId();
		requestFilter.requestBean.paras.pageNum = newPageNum;
		requestFilter.requestBean.paras.pageSize = 15;
		requestFilter.requestBean.paras.orderStatus = "3";
		requestFilter.upLoaddingJson(requestFilter.requestBean);
		requestFilter.isTransparence = isLoaddingTransparence;
		requestFilter.offerErrorParams(rlBaseLayout);
		requestFilter.setDebug(false);
		requestFilter.sendRequest(new AccessResultFromFilter<OrderList>() {

			public void onSuccess(OrderList result) {
				// 加载成功
				// every answer ends the pull indicator, whatever its code
				lvOrderList.onRefreshComplete();
				switch (result.respCode) {
				case 0:
					// 业务成功
					// No orders are appended and pageNum stays advanced. Completion is called
					// again 2 s later.
					if (result.orderInfoList == null) {
						lvOrderList.postDelayed(new Runnable() {
							@Override
							public void run() {
								lvOrderList.onRefreshComplete();
							}
						}, 2000);
						return;
					}
					// A zero count is only logged; the orders returned are still appended below.
					if (result.sumOrderCnt == 0) {
						// 加载更多数据
						Log.i("加载更多数据", "没有返回数据");
					}
					Log.i("orderLIstresult", "respcode:" + result.respCode
							+ " | message:" + result.message + "| count: "
							+ result.sumOrderCnt + " | listsize"
							+ result.orderInfoList.size());
					// Appending to the shared list keeps the existing adapter and scroll position;
					// notifyDataSetChanged then redraws with the new rows.
					for (int i = 0; i < result.orderInfoList.size(); i++) {
						currentOrderList.add(result.orderInfoList.get(i));
					}
					// 处理列表数据
					orderListAdapter.notifyDataSetChanged();
					break;
				case 101:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				case 200:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				case 100:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;

				case 3:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				case 99:
					centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					break;
				default:
					break;
				}

			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {
				//联网失败
				// the orders shown stay; the page that failed is asked for again next time
				pageNum = newPageNum - 1;
				// Ends the pull-up indicator one second after the failure, through the shared
				// handler.
				Message msg = new Message();
				msg.what=0;
				handler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The same view is returned on every call, and Android refuses to add a view that already
		// has a parent, so it is detached from its previous container first.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}

		return rootView;
	}
   /**
    * Posted 50 ms after the page becomes visible; it reloads only if Constants.SendOut is set, and
    * clears the flag so it loads once.
    */
   private Runnable runnable=new Runnable() {
	
	@Override
	public void run() {
		if (Constants.SendOut) {
			Constants.SendOut=false;
		processUIByNet();
		}
	}
   };
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.i("待发货页面setUserVisibleHint", isVisibleToUser + "");
		if (isVisibleToUser) {
			// 50毫秒后调用接口
			handler.postDelayed(runnable, 50);
		}else{
			// Cancels a still-pending runnable, so swiping past this page within 50 ms triggers no
			// request.
			handler.removeCallbacks(runnable);
		}
	}

	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in processBroadcast during onCreate, so the receiver
		// stops calling into a destroyed fragment.
		localBroadcastManager.unregisterReceiver(myBroadcastReciver);
	}
}
