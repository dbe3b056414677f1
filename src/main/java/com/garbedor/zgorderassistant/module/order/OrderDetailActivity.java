/*
 * Shows one order's details and lets the user pay for it through the Alipay SDK, sharing the order
 * number, order id and consignee id with other screens through static Constants fields. onCreate
 * gets the order number, binds the views, wires the click handlers and then requests the detail. A
 * successful response fills the header, receiver, commodity rows and totals. A failure swaps in a
 * pull-to-refresh error list that retries the same request. Tapping confirm-pay sends a prepay
 * request built from the loaded order; on respCode 0 a worker thread runs PayTask, and its result
 * returns to payHandler on the main thread, which shows popups that can lead to the order list.
 */
package com.garbedor.zgorderassistant.module.order;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.adapter.OrderListNoDataAdapter;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.common.util.payutil.PayResult;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.address.AddressListActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.network.javabean.OrderDetail;
import com.garbedor.zgorderassistant.network.javabean.OrderPay;
import com.garbedor.zgorderassistant.network.requestfilter.OrderDetailRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.OrderPayRequestFilter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 订单详情界面
 */
public class OrderDetailActivity extends SlidingPage {

	/**
	 * Message code that InputHandler switches on; BIGGER is the arg1 value it treats as "show the
	 * commodity list".
	 */
	private static final int MSG_RESIZE = 1;
	private static final int HEIGHT_THREADHOLD = 30;
	private static final int SMALLER = 2;
	private static final int BIGGER = 1;
	private ImageView ivBack;
	private TextView tvOrderNumber;
	private TextView tvTime;
	private RelativeLayout rlCompile;
	private TextView tvMoney;
	private TextView tvConfirmPay;
	private TextView tvUserName;
	private TextView tvPhoneNumber;
	private TextView tvAdress;
	private LinearLayout llCommodity;
	private TextView tvDealerName;
	/**
	 * Only the fields read below carry state between callbacks: order and orders hold the loaded
	 * detail, orderNo is the request key and the filters are rebuilt on each request.
	 */
	private String stringExtra;
	private LinearLayout llTouch;
	private TextView tvAmount;
	private TextView tvPCD;
	private TextView tvDistribution;
	private DecimalFormat decimal;
	private Intent intent;
	private View alertView;
	private RelativeLayout rlLayout;
	private OrderPayRequestFilter orderPayRequestFilter;
	/**
	 * Set by initOrderDetailData from the response and null until the detail request succeeds; the
	 * prepay request and the address navigation both read it.
	 */
	private OrderDetail.OrderDetails order;
	public OrderListNoDataAdapter detailError;
	public PullToRefreshListView lvError;
	private Intent getIntent;
	/**
	 * Comes from the "orderNo" extra, or from Constants.currentOrderNo when the intent has no
	 * extras; a bundle without that key leaves it null.
	 */
	private String orderNo;
	private OrderDetailRequestFilter requestFilter;
	public OrderDetail orders;
	private RelativeLayout rlData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters: views must be bound before processUI attaches listeners to them, and
		// processUIByNet runs last because its callbacks write into those views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();
		// 联网操作，获得数据据更新UI
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {
		getIntent = getIntent();
		// 没有传入参数时，使用Constants中保存的orderNo
		if (getIntent.getExtras() != null) {
			orderNo = getIntent.getStringExtra("orderNo");
		} else {
			orderNo = Constants.currentOrderNo;
		}

	}

