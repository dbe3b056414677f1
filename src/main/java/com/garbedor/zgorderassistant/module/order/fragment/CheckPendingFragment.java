/*
 * Shows the orders whose status is "0" or "1" in a pull-to-refresh list, fetched from the server
 * fifteen at a time. onCreate inflates and configures the view once and registers a local receiver
 * for the "Refresh" action. No request goes out until Constants.CheckPending is set while the
 * fragment is visible; the receiver or the runnable posted by setUserVisibleHint then consumes
 * that flag. processUIByNet fetches page 1 and rebuilds the adapter over the static
 * currentOrderList, and loadMore appends later pages to that same list. One handler ends the pull
 * indicator after failures and dismisses alerts, and onResume and onPause measure time spent on
 * the page for statistics.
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
import com.garbedor.zgorderassistant.common.util.MobUtil;
import com.garbedor.zgorderassistant.common.util.MyDateUtils;
import com.garbedor.zgorderassistant.common.util.UpdateVersion;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.requestfilter.OrderListRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageQueryRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.PushMessageSettingRequestFilter;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with AllOrderListAdapter as both the cancel listener and the pay-success
 * listener, so either event can reload page 1.
 */
public class CheckPendingFragment extends Fragment implements AllOrderListAdapter.OnCancelOrderListener, AllOrderListAdapter.OnOrderPaySuccessListener {
    private View rootView;
    private PullToRefreshListView lvOrderList;
    private static final String TAG = "Update";
    /**
     * Last page asked for; processUIByNet resets it to 1, and each pull-up raises it by one before
     * sending the request.
     */
    int pageNum = 1;
    private Context mContext;
    /**
     * Static, so it is shared by every instance of the class. The full adapter is built over this
     * list, which is why rows appended in loadMore show up after notifyDataSetChanged.
     */
    private static List<OrderList.Orders> currentOrderList = new ArrayList<OrderList.Orders>();
    /**
     * Response of the last successful first-page load; processList reads its sumOrderCnt to choose
     * the adapter.
     */
    private OrderList mResult;
    private AllOrderListAdapter orderListAdapter;
    private ListView trueListView;
    private RelativeLayout rlBaseLayout;
    OrderListRequestFilter requestFilter;
    private BroadcastReceiver myBroadcastReciver;
    private LocalBroadcastManager localBroadcastManager;
    private boolean isOrderPay = false;
    /**
     * Feeds requestFilter.isTransparence. It is false for loads before the first pull, either pull
     * gesture sets it true, and no shown code sets it back.
     */
    public boolean isLoaddingTransparence = false;

    private boolean listInitOver;
    OrderListNoDataAdapter orderNoDataListAdapter;
    /**
     * Created on the thread that builds the fragment, so posted runnables and messages run there.
     * Message code 0 ends the pull indicator, and other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    lvOrderList.onRefreshComplete();
                    break;

                default:
                    break;
            }
        }

        ;
    };
    /**
     * 统计用
     */
    private long pageStartTime;
    private PushMessageQueryRequestFilter pushRequestFilter;
    private PushMessageSettingRequestFilter pushSettingrequestFilter;
    private Intent intent;


    /**
     * The view is inflated here rather than in onCreateView, so that pullToFresh can configure
     * lvOrderList at once. mContext must be set first because inflation and setup use it. The host
     * is cast to Activity here and to BaseParentActivity for requests, so it must be both.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getActivity();
        pageStartTime = MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
        getDataFromOtherComponent();
        findViewFromLayout();
        processUI();
    }


    private boolean getSystemPush() {

        int netMode = Settings.System.getInt(mContext.getContentResolver(), "wifi_static_dns2", 0);
        Log.i("系统", netMode + "");
        return true;
    }


    public void getDataFromOtherComponent() {
    }

    /**
     * Inflated with no parent; onCreateView hands this same view back each time.
     */
    public void findViewFromLayout() {
        rootView = View.inflate(mContext, R.layout.activity_order_list, null);
        lvOrderList = (PullToRefreshListView) rootView.findViewById(R.id.lvOrderList);
        rlBaseLayout = (RelativeLayout) rootView.findViewById(R.id.rlBaseLayout);

    }


