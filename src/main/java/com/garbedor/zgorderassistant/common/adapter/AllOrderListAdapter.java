/*
 * Binds a list of orders to list rows and wires each row's buttons to order actions. getView fills
 * a reused row through its ViewHolder and then attaches click listeners that capture the row
 * position; these listeners open centered dialogs, send requests for confirming receipt, extending
 * receipt or cancelling, or start the order detail screen. Replies are shown in a short popup, and
 * static flags in Constants are set while the host is told through the two listener interfaces.
 * The mHandler field is shared by the popup's auto-dismiss and the cancel dialog's input warning,
 * so scheduling one drops the other's pending task.
 */
package com.garbedor.zgorderassistant.common.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import com.example.BaseParentActivity;
import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CallPhoneUtils;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.MobUtil;
import com.garbedor.zgorderassistant.common.util.payutil.PayResult;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.order.OrderDetailActivity;
import com.garbedor.zgorderassistant.network.javabean.ConfirmReceive;
import com.garbedor.zgorderassistant.network.javabean.OrderCancel;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.garbedor.zgorderassistant.network.javabean.Prolong;
import com.garbedor.zgorderassistant.network.requestfilter.ConfirmReceiveRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.OrderCancelRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.ProlongRequestFilter;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Expects mContext to be an Activity that is also a BaseParentActivity, because the request
 * filters, overridePendingTransition and PayTask all cast it; any other Context gives a
 * ClassCastException on first use.
 */
public class AllOrderListAdapter extends BaseAdapter {
	/**
	 * Holds the caller's list object itself, so changes the caller makes, and clear() here, act on
	 * the same data and show after notifyDataSetChanged.
	 */
	private List<OrderList.Orders> mAllList;
	private Context mContext;
	private OnCancelOrderListener mOnCancelOrderListener;
	private OnOrderPaySuccessListener mOnOrderPaySuccessOrderListener;
	/**
	 * Overwritten on every getView call, so it only refers to the row being bound; click listeners
	 * read mAllList by position instead.
	 */
	private OrderList.Orders order;
	/**
	 * Also rewritten by each getView; processOrderClick and processOrderCancel read this field, so
	 * they must run inside getView right after it is set.
	 */
	public ViewHolder viewHolder;
	private int size;
	private RelativeLayout rlBaseLayout;
	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the adapter, which must therefore be the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * Used only to re-enable the pay button one second after a tap.
	 */
	Handler resetHandler = new Handler();

	/**
	 * rlBaseLayout is passed to each request filter as the view it receives through
	 * offerErrorParams.
	 */
	public AllOrderListAdapter(Context context, List<OrderList.Orders> allList, OnCancelOrderListener listener,
			OnOrderPaySuccessListener successListener, RelativeLayout rlBaseLayout) {
		mContext = context;
		mAllList = allList;
		mOnCancelOrderListener = listener;
		mOnOrderPaySuccessOrderListener = successListener;
		this.rlBaseLayout = rlBaseLayout;
	}

	@Override
	public int getCount() {
		// Also caches the count in size; an empty list gives 0 and no rows.
		size = mAllList.size();
		return size;
	}