	@Override
	public void findViewFromLayout() {

		// 捆绑视图数据
		ivBack = (ImageView) findViewById(R.id.ivBack);

		tvOrderNumber = (TextView) findViewById(R.id.tvOrderNumber);
		tvTime = (TextView) findViewById(R.id.tvTime);
		tvDistribution = (TextView) findViewById(R.id.tvDistribution);
		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvPhoneNumber = (TextView) findViewById(R.id.tvPhoneNumber);
		rlCompile = (RelativeLayout) findViewById(R.id.rlCompile);
		tvAdress = (TextView) findViewById(R.id.tvAdress);
		tvDealerName = (TextView) findViewById(R.id.tvDealerName);
		tvConfirmPay = (TextView) findViewById(R.id.tvConfirmPay);
		tvMoney = (TextView) findViewById(R.id.tvMoney);
		llCommodity = (LinearLayout) findViewById(R.id.llCommodity);
		rlLayout = (RelativeLayout) findViewById(R.id.rlLayout);
		llTouch = (LinearLayout) findViewById(R.id.llTouch);
		tvPCD = (TextView) findViewById(R.id.tvPCD);
		tvAmount = (TextView) findViewById(R.id.tvAmount);
		// 如果网络异常，会多一个listview展示
		lvError = (PullToRefreshListView) findViewById(R.id.lvError);

		rlData = (RelativeLayout) findViewById(R.id.rlData);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Makes confirm-pay tappable again whenever the page returns to the foreground, since a
		// tap disables it and most prepay outcomes do not re-enable it.
		tvConfirmPay.setClickable(true);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The order rows set isSkip while this page stands below the home page; back on the home
		// page asks before quitting again once it is gone.
		Constants.isSkip = false;
	}