    public void processUI() {

        new UpdateVersion((Activity) mContext, true, UpdateVersion.orderList);
        pullToFresh();
        processBroadcast();

    }

    /**
     * A "Refresh" broadcast reloads only while the fragment is visible and Constants.CheckPending
     * is true. Clearing the flag first means one set flag gives one reload. While the fragment is
     * hidden the flag stays set, and the visibility runnable consumes it later.
     */
    private void processBroadcast() {

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh");
        myBroadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (Constants.CheckPending && getUserVisibleHint()) {
                    Constants.CheckPending = false;
                    processUIByNet();
                }

            }
        };
        localBroadcastManager.registerReceiver(myBroadcastReciver, filter);

    }


    /**
     * Picks one of three adapters. A null list with tag "noNet" gives the no-network view.
     * Otherwise, a sumOrderCnt above zero in mResult gives the full list over currentOrderList
     * with pull-up allowed, and anything else gives the empty view. Both no-data branches allow
     * only pull-down, so pull-up works only while the full adapter is in place. The "noNet" case
     * is decided before mResult is read, so it works before any success.
     */
    private void processList(List<OrderList.Orders> orderList, String noNetWorkTag) {

        if (orderList == null && noNetWorkTag.equals("noNet")) {
            orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "noNet");
            lvOrderList.setAdapter(orderNoDataListAdapter);
            lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);

        } else if (mResult.sumOrderCnt > 0) {
            lvOrderList.setVisibility(View.VISIBLE);
            lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
            orderListAdapter = new AllOrderListAdapter(mContext, currentOrderList, this, this, rlBaseLayout);
            lvOrderList.setAdapter(orderListAdapter);
        } else {
            orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "");
            lvOrderList.setAdapter(orderNoDataListAdapter);
            lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        }
    }

    /**
     * Reloads from page 1 and replaces what is shown. The paras are filled before the bean is
     * handed to upLoaddingJson, so it carries page 1, size 15 and statuses "0,1". The full-screen
     * loading layout is requested, and it is transparent after any pull gesture.
     */
    public void processUIByNet() {

        Log.e("maaa", "1");
        // Reset so that the next pull-up asks for page 2.
        pageNum = 1;
        requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
        requestFilter.requestBean.paras.pageNum = 1;
        requestFilter.requestBean.paras.pageSize = 15;
        requestFilter.requestBean.paras.orderStatus = "0,1";
        requestFilter.upLoaddingJson(requestFilter.requestBean);
        requestFilter.setDebug(false);
        requestFilter.isNeedEncrypt = true;
        requestFilter.offerErrorParams(rlBaseLayout);
        requestFilter.isNeedLoaddingLayout = true;// 是否需要全屏加载状态
        requestFilter.isTransparence = isLoaddingTransparence;// 加载状态是否透明
        requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {
            @Override
            public void onSuccess(OrderList result) {

                // Codes 3, 99, 100, 101 and 200 all show the same account alert. Any other code
                // changes nothing on screen.
                // every answer ends the pull indicator, whatever its code
                lvOrderList.onRefreshComplete();
                switch (result.respCode) {
                    case 0:
                        mResult = result;
                        Log.i("orderLIstresult", "respcode:" + mResult.respCode + " | message:" + mResult.message
                                + "| count: " + mResult.sumOrderCnt);
                        // The new page replaces the shared list and drops any pages appended by
                        // loadMore; processList then builds a fresh adapter over it.
                        currentOrderList = mResult.orderInfoList;
                        processList(currentOrderList, "");
                        // cancelAll removes every notification this app has posted, once the list
                        // has been reloaded.
                        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
                        nm.cancelAll();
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
                }


            }

            @Override
            public void onFailed(View errorLayout, RequestError serverError, int failedType) {

                // Shows the no-network view, which allows only pull-down.
                processList(null, "noNet");

                // Ends the pull indicator about one second later through handler code 0.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }


    /**
     * 错误时发出错误信息的提示
     *
     * @param errorMsg
     */
    private void centerShowPopwindow(String errorMsg) {
        // Shows errorMsg in a centred alert sized from dimens x500 and y120, and closes it after
        // CenterAlertViewUtil.defaultDissmissTime.
        CenterAlertViewUtil.createView(mContext, R.layout.item_popupwindow_simple, true);
        CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500), getResources().getDimensionPixelOffset(R.dimen.y120));
        ((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent)).setText(errorMsg);
        // Clears every pending message and runnable on the shared handler, including a delayed
        // code 0 and the visibility runnable, so only the newest dismissal stays queued. A cleared
        // visibility runnable leaves Constants.CheckPending as it was.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CenterAlertViewUtil.dimissDiaglog();
            }
        }, CenterAlertViewUtil.defaultDissmissTime);
    }

    /**
     * 取消订单后回调，刷新界面
     */
    @Override
    public void OnCancelOrder(boolean isCancel) {
        // Only a confirmed cancel reloads page 1.
        if (isCancel) {

            processUIByNet();
        }
    }

    /**
     * 支付成功后回调，刷新界面
     */
    @Override
    public void onOrderPaySuccess(boolean isSuccess) {
        // processUIByNet returns before the answer arrives, so notifyDataSetChanged redraws the
        // adapter already shown; the reloaded page replaces it later through processList.
        if (isSuccess) {
            Log.i("订单支付成功", "刷新");
            isOrderPay = isSuccess;
            processUIByNet();
            orderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 下拉刷新和加载更多
     */
    private void pullToFresh() {
        // 设置listview提示刷新和释放刷新的解释性字符
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        // 上拉时的加载字符
        lvOrderList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        // 加载时的显示字符
        lvOrderList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        // 上拉释放时的加载字符
        lvOrderList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        // 刷新图片
        try {
            // getDrawable throws Resources.NotFoundException for a missing id; it is caught here
            // so that the label setup below still runs.
            Drawable reFreshDrawable = mContext.getResources().getDrawable(R.drawable.refresh_btn_n);
            // getLoadingLayoutProxy(true, false) addresses the pull-down header, and (false, true)
            // addresses the pull-up footer.
            lvOrderList.getLoadingLayoutProxy(true, false).setLoadingDrawable(reFreshDrawable);
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }

        // 下拉时字符的显示
        lvOrderList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_fresh));
        // 刷新时的显示字符
        lvOrderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.freshing));
        // 下拉刷新释放时的显示字符
        lvOrderList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_fresh));
        // pull-up waits for a first page of orders: processList allows it then
        lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

            }
        });
        // Pull-down reloads page 1, and pull-up asks for the next page; both make later loading
        // states transparent.
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 处理下拉刷新

                isLoaddingTransparence = true;
                processUIByNet();// 重新初始化界面
            }

            // pageNum is raised before the call. After a first load it is 1, so the next pull-ups
            // ask for 2, then 3. If page 3 fails, onFailed sets it back to 2, and the next pull-up
            // asks for 3 again.
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 处理加载更多事件
                isLoaddingTransparence = true;
                // 这里添加+1,从第二页开始加载
                loadMore(pageNum += 1);
            }
        });

    }

    private void listviewHideLoad() {

        trueListView = lvOrderList.getRefreshableView();
        int visiblePosition = trueListView.getLastVisiblePosition();
        int listviewHeight = trueListView.getBottom();
        // 总共的个数 ，得到最后一个的位置
        int count = orderListAdapter.getCount();
        int lastIndex = count - 1;
        View last = (View) trueListView.getItemAtPosition(lastIndex);
        int lastBottom = last.getBottom();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        return;

    }

    /**
     * Asks for one more page of 15 with the same statuses, and fills tokenId from the filter
     * itself. It runs only from pull-up, which processList enables in the same branch that creates
     * orderListAdapter, so the adapter exists here.
     */
    private void loadMore(int newPageNum) {
        requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
        requestFilter.requestBean.tokenId = requestFilter.getTokenId();
        requestFilter.requestBean.paras.pageNum = newPageNum;
        requestFilter.requestBean.paras.pageSize = 15;
        requestFilter.requestBean.paras.orderStatus = "0,1";
        requestFilter.upLoaddingJson(requestFilter.requestBean);
        requestFilter.isTransparence = isLoaddingTransparence;
        requestFilter.offerErrorParams(rlBaseLayout);
        requestFilter.setDebug(false);
        requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {
            @Override
            public void onSuccess(OrderList result) {
                // every answer ends the pull indicator, whatever its code
                lvOrderList.onRefreshComplete();
                switch (result.respCode) {
                    case 0:

                        // A null page leaves the list as it is: a second onRefreshComplete runs
                        // two seconds later, and break leaves the switch.
                        if (result.orderInfoList == null) {
                            lvOrderList.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    lvOrderList.onRefreshComplete();
                                }
                            }, 2000);
                            break;
                        }
                        // A zero count is only logged; the page's rows are still appended below.
                        if (result.sumOrderCnt == 0) {
                            Log.i("加载更多数据", "没有返回数据");
                        }

                        Log.i("orderLIstresult", "respcode:" + result.respCode + " | message:" + result.message
                                + "| count: " + result.sumOrderCnt + " | listsize" + result.orderInfoList.size());
                        // Appending to currentOrderList, the list orderListAdapter was built on,
                        // makes the new rows visible on notifyDataSetChanged. For example, 15 rows
                        // already shown plus a page of 7 gives 22.
                        for (int i = 0; i < result.orderInfoList.size(); i++) {
                            currentOrderList.add(result.orderInfoList.get(i));
                        }

                        orderListAdapter.notifyDataSetChanged();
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
                }
            }

            @Override
            public void onFailed(View errorLayout, RequestError serverError, int failedType) {

                // the orders shown stay; the page that failed is asked for again next time
                pageNum = newPageNum - 1;

                // Ends the pull indicator about one second later through handler code 0.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessageDelayed(msg, 1000);
            }

        });

    }

    /**
     * A view can have only one parent, so the kept rootView is detached from any earlier container
     * before it is returned again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    /**
     * When visible, schedules the check runnable after 50 ms; when hidden, cancels it if it is
     * still pending.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.i("待审核页面setUserVisibleHint", isVisibleToUser + "");
        if (isVisibleToUser) { // fragment可见
            handler.postDelayed(runnable, 50);// 打开定时器，执行操作
        } else {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * Same flag check as the broadcast receiver, without the visibility test, because it is only
     * posted when the fragment becomes visible.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (Constants.CheckPending) {
                Constants.CheckPending = false;
                processUIByNet();
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The stay is measured from each resume, not from creation.
        pageStartTime = MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
    }

    /**
     * 统计页面停留时长
     */
    @Override
    public void onPause() {
        super.onPause();
        long pageEndTime = MyDateUtils.getStringToDate(MyDateUtils.getCurrentDate());
        // pageStartTime is set again at each resume, so each pause reports the time since the last
        // resume. The difference is cast to int for the statistics call.
        long durationTime = pageEndTime - pageStartTime;
        MobUtil.MobStatistics(getActivity(), 1, "duration_orderDetail_pendingAudit", (int) durationTime);
    }

    @Override
    public void onDestroy() {
        // Pairs with the registration made in processBroadcast from onCreate, so "Refresh"
        // broadcasts stop reaching this fragment once it is destroyed.
        super.onDestroy();
        localBroadcastManager.unregisterReceiver(myBroadcastReciver);
    }


}
