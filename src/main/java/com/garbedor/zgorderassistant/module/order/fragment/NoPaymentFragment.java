/*
 * Loads the orders of status "2" into a pull-to-refresh list, fifteen per page, and keeps that
 * list in step with payments, cancellations and outside refresh signals. onCreate inflates the
 * layout, sets up the pull labels and listeners, and registers a local receiver for the "Refresh"
 * action; onCreateView only hands back that prebuilt view. processUIByNet fetches page one and
 * stores the answer in mResult and the static currentOrderList, then processList picks the adapter
 * and pull mode from it, while loadMore appends later pages to that same list. The shared flag
 * Constants.NoPayment triggers a reload, cleared first, either from the broadcast while the page
 * is visible or 50 ms after the page becomes visible.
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
 * The fragment is both listener types for AllOrderListAdapter: processList passes it twice when
 * building that adapter, so cancellations and payments made in a row come back here and reload
 * page one.
 */
public class NoPaymentFragment extends Fragment implements AllOrderListAdapter.OnCancelOrderListener,AllOrderListAdapter.OnOrderPaySuccessListener
{

	 /**
	  * 待支付 Fragment
	  * */
	
	private static final String TAG = "Update";
	
	/**
	 * Obtained and registered in processBroadcast during onCreate and unregistered in onDestroy,
	 * so the receiver lasts for the whole fragment lifetime.
	 */
	private LocalBroadcastManager localBroadcastManager;
	
	private BroadcastReceiver myBroadcastReciver;
	/**
	 * 获取订单总数
	 * */
	private getOrderCount morderCount;
	/**
	 * 　上下文
	 * */
	private Context mContext;
	
	/**
	 * 　展示列表
	 * */
	private PullToRefreshListView lvOrderList;
	
	/**
	 * 　订单列表
	 * */
	private static List<OrderList.Orders> currentOrderList = new ArrayList<OrderList.Orders>();
	
    private boolean listInitOver;
	
	/**
	 * 　接入网络对象
	 * */
	OrderListRequestFilter requestFilter;
	
	 /**
   * 接入有数据网络的适配器
   * */
  private AllOrderListAdapter orderListAdapter;
  
  /** 接入无数据网络的适配器
   * */
  OrderListNoDataAdapter orderNoDataListAdapter;
  
  //得到返回响应
  private OrderList mResult;
	
	
	/**
	 * Page last requested: processUIByNet resets it to 1, each pull-up raises it before calling
	 * loadMore, and a failed loadMore steps it back by one; e.g. after page 2 a pull-up asks for
	 * 3.
	 */
	int pageNum = 1;
  
  /**
   * Inflated once in findViewFromLayout and returned by every onCreateView call, so list state
   * survives the view being torn down and rebuilt.
   */
  private View rootView;
  private Intent intent;
  
    private ListView trueListView;
    
    private PushMessageQueryRequestFilter pushRequestFilter;
    
	private String encryptContent;
	
	private String rsa;
	
	private RelativeLayout rlBaseLayout;
	
	//判断订单支付状态
	private boolean isOrderPay = false;
	
	private PushMessageSettingRequestFilter  pushSettingrequestFilter;
	
	//判断父窗体是否有不透明的loadding
	public boolean isLoaddingTransparence = false;
	
	 /**
	  * Must be called before the first successful page-one answer, because onSuccess passes the
	  * order total to this listener without a null check.
	  */
	 public void  getOrderCoundListener(getOrderCount listener)
	   {
		   
		   morderCount = listener;
	   }
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// mContext is the host activity; processUI casts it to Activity and processUIByNet and
		// loadMore to BaseParentActivity, so the host must be of those types.
		mContext = getActivity();

	    getDataFromOtherComponent();
		
		// Must run before processUI, whose pull setup works on lvOrderList found here.
		findViewFromLayout();
		
