/*
 * Binds a list of orders to rows and starts each row's actions: viewing details, cancelling, and
 * paying. getView fills a recycled row through its ViewHolder, then attaches click listeners that
 * open OrderDetailActivity or the cancel-reason dialog. Cancel and pay go through request filters
 * whose async callbacks close dialogs and report to the two listener interfaces. Alipay payment
 * runs payRunnable on a worker thread, which posts its result string to payHandler on the thread
 * that created the adapter. Several fields (viewHolder, order, alertView, aliPayInfo, mHandler)
 * are shared by all rows, so each one holds whatever the latest call stored.
 */
package com.garbedor.zgorderassistant.common.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.payutil.PayResult;
import com.garbedor.zgorderassistant.module.order.MyOrderListActivity;
import com.garbedor.zgorderassistant.module.order.OrderDetailActivity;
import com.garbedor.zgorderassistant.network.javabean.CancelOrder;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.javabean.OrderPay;
import com.garbedor.zgorderassistant.network.requestfilter.CancelOrderRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.OrderPayRequestFilter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * List adapter over the caller's order list; the list reference is kept, not copied, so clear()
 * empties the caller's list as well.
 */
public class OrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderList.Orders> mAllList;
	private OnCancelOrderListener mOnCancelOrderListener;
	private OnOrderPaySuccessListener mOnOrderPaySuccessOrderListener;
	/**
	 * Holder of the row most recently bound in getView; processOrderClick and processOrderCancel
	 * read it, so they must run inside that same getView call.
	 */
	public ViewHolder viewHolder;
	private int size;
	private View alertView;
	/**
	 * Order of the last bound row; only getView reads it, right after setting it.
	 */
	private OrderList.Orders order;
	private RelativeLayout rlBaseLayout;
	/**
	 * Shared by the 3 s popup dismissal and the 1 s hint hiding, and each clears all its pending
	 * callbacks first, so a new post cancels whichever hide was still pending.
	 */
	Handler mHandler = new Handler();
	/**
	 * Gate against sending a second cancel request while one is in flight; it is cleared before
	 * the request and set again in both request callbacks.
	 */
	public boolean canClickedConfim = true;
	Handler resetHandler = new Handler();
	/**
	 * Written by alipayPay before the worker thread starts and read by payRunnable on that thread.
	 */
	private String aliPayInfo;
	/**
	 * Values of Message.what that payHandler switches on; only SDK_PAY_FLAG is sent in this class.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Context must be a MyOrderListActivity for the pay, cancel and popup paths, which cast it;
	 * rlBaseLayout goes to the cancel request filter.
	 */
	public OrderListAdapter(Context context, List<OrderList.Orders> allList,
			OnCancelOrderListener onCancelOrderListener,
			OnOrderPaySuccessListener onOrderPaySuccessOrderListener,
			RelativeLayout rlBaseLayout) {
		mContext = context;
		mAllList = allList;
		mOnCancelOrderListener = onCancelOrderListener;
		mOnOrderPaySuccessOrderListener = onOrderPaySuccessOrderListener;
		this.rlBaseLayout = rlBaseLayout;
	}

	@Override
	public int getCount() {
		// Also caches the count in size, which nothing else here reads.
		size = mAllList.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mAllList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so an id does not follow an order when the list changes.
		return position;
	}

	/**
	 * Inflates or reuses a row, shows up to three goods with styled prices and a styled total,
	 * then rebinds the three click handlers to this position.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// New rows cache their views in a ViewHolder stored as the tag; recycled rows read it back
		// from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_order_list, null);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tvName);
			viewHolder.tvTime = (TextView) convertView
					.findViewById(R.id.tvTime);
			viewHolder.ivIgnore = (ImageView) convertView
					.findViewById(R.id.ivIgnore);
			viewHolder.tvAmount = (TextView) convertView
					.findViewById(R.id.tvAmount);
			viewHolder.tvConfirm = (TextView) convertView
					.findViewById(R.id.tvConfirm);
			viewHolder.tvCancel = (TextView) convertView
					.findViewById(R.id.tvCancel);
			viewHolder.llCommodity = (LinearLayout) convertView
					.findViewById(R.id.llCommodity);
			viewHolder.llClick = (LinearLayout) convertView
					.findViewById(R.id.llClick);
			viewHolder.ivIgnore = (ImageView) convertView
					.findViewById(R.id.ivIgnore);
			convertView.setTag(viewHolder);
		} else {
			Log.i("converview", "chongyong  " + position);
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 初始化每个条目的显示
		order = mAllList.get(position);

		// 根据商品数量显示省略号
		if (order.goodsInfoList.size() > 3) {
			// The ellipsis icon shows only when there are more than three goods, since the loop
			// below draws at most three.
			viewHolder.ivIgnore.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivIgnore.setVisibility(View.GONE);
		}

		viewHolder.tvName.setText(order.distributorName);

		// placeOrderTime is treated as epoch milliseconds and formatted in the device's default
		// time zone.
		long time = order.placeOrderTime;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(time));
		viewHolder.tvTime.setText(date);

		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		// 初始化llcommdity
		viewHolder.llCommodity.removeAllViews();
		// The container is emptied first because a recycled row still holds the previous order's
		// goods views.
		for (int i = 0; i < order.goodsInfoList.size(); i++) {
			if (i < 3) {
				View inflate = View.inflate(mContext, R.layout.item_commodity,
						null);
				// Each price becomes "¥" plus two decimals; the size span covers everything but
				// the last three characters, so for "¥8.00" (length 5) indexes 0 to 2 ("¥8") are
				// enlarged. A unitPrice that is not a numeric string makes parseDouble throw.
				OrderList.Goods commodity = order.goodsInfoList.get(i);
				((TextView) inflate.findViewById(R.id.tvCommodityOneName))
						.setText(commodity.goodsSkuName);
				((TextView) inflate.findViewById(R.id.tvCommodityOneType))
						.setText(commodity.goodsSkuCode);
				((TextView) inflate.findViewById(R.id.tvCommodityOneCount))
						.setText("x" + commodity.quantity);
				// 单个商品价格
				SpannableString spanText = new SpannableString( "\u00a5" + decimalFormat
						.format(Double.parseDouble(commodity.unitPrice)));
				// 转换dimen.xml的单位dp到px对应的像素值
				spanText.setSpan(new AbsoluteSizeSpan((int) mContext
						.getResources().getDimension(R.dimen.x32)), 0,
						spanText.length() - 3,
						Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				spanText.setSpan(new ForegroundColorSpan(mContext
						.getResources().getColor(R.color.text_darkgray)), 0,
						spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				((TextView) inflate.findViewById(R.id.tvCommodityOnePrice))
						.setText(spanText);
				// Rows alternate background by index: 0 and 2 grey, 1 white.
				if (i % 2 == 1) {
					inflate.setBackgroundColor(mContext.getResources().getColor(
							R.color.white));
				} else {
					inflate.setBackgroundColor(mContext.getResources().getColor(
							R.color.inflate_grey));
				}
				viewHolder.llCommodity.addView(inflate);
			}
		}
		// 订单一共有多少件商品 订单的总金额数字
		SpannableString spanText = new SpannableString("共" + order.sumQuantity
				+ "件商品，合计：" + "\u00a5"
				+ decimalFormat.format(Double.parseDouble(order.sumUnitPrice)));
		// 转换dimen.xml的单位dp到px对应的像素值
		spanText.setSpan(
				new AbsoluteSizeSpan((int) mContext.getResources().getDimension(
						R.dimen.x32)), new String(order.sumQuantity + "")
						.length()
						+ 9,
				spanText.length() - 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		// "共" plus the count plus the 7 characters "件商品，合计：" puts "¥" at index n+8 for an n-digit
		// count. For sumQuantity 12 and sumUnitPrice "35.5" the text "共12件商品，合计：¥35.50" has length
		// 16; red covers 10..16 and the size span set above covers 11..13, the integer part "35".
		spanText.setSpan(
				new ForegroundColorSpan(mContext.getResources().getColor(
						R.color.red_m)), new String(order.sumQuantity + "")
						.length()
						+ 8,
				spanText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		viewHolder.tvAmount.setText(spanText);

		// 确认---->订单详情
		processOrderPay(position, viewHolder);

		// 取消---->取消订单
		processOrderCancel(position);

		// 点击---->订单详情
		processOrderClick(position);
		return convertView;
	}

	/**
	 * Tapping the row body opens the detail screen for this position's orderNo with a slide-in
	 * animation.
	 */
	private void processOrderClick(final int position) {
		viewHolder.llClick.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", mAllList.get(position).orderNo);
				intent.putExtras(bundle);
				// The cast means the context must be an Activity for the transition override.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(
						R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}
		});
	}

	/**
	 * Tapping cancel opens the reason dialog for this position and records an analytics event.
	 */
	private void processOrderCancel(final int position) {
		viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog("是否取消订单", position);
				MobclickAgent.onEvent(mContext, "cancelOrder");
			}
		});
	}

	private void processOrderPay(final int position,final  ViewHolder holder) {
		holder.tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling the button for 1000 ms stops a quick double tap from opening the
				// detail screen twice. The runnable uses holder, captured per call, so it
				// re-enables the button of this row.
				holder.tvConfirm.setClickable(false);
				MobclickAgent.onEvent(mContext, "payForOrder");
				resetHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						holder.tvConfirm.setClickable(true);
					}
				}, 1000);
				// Same detail screen as the row tap, but started without the custom transition.
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", mAllList.get(position).orderNo);
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Builds a pre-pay request from this position's order and, when respCode is 0, hands the
	 * returned prePayCode to alipayPay; any other code shows the server message in a timed popup.
	 */
	private void getPrePayOrderFromServer(final int position) {
		Log.i("getPrePayOrderFromServer", "getPrePayOrderFromServer");
		// Throws ClassCastException unless the context is a MyOrderListActivity.
		OrderPayRequestFilter orderPayRequestFilter = new OrderPayRequestFilter(
				(MyOrderListActivity) mContext);
		orderPayRequestFilter.orderPayRequestBean.tokenId = OrderPayRequestFilter.tokenId;
		orderPayRequestFilter.orderPayRequestBean.paras.deviceSystem = "安卓";
		orderPayRequestFilter.orderPayRequestBean.paras.deviceSystemVersion = Build.DEVICE;
		orderPayRequestFilter.orderPayRequestBean.paras.distributorName = mAllList
				.get(position).distributorName;
		orderPayRequestFilter.orderPayRequestBean.paras.orderNo = mAllList
				.get(position).orderNo;
		orderPayRequestFilter.orderPayRequestBean.paras.sumUnitPrice = mAllList
				.get(position).sumUnitPrice;
		orderPayRequestFilter.orderPayRequestBean.paras.expireTime = mAllList
				.get(position).expireTime;

		orderPayRequestFilter
				.upLoaddingJson(orderPayRequestFilter.orderPayRequestBean);
		orderPayRequestFilter.setDebug(false);
		orderPayRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderPay>() {

					@Override
					public void onSuccess(OrderPay mResult) {
						Log.i("orderLIstresult", mResult.respCode + " | "
								+ mResult.message + " | " + mResult.prePayCode);
						if (mResult.respCode == 0) {
							alipayPay(mResult.prePayCode);
						} else {
							centerShowPopwindow(mResult.message);
						}
					}
					// Request failures produce no message or state change here.
					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {
					}
				});
	}

	// 居中显示提示信息，3秒后自动消失
	private void centerShowPopwindow(String message) {
		// Shows a fixed-size centered popup with the message; the timer below dismisses it after
		// 3000 ms.
		CenterAlertViewUtil.createView((MyOrderListActivity) mContext,
				R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil
				.setDiaglogSize(
						mContext.getResources()
								.getDimensionPixelOffset(R.dimen.x500),
						mContext.getResources()
								.getDimensionPixelOffset(R.dimen.y120));
		TextView content = ((TextView) CenterAlertViewUtil.getParentView()
				.findViewById(R.id.tvPopContent));
		content.setText(message);
		// Cancels any pending dismissal, so a new message always gets its full 3 s.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, 3000);
	}

	// 弹出填写取消原因的对话框
	private void dialog(String title, final int position) {
		// Creates the cancel-reason dialog, sets its size, and keeps its root view in alertView;
		// initAlertView depends on that field, so it must run after it is assigned.
		CenterAlertViewUtil.createView(mContext,
				R.layout.item_alert_cancel_cause, false);
		WindowManager mWindowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		CenterAlertViewUtil
				.setDiaglogSize(
						mContext.getResources().getDimensionPixelSize(
								R.dimen.x540),
						mContext.getResources().getDimensionPixelSize(
								R.dimen.y323));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(title, position);
	}

	// 初始化带edittext的alertview
	private void initAlertView(String title, final int position) {
		// All views are looked up in alertView, the dialog created just before this call.
		final EditText etCause = (EditText) alertView.findViewById(R.id.etCause);
		final TextView tvCauseLength = (TextView) alertView
				.findViewById(R.id.tvCauseLength);
		final ImageView tvNo = (ImageView) alertView.findViewById(R.id.ivNo);
		final TextView tvForbidExpression = (TextView) alertView
				.findViewById(R.id.tvForbidExpression);
		final ImageView tvYes = (ImageView) alertView.findViewById(R.id.ivYes);
		etCause.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Shows the current length against 100, e.g. "(37/100)"; this only displays the
				// count and does not enforce it.
				tvCauseLength.setText("("
						+ etCause.getText().toString().length() + "/" + "100)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		// Closing with the "no" button sends no request and leaves canClickedConfim as it is.
		tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String regEx = "^[\u4e00-\u9fa5,\u3000-\u301e,\ufe10-\ufe19,\ufe30-\ufe44,\ufe50-\ufe6b,\uff01-\uffee,\\u0020,a-z,A-Z,0-9,\\-,\\/,\\|,\\$,\\+,\\%,\\&,\\',\\(,\\),\\*,\\x20-\\x2f,\\x3a-\\x40,\\x5b-\\x60,\\x7b-\\x7e,\\x80-\\xff,\u3000-\u3002,\u300a,\u300b,\u300e-\u3011,\u2014,\u2018,\u2019,\u201c,\u201d,\u2026,\u203b,\u25ce,\uff01-\uff5e,\uffe5]+$";
				Pattern pattern = Pattern.compile(regEx);
				Matcher matcher = pattern.matcher(etCause.getText().toString());
				// Blank input (only whitespace) is accepted as well as text made wholly of the
				// pattern's allowed characters; anything else shows the hint instead.
				if (etCause.getText().toString().trim().equals("")
						|| matcher.matches()) {
					// A second tap while the request is pending does nothing.
					if (canClickedConfim) {
						canClickedConfim = false;
						processCancelOrderRequest(position);
					}
				} else {
					tvForbidExpression.setVisibility(View.VISIBLE);
					// The hint hides after 1000 ms; clearing first restarts that delay on repeated
					// taps.
					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							tvForbidExpression.setVisibility(View.GONE);
						}
					}, 1000);
				}
			}

			// Sends orderId, orderNo and the raw reason text (untrimmed) for the order at this
			// position.
			private void processCancelOrderRequest(final int position) {
				CancelOrderRequestFilter requestFilter = new CancelOrderRequestFilter(
						(MyOrderListActivity) mContext);
				requestFilter.cancelRequestBean.tokenId = CancelOrderRequestFilter.tokenId;
				requestFilter.cancelRequestBean.paras.orderId = mAllList.get(
						position).orderId;
				requestFilter.cancelRequestBean.paras.orderNo = mAllList.get(
						position).orderNo;
				requestFilter.cancelRequestBean.paras.cancelReason = etCause
						.getText().toString();

				requestFilter
						.upLoaddingJson(requestFilter.cancelRequestBean);
				requestFilter.setDebug(false);
				// Gives the filter the list's base layout.
				requestFilter.offerErrorParams(rlBaseLayout);
				requestFilter
						.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<CancelOrder>() {
							// Success re-enables confirm, closes the dialog and tells the
							// listener, which can then refresh the list.
							@Override
							public void onSuccess(CancelOrder result) {
								canClickedConfim = true;
								Log.i("result删除", result.message);
								CenterAlertViewUtil.dimissDiaglog();
								mOnCancelOrderListener.OnCancelOrder(true);
							}

							// Failure re-enables confirm and closes the dialog, but the listener
							// is not called.
							@Override
							public void onFailed(View errorLayout,
									RequestError serverError, int failedType) {
								canClickedConfim = true;
								CenterAlertViewUtil.dimissDiaglog();
							}
						});
			}
		});
	}

	/**
	 * Called with true after the server accepts a cancel; the failure path never calls it.
	 */
	public interface OnCancelOrderListener {
		public void OnCancelOrder(boolean result);
	}

	/**
	 * Called with true from payHandler only when the payment status is "9000".
	 */
	public interface OnOrderPaySuccessListener {
		public void onOrderPaySuccess(boolean result);
	}

	/**
	 * Empties the shared list, if any, and redraws so the view shows no rows.
	 */
	public void clear() {
		if (mAllList != null) {
			mAllList.clear();
		}
		notifyDataSetChanged();
	}

	// 调用支付宝付款
	private void alipayPay(String prePayOrder) {

		if (TextUtils.isEmpty("")
				|| TextUtils.isEmpty("")
				|| TextUtils.isEmpty("")) {
			new AlertDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialoginterface,
										int i) {
								}
							}).show();
			return;
		}

		// 完整的符合支付宝参数规范的订单信息
		aliPayInfo = prePayOrder;

		// Payment runs on a new thread because PayTask.pay blocks until the payment flow returns;
		// payRunnable reads aliPayInfo set just above.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 在子线程中调用支付宝支付，结果交给payHandler处理。
	 */
	Runnable payRunnable = new Runnable() {
		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask((Activity) mContext);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(aliPayInfo);

			Log.i("result", result);

			// The raw result string is passed through a Message so it is handled on payHandler's
			// thread, where toasts and adapter updates can run.
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			payHandler.sendMessage(msg);
		}
	};

	/**
	 * Created by the field initializer with no Looper argument, so it handles messages on the
	 * thread that built the adapter.
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// PayResult splits the raw string into the result and resultStatus fields checked
				// below.
				PayResult payResult = new PayResult((String) msg.obj);

				// 支付宝返回此次付款的结果
				String resultInfo = payResult.getResult();

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功",
							Toast.LENGTH_SHORT).show();
					// The listener is told first, then the adapter redraws with whatever list the
					// listener leaves.
					mOnOrderPaySuccessOrderListener.onOrderPaySuccess(true);
					notifyDataSetChanged();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(mContext, "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			// Shows the raw check result carried in msg.obj.
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * Caches a row's views so a recycled row skips findViewById; llCommodity holds the goods rows
	 * built in getView.
	 */
	class ViewHolder {
		public TextView tvName;
		public TextView tvTime;
		public ImageView ivIgnore;
		public TextView tvAmount;
		public TextView tvConfirm;
		public TextView tvCancel;
		public LinearLayout llClick;
		public LinearLayout llCommodity;
	}
}