	@Override
	public void processUI() {

		// 点击返回键，关闭当前页面
		processBack();
		// 设置点击确认付款的响应事件
		processConfirmPay();
		// 点击空白区域时收起软键盘
		llTouch.setOnTouchListener(new View.OnTouchListener() {

			public boolean onTouch(View v, MotionEvent event) {
				// Returning false does not consume the touch, so the keyboard is hidden and the
				// event still reaches other handling.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});

	}

	// 更新UI数据
	private void initOrderDetailData() {

		// Everything below reads this nested object, so a response without orderInfoDetailList
		// cannot be shown.
		order = orders.orderInfoDetailList;
		// Two fixed decimals with DecimalFormat's default HALF_EVEN rounding; for example 12.5
		// becomes "12.50" and 3 becomes "3.00".
		decimal = new DecimalFormat("0.00");
		tvOrderNumber.setText("" + order.orderNo);

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Formatted in the device's default time zone.
		String date = sdf.format(new Date(order.placeOrderTime));
		tvTime.setText(date);

		// 配送方式
		if (order.deliveryType == 0) {
			// deliveryType 0 selects the first label; any other value falls to the third-party
			// label.
			tvDistribution.setText("诸葛物流（暂无物流信息）");
		} else {
			tvDistribution.setText("第三方物流（暂无物流信息）");
		}
		// 姓名
		tvUserName.setText(order.receiverName);

		// 手机号码
		tvPhoneNumber.setText(order.receiverPhone);
		// 省市县
		if (order != null && order.areaNames != null) {
			// Removes every full-width space (U+3000) from the area names before display.
			String areaNames = order.areaNames.replaceAll("\u3000", "");
			tvPCD.setText(areaNames);
		}
		// 详细地址
		tvAdress.setText(order.receiverAddress);

		// 经销商名字
		tvDealerName.setText(order.distributorName);
		// 显示商品列表
		processCommodity();
		// 商品个数和钱数
		SpannableString spanText = new SpannableString("共" + order.sumQuantity
				+ "件商品，合计：¥" + decimal.format(Double.parseDouble(order.sumUnitPrice)));
		// Enlarges only the integer part of the total. With sumQuantity 3 and sumUnitPrice "12.5",
		// the text is "共3件商品，合计：¥12.50" (15 chars); the prefix is 10 chars, so the span covers
		// indices 10 to 12, "12", and ".50" keeps the default size. This relies on the two-decimal
		// format.
		spanText.setSpan(
				new AbsoluteSizeSpan((int) getResources().getDimension(
						R.dimen.x32)), ("共" + order.sumQuantity + "件商品，合计：¥")
						.length(), spanText.length() - 3,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		// The colour span starts one character earlier than the size span, because its prefix
		// lacks "¥". In the example above it covers indices 9 to 15, which is "¥12.50".
		spanText.setSpan(
				new ForegroundColorSpan(getResources()
						.getColor(R.color.red_m)), ("共" + order.sumQuantity
						+ "件商品，合计：").length(), spanText.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tvMoney.setText(spanText);
		// 展示付款金额
		tvAmount.setText("合计：¥"
				+ decimal.format(Double.parseDouble(order.sumUnitPrice)));
		// 进入编辑运送地址页面
		processEditAddress();

	}

	private void processCommodity() {
		// Appends one inflated row per goods entry to llCommodity without clearing it first.
		for (int i = 0; i < order.goodsInfoList.size(); i++) {

			View inflate = View.inflate(this, R.layout.item_commodity_detail,
					null);
			OrderDetail.Goods commodity = order.goodsInfoList.get(i);
			((TextView) inflate.findViewById(R.id.tvCommodityOneName))
					.setText(commodity.goodsSkuName);
			((TextView) inflate.findViewById(R.id.tvEncode))
					.setText(commodity.goodsSkuCode);
			((TextView) inflate.findViewById(R.id.tvCommodityOneCount))
					.setText("x" + commodity.quantity);
			// 设置数量价格的字体大小和颜色
			SpannableString spanText = new SpannableString("¥"
					+ decimal.format(Double.parseDouble(commodity.unitPrice)));
			// For a unit price "8" the text is "¥8.00"; the size span covers 0 to 2 ("¥8") and the
			// grey colour covers all 5 chars.
			spanText.setSpan(
					new AbsoluteSizeSpan((int) getResources().getDimension(
							R.dimen.x32)), 0, spanText.length() - 3,
					Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
			spanText.setSpan(
					new ForegroundColorSpan(getResources().getColor(
							R.color.text_darkgray)), 0, spanText.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			((TextView) inflate.findViewById(R.id.tvCommodityOnePrice))
					.setText(spanText);
			// 单偶数行设置不同的背景颜色
			if (i % 2 != 1) {
				// Even indices (0, 2, 4…) get the grey background and odd ones white, striping the
				// rows starting with grey.
				inflate.setBackgroundColor(getResources().getColor(
						R.color.inflate_grey));
			} else {
				inflate.setBackgroundColor(getResources().getColor(
						R.color.white));
			}
			llCommodity.addView(inflate);
		}
	}

	private void processConfirmPay() {
		// Registered in processUI before any data arrives, but the request it triggers reads
		// order, which only a successful detail load sets.
		tvConfirmPay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disabled at once so repeated taps send only one prepay request. onResume, or a
				// failed request, enables it again.
				tvConfirmPay.setClickable(false);

				getPrePayOrderFromServer();
			}
		});
	}

	/**
	 * 从服务端去获得预付单号
	 */
	private void getPrePayOrderFromServer() {
		Log.i("getPrePayOrderFromServer", "getPrePayOrderFromServer");
		// A fresh filter per tap, so no request state carries over from an earlier attempt.
		orderPayRequestFilter = new OrderPayRequestFilter(this);
		// The pay request takes its token from shared preferences, while the detail request uses
		// the static OrderDetailRequestFilter.tokenId.
		orderPayRequestFilter.orderPayRequestBean.tokenId = SharedPreferencesUtil
				.getStringValue(this, Constants.spXmlName,
						Constants.spTokenId);
		orderPayRequestFilter.orderPayRequestBean.paras.deviceSystem = "安卓";
		orderPayRequestFilter.orderPayRequestBean.paras.deviceSystemVersion = Build.VERSION.RELEASE;
		orderPayRequestFilter.orderPayRequestBean.paras.distributorName = order.distributorName;
		orderPayRequestFilter.orderPayRequestBean.paras.orderNo = order.orderNo;
		orderPayRequestFilter.orderPayRequestBean.paras.orderId = order.orderId;
		orderPayRequestFilter.orderPayRequestBean.paras.sumUnitPrice = order.sumUnitPrice;
		orderPayRequestFilter.orderPayRequestBean.paras.expireTime = order.expireTime;
		orderPayRequestFilter
				.upLoaddingJson(orderPayRequestFilter.orderPayRequestBean);
		orderPayRequestFilter.setDebug(false);
		orderPayRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderPay>() {

					@Override
					public void onSuccess(OrderPay mResult) {
						Log.i("orderPayReult", mResult.respCode + " | "
								+ mResult.message + " | " + mResult.prePayCode);
						// respCode 0 starts payment with the returned prePayCode. Codes 15 to 19
						// show the message and then open the address list. Codes 1 to 5 and 7 to
						// 13 show it and then return to the order list. Any other code only shows
						// the message.
						if (mResult.respCode == 0) {
							alipayPay(mResult.prePayCode);
						} else if (mResult.respCode == 15
								|| mResult.respCode == 16
								|| mResult.respCode == 17
								|| mResult.respCode == 18
								|| mResult.respCode == 19) {
							centerShowPopwindow(null, mResult.message, 3000,
									true, 0);
							// The 3000 ms delay matches the popup's display time, so the message
							// is read before this page finishes.
							toChooseHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									goToChooseOrOrderListAddress("");
								}
							}, 3000);
						} else if (mResult.respCode == 1 || mResult.respCode == 2
								|| mResult.respCode == 3 || mResult.respCode == 4
								|| mResult.respCode == 5 || mResult.respCode == 7
								|| mResult.respCode == 8 || mResult.respCode == 9
								|| mResult.respCode == 10
								|| mResult.respCode == 11
								|| mResult.respCode == 12
								|| mResult.respCode == 13) {
							// 这些错误码显示提示后返回订单列表
							OrderDetailActivity.this.centerShowPopwindow(null,
									mResult.message, 3000, true, 0);
							toChooseHandler.postDelayed(new Runnable() {
								@Override
								public void run() {
									goToChooseOrOrderListAddress("orderList");
								}
							}, 3000);
						} else {
							// Here nothing re-enables confirm-pay, so it stays untappable until
							// onResume.
							OrderDetailActivity.this.centerShowPopwindow(null,
									mResult.message, 3000, true, 0);
						}
					}

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {
						// no prepay order: the user is told and may tap again
						centerShowPopwindow(null, "支付失败，请重试", 3000, true, 0);
						tvConfirmPay.setClickable(true);
					}
				});
	}

