/*
 * Shows the orders awaiting receipt (status "4") in a pull-to-refresh list, fetched from the
 * server in pages of 15. onCreate builds everything once: it inflates the layout, starts a version
 * check, sets the pull labels and listeners, and registers a local "Refresh" receiver.
 * onCreateView only hands back that same view. A reload can come from a pull-down, from the
 * adapter's cancel or payment callbacks, or from the shared Constants.Receiving flag when a
 * broadcast arrives or the page becomes visible; it resets to page 1 and replaces the list, while
 * a pull-up appends the next page. processList picks the adapter and pull mode from the result,
 * and the handler ends the pull indicator after failures.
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
 * 待收货订单界面
 */
public class ReceivingFragment extends Fragment implements AllOrderListAdapter.OnCancelOrderListener,
        AllOrderListAdapter.OnOrderPaySuccessListener {

    private static final String TAG = "Update";

    private View rootView;
    private Context mContext;

    private AllOrderListAdapter orderListAdapter;

    private String encryptContent;
    private String rsa;
    private Intent intent;
    private ListView trueListView;

    /**
     * Static, so one list is shared by every instance of this fragment and outlives any one of
     * them; processUIByNet replaces it with the server's first page and loadMore appends to it.
     */
    private static List<OrderList.Orders> currentOrderList = new ArrayList<OrderList.Orders>();
    /**
     * Last successful page-1 answer; processList reads its sumOrderCnt, so it must be set before
     * processList runs on the non-network path.
     */
    private OrderList mResult;
    OrderListRequestFilter requestFilter;
    private PullToRefreshListView lvOrderList;
    private RelativeLayout rlBaseLayout;

    OrderListNoDataAdapter orderNoDataListAdapter;

    private PushMessageQueryRequestFilter pushRequestFilter;
    private PushMessageSettingRequestFilter pushSettingrequestFilter;

    private boolean listInitOver; // listview初始化完毕
    /**
     * Last page requested: pull-up increments it before asking, a failed load-more steps it back,
     * and a reload resets it to 1.
     */
    int pageNum = 1; // 当前有几页的数据

    private boolean isOrderPay = false; // 是否是订单付款顺利到达本界面
    /**
     * Copied into each request's isTransparence; it is false until the first pull, and nothing
     * shown here sets it back to false.
     */
    public boolean isLoaddingTransparence = false; // 加载事务是否是透明的

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
        // Order matters: mContext must be set before the view is inflated, and the view must exist
        // before processUI configures the list and before onCreateView returns it.
        getDataFromOtherComponent();
        findViewFromLayout();
        processUI();
    }

    /**
     * Reads the system setting with 0 as the default when it is absent and logs it; the result is
     * true whatever value was read.
     */
    private boolean getSystemPush() {
        Log.i("系统",
                Settings.System.getInt(mContext.getContentResolver(), Settings.System.WIFI_STATIC_DNS2, 0) + "");
        return true;
    }

    /**
     * getDataFromOtherComponent : 获取从外界传递过来的数据<br>
     * 一般在该方法中提取从其他地方传递过来的数据
     */
    public void getDataFromOtherComponent() {

    }

    /**
     * findViewFromLayout : 从布局文件中绑定UI<br>
     * 一般在本方法中给UI组件初始化
     */
    public void findViewFromLayout() {

        // Inflated with no parent, so it carries no container layout params; onCreateView returns
        // this same instance every time.
        rootView = View.inflate(mContext, R.layout.activity_order_list, null);
        lvOrderList = (PullToRefreshListView) rootView.findViewById(R.id.lvOrderList);
        rlBaseLayout = (RelativeLayout) rootView.findViewById(R.id.rlBaseLayout);
    }

    /**
     * processUI : 处理UI<br>
     * 检查更新、设置下拉上拉、注册广播
     */
    public void processUI() {
        // 更新APP
        new UpdateVersion((Activity) mContext, true, UpdateVersion.orderList);
        pullToFresh();

        // Registers the "Refresh" receiver; it is unregistered in onDestroy, so it stays active
        // for the fragment's whole life.
        processBroadcast();
    }

    private LocalBroadcastManager localBroadcastManager;
    private BroadcastReceiver myBroadcastReciver;

    /**
     * 响应广播
     */
    private void processBroadcast() {

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("Refresh");

        myBroadcastReciver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Both conditions must hold. Clearing the flag before reloading makes one raised
                // flag cause one reload; if the page is hidden, the flag stays set and the
                // visibility runnable handles it later.
                if (Constants.Receiving && ReceivingFragment.this.getUserVisibleHint()) {
                    Constants.Receiving = false;
                    processUIByNet();
                }
            }
        };
        localBroadcastManager.registerReceiver(myBroadcastReciver, filter);
    }

    /**
     * 处理显示部分
     * 
     * @param orderInfoList
     *            查询订单的信息(List)
     * @param netState
     *            ""：代表一般状态
     *            noNet:代表没有网路
     */
    private void processList(final List<OrderList.Orders> orderInfoList, String netState) {

        // 当有订单列表数据的时候，显示订单列表
        if (orderInfoList == null && netState.equals("noNet")) { // 没有网络的时候显示一个适配器
            // This branch is reached only from a failed reload (null list with "noNet"); only
            // pull-down is left, so a retry always starts again from page 1.
            orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "noNet");
            lvOrderList.setAdapter(orderNoDataListAdapter);
            lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 设置下拉刷新
        } else if (mResult.sumOrderCnt > 0) {
            lvOrderList.setVisibility(View.VISIBLE);
            lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
            // This fragment is passed as both the cancel listener and the pay-success listener, so
            // either callback comes back into processUIByNet.
            orderListAdapter = new AllOrderListAdapter(mContext, currentOrderList, this, this, rlBaseLayout);
            lvOrderList.setAdapter(orderListAdapter);
        } else { // 没有订单的时候显示一个没有信息适配器
            orderNoDataListAdapter = new OrderListNoDataAdapter(mContext, "");
            lvOrderList.setAdapter(orderNoDataListAdapter);
            lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 设置下拉刷新
        }
    }

    /**
     * @category 网络请求数据
     */
    public void processUIByNet() {
        Log.e("maaa", "4");
        pageNum = 1; // 重新刷新的时候，初始化为1

        // 发起网络请求
        requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
        // Always page 1 of size 15, so a reload shows at most the first 15 orders and later
        // pull-ups continue from page 2; the status "4" matches loadMore.
        requestFilter.requestBean.paras.pageNum = 1;
        requestFilter.requestBean.paras.pageSize = 15;
        requestFilter.requestBean.paras.orderStatus = "4";

        requestFilter.upLoaddingJson(requestFilter.requestBean);
        requestFilter.setDebug(false);
        requestFilter.isNeedEncrypt = true;

        // 请求加载动画
        requestFilter.offerErrorParams(rlBaseLayout);
        requestFilter.isNeedLoaddingLayout = true;
        // The first automatic load uses false; any load after a pull uses true.
        requestFilter.isTransparence = isLoaddingTransparence;
        requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {

            @Override
            public void onSuccess(OrderList result) {

                // every answer ends the pull indicator, whatever its code
                lvOrderList.onRefreshComplete();
                // Code 0 loads the list; codes 3, 99, 100, 101 and 200 show the same popup; any
                // other code only ends the pull indicator above.
                switch (result.respCode) {
                case 0:
                    mResult = result;
                 
                    Log.i("orderLIstresult", "respcode:" + mResult.respCode + " | message:" + mResult.message
                            + "| count: " + mResult.sumOrderCnt);
                    // Replaces the shared list as a whole, so pages appended by loadMore are
                    // dropped.
                    currentOrderList = mResult.orderInfoList;
                    processList(currentOrderList, "");

                    NotificationManager nm = (NotificationManager) mContext
                            .getSystemService(Context.NOTIFICATION_SERVICE);
                    // cancelAll removes every notification this app has posted, so they clear once
                    // the fresh list arrives.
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
                // Swaps in the no-network adapter and limits the list to pull-down.
                processList(null, "noNet");

                Message msg = new Message();
                msg.what = 0;
                // Message 0 is handled by the handler below, which ends the pull indicator after
                // 1000 ms.
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }

    private void centerShowPopwindow(String content) {
        CenterAlertViewUtil.createView(mContext, R.layout.item_popupwindow_simple, true);
        CenterAlertViewUtil.setDiaglogSize(getResources().getDimensionPixelOffset(R.dimen.x500),
                getResources().getDimensionPixelOffset(R.dimen.y120));
        ((TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent)).setText(content);
        // Passing null drops everything queued on this handler, including a pending visibility
        // runnable and any delayed message 0, before the dismiss is scheduled.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                CenterAlertViewUtil.dimissDiaglog();
            }
        }, CenterAlertViewUtil.defaultDissmissTime);
    }

    // 没有网络的情况下延迟取消正在刷新状态
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Only message 0 is acted on; it ends the pull indicator.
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
    public void OnCancelOrder(boolean isCancel) {

        // A false result leaves the list as it is.
        if (isCancel) {
            // 当删除订单成功的时候调用诸如 请求刷新界面
            processUIByNet();
        }
    }

    @Override
    public void onOrderPaySuccess(boolean isSuccess) {
        if (isSuccess) {
            Log.i("订单支付成功", "刷新");
            // Records that a payment succeeded, reloads page 1, and redraws the current adapter
            // right away; this relies on processList having already created orderListAdapter.
            isOrderPay = isSuccess;
            processUIByNet();
            orderListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * @category 设置下拉上拉
     */
    private void pullToFresh() {

        // Starts in BOTH so that both loading layouts take their labels, and is narrowed to
        // PULL_FROM_START below; processList allows BOTH once orders are shown.
        lvOrderList.setMode(PullToRefreshBase.Mode.BOTH);
        // 设置上拉
        lvOrderList.getLoadingLayoutProxy(false, true).setPullLabel(getString(R.string.pull_to_load));
        // (false, true) selects only the end loading layout, which is shown on pull-up.
        lvOrderList.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(R.string.loading));
        lvOrderList.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(R.string.release_to_load));

        // getDrawable throws NotFoundException for a missing resource; catching it lets the header
        // labels below still be set.
        try { // 设置刷新头部的图片
            Drawable reFreshDrawable = mContext.getResources().getDrawable(R.drawable.refresh_btn_n);
            lvOrderList.getLoadingLayoutProxy(true, false).setLoadingDrawable(reFreshDrawable);
        } catch (Resources.NotFoundException e1) {
            e1.printStackTrace();
        }

        // 设置下拉
        lvOrderList.getLoadingLayoutProxy(true, false).setPullLabel(getString(R.string.pull_to_fresh));
        // (true, false) selects only the start loading layout, which is shown on pull-down.
        lvOrderList.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(R.string.freshing));
        lvOrderList.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(R.string.release_to_fresh));

        // pull-up waits for a first page of orders: processList allows it then
        lvOrderList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // listview子项点击时触发
        lvOrderList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        // 列表刷新时调用
        lvOrderList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 刷新数据时，加载事务变成可见的
                isLoaddingTransparence = true;
                // A pull-down is a full reload from page 1.
                processUIByNet();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // 加载更多时，加载事务变成可见的
                isLoaddingTransparence = true;
                // Pre-increment: with pageNum 1, the field becomes 2 and page 2 is requested.
                loadMore(++pageNum);
            }
        });
    }

    private void listviewHideLoad() {

        // getRefreshableView returns the ListView wrapped inside the pull-to-refresh view.
        trueListView = lvOrderList.getRefreshableView();
        int lastVisiblePosition = trueListView.getLastVisiblePosition();
        int bottom = trueListView.getBottom();
        // For example, 15 orders give 14; this needs orderListAdapter to exist, which happens once
        // processList has shown orders.
        int lastItemPosition = orderListAdapter.getCount() - 1;

        View lastView = (View) trueListView.getItemAtPosition(lastItemPosition);
        int lastViewBottom = lastView.getBottom();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * @category 加载更多
     * 
     * @param pageNum
     */
    private void loadMore(int pageNum) {

        // 发起网络请求
        requestFilter = new OrderListRequestFilter((BaseParentActivity) mContext);
        // Unlike processUIByNet, this request sets tokenId from the filter and leaves
        // isNeedLoaddingLayout and isNeedEncrypt unset here.
        requestFilter.requestBean.tokenId = requestFilter.getTokenId();
        requestFilter.requestBean.paras.pageNum = pageNum;
        requestFilter.requestBean.paras.pageSize = 15;
        requestFilter.requestBean.paras.orderStatus = "4";

        requestFilter.upLoaddingJson(requestFilter.requestBean);

        // 加载更多的时候，加载事务可见性是从原值得到的
        requestFilter.isTransparence = isLoaddingTransparence;
        requestFilter.offerErrorParams(rlBaseLayout);
        requestFilter.setDebug(false);
        requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderList>() {

            @Override
            public void onSuccess(OrderList result) {

                // every answer ends the pull indicator, whatever its code
                lvOrderList.onRefreshComplete();
                // Same code handling as processUIByNet, except that code 0 appends to the list
                // instead of replacing it.
                switch (result.respCode) {
                case 0:
                    // A null list ends the pull now and again after 2000 ms, then returns with the
                    // list unchanged and pageNum still advanced.
                    if (result.orderInfoList == null) {
                        lvOrderList.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                lvOrderList.onRefreshComplete();
                            }
                        }, 2000);
                        return;
                    }
                    // A count of 0 is only logged; the loop below still adds whatever list came
                    // back.
                    if (result.sumOrderCnt == 0) {
                        Log.i("加载更多数据", "没有返回数据");
                    }

                    Log.i("orderLIstresult", "respcode:" + result.respCode + " | message:" + result.message
                            + "| count: " + result.sumOrderCnt + " | listsize" + result.orderInfoList.size());
                    // Appends in server order to the shared list that the current adapter was
                    // built over.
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
                ReceivingFragment.this.pageNum = pageNum - 1;

                // For example, if loadMore(3) fails, pageNum goes back to 2 and the next pull-up
                // asks for page 3 again; message 0 then ends the pull indicator after 1000 ms.
                Message msg = new Message();
                msg.what = 0;
                handler.sendMessageDelayed(msg, 1000);
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view built in onCreate is reused. A View can have only one parent, so it is detached
        // from the previous container before being returned again.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
        Log.i("待收货页面setUserVisibleHint", isVisibleToUser + "");
        if (isVisibleToUser) {
            // The flag check runs 50 ms after the page becomes visible; hiding the page before
            // then cancels that pending check.
            handler.postDelayed(runnable, 50);
        } else {
            handler.removeCallbacks(runnable);
        }
    }

    // 页面可见时，若有待刷新标记则重新请求数据
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            // Same rule as the broadcast receiver: clearing the flag first means one raised flag
            // triggers one reload.
            if (Constants.Receiving) {
                Constants.Receiving = false;
                processUIByNet();
            }
        }

    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in processBroadcast, so the receiver does not outlive the
        // fragment.
        localBroadcastManager.unregisterReceiver(myBroadcastReciver);
    }
}
