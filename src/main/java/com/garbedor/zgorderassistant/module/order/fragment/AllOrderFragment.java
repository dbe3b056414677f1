/*
 * Shows the user's orders in a pull-to-refresh list that loads pages of 15 from the server.
 * onCreate inflates the layout once and sets up the pull listeners and a local "Refresh" broadcast
 * receiver. A full reload in processUIByNet starts again from page 1 and replaces the static
 * currentOrderList, while loadMore appends later pages to that same list. Reloads started by a
 * broadcast or by the page becoming visible run only while the shared Constants.AllOrder flag is
 * set, and they clear it, so each refresh request is used once. Handler messages with what 0 end
 * the pull indicator after a failure.
 */
package com.garbedor.zgorderassistant.module.order.fragment;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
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
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.adapter.AllOrderListAdapter;
import com.garbedor.zgorderassistant.common.adapter.OrderListNoDataAdapter;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.requestfilter.OrderListRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter calls back into this fragment when an order is cancelled or paid, and both callbacks
 * lead to a full reload.
 */
public class AllOrderFragment extends Fragment implements
		AllOrderListAdapter.OnCancelOrderListener,
		AllOrderListAdapter.OnOrderPaySuccessListener {

	private PullToRefreshListView lvOrderList;

	private AllOrderListAdapter orderListAdapter;
	OrderListNoDataAdapter orderNoDataListAdapter;

	OrderListRequestFilter requestFilter;
	private PushMessageQueryRequestFilter pushRequestFilter;
	private PushMessageSettingRequestFilter pushSettingrequestFilter;
	private Context mContext;
	private Intent intent;
	private View rootView;
	private OrderList mResult;

	private RelativeLayout rlBaseLayout;
	private View alertView;

	/**
	 * Static, so every instance of this fragment shares it. After a reload it is the same list
	 * object the adapter holds, which is why loadMore can add to it and then just notify the
	 * adapter.
	 */
	private static List<OrderList.Orders> currentOrderList = new ArrayList<OrderList.Orders>();
	private ListView trueListView;
	private boolean listInitOver;
	private String encryptContent;
	private String rsa;
	/**
	 * Last page asked for: a full reload resets it to 1, a pull-up raises it before sending, and a
	 * failed pull-up lowers it again.
	 */
	int pageNum = 1;
	private static final String TAG = "Update";
	private LocalBroadcastManager localBroadcastManager;
	private  boolean isOrderPay= false;
	private BroadcastReceiver myBroadcastReciver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host activity is later cast to Activity and BaseParentActivity, so it has to be one,
		// or those casts throw ClassCastException.
		mContext = getActivity();
		getDataFromOtherComponent();
		// findViewFromLayout has to run before processUI, because pullToFresh sets up lvOrderList.
		// Inflating here rather than in onCreateView keeps one view for the fragment's whole life.
		findViewFromLayout();
		processUI();
	}

	private boolean getSystemPush() {
		// Returns true whatever the setting holds; the value it reads is only logged.
		boolean ischeck = true;
		int push = Settings.System.getInt(mContext.getContentResolver(),
				"wifi_static_dns2", 0);
		Log.i("系统", push + "");
		return ischeck;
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

	public void processUI() {
		// Built only for what its constructor does; the reference is not kept.
		new UpdateVersion((Activity) mContext, true, UpdateVersion.orderList);
		pullToFresh();
		processBroadcast();
	}
	
		private void processBroadcast(){		
			localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
			IntentFilter myIntentFilter = new IntentFilter();
			myIntentFilter.addAction("Refresh");
			myBroadcastReciver = new BroadcastReceiver(){			
				@Override
				public void onReceive(Context context, Intent intent) {
					// If the page is not visible, the flag stays set, so the runnable in
					// setUserVisibleHint can do the reload when the page is shown.
					if(Constants.AllOrder&&getUserVisibleHint()){
						Constants.AllOrder=false;
						processUIByNet();
					}
				}
			};
			localBroadcastManager.registerReceiver(myBroadcastReciver, myIntentFilter);
		}

	/**
	 * 处理列表，分为有网络但是没有订单的状态 和无网络状态
	 * @param orderList
	 * @param errorParam
	 */
	private void processList(List<OrderList.Orders> orderList, String errorParam) {
		// The else branch reads mResult, so it is reached only after a successful reload has set
		// it. For example, sumOrderCnt 0 shows the empty placeholder with pull-down only, while
		// sumOrderCnt 5 shows real rows and allows pulling both ways.
		if (orderList == null && errorParam.equals("noNet")) {
			orderNoDataListAdapter = new OrderListNoDataAdapter(mContext,
					"noNet");
			lvOrderList.setAdapter(orderNoDataListAdapter);
			lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		} else {
			if (mResult.sumOrderCnt > 0) {
				lvOrderList.setVisibility(View.VISIBLE);
				lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
				// The fragment is passed twice, as the cancel listener and as the pay listener.
				orderListAdapter = new AllOrderListAdapter(mContext,
						currentOrderList, this, this, rlBaseLayout);
				lvOrderList.setAdapter(orderListAdapter);
			} else {
				orderNoDataListAdapter = new OrderListNoDataAdapter(mContext,
						"");
				lvOrderList.setAdapter(orderNoDataListAdapter);
				lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
		}
	}

	/**
	 * 开始网络请求-------------------------------------------------
	 */
	public void processUIByNet() {
		// 请求订单列表
		 pageNum = 1;
		// A new filter is made for each request, replacing the one loadMore may have left in the
		// field.
		requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
		requestFilter.requestBean.paras.pageNum = 1;
		// Uses the same page size as loadMore, so page n follows on directly from page n-1.
		requestFilter.requestBean.paras.pageSize = 15;
		// Runs after pageNum and pageSize are filled in, so it sees the final request values.
		requestFilter.upLoaddingJson(requestFilter.requestBean);
		requestFilter.setDebug(false);
		requestFilter.isNeedEncrypt = true;
		requestFilter.offerErrorParams(rlBaseLayout);// 让数据层知道网络状态
		requestFilter.isNeedLoaddingLayout = true;
		// False until the first pull gesture; the pull listeners set it to true before they
		// request.
		requestFilter.isTransparence=isLoaddingTransparence;
		requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {
			public void onSuccess(OrderList result) {
				// every answer ends the pull indicator, whatever its code
				lvOrderList.onRefreshComplete();
				switch (result.respCode) {
				case 0:
					mResult = result;
					Log.i("orderLIstresult", "respcode:" + mResult.respCode
							+ " | message:" + mResult.message + "| count: "
							+ mResult.sumOrderCnt);
					// Replaces the list reference, so any pages appended by earlier pull-ups are
					// dropped.
					currentOrderList = mResult.orderInfoList;
					processList(currentOrderList, "");
					NotificationManager notificationManager = (NotificationManager) mContext
							.getSystemService(Activity.NOTIFICATION_SERVICE);
					notificationManager.cancelAll();
					break;
				// Codes 3, 99, 100, 101 and 200 all show the same account alert. Any other
				// non-zero code does nothing beyond ending the indicator.
				case 3:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 99:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 100:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 101:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 200:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				}
			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {
				// Shows the offline placeholder, and one second later the handler ends the pull
				// indicator.
				processList(null, "noNet");
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	/**
	 * 提示框的弹出方式
	 */
	private void centerShowPopwindow(String text) {
		CenterAlertViewUtil.createView(mContext,
				R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(
				getResources().getDimensionPixelOffset(R.dimen.x500),
				getResources().getDimensionPixelOffset(R.dimen.y120));

		TextView tvContent = (TextView) CenterAlertViewUtil.getParentView()
		.findViewById(R.id.tvPopContent);
		tvContent.setText(text);

		// Clears everything queued on the shared handler before scheduling the dismiss, including
		// pending what-0 messages and the visibility runnable.
		handler.removeCallbacksAndMessages(null);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		},CenterAlertViewUtil.defaultDissmissTime);

	}

	@Override
	public void OnCancelOrder(boolean isCancel) {
		// Only a confirmed cancel reloads the list.
		if (isCancel) {
			processUIByNet();
		}
	}

	/**
	 * 实现是否支付成功的接口
	 */
	@Override
	public void onOrderPaySuccess(boolean isSuccess) {
		if (isSuccess) {
			Log.i("订单支付成功", "刷新");
			processUIByNet();
			// This runs as soon as the reload is sent, before its answer arrives. The callback
			// comes from orderListAdapter, so the adapter exists here.
			orderListAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * 下拉刷新和上拉加载
	 */
	private void pullToFresh() {
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
		// 设置PullRefreshListView上提加载时的加载提示
		lvOrderList.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_load));
		lvOrderList.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				getString(R.string.loading));
		lvOrderList.getLoadingLayoutProxy(false, true).setReleaseLabel(
				getString(R.string.release_to_load));

		// If the drawable is missing, only a stack trace is printed and the header labels below
		// are still set.
		try {
			Drawable reFreshDrawable = mContext.getResources().getDrawable(
					R.drawable.refresh_btn_n);

			lvOrderList.getLoadingLayoutProxy(true, false).setLoadingDrawable(
					reFreshDrawable);
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
		// 设置PullRefreshListView下拉刷新时的提示
		lvOrderList.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_fresh));
		lvOrderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.freshing));
		lvOrderList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.release_to_fresh));

		// pull-up waits for a first page of orders: processList allows it then
		lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view, int pos,
					long arg3) {
			}
		});

		lvOrderList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					// 下拉刷新监听
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Both pull directions make the next request use the transparent loading
						// style.
						isLoaddingTransparence=true;
						processUIByNet();
					}

					// 上拉加载更多监听
					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						isLoaddingTransparence=true;
						// The page number advances before the request is sent; a failed request
						// gives it back.
						loadMore(++pageNum);
					}
				});
	}

	private void listviewHideLoad() {
		trueListView = lvOrderList.getRefreshableView();
		int visiblePosition = trueListView.getLastVisiblePosition();
		int listviewHeight = trueListView.getBottom();
		int lastItemPosition = orderListAdapter.getCount() - 1;
		View lastView = (View) trueListView.getItemAtPosition(lastItemPosition);
		int lastviewHeight = lastView.getBottom();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 上滑加载数据层
	 * @param currentPageNum
	 */
	private void loadMore(final int currentPageNum) {
		// Unlike processUIByNet, this sets tokenId on the request itself.
		requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
		requestFilter.requestBean.tokenId = requestFilter.getTokenId();
		requestFilter.requestBean.paras.pageNum = currentPageNum;
		requestFilter.requestBean.paras.pageSize = 15;
		requestFilter.upLoaddingJson(requestFilter.requestBean);
		requestFilter.isTransparence=isLoaddingTransparence;
		requestFilter.offerErrorParams(rlBaseLayout);// 让数据层知道网络状态
		requestFilter.setDebug(false);
		requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {

			public void onSuccess(OrderList result) {
				// every answer ends the pull indicator, whatever its code
				lvOrderList.onRefreshComplete();
				switch (result.respCode) {
				case 0:
					// A null list leaves pageNum raised. For example, if page 2 comes back null,
					// the next pull-up asks for page 3. A second completion of the indicator is
					// posted two seconds later.
					if (result.orderInfoList == null) {
						lvOrderList.postDelayed(new Runnable() {
							public void run() {
								lvOrderList.onRefreshComplete();
							}
						}, 2000);
					} else {

						// A count of zero is only logged; an empty list appends nothing.
						if (result.sumOrderCnt == 0) {
							Log.i("加载更多数据", "没有返回数据");
						}
						Log.i("orderLIstresult", "respcode:"
								+ result.respCode
								+ " | message:"
								+ result.message
								+ "| count: "
								+ result.sumOrderCnt
								+ " | listsize"
								+ result.orderInfoList.size());

						// orderListAdapter is non-null here, because pull-up is enabled only once
						// processList has built it.
						for (int i = 0; i < result.orderInfoList.size(); i++) {
							currentOrderList.add(result.orderInfoList.get(i));
						}
						orderListAdapter.notifyDataSetChanged();

					}
					break;
				case 3:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 99:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 100:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 101:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				case 200:
					centerShowPopwindow("您的账户异常，请联系客服400-000-0000");
					break;
				}
			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {
				// the orders shown stay; the page that failed is asked for again next time
				pageNum = currentPageNum - 1;
				Message msg = new Message();
				msg.what = 0;
				handler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	public boolean isLoaddingTransparence=false;
	
	/**
	 * Created on the fragment's thread, so its messages run on that thread. It also runs the popup
	 * dismissal and the visibility runnable.
	 */
	Handler handler = new Handler() {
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
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// A view can have only one parent, so the reused rootView is detached from its old
		// container before being returned. Otherwise adding it again would throw
		// IllegalStateException.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}
	
	 @Override public void setUserVisibleHint(boolean isVisibleToUser) {  
		 	super.setUserVisibleHint(isVisibleToUser);  
		 	 Log.i("全部页面setUserVisibleHint",isVisibleToUser+"");
	         if (isVisibleToUser) {  
	             // The 50 ms delay is undone by hiding the page before the runnable runs, so a
	             // quick swipe past does not reload.
	             handler.postDelayed(runnable, 50);
	         }else{
	        	 handler.removeCallbacks(runnable);
	         } 
	          
	 }  
	 private Runnable runnable = new Runnable() {  
	        @Override  
	        public void run() {  
	            // Clearing the flag before the request keeps this runnable and the broadcast
	            // receiver from both reloading for the same request.
	            if(Constants.AllOrder){
	            	Constants.AllOrder=false;
	            	processUIByNet();
	            }
	        }  
	    }; 
	    
	    @Override
	    public void onDestroy() {
	    	super.onDestroy();		 
	    	
	    	// Pairs with the registration in processBroadcast, so the receiver lives exactly as
	    	// long as the fragment.
	    	localBroadcastManager.unregisterReceiver(myBroadcastReciver);
	    }
}