	/**
	 * Only schedules the delayed navigations after a prepay error.
	 */
	private Handler toChooseHandler = new Handler();;

	/**
	 * 弹出提示对话框
	 * 
	 * @param showTitle
	 *            弹出标题
	 * @param showContent
	 *            弹出内容
	 * @param showTime
	 *            简单对话框定时隐藏的时间，单位毫秒
	 * @param isSimple
	 *            是否简单对话框
	 * @param btnNO
	 *            按钮样式选择：1为一个按钮，2为两个按钮
	 */
	private void centerShowPopwindow(String showTitle, String showContent,
			long showTime, boolean isSimple, int btnNO) {
		// 1.是否简单对话框 样式2
		if (isSimple) {
			// The simple style shows only showContent and hides itself after showTime; showTitle
			// and btnNO are not used in this branch.
			CenterAlertViewUtil.createView(OrderDetailActivity.this,
					R.layout.item_popupwindow_simple, true);
			CenterAlertViewUtil.setDiaglogSize(
					getResources().getDimensionPixelOffset(R.dimen.x542),
					getResources().getDimensionPixelOffset(R.dimen.y102));
			// 设置文字内容
			((TextView) CenterAlertViewUtil.getParentView().findViewById(
					R.id.tvPopContent)).setText(showContent);
			// 隐藏弹出的popupwindow
			payResultHandler.removeCallbacksAndMessages(null);
			// The removal just above cancels every runnable still pending on payResultHandler, so
			// the dismissal timer of an earlier popup cannot close this new one early.
			payResultHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					CenterAlertViewUtil.dimissDiaglog();
				}
			}, showTime);
		} else {
			// 样式1
			CenterAlertViewUtil.createView(OrderDetailActivity.this,
					R.layout.item_alert_order, false);
			CenterAlertViewUtil.setDiaglogSize(
					(int) getResources().getDimension(R.dimen.x542),
					(int) getResources().getDimension(R.dimen.y350));
			// Outside taps are blocked, and this style has no timed dismissal (showTime is not
			// read), so only its buttons close it or leave the page.
			CenterAlertViewUtil.cannotClickOutside();
			// 获得对话框的视图
			View parentView = CenterAlertViewUtil.getParentView();
			// 找到对话框视图的各个组件
			TextView tvTitle = (TextView) parentView.findViewById(R.id.tvTitle);
			tvTitle.setText(showTitle);
			TextView tvContent = (TextView) parentView
					.findViewById(R.id.tvContent);
			tvContent.setText(showContent);
			LinearLayout twoChoice = (LinearLayout) parentView
					.findViewById(R.id.llTwoChoice);
			LinearLayout oneChoice = (LinearLayout) parentView
					.findViewById(R.id.llOnlyOneChoice);
			TextView tvNo = (TextView) parentView.findViewById(R.id.tvNo);
			TextView tvYes = (TextView) parentView.findViewById(R.id.tvYes);
			TextView tvOnlyOneChoice = (TextView) parentView
					.findViewById(R.id.tvOnlyOneChoice);
			// 不同情况弹出不同的alertView
			switch (btnNO) {
			// The single button always opens the order list and finishes this page.
			case 1:// 只有一个按钮
				twoChoice.setVisibility(View.GONE);
				oneChoice.setVisibility(View.VISIBLE);
				// 设置点击响应事件
				tvOnlyOneChoice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 只有一个按钮，且直接返回订单列表
						intent = new Intent(OrderDetailActivity.this,
								MyOrderListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				break;
			// Any btnNO other than 1 or 2 leaves both button groups as the layout defines them,
			// with no listeners attached.
			case 2:// 有两个按钮
				twoChoice.setVisibility(View.VISIBLE);
				oneChoice.setVisibility(View.GONE);
				// 重新支付：关闭对话框，留在本页面
				tvYes.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CenterAlertViewUtil.dimissDiaglog();
					}
				});
				// 不支付，返回订单列表
				tvNo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						intent = new Intent(OrderDetailActivity.this,
								MyOrderListActivity.class);
						startActivity(intent);
						finish();
					}
				});
				break;
			}
		}
	}

	/**
	 * Written by alipayPay just before the worker thread starts, so Thread.start makes the value
	 * visible to payRunnable.
	 */
	private String aliPayInfo;
	/**
	 * Used only for the popup auto-dismiss timers in centerShowPopwindow, not for payment results.
	 */
	Handler payResultHandler = new Handler();
	/**
	 * PayTask.pay blocks until the payment finishes, so it runs on the thread started by
	 * alipayPay. The raw result string is handed to payHandler as an SDK_PAY_FLAG message so the
	 * UI is touched only on the main thread.
	 */
	Runnable payRunnable = new Runnable() {
		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask(OrderDetailActivity.this);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(aliPayInfo);
			Log.i("order detail activity result", result);
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			payHandler.sendMessage(msg);
		}
	};

	/**
	 * Built during field initialisation on the thread that creates the activity, so its messages
	 * are handled on the main looper.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// Parses the raw string from PayTask; only resultStatus decides the branch below.
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// Success uses the one-button dialog, which leads only back to the order list.
					centerShowPopwindow("支付成功", "点击确定，返回订单列表", 3000, false, 1);

				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(OrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT)
								.show();

					} else {
						// 其他值判断为支付失败
						Log.i("支付结果", resultStatus + "");
						// Failure uses the two-button dialog: retry stays on this page, cancel
						// goes to the order list.
						centerShowPopwindow("支付失败",
								"点击取消，返回订单列表。点击重新支付，留在本页面进行重新支付", 3000, false, 2);

					}
				}

				break;
			}
			// Shows the message's obj as text; nothing in this file sends SDK_CHECK_FLAG.
			case SDK_CHECK_FLAG: {
				Toast.makeText(OrderDetailActivity.this, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Each call starts a new thread, so the button being disabled is what limits this to one
	 * payment per tap.
	 */
	private void alipayPay(String orderPrePayCode) {
		aliPayInfo = orderPrePayCode;
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 完善地址
	 */
	private void processEditAddress() {
		// Set only after the detail has loaded, so order is non-null when this runs.
		rlCompile.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				goToChooseOrOrderListAddress("");
			}
		});
	}

	/**
	 * 返回键监听事件
	 */
	private void processBack() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the shared order number stops a later launch without extras from
				// reopening this order through getDataFromOtherComponent.
				Constants.currentOrderNo="";
				OrderDetailActivity.this
						.overridePendingTransition(0, R.anim.base_slide_right_out);
				OrderDetailActivity.this.finish();
			}
		});
	}

	/**
	 * 跳转到选择地址的页面或者订单列表页面
	 * 
	 * @param toWhere
	 *            若为"orderList"则为返回订单列表；否则跳转到选择地址页面
	 */
	private void goToChooseOrOrderListAddress(String toWhere) {

		// Any value except exactly "orderList", including "", takes the address branch.
		if (toWhere.equals("orderList")) {// 直接返回订单列表页面
			intent = new Intent(this, MyOrderListActivity.class);
			startActivity(intent);
			finish();
		} else {
			intent = new Intent(this, AddressListActivity.class);
			// The address screen reads the order through these static Constants fields, so they
			// must be set before startActivity. pageCode 0 is the value passed for this caller.
			Constants.currentOrderNo = order.orderNo;
			Constants.currentOrderId = order.orderId;
			Constants.consigneeId = order.consigneeId;
			Constants.pageCode = 0;
			startActivity(intent);
			finish();
		}
	}

	/**
	 * 使用网络获得数据更新UI
	 */
	@Override
	public void processUIByNet() {
		// Builds a new filter on every call, so a pull-to-refresh retry repeats the whole request
		// from scratch.
		requestFilter = new OrderDetailRequestFilter(this);
		requestFilter.requestBean.tokenId = OrderDetailRequestFilter.tokenId;
		requestFilter.requestBean.paras.orderNo = orderNo;

		requestFilter.upLoaddingJson(requestFilter.requestBean);

		requestFilter.setDebug(false);
		requestFilter.offerErrorParams(rlLayout);

		requestFilter.isTransparence = true;

		requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderDetail>() {

			public void onSuccess(OrderDetail result) {
				// A reply that arrives but carries an error code comes here rather than to
				// onFailed.
				if (requestFilter.isResponseError) {
					// errCode "2002" marks the user logged out in preferences and opens
					// LoginActivity; any other error code is only logged and the page stays as it
					// is.
					if (requestFilter.requestError.errCode.equals("2002")) {
						Intent backToLogin = new Intent(
								OrderDetailActivity.this, LoginActivity.class);
						SharedPreferencesUtil.setBooleanValue(OrderDetailActivity.this,
								Constants.spXmlName,
								Constants.spLoginStatus, false);
						startActivity(backToLogin);
						OrderDetailActivity.this.finish();
					}
					Log.i("网关错误", requestFilter.requestError.mess);
				} else {
					// Hides the error list that a failed earlier attempt may have shown before
					// drawing the data.
					lvError.setVisibility(View.GONE);
					rlData.setVisibility(View.VISIBLE);
					orders = result;
					initOrderDetailData();
				}
			}

			public void onFailed(View errorLayout, RequestError serverError,
					int failedType) {
				// Swaps the data area for an error list with a "noNet" adapter and arms
				// pull-to-refresh on it so the user can retry.
				lvError.setVisibility(View.VISIBLE);
				rlData.setVisibility(View.GONE);
				pullToFresh();
				detailError = new OrderListNoDataAdapter(
						OrderDetailActivity.this, "noNet");
				lvError.setAdapter(detailError);
				Message msg = new Message();
				msg.what = 0;
				// After one second the refresh indicator is stopped, whether the failure came from
				// the first load or from a pull.
				noNethandler.sendMessageDelayed(msg, 1000);
			}
		});
	}

	// 使订单详情页刷新
	private void pullToFresh() {
		// A missing drawable only skips the custom icon; the labels below are still set.
		try {
			Drawable reFreshDrawable = getResources().getDrawable(
					R.drawable.refresh_btn_n);
			lvError.getLoadingLayoutProxy(true, false).setLoadingDrawable(
					reFreshDrawable);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}

		lvError.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_fresh));

		lvError.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.freshing));

		lvError.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.release_to_fresh));
		// Only pulling down retries, by calling processUIByNet again; pulling up does nothing.
		lvError.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				processUIByNet();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
			}
		});
	}

	/**
	 * Message 0 ends the pull-to-refresh animation; other codes are ignored.
	 */
	Handler noNethandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				lvError.onRefreshComplete();
				break;
			default:
				break;
			}
		};
	};

	/**
	 * For MSG_RESIZE messages, arg1 equal to BIGGER shows llCommodity and any other arg1 hides it.
	 */
	class InputHandler extends Handler {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_RESIZE:
				if (msg.arg1 == BIGGER) {
					llCommodity.setVisibility(View.VISIBLE);
				} else {
					llCommodity.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		}
	}

	private InputHandler mHandler = new InputHandler();
	/**
	 * The what-codes payHandler switches on: 1 for a PayTask result, 2 for a check message.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

}