		processUI();
		
	}
	
	//打印系统设置值
	private boolean getSystemPush()
	{
		Log.i("系统",Settings.System.getInt(mContext.getContentResolver(), Settings.System.WIFI_STATIC_DNS2, 0)+"");

      return true;
	}
	
	
	
	public void  getDataFromOtherComponent()
	{
		
		
	}

	public void  findViewFromLayout()
	{
		rootView = View.inflate(mContext, R.layout.activity_order_list,  null);
		
		lvOrderList = (PullToRefreshListView) rootView.findViewById(R.id.lvOrderList);
		
		rlBaseLayout = (RelativeLayout) rootView.findViewById(R.id.rlBaseLayout);
		
	}
	

	public void processUI()
	{
		//检查版本更新
		new UpdateVersion((Activity) mContext,true,UpdateVersion.orderList);
		
		pullToFresh();
		
		processBroadcast();

	}
	
	private void processBroadcast()
	{
		// The receiver sits on the app-local broadcast bus, so only Intents sent through
		// LocalBroadcastManager with action "Refresh" reach it.
		localBroadcastManager = localBroadcastManager.getInstance(getActivity());
	    
		IntentFilter filter = new IntentFilter();
		filter.addAction("Refresh");
		
		myBroadcastReciver = new BroadcastReceiver() {
			
			// Reloads only while this page is the visible one and the shared flag is set; the flag
			// is cleared first so the same signal cannot start a second reload from the visibility
			// runnable.
			@Override
			public void onReceive(Context context, Intent intent) {
				//刷新UI
				if(Constants.NoPayment&&getUserVisibleHint())
				   {
					   Constants.NoPayment = false;
					 
					   processUIByNet();
				   }
				
			}
		};
		
		localBroadcastManager.registerReceiver(myBroadcastReciver, filter);
	}
	
	/**
	 * Chooses adapter and pull mode: orders null with "noNet" gives the no-network placeholder;
	 * otherwise mResult.sumOrderCnt decides, e.g. 3 gives the order adapter with pulls at both
	 * ends and 0 the empty placeholder with pull-down only. msg must be non-null, and any call
	 * that is not the "noNet" case reads mResult, so it needs a prior successful answer.
	 */
	private void processList(List<OrderList.Orders> orders,String msg)
	{
		if(orders==null&&msg.equals("noNet"))
		{
			orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "noNet");
			
			lvOrderList.setAdapter(orderNoDataListAdapter);
			
			lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		else if(mResult.sumOrderCnt>0)
		{
			lvOrderList.setVisibility(View.VISIBLE);
			
			lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
			
			// The adapter is given currentOrderList itself, so loadMore can append to that list
			// and just notify it; a new page-one answer replaces the list and therefore needs this
			// fresh adapter.
			orderListAdapter = new AllOrderListAdapter(mContext, currentOrderList,this,this,rlBaseLayout);
			
			lvOrderList.setAdapter(orderListAdapter);
			
		}else 
		{
			 orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "");
			
			 lvOrderList.setAdapter(orderNoDataListAdapter);
			 
			 lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}
		
	}
	
	/**
	 * 更新Ui
	 * */
	public void processUIByNet()
	{
		// Resets paging so the next pull-up asks for page 2.
		pageNum = 1;
		
		 // A new filter for each call; the field is overwritten, so only the latest request stays
		 // reachable through requestFilter.
		 requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
			
		requestFilter.requestBean.paras.pageNum = 1;
		
		requestFilter.requestBean.paras.pageSize = 15;
		
		// The order status this page lists; loadMore sends the same value so appended pages match.
		requestFilter.requestBean.paras.orderStatus = "2";
		
		// The bean is handed over only after its paras are filled, so parameter changes must come
		// before this call.
		requestFilter.upLoaddingJson(requestFilter.requestBean);
		
		requestFilter.setDebug(false);
		
		requestFilter.isNeedEncrypt = true;
		
		requestFilter.offerErrorParams(rlBaseLayout);
		
		requestFilter.isNeedLoaddingLayout = true;
		
		// Copies the flag at request time; after any pull it stays true for all later requests,
		// since nothing here sets it back to false.
		requestFilter.isTransparence = isLoaddingTransparence;
		
		requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {


			@Override
			public void onSuccess(OrderList result) {
                // every answer ends the pull indicator, whatever its code
                lvOrderList.onRefreshComplete();
                switch (result.respCode) {
				case 0://成功
					
					// currentOrderList is then pointed at the answer's list rather than filled
					// from it, and being static it is shared by every instance of this fragment.
					mResult = result;
					
					Log.i("orderLIstresult", "respcode:"+mResult.respCode+" | message:"+mResult.message+"| count: "+mResult.sumOrderCnt);
					
					//记录 订单总条数,关闭推送栏通知
	 				currentOrderList = mResult.orderInfoList;
					processList(currentOrderList, "");
					morderCount.orderCount(result.sumOrderCnt);
					
					//进入自动清空所有通知标签
				    NotificationManager nm = (NotificationManager) mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
				    // cancelAll removes every notification this app has posted, not only order
				    // ones, each time page one loads successfully.
				    nm.cancelAll();
					
					break;
					
	           // Codes 3, 99, 100, 101 and 200 all show the same centred notice; any other
	           // non-zero code does nothing beyond ending the pull indicator.
	           case 3:
					
	        	    centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					
					break;
	        	   
	           case 99:
	        	   
	        	    centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					
					break;
					
	             case 100:
					
	            	 centerShowPopwindow("您的账户异常，请联系客服4000-000000");
					
					break;
					
					case 101:
						
						centerShowPopwindow("您的账户异常，请联系客服4000-000000");
						
						break;
					 
					case 200:
						
						centerShowPopwindow("您的账户异常，请联系客服4000-000000");
						
						break;
						
	
				default:
					break;
				}
			}


			@Override
			public void onFailed(View errorLayout,RequestError serverError,int type) {
				// A failed page-one request swaps in the no-network placeholder and leaves mResult
				// and currentOrderList as they were.
				processList(null,"noNet");
				Message msg = new Message();
				msg.what = 0;
				// The indicator is ended one second later through message 0 on handler rather than
				// at once.
				handler.sendMessageDelayed(msg, 1000);
				
			}
		});
	
	}

	//显示居中的
	private void centerShowPopwindow(String comtent)
	{
		// Builds and sizes the shared centred popup, sets its text, then closes it after
		// CenterAlertViewUtil.defaultDissmissTime.
		CenterAlertViewUtil.createView(mContext, R.layout.item_popupwindow_simple, true);
		
		CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),getResources().getDimensionPixelOffset(R.dimen.y120));
		
		((TextView)CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent)).setText(comtent);
		
		// Passing null drops every pending item on this handler, including an earlier popup's
		// close, a queued message 0 and the visibility runnable, so only the newest close stays
		// scheduled.
		handler.removeCallbacksAndMessages(null);
		
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				
			    CenterAlertViewUtil.dimissDiaglog();
			}
						
		},CenterAlertViewUtil.defaultDissmissTime);
	}
	
	/**
	 * 取消订单成功后,回调监听
	 * */
	@Override
	public void OnCancelOrder(boolean isCancel) {
		

		//取消成功后,重新加载列表
		if(isCancel)
		{
		
			// Only a successful cancel reloads; a false result leaves the list untouched.
			processUIByNet();
		}
	
	}
	/**
	 * 支付成功，回调监听
	 * */
	@Override
	public void onOrderPaySuccess(boolean isSuccess) {

		if(isSuccess)
		{
			Log.i("订单支付成功", "刷新");
			isOrderPay = isSuccess;
			
			processUIByNet();
			
		    // Notifies the adapter held at this moment; processList builds a new one once the
		    // reload answer succeeds.
		    orderListAdapter.notifyDataSetChanged();			
		}
		
	}

   /**
    * Footer labels for pull-up come from getLoadingLayoutProxy(false, true) and header labels for
    * pull-down from getLoadingLayoutProxy(true, false).
    */
   private void pullToFresh()   {

		
		lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);

		 //上拉加载文本
		 lvOrderList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
		 lvOrderList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
		 lvOrderList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));
		
		
		//下拉刷新图标
		try {
			// A missing drawable is only logged; the header keeps its own icon and the labels
			// below are still set.
			Drawable	 reFreshDrawable = mContext.getResources().getDrawable(R.drawable.refresh_btn_n);
			
			lvOrderList.getLoadingLayoutProxy(true, false).setLoadingDrawable(reFreshDrawable);
			
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}
		
		
		//下拉刷新文本
		lvOrderList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_fresh));
		
		lvOrderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.freshing));
		
		lvOrderList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_fresh));

		
	
		 // pull-up waits for a first page of orders: processList allows it then
		 lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		 lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		 {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				
				
				
			}
		});
		
		// Pull-down reloads page one; pull-up asks for the next page, raising pageNum before the
		// request is sent.
		lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() 
		{

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				
				//相应下拉事件
				isLoaddingTransparence = true;
				
				processUIByNet();
				
			}

			/**
			 * 上拉加载更多
			 * */
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
			{
				isLoaddingTransparence = true;
				
				loadMore(++pageNum);
			}
		});
	}
	
	private void listviewHideLoad()
	{
		 trueListView = lvOrderList.getRefreshableView();
		//最后一个可见项的下标
		 int last = trueListView.getLastVisiblePosition();
		 //列表底部
		 int bottom = trueListView.getBottom();
		 int lastItemPosition = orderListAdapter.getCount() - 1;
		 View lastView = (View) trueListView.getItemAtPosition(lastItemPosition);
		 int lastViewBottom = lastView.getBottom();
	}

	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
	}


	/**
	 * Message 0 is the only case handled: it ends the refresh indicator, sent one second after a
	 * failed request.
	 */
	Handler handler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
			case 0: 
				
				lvOrderList.onRefreshComplete();
				
				break;
			}
		}
	};
	

	/**
	 * PullTofresh加载更多
	 * */
	
	private void loadMore(int newPageNum)
	{
		// Unlike processUIByNet, this request sets tokenId from the filter and does not set
		// isNeedEncrypt or isNeedLoaddingLayout.
		requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
		
		requestFilter.requestBean.tokenId = requestFilter.getTokenId();
		
		requestFilter.requestBean.paras.pageNum = newPageNum;
		
		requestFilter.requestBean.paras.pageSize = 15;
		
		requestFilter.requestBean.paras.orderStatus = "2";
		
		requestFilter.upLoaddingJson(requestFilter.requestBean);
		requestFilter.isTransparence = isLoaddingTransparence;
		
		
		requestFilter.offerErrorParams(rlBaseLayout);
		
		requestFilter.setDebug(false);
		
		//请求
		  requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {


				@Override
				public void onSuccess(OrderList result) {
	                // every answer ends the pull indicator, whatever its code
	                lvOrderList.onRefreshComplete();
	                switch (result.respCode) {
					case 0://成功
						
						
						// A success with no list leaves the orders as they are and ends the
						// indicator again after two seconds.
						if(result.orderInfoList==null)
						{
							lvOrderList.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									lvOrderList.onRefreshComplete();
									
								}
							}, 2000);
							
						}else
						{
							// Only the first log line depends on this check; the second log and
							// the append run for every non-null list.
							if(result.sumOrderCnt == 0)
							 Log.i("加载更多数据", "没有返回数据");
							 Log.i("orderLIstresult", "respcode:"+result.respCode+" | message:"+result.message+"| count: "+result.sumOrderCnt+" | listsize"+result.orderInfoList.size());
							for(int i=0;i<result.orderInfoList.size();i++)
									 {
								       // Appends into currentOrderList, the same list the order
								       // adapter was given in processList, so notifying the
								       // adapter shows the new rows; e.g. 15 shown plus a page of
								       // 15 gives 30.
								       currentOrderList.add(result.orderInfoList.get(i));
									 }
								orderListAdapter.notifyDataSetChanged();
					     }
						 
						break;
						
		           case 3:
						
		        	    centerShowPopwindow("您的账户异常，请联系客服4000-000000");
						
						break;
		        	   
		           case 99:
		        	   
		        	    centerShowPopwindow("您的账户异常，请联系客服4000-000000");
						
						break;
						
		             case 100:
						
		            	 centerShowPopwindow("您的账户异常，请联系客服4000-000000");
						
						break;
						
						case 101:
							
							centerShowPopwindow("您的账户异常，请联系客服4000-000000");
							
							break;
						 
						case 200:
							
							centerShowPopwindow("您的账户异常，请联系客服4000-000000");
							
							break;
							

					default:
						break;
					}
				}


				@Override
				public void onFailed(View errorLayout,RequestError serverError,int type) {
						
						// the orders shown stay; the page that failed is asked for again next time
						pageNum = newPageNum - 1;
						
						Message msg = new Message();
						
						msg.what = 0;
						handler.sendMessageDelayed(msg, 1000);
				}
			});
	 
	  }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,  Bundle savedInstanceState)
	{
	

		// rootView is created in onCreate, not here; detaching it from any former parent lets it
		// be added again, since a view may have only one parent.
		if (rootView != null) {
			 ViewGroup parent = (ViewGroup) rootView.getParent();
	            if (parent != null) {
	                parent.removeView(rootView);
	            }
		}
		
		return rootView;
	}

	public   interface  getOrderCount
	 {
		    void orderCount(int count);
	 }
	
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		
		Log.i("待支付页面setUserVisibleHint", isVisibleToUser+"");
		if (isVisibleToUser) {
		    
			// The flag check runs 50 ms later; hiding the page within that time removes the
			// runnable, so no reload starts.
			handler.postDelayed(runnable, 50);
		}else
		{
			handler.removeCallbacks(runnable);
		}
	};
	
	/**
	 * Same flag check as the receiver but without the visibility test, since it is only posted
	 * after a visible hint.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			if(Constants.NoPayment)
			   {
				   Constants.NoPayment = false;
				 
				   processUIByNet();
			   }
			
		}
	};
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration that onCreate makes through processBroadcast.
		localBroadcastManager.unregisterReceiver(myBroadcastReciver);
	}
}