	@Override
	public Object getItem(int position) {
		return mAllList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated once and its child views are cached in a ViewHolder kept as the
		// tag; recycled rows take the holder back, so every visibility and text must be set again
		// below or the previous order's values remain.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_order_list, null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tvTime);
			viewHolder.tvIgnore = (ImageView) convertView.findViewById(R.id.tvIgnore);
			viewHolder.tvAmount = (TextView) convertView.findViewById(R.id.tvAmount);
			viewHolder.tvConfirm = (TextView) convertView.findViewById(R.id.tvConfirm);
			viewHolder.tvCancel = (TextView) convertView.findViewById(R.id.tvCancel);
			viewHolder.tvState = (TextView) convertView.findViewById(R.id.tvState);
			viewHolder.tvConfirmReceiving = (TextView) convertView.findViewById(R.id.tvConfirmReceiving);
			viewHolder.tvExtendReceiving = (TextView) convertView.findViewById(R.id.tvExtendReceiving);
			viewHolder.llCommodity = (LinearLayout) convertView.findViewById(R.id.llCommodity);
			viewHolder.llButton = (LinearLayout) convertView.findViewById(R.id.llButton);
			viewHolder.llClick = (LinearLayout) convertView.findViewById(R.id.llClick);
			viewHolder.ivPhone = (ImageView) convertView.findViewById(R.id.ivPhone);
			viewHolder.ivReplace=(ImageView) convertView.findViewById(R.id.ivReplace);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		order = mAllList.get(position);
		// orderType picks the source icon for values 0, 1 and 2; any other value leaves the
		// recycled row's earlier icon in place.
		switch (order.orderType) {
		case 0:
			viewHolder.ivReplace.setImageResource(R.drawable.dealer_icon_d);
			break;
		case 1:
			viewHolder.ivReplace.setImageResource(R.drawable.replace_icon_d);
			break;
		case 2:
			viewHolder.ivReplace.setImageResource(R.drawable.erp_icon_n);
			break;

		default:
			break;
		}
		viewHolder.tvName.setText(order.distributorName);
		// The phone icon shows when either the mobile or the landline field is non-null and
		// non-empty; processPhone uses the same priority, mobile first.
		if ((order.distributorMobile != null && !order.distributorMobile.equals(""))
				|| (order.distributorTel != null && !order.distributorTel.equals(""))) {
			viewHolder.ivPhone.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivPhone.setVisibility(View.GONE);
		}
		// placeOrderTime is read as epoch milliseconds and formatted in the device's default time
		// zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String date = sdf.format(new Date(order.placeOrderTime));
		viewHolder.tvTime.setText(date);

		// Must run before the click handlers so the button visibility matches the order's status.
		processButton(order, viewHolder);

		DecimalFormat Decimal = new DecimalFormat("0.00");
		// Clears the commodity container before adding one fresh view, so a recycled row never
		// stacks goods from earlier orders.
		viewHolder.llCommodity.removeAllViews();
		// Only the first entry of goodsInfoList is shown; an empty list throws
		// IndexOutOfBoundsException here, and unitPrice must parse as a double.
		View inflate = View.inflate(mContext, R.layout.item_commodity, null);
		/* 显示第一件商品 */
		final OrderList.Goods commodity = order.goodsInfoList.get(0);
		((TextView) inflate.findViewById(R.id.tvCommodityOneName)).setText(commodity.goodsSkuName);
		((TextView) inflate.findViewById(R.id.tvCommodityOneType)).setText(commodity.goodsSkuCode);
		((TextView) inflate.findViewById(R.id.tvCommodityOneCount)).setText("x" + commodity.quantity);

		// Example: unitPrice "12.5" is formatted as "¥12.50", six characters long.
		SpannableString unitPriceText = new SpannableString(
				"¥" + Decimal.format(Double.parseDouble(commodity.unitPrice)));
		// Enlarges everything but the last three characters; in "¥12.50" the span covers 0 to 3,
		// "¥12", while ".50" keeps the default size.
		unitPriceText
				.setSpan(
						new AbsoluteSizeSpan((int) mContext.getResources().getDimension(R.dimen.x32)), 0,
						unitPriceText.length() - 3,
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// The gray color spans the whole price string.
		unitPriceText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_darkgray)), 0,
				unitPriceText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		((TextView) inflate.findViewById(R.id.tvCommodityOnePrice)).setText(unitPriceText);
		viewHolder.llCommodity.addView(inflate);
		/* 是否隐藏忽略的按钮 */
		if (order.goodsInfoList.size() > 1) {
			// The extra icon appears only when the order has more than one line of goods,
			// signalling that goods after the first are not listed.
			viewHolder.tvIgnore.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tvIgnore.setVisibility(View.GONE);
		}
		/* 价格显示 */
		SpannableString sumQuantityText = new SpannableString(
				"共" + order.sumQuantity + "件商品，合计：¥" + Decimal.format(Double.parseDouble(order.sumUnitPrice)));
		// Sets the last three characters, the decimal point and cents, to the x26 size.
		sumQuantityText
				.setSpan(
						new AbsoluteSizeSpan(
								(int) mContext.getResources().getDimension(R.dimen.x26)),
						sumQuantityText.length() - 3, sumQuantityText.length(),
						Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
		// The red span starts after "共", the quantity digits and the eight characters "件商品，合计：¥"
		// minus one, landing on "¥"; for sumQuantity 3 the text is "共3件商品，合计：¥128.00" and red
		// starts at index 9, the "¥".
		sumQuantityText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.red_m)),
				(order.sumQuantity + "").length() + 8, sumQuantityText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.tvAmount.setText(sumQuantityText);

		/* 拨打电话 */
		processPhone(position, viewHolder);
		/* 支付按钮 */
		processOrderPay(position, viewHolder);
		/* 延长收货事件 */
		processExtendReceiving(position, viewHolder);
		/* 确认收货 */
		processConfirmReceiving(position, viewHolder);
		/* 订单取消事件 */
		processOrderCancel(position);
		/* 点击自己 */
		processOrderClick(position);
		return convertView;
	}

	/**
	 * Opens the shared dialog in confirm-receipt mode (state 1) for the captured position.
	 */
	private void processConfirmReceiving(int position, final ViewHolder viewHolder) {
		viewHolder.tvConfirmReceiving.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				centerSelectFrame(position, viewHolder, 1);
			}
		});
	}

	/**
	 * Opens the shared dialog in extend-receipt mode (state 0).
	 */
	private void processExtendReceiving(int position, final ViewHolder viewHolder) {
		viewHolder.tvExtendReceiving.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				centerSelectFrame(position, viewHolder, 0);
			}
		});
	}

	/**
	 * Closes any dialog already open before building a new one, since CenterAlertViewUtil works on
	 * a single current dialog whose view getParentView returns.
	 */
	private void centerSelectFrame(final int position, final ViewHolder viewHolder, final int state) {
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(mContext, R.layout.item_alert_clear_receiving, false);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// Sizes the dialog from dimension resources x630 by y254 in pixels.
		CenterAlertViewUtil.setDiaglogSize(
				mContext.getResources().getDimensionPixelSize(R.dimen.x630),
				mContext.getResources().getDimensionPixelSize(R.dimen.y254));
		View alertView = CenterAlertViewUtil.getParentView();
		processCenterAlertView(position, viewHolder, state, alertView);
	}

	private void processCenterAlertView(final int position, final ViewHolder viewHolder, final int state,
			View alertView) {
		RelativeLayout rlExtend = (RelativeLayout) alertView.findViewById(R.id.rlExtend);
		RelativeLayout rlConfirm = (RelativeLayout) alertView.findViewById(R.id.rlConfirm);
		// State 0 shows the extend section; any other value shows the confirm section.
		if (state == 0) {

			rlExtend.setVisibility(View.VISIBLE);
		} else {

			rlConfirm.setVisibility(View.VISIBLE);
		}

		TextView tvCancel = (TextView) alertView.findViewById(R.id.tvCancel);
		TextView tvConfirm = (TextView) alertView.findViewById(R.id.tvConfirm);
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
		// Confirm sends the request matching the state and then closes the dialog whether or not
		// the request later succeeds; a state other than 0 or 1 only closes it.
		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (state == 0) {

					prolong(position);
				} else if (state == 1) {
					confirmReceive(position);
				}
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
	}

	/*
	 * 确定收货
	 */
	private void confirmReceive(final int position) {

		// Builds the request from the row's orderId and orderNo, reading mAllList at tap time.
		ConfirmReceiveRequestFilter confirmReceiveRequestFilter = new ConfirmReceiveRequestFilter(
				(BaseParentActivity) mContext);
		confirmReceiveRequestFilter.confirmReceiveRequestBean.paras.orderId = mAllList.get(position).orderId;
		confirmReceiveRequestFilter.confirmReceiveRequestBean.paras.orderNo = mAllList.get(position).orderNo;
		confirmReceiveRequestFilter.upLoaddingJson(confirmReceiveRequestFilter.confirmReceiveRequestBean);
		confirmReceiveRequestFilter.setDebug(false);
        // The request is marked for encryption; the cancel request further down does not set this
        // field.
        confirmReceiveRequestFilter.isNeedEncrypt=true;
		confirmReceiveRequestFilter.offerErrorParams(rlBaseLayout);
		// The reply arrives later through the callback, so the dialog is already closed when it
		// does.
		confirmReceiveRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<ConfirmReceive>() {

			@Override
			public void onSuccess(ConfirmReceive result) {
				// The host is notified on every reply, before respCode is checked, including
				// failure codes.
				mOnOrderPaySuccessOrderListener.onOrderPaySuccess(true);
				// respCode must be a numeric string or parseInt throws; codes not listed show no
				// popup.
				switch (Integer.parseInt(result.respCode)) {
				case 0:
					centerShowPopwindow("收货成功");
					// Only a successful confirmation marks the all-orders flag.
					Constants.AllOrder = true;
					break;
				case 1:
					centerShowPopwindow("确认收货失败,请稍后重试");
					break;
				case 3:
					centerShowPopwindow("确认收货失败,请稍后重试");
					break;
				case 99:
					centerShowPopwindow("确认收货失败,请稍后重试");
					break;
				case 100:
					centerShowPopwindow("确认收货失败,请稍后重试");
					break;
				case 101:
					centerShowPopwindow("确认收货失败,请稍后重试");
					break;
				case 200:
					centerShowPopwindow("确认收货失败,请稍后重试");
					break;
				}
			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError, int failedType) {

				// On a failed request the rows are redrawn.
				notifyDataSetChanged();
			}
		});
	}

	/*
	 * 延长收货
	 */
	private void prolong(final int position) {

		// Only orderId is sent for extension, unlike the confirm and cancel requests, which also
		// send orderNo.
		ProlongRequestFilter prolongRequestFilter = new ProlongRequestFilter((BaseParentActivity) mContext);
		prolongRequestFilter.prolongRequestBean.paras.orderId = mAllList.get(position).orderId;
		prolongRequestFilter.upLoaddingJson(prolongRequestFilter.prolongRequestBean);
		prolongRequestFilter.isNeedEncrypt=true;
		prolongRequestFilter.setDebug(false);
		prolongRequestFilter.offerErrorParams(rlBaseLayout);
		prolongRequestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<Prolong>() {
			@Override
			public void onSuccess(Prolong result) {
				// As with confirm, the host hears of every reply regardless of respCode.
				mOnOrderPaySuccessOrderListener.onOrderPaySuccess(true);
				switch (Integer.parseInt(result.respCode)) {
				case 0:

					// On code 0, message holds the new time as milliseconds and must be a numeric
					// string.
					long time = Long.parseLong(result.message);
					StringBuffer sBuffer = new StringBuffer();

					// Example: 97,200,000 ms is over one day, giving day 1 and a 10,800,000 ms
					// remainder, hour 3, so the text reads "1天3小时"; exactly 86,400,000 ms is not
					// greater and falls to "24小时".
					if (time > 24 * 3600 * 1000) {
						long day = time / (24 * 3600 * 1000);
						sBuffer.append(day + "天");
						int hour = (int) ((time - day * (24 * 3600 * 1000)) / (3600 * 1000));
						sBuffer.append(hour + "小时");

					} else {

						// Any value of one day or less is shown as a flat 24 hours.
						sBuffer.append("24小时");
					}

					centerShowPopwindow("亲，您的订单已成功延长" + sBuffer.toString());
					Constants.AllOrder = true;

					break;
				case 101:

					centerShowPopwindow("延长收货失败，请重试");
					break;
				case 200:

					centerShowPopwindow("延长收货失败，请重试");
					break;
				}
			}

			@Override
			public void onFailed(View errorLayout, RequestError serverError, int failedType) {

			}
		});
	}

	/* 根据订单状态设置状态文字和按钮显示 */
	private void processButton(OrderList.Orders order, ViewHolder viewHolder) {
		// Each known orderStatus sets the label, its color and every button's visibility, so a
		// recycled row is fully reset for statuses 0 to 7.
		switch (order.orderStatus) {
		case 0:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.text_orange));
			// Only orderType 0 gets the pending-review label in status 0.
			if (order.orderType==0){
				viewHolder.tvState.setText("待审核");
			} else {
				// no label, nor that of the order a reused row showed before
				viewHolder.tvState.setText("");
			}
			viewHolder.llButton.setVisibility(View.VISIBLE);
			// Order type 2 never shows the cancel button; the same rule appears for statuses 2 and
			// 3.
			viewHolder.tvCancel.setVisibility(order.orderType == 2 ? View.GONE : View.VISIBLE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirm.setVisibility(View.GONE);
			break;
		case 1:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.text_orange));
			viewHolder.tvState.setText("已驳回");
			viewHolder.llButton.setVisibility(View.GONE);
			viewHolder.tvCancel.setVisibility(View.GONE);
			viewHolder.tvConfirm.setVisibility(View.GONE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			break;
		case 2:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.text_orange));
			viewHolder.tvState.setText("待支付");
			viewHolder.tvCancel.setVisibility(order.orderType == 2 ? View.GONE : View.VISIBLE);
			viewHolder.llButton.setVisibility(View.VISIBLE);
			viewHolder.tvConfirm.setVisibility(View.VISIBLE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.text_orange));
			viewHolder.tvState.setText("待发货");
			// For type 2 the whole button bar is hidden, otherwise cancel is the only button
			// shown.
			if (order.orderType == 2) {

				viewHolder.tvCancel.setVisibility(View.GONE);
				viewHolder.llButton.setVisibility(View.GONE);
			} else {
				viewHolder.tvCancel.setVisibility(View.VISIBLE);
				viewHolder.llButton.setVisibility(View.VISIBLE);
			}

			viewHolder.tvConfirm.setVisibility(View.GONE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			break;
		case 4:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.text_orange));
			viewHolder.tvState.setText("待收货");
			// Awaiting receipt: non-type-2 orders get confirm receipt, and extend only in the case
			// below.
			if (order.orderType != 2) {

				viewHolder.llButton.setVisibility(View.VISIBLE);
				viewHolder.tvConfirmReceiving.setVisibility(View.VISIBLE);
				// Extend shows only if the order was never extended and under one day (86,400,000
				// ms) is left; with 20 hours left it shows, with 30 hours it does not.
				if (order.isProlongTime == 0
						&& order.remainingReceiptTime < 24 * 60 * 60 * 1000) {
					viewHolder.tvExtendReceiving.setVisibility(View.VISIBLE);
				} else {

					viewHolder.tvExtendReceiving.setVisibility(View.GONE);
				}
			} else {

				viewHolder.llButton.setVisibility(View.GONE);
				viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
				viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			}

			// Cancel and pay are hidden for every order awaiting receipt.
			viewHolder.tvCancel.setVisibility(View.GONE);
			viewHolder.tvConfirm.setVisibility(View.GONE);
			break;
		case 5:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.zg_green));
			viewHolder.tvState.setText("已收货");
			viewHolder.llButton.setVisibility(View.GONE);
			viewHolder.tvCancel.setVisibility(View.GONE);
			viewHolder.tvConfirm.setVisibility(View.GONE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			break;
		case 6:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.zg_green));
			viewHolder.tvState.setText("交易完成");
			viewHolder.llButton.setVisibility(View.GONE);
			viewHolder.tvCancel.setVisibility(View.GONE);
			viewHolder.tvConfirm.setVisibility(View.GONE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			break;
		case 7:
			viewHolder.tvState.setTextColor(mContext.getResources().getColor
					(R.color.translucence));
			viewHolder.tvState.setText("交易关闭");
			viewHolder.llButton.setVisibility(View.GONE);
			viewHolder.tvCancel.setVisibility(View.GONE);
			viewHolder.tvConfirm.setVisibility(View.GONE);
			viewHolder.tvExtendReceiving.setVisibility(View.GONE);
			viewHolder.tvConfirmReceiving.setVisibility(View.GONE);
			break;

		// An unknown status changes nothing, so the recycled row keeps the label and buttons of
		// the order it showed before.
		default:
			break;
		}
	}

	/* 拨打电话 */
	private void processPhone(final int position, ViewHolder viewHolder) {
		// Records an analytics event, then dials mobile if present, else the landline value as it
		// is.
		viewHolder.ivPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				MobUtil.MobStatistics(mContext, 0, "click_orderList_phone", 0);
				if (mAllList.get(position).distributorMobile != null && !mAllList.get(position).distributorMobile.equals("")) {

					CallPhoneUtils.callPhone(mContext, mAllList.get(position).distributorMobile);
				} else {

					CallPhoneUtils.callPhone(mContext, mAllList.get(position).distributorTel);
				}
			}
		});
	}

	/*
	 * 跳转页面
	 */
	private void processOrderClick(final int position) {
		viewHolder.llClick.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sets static flags in Constants that code outside this adapter reads; every
				// status from 0 to 7 sets AllOrder, and others are added per status.
				Constants.isSkip = true;
				switch (mAllList.get(position).orderStatus) {
				case 0:
				case 1:
					/* 待审核切换 */
					Constants.CheckPending = true;
					Constants.AllOrder = true;
					Constants.NoPayment = true;
					break;
				case 2:
					/* 待支付切换 */
					Constants.NoPayment = true;
					Constants.AllOrder = true;
					Constants.SendOut = true;
					break;
				case 3:
					/* 待发货切换 */
					Constants.Receiving = true;
					Constants.SendOut = true;
					Constants.AllOrder = true;
					break;
				case 4:
					/* 待收货切换 */
					Constants.Receiving = true;
					Constants.AllOrder = true;
					break;
				case 5:
				case 6:
				case 7:
					/* 已收货，交易关闭，交易完成 */
					Constants.AllOrder = true;
					break;
				}
				MobUtil.MobStatistics(mContext, 0, "click_orderList_to_orderDetail", 0);
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				// REORDER_TO_FRONT brings an existing detail page forward instead of
				// stacking a new one. The pay button below does not set this flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", mAllList.get(position).orderNo);
				intent.putExtras(bundle);
				// status becomes the order's status as text; type is set only when status is
				// neither 0 nor 2, so status 4 with type 1 gives "4" and "1", while status 2
				// leaves type "".
				Constants.status = "";
				Constants.type = "";
				Constants.status = mAllList.get(position).orderStatus + "";
				if (mAllList.get(position).orderStatus != 0 && mAllList.get(position).orderStatus != 2) {

					Constants.type = mAllList.get(position).orderType + "";
				}
				// The detail screen reads the order through the "orderNo" extra; the transition
				// makes it slide in from the right.
				mContext.startActivity(intent);
				((Activity) mContext).overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
			}
		});
	}

	/** 友盟自定义事件统计 */
	private void MobStatistics(String eventId) {
		// Sends the event ID straight to the analytics agent, unlike the MobUtil calls elsewhere,
		// which take extra arguments.
		MobclickAgent.onEvent(mContext, eventId);
	}

	/* 取消订单按钮 */
	private void processOrderCancel(final int position) {
		viewHolder.tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Opens the cancel-reason dialog and records the tap as an analytics event.
				dialog("是否取消订单", position);
				MobUtil.MobStatistics(mContext, 0, "click_orderList_deleteOrder", 0);
			}
		});
	}

	/** 支付按钮 */
	private void processOrderPay(final int position, final ViewHolder viewHolder) {
		// Opens the same detail screen as a row tap, without the reorder flag or the slide
		// animation.
		viewHolder.tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				/* 待支付切换 */
				Constants.NoPayment = true;
				Constants.AllOrder = true;
				Constants.SendOut = true;
				// The button stops taking clicks for 1000 ms, so a quick second tap does not start
				// a second screen.
				viewHolder.tvConfirm.setClickable(false);
				MobUtil.MobStatistics(mContext, 0, "click_orderList_confirmPay", 0);
				resetHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						viewHolder.tvConfirm.setClickable(true);
					}
				}, 1000);
				Intent intent = new Intent(mContext, OrderDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("orderNo", mAllList.get(position).orderNo);
				intent.putExtras(bundle);
				Constants.status = "";
				Constants.type = "";
				Constants.status = mAllList.get(position).orderStatus + "";
				// Fills Constants.status and Constants.type by the same rule as the row tap.
				if (mAllList.get(position).orderStatus != 0 && mAllList.get(position).orderStatus != 2) {

					Constants.type = mAllList.get(position).orderType + "";
				}
				intent.putExtras(bundle);
				mContext.startActivity(intent);
			}
		});
	}

	/**
	 * Shows a single popup with the message and closes it after
	 * CenterAlertViewUtil.defaultDissmissTime.
	 */
	private void centerShowPopwindow(final String message) {
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(mContext, R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize((int) mContext.getResources().getDimension(R.dimen.x542),
				mContext.getResources().getDimensionPixelOffset(R.dimen.y102));

		TextView tvPopContent = (TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
		tvPopContent.setText(message);

		// Drops every pending mHandler task first, so a newer popup is not closed early by an
		// older timer; this also cancels a pending hide of the cancel dialog's warning.
		mHandler.removeCallbacksAndMessages(null);
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);
	}

	/** 订单取消事件 */
	private void dialog(String title, final int position) {

		// Replaces any open dialog with the cancel dialog, sized from x630 by y500.
		CenterAlertViewUtil.dimissDiaglog();
		CenterAlertViewUtil.createView(mContext, R.layout.item_alert_cancel_cause, false);
		WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		CenterAlertViewUtil.setDiaglogSize(
				mContext.getResources().getDimensionPixelSize(R.dimen.x630),
				mContext.getResources().getDimensionPixelSize(R.dimen.y500));
		View alertView = CenterAlertViewUtil.getParentView();

		initAlertView(title, position, alertView);
	}

	/**
	 * The title argument is not shown in the dialog; the layout supplies its own text.
	 */
	private void initAlertView(String title, final int position, View alertView) {
		final EditText etCause = (EditText) alertView.findViewById(R.id.etCause);
		final TextView tvCauseLength = (TextView) alertView.findViewById(R.id.tvCauseLength);
		TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
		final TextView tvForbidExpression = (TextView) alertView.findViewById(R.id.tvForbidExpression);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);

		etCause.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the current length against 100, such as "(12/100)"; whether input stops at
				// 100 depends on the layout.
				tvCauseLength.setText("(" + etCause.getText().toString().length() + "/100)");
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// No closes the dialog without sending anything.
		tvNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CenterAlertViewUtil.dimissDiaglog();
				MobStatistics("click_orderList_deleteOrder_cancel");
			}
		});

		tvYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // The text must be built only from the listed ranges: CJK ideographs, CJK and
                // full-width punctuation, ASCII letters, digits and printable symbols, and the
                // 0x80-0xFF range; characters outside them, such as emoji encoded as surrogate
                // pairs, make the match fail.
                Pattern pattern = Pattern.compile("^[\u4e00-\u9fa5," +
						"\u3000-\u301e,\ufe10-\ufe19,\ufe30-\ufe44,\ufe50-\ufe6b,\uff01-\uffee," +
						"\\u0020,a-z,A-Z,0-9,\\-,\\/,\\|,\\$,\\+,\\%,\\&,\\',\\(,\\),\\*," +
						"\\x20-\\x2f,\\x3a-\\x40,\\x5b-\\x60,\\x7b-\\x7e,\\x80-\\xff,\u3000-\u3002," +
						"\u300a,\u300b,\u300e-\u3011,\u2014,\u2018,\u2019,\u201c,\u201d,\u2026," +
						"\u203b,\u25ce,\uff01-\uff5e," +
						"\uffe5]+$");
				Matcher matcher = pattern.matcher(etCause.getText().toString());
				// A blank or whitespace-only reason is accepted and sent as typed; any other
				// reason must match the pattern.
				if (etCause.getText().toString().trim().equals("") || matcher.matches()) {

					CenterAlertViewUtil.dimissDiaglog();
					MobStatistics("click_orderList_deleteOrder_confirm");
					processCancelOrderRequest(position);
				} else {

					tvForbidExpression.setVisibility(View.VISIBLE);
					// The warning hides after one second; clearing mHandler first also cancels any
					// pending popup dismissal.
					mHandler.removeCallbacksAndMessages(null);
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							tvForbidExpression.setVisibility(View.GONE);
						}
					}, 1000);
				}
			}

			// Sends orderId, orderNo and the raw reason text with the filter's static tokenId.
			private void processCancelOrderRequest(final int position) {
				OrderCancelRequestFilter requestFilter = new OrderCancelRequestFilter(
						(BaseParentActivity) mContext);
				requestFilter.requestBean.tokenId = OrderCancelRequestFilter.tokenId;
				requestFilter.requestBean.paras.orderId = mAllList.get(position).orderId;
				requestFilter.requestBean.paras.orderNo = mAllList.get(position).orderNo;
				requestFilter.requestBean.paras.cancelReason = etCause.getText().toString();
				requestFilter.upLoaddingJson(requestFilter.requestBean);
				requestFilter.setDebug(false);
				requestFilter.offerErrorParams(rlBaseLayout);
				requestFilter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<OrderCancel>() {

					@Override
					public void onSuccess(OrderCancel result) {
						// Logs message, then marks the all-orders flag and tells the host on every
						// reply, before respCode is read.
						Log.i("result删除", result.message);
						Constants.AllOrder = true;
						mOnCancelOrderListener.OnCancelOrder(true);
						// respCode must be numeric; codes not listed show no popup.
						switch (Integer.parseInt(result.respCode)) {
						case 0:
							centerShowPopwindow("订单取消成功");
							break;
						case 3:
							centerShowPopwindow("您的系统异常，请联系客服4000-000000");
							break;
						case 99:
							centerShowPopwindow("您的系统异常，请联系客服4000-000000");
							break;
						case 100:
							centerShowPopwindow("您的系统异常，请联系客服4000-000000");
							break;
						case 101:
							centerShowPopwindow("您的系统异常，请联系客服4000-000000");
							break;
						case 200:
							centerShowPopwindow("您的系统异常，请联系客服4000-000000");
							break;
						case 54:
							centerShowPopwindow("已生成退款单，请登录示例商城查看");
							break;
						case 50:
							centerShowPopwindow("该订单为ERP订单，不能取消订单");
							break;
						case 56:
							centerShowPopwindow("该订单已收货，不能取消订单");
							break;
						case 57:
							centerShowPopwindow("该订单交易完成，不能取消订单");
							break;
						case 52:
							centerShowPopwindow("该订单已驳回，不能取消订单");
							break;
						case 58:
							centerShowPopwindow("该订单交易关闭，不能取消订单");
							break;
						case 55:
							centerShowPopwindow("该订单待收货，不能取消订单");
							break;
						}
						// Sets a tab flag from the order's status as it is in mAllList when the
						// reply arrives; statuses 4 and above set none.
						switch (mAllList.get(position).orderStatus) {
						case 0:
						case 1:

							/* 待审核切换 */
							Constants.CheckPending = true;
							break;
						case 2:
							/* 待支付切换 */
							Constants.NoPayment = true;
							break;
						case 3:
							/* 待发货切换 */
							Constants.SendOut = true;
							break;
						}
					}

					@Override
					public void onFailed(View errorLayout, RequestError serverError, int failedType) {
						// A failed request closes any dialog, shows a failure popup and redraws
						// the rows.
						CenterAlertViewUtil.dimissDiaglog();
						centerShowPopwindow("订单取消失败");
						notifyDataSetChanged();
					}
				});
			}
		});
	}

	/**
	 * Message codes for payHandler: SDK_PAY_FLAG carries a pay result string, SDK_CHECK_FLAG a
	 * check result shown as is.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Brings the worker thread's result back to the Looper of the thread that built the adapter,
	 * which the toasts and notifyDataSetChanged need.
	 */
	@SuppressLint("HandlerLeak")
	private Handler payHandler = new Handler() {
		@Override
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				// msg.obj must be the raw result string from PayTask.pay; PayResult splits it into
				// a status and a result.
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// resultStatus 为“9000”表示支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					mOnOrderPaySuccessOrderListener.onOrderPaySuccess(true);
					notifyDataSetChanged();
				} else {
					// “8000”表示支付结果确认中
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(mContext, "支付结果确认中", Toast.LENGTH_SHORT).show();

					} else {
						// 其他值按支付失败处理
						Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(mContext, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};
	/**
	 * Set just before the pay thread starts, which then reads it; two payments started together
	 * would share this one field.
	 */
	private String aliPayInfo;

	private void alipayPay(String prePayOrder) {

		if (TextUtils.isEmpty("") || TextUtils.isEmpty("")
				|| TextUtils.isEmpty("")) {
			new AlertDialog.Builder(mContext)
					.setTitle("警告")
					.setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialoginterface, int i) {
						}
					}).show();
			return;
		}
		// The value must be stored before the thread starts, since payRunnable reads the field,
		// not a parameter.
		aliPayInfo = prePayOrder;
		// start the pay.
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * PayTask.pay blocks until the payment UI returns, so this runs on its own thread and hands
	 * its result to payHandler.
	 */
	Runnable payRunnable = new Runnable() {

		@Override
		public void run() {
			// 构造PayTask 对象
			PayTask alipay = new PayTask((Activity) mContext);
			// 调用支付接口，获取支付结果
			String result = alipay.pay(aliPayInfo);
			Log.i("result", result);
			Message msg = new Message();
			msg.what = SDK_PAY_FLAG;
			msg.obj = result;
			// The result is posted, not handled here, because the worker thread must not touch
			// views.
			payHandler.sendMessage(msg);
		}
	};

	/**
	 * Caches the row's child views so findViewById runs once per inflated row rather than on every
	 * bind.
	 */
	class ViewHolder {
		public TextView tvName;
		public TextView tvTime;
		public TextView tvCancel;
		public TextView tvConfirm;
		public TextView tvExtendReceiving;
		public TextView tvConfirmReceiving;
		public TextView tvState;
		public ImageView tvIgnore;
		public TextView tvAmount;
		public LinearLayout llCommodity;
		public LinearLayout llButton;
		public LinearLayout llClick;
		public ImageView ivPhone;
		public ImageView ivReplace;
	}

	/** 清空列表 */
	public void clear() {
		// Empties the caller's list in place, then redraws, which leaves zero rows.
		if (mAllList != null) {
			mAllList.clear();
		}
		notifyDataSetChanged();
	}

	/**
	 * This is always called with true, after a cancel reply arrives.
	 */
	public interface OnCancelOrderListener {
		public void OnCancelOrder(boolean flag);
	}

	/**
	 * Called with true on every confirm-receipt and extend-receipt reply and after a payment with
	 * status "9000".
	 */
	public interface OnOrderPaySuccessListener {
		public void onOrderPaySuccess(boolean flag);
	}
}
