/*
 * Binds a list of saved receiver addresses to rows and connects each row's controls to server
 * requests. getView fills the shared viewHolder and mAddressEntity fields for one row, then
 * attaches click listeners that capture the row position and read msortList at click time. Tapping
 * a row (page code 0 only) records Constants.usingAddressPosition, redraws, sends that address for
 * the current order and then moves to OrderDetailActivity. The check icon sets the default
 * address, Edit opens AddressEditActivity, and Delete asks for confirmation in a centered dialog
 * and reports back through OnCancelAddressListener. Responses are shown in a single centered popup
 * that dismisses itself.
 */
package com.garbedor.zgorderassistant.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.address.AddressEditActivity;
import com.garbedor.zgorderassistant.module.address.AddressListActivity;
import com.garbedor.zgorderassistant.module.order.OrderDetailActivity;
import com.garbedor.zgorderassistant.network.javabean.AddressList;
import com.garbedor.zgorderassistant.network.javabean.DeleteAddress;
import com.garbedor.zgorderassistant.network.javabean.SetDefaultAddress;
import com.garbedor.zgorderassistant.network.requestfilter.ChangeReceiverAddressRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.DeleteAddressRequestFilter;
import com.garbedor.zgorderassistant.network.requestfilter.SetDefaultAddressRequestFilter;

import java.util.List;

/**
 * 收货地址列表adapter
 */
public class AddressListAdapter extends BaseAdapter {

	/**
	 * Must be an AddressListActivity: every request filter casts it to that type, and the edit and
	 * navigation paths finish it as an Activity.
	 */
	private Context mContext;
	/**
	 * Page mode; 0 enables tapping a row to choose it as the current order's receiver address.
	 */
	private int mPageCode;
	/**
	 * This field and viewHolder hold the row being bound in getView. initDefaultAddress and the
	 * listener setters read them, so getView assigns them before calling those helpers, and each
	 * later getView call overwrites them.
	 */
	private AddressList.Address mAddressEntity;
	private ViewHolder viewHolder;
	private String fullAddress; // 完整的地址
	private Intent intent;
	/**
	 * Backing list, shared with the caller by reference; the default-address callback rewrites
	 * defaultFlag on its elements in place.
	 */
	public List<AddressList.Address> msortList;
	private OnCancelAddressListener mOnCancelAddressListener;
	private View alertView; // 弹窗View

	public String mUsingAddress;
	/**
	 * Schedules popup auto-dismiss; it is kept apart from changeHandler, so clearing its callbacks
	 * does not cancel a pending navigation.
	 */
	Handler mHandler = new Handler();
	private boolean defaultAddressChanged = false;
	private ViewGroup rlBaseLayout;
	Handler changeHandler=new Handler();

	public AddressListAdapter(Context context, List<AddressList.Address> receiverAddresses,
			int pageCode, OnCancelAddressListener onCancelAddressListener,
			ViewGroup rlBaseLayout) {
		mContext = context;
		mPageCode = pageCode;
		msortList = receiverAddresses;
		mOnCancelAddressListener = onCancelAddressListener;
		this.rlBaseLayout = rlBaseLayout;
	}

	@Override
	public int getCount() {
		// Row count follows the shared list, so an outside change shows only after
		// notifyDataSetChanged.
		return msortList.size();
	}

	@Override
	public Object getItem(int position) {
		return msortList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when an earlier address is removed.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row inflates the layout and caches its views in a ViewHolder stored as the tag; a
		// recycled row reuses that holder.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = View.inflate(mContext, R.layout.item_address_list,
					null);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tvName);
			viewHolder.tvPhone = (TextView) convertView.findViewById(R.id.tvPhone);
			viewHolder.tvAddress = (TextView) convertView
					.findViewById(R.id.tvAddress);
			viewHolder.ivAddressSelect = (ImageView) convertView
					.findViewById(R.id.ivAddressSelect);
			viewHolder.tvEdit = (TextView) convertView.findViewById(R.id.tvEdit);
			viewHolder.tvDelete = (TextView) convertView
					.findViewById(R.id.tvDelete);
			viewHolder.ivselected = (ImageView) convertView
					.findViewById(R.id.ivselected);
			viewHolder.tvDefault = (TextView) convertView
					.findViewById(R.id.tvDefault);
			viewHolder.rlSelected = (RelativeLayout) convertView
					.findViewById(R.id.rlSelected);
			viewHolder.ivBottom = (ImageView) convertView
					.findViewById(R.id.ivBottom);
			viewHolder.ivTop = (ImageView) convertView
					.findViewById(R.id.ivTop);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		mAddressEntity = msortList.get(position);
		// 设置选中
		if(Constants.usingAddressPosition==position){
			viewHolder.ivTop.setVisibility(View.VISIBLE);
			viewHolder.ivBottom.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivTop.setVisibility(View.GONE);
			viewHolder.ivBottom.setVisibility(View.GONE);
		}
		viewHolder.tvName.setText(mAddressEntity.receiverName);
		ViewGroup.LayoutParams layoutParams = viewHolder.tvName
				.getLayoutParams();
		// receiverName must be non-null here. Names over ten characters get a fixed width of ten
		// x30 units, so a 12-character name is capped at 10 × x30, while shorter names wrap.
		if (mAddressEntity.receiverName.length() > 10) {
			layoutParams.width = (int) (mContext.getResources()
					.getDimension(R.dimen.x30) * 10);
		} else {
			layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		viewHolder.tvPhone.setText(mAddressEntity.mobilePhoneNum);
		// When all three area names exist, full-width spaces are stripped from them. The parts are
		// then joined with single spaces before the detailed address.
		if (mAddressEntity.provinceName != null
				&& mAddressEntity.cityName != null
				&& mAddressEntity.townName != null) {
			String tempProvinceName = mAddressEntity.provinceName.replaceAll("　",
					"");
			String tempCityName = mAddressEntity.cityName.replaceAll("　", "");
			String tempTownName = mAddressEntity.townName.replaceAll("　", "");
			fullAddress = tempProvinceName + " " + tempCityName + " "
					+ tempTownName + " " + mAddressEntity.detailedAddress;
		} else {
			// Otherwise the parts are joined unchanged, and Java string concatenation writes any
			// null part as the text null.
			String tempProvinceName = mAddressEntity.provinceName;
			String tempCityName = mAddressEntity.cityName;
			String tempTownName = mAddressEntity.townName;
			fullAddress = tempProvinceName + " " + tempCityName + " "
					+ tempTownName + " " + mAddressEntity.detailedAddress;
		}
		viewHolder.tvAddress.setText(fullAddress);
		// The choose-for-order listener is attached only in page mode 0.
		if (mPageCode == 0) {
			setUsingAddress(position);
		}
		// Listeners are set again on every bind because a recycled row would otherwise keep the
		// position of the row it last showed.
		editAddress(position);
		deleteAddress(position);
		initDefaultAddress();
		changeDefaultAddress(position);

		return convertView;
	}

	/**
	 * 友盟统计
	 * 
	 * @param eventId
	 */
	private void MobStatistics(String eventId) {
		// Sends the event id to Umeng analytics under the adapter's context.
		MobclickAgent.onEvent(mContext, eventId);
	}
	/**
	 * 修改默认收货地址
	 * @param position
	 */
	private void changeDefaultAddress(final int position) {// 修改默认收货地址
		viewHolder.ivAddressSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The id is read at click time, so it reflects the list as it is then, not as it
				// was when the row was bound.
				updateDefaultAddressToServer(
						msortList.get(position).receiverAddressId, position);
			}

		});
	}
	/**
	 * 删除地址
	 * @param position
	 */
	private void deleteAddress(final int position) {
		// 删除地址
		viewHolder.tvDelete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobStatistics("click_addressList_delete");
				// Deletion happens only after the user confirms in the dialog.
				dialog("确定要删除此收货地址吗？", position);
			}
		});
	}
	/**
	 * 编辑收货地址
	 * @param position
	 */
	private void editAddress(final int position) {
		// 编辑地址
		viewHolder.tvEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobStatistics("click_addressList_edit");
				intent = new Intent(mContext, AddressEditActivity.class);
				// The whole address object goes to the editor, so it must be Parcelable or
				// Serializable for putExtra to accept it.
				intent.putExtra(Constants.editAddress, msortList.get(position));
				// Sets the shared function code before starting the editor. The list activity is
				// then finished, so it is no longer on the back stack.
				Constants.functionCode = 8;
				mContext.startActivity(intent);
				((Activity) mContext).finish();
			}
		});
	}
	/**
	 * 显示默认收货地址标识
	 */
	private void initDefaultAddress() {
		// defaultFlag 0 marks the default address (checked icon and label); any other value shows
		// the unchecked icon and hides the label.
		if (mAddressEntity.defaultFlag == 0) { // 默认地址
			viewHolder.ivAddressSelect.setImageResource(R.drawable.checked_btn_s);
			viewHolder.tvDefault.setVisibility(View.VISIBLE);
		} else {
			viewHolder.ivAddressSelect.setImageResource(R.drawable.checked_btn_n);
			viewHolder.tvDefault.setVisibility(View.GONE);
		}
	}
	/**
	 * 添加选中标识
	 * @param position
	 */
	private void setUsingAddress(final int position) {// 提交到服务器选中的地址

		viewHolder.rlSelected.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mPageCode == 0) {
					// The loop acts only on the element at position, so one tap sends exactly one
					// change request.
					for (int i = 0; i < msortList.size(); i++) {
						if (i == position) {
							Log.i("选择", i + " | " + position);
							// The index is recorded and the list redrawn before the request, so
							// the markers move at once.
							Constants.usingAddressPosition=position;
							notifyDataSetChanged();
							upLoadChangeReceiverAddressToServer(msortList.get(i));
						}
					}
				}
			}

		});
	}

	/**
	 * 上传到服务器 选中的地址
	 */
	private void upLoadChangeReceiverAddressToServer(AddressList.Address receiverAddress) {
		// The cast requires the context to be an AddressListActivity.
		ChangeReceiverAddressRequestFilter filter = new ChangeReceiverAddressRequestFilter(
				(AddressListActivity)mContext);
		filter.changeReceiverAddressRequestBean.tokenId = ChangeReceiverAddressRequestFilter.tokenId;
		filter.changeReceiverAddressRequestBean.paras.orderId = Constants.currentOrderId;
		filter.changeReceiverAddressRequestBean.paras.orderNo = Constants.currentOrderNo;
		filter.changeReceiverAddressRequestBean.paras.receiverAddress = receiverAddress.detailedAddress;
		filter.changeReceiverAddressRequestBean.paras.receiverName = receiverAddress.receiverName;
		filter.changeReceiverAddressRequestBean.paras.receiverPhone = receiverAddress.mobilePhoneNum;
		filter.changeReceiverAddressRequestBean.paras.consigneeId=Constants.consigneeId;
		// Area ids are comma-joined and names space-joined; for example, ids 11, 1101 and 110105
		// give "11,1101,110105". These names keep any full-width spaces, unlike the displayed
		// text.
		String addressIds = receiverAddress.provinceId+","+receiverAddress.cityId+","+receiverAddress.townId;
		filter.changeReceiverAddressRequestBean.paras.areaIds = addressIds;
		String addressNames = receiverAddress.provinceName+" "+receiverAddress.cityName+" "+receiverAddress.townName;
		filter.changeReceiverAddressRequestBean.paras.areaNames = addressNames;
		filter.offerErrorParams(rlBaseLayout);
		filter.upLoaddingJson(filter.changeReceiverAddressRequestBean);
		filter.setDebug(false);

		filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<SetDefaultAddress>() {

			@Override
			public void onSuccess(SetDefaultAddress returnBean) {
				Log.i("更换订单地址", returnBean.message + "   "
						+ returnBean.respCode);
				// Cleared on every success response, so later binds show no row as chosen.
				Constants.usingAddressPosition=-1;
				// Code 0 opens the order detail at once. Codes 7 to 11 show a status popup and
				// open it after 1.5 seconds, leaving time for the popup to be read. Any other code
				// shows the server message and stays on this list.
				if (returnBean.respCode.equals("0")) {
					intent = new Intent(mContext,
							OrderDetailActivity.class);
					mContext.startActivity(intent);
					((Activity) mContext).finish();
				} else if (returnBean.respCode.equals("7")) { // 已支付
					centerShowPopwindow("订单已支付");
					toOrderListActivity();
				} else if (returnBean.respCode.equals("8")) { // 待收货
					centerShowPopwindow("订单待收货");
					toOrderListActivity();
				} else if (returnBean.respCode.equals("9")) { // 已收货
					centerShowPopwindow("订单已收货");
					toOrderListActivity();
				} else if (returnBean.respCode.equals("10")) { // 交易完成
					centerShowPopwindow("订单交易完成");
					toOrderListActivity();
				} else if (returnBean.respCode.equals("11")) { // 交易关闭

					centerShowPopwindow("订单交易关闭");
					toOrderListActivity();

				} else {
					centerShowPopwindow(returnBean.message);
				}
			}

			private void toOrderListActivity() {
				// Runs on changeHandler, which centerShowPopwindow never clears, and opens the
				// same OrderDetailActivity as code 0 before finishing this activity.
				changeHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						intent = new Intent(mContext,
								OrderDetailActivity.class);
						mContext.startActivity(intent);
						((Activity) mContext).finish();
						
					}
				}, 1500);
				
			}

			@Override
			public void onFailed(View v, RequestError requestError, int failedId) {

			}
		});
	}

	/**
	 * 居中弹出popwindow吐司
	 */
	private void centerShowPopwindow(String message) {
		// Closing first keeps at most one popup on screen when messages arrive in quick
		// succession.
		CenterAlertViewUtil.dimissDiaglog();// 先关闭已有弹窗
		CenterAlertViewUtil.createView(mContext,
				R.layout.item_popupwindow_simple, true);
		CenterAlertViewUtil.setDiaglogSize(mContext.getResources()
				.getDimensionPixelOffset(R.dimen.x500), mContext.getResources()
				.getDimensionPixelOffset(R.dimen.y120));
		TextView tvPopContent = (TextView) CenterAlertViewUtil.getParentView()
				.findViewById(R.id.tvPopContent);
		tvPopContent.setText(message);
		// 时间控制
		mHandler.removeCallbacksAndMessages(null);
		// Pending dismissals from an earlier popup were cleared just above, so this popup stays
		// for the full defaultDissmissTime.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				defaultAddressChanged = false;
				CenterAlertViewUtil.dimissDiaglog();
			}
		}, CenterAlertViewUtil.defaultDissmissTime);
	}

	/**
	 * 上传默认的地址到服务器
	 * 
	 * @param addressId
	 *            地址id
	 */
	private void updateDefaultAddressToServer(final String addressId,
			final int position) {

		SetDefaultAddressRequestFilter filter = new SetDefaultAddressRequestFilter(
				 (AddressListActivity)mContext);
		filter.setDefaultRequestBean.tokenId = SetDefaultAddressRequestFilter.tokenId;
		filter.setDefaultRequestBean.paras.addressId = addressId;

		filter.isNeedLoaddingLayout = true;
		filter.upLoaddingJson(filter.setDefaultRequestBean);
		filter.setDebug(false);

		filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<SetDefaultAddress>() {

			@Override
			public void onSuccess(SetDefaultAddress returnBean) {
				// On code 0 the tapped address gets defaultFlag 0 and every other address gets 1,
				// leaving exactly one default. notifyDataSetChanged then redraws each row through
				// initDefaultAddress.
				if (returnBean.respCode.equals("0")) {
					for (int i = 0; i < msortList.size(); i++) {
						if (i == position) {
							viewHolder.tvDefault.setVisibility(View.VISIBLE);
							msortList.get(i).defaultFlag = 0;
						} else {
							viewHolder.tvDefault.setVisibility(View.GONE);
							msortList.get(i).defaultFlag = 1;
						}
					}
					// The statistics event is recorded only after the server accepts the change.
					MobStatistics("click_addressList_setDefault");
					centerShowPopwindow("设置默认地址成功");
					notifyDataSetChanged();
				} else {
					centerShowPopwindow("设置默认地址失败，请重试");
				}
			}

			@Override
			public void onFailed(View v, RequestError requestError, int failedId) {

			}
		});
	}

	/**
	 * 上传删除的的地址到服务器
	 * 
	 * @param addressId
	 *            删除地址id
	 */
	private void upLoadDeleteAddressToServer(String addressId) {
		DeleteAddressRequestFilter filter = new DeleteAddressRequestFilter(
				(AddressListActivity) mContext);
		filter.deleteAddressRequestBean.paras.addressId = addressId;

		filter.offerErrorParams(rlBaseLayout);
		filter.upLoaddingJson(filter.deleteAddressRequestBean);
		filter.setDebug(false);

		filter.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<DeleteAddress>() {

			@Override
			public void onSuccess(DeleteAddress returnBean) {
				Log.i("删除地址", returnBean.message + " | " + returnBean.respCode);
				// A non-zero code shows the server message, but the listener is still called, so
				// the owner is notified after any success response.
				if(!returnBean.respCode.equals("0")){
					centerShowPopwindow(returnBean.message);
				}
				mOnCancelAddressListener.OnCancelAddress(true);
			}

			@Override
			public void onFailed(View v, RequestError requestError, int failedId) {
				// Among failures, only id 3 with error code 2003 notifies the listener; other
				// failures are only logged.
				switch (failedId) {
				case 3:
					if (requestError.errCode.equals("2003")) {
						mOnCancelAddressListener.OnCancelAddress(true);
					}
					break;
				}
				Log.i("删除地址", "删除失败");
			}
		});
	}

	/**
	 * Callback for the owner after a delete request returns.
	 */
	public interface OnCancelAddressListener {
		/**
		 * Every call passes true.
		 */
		public void OnCancelAddress(boolean canceled);
	}

	/**
	 * Row views are cached per inflated row, so rebinding skips findViewById.
	 */
	class ViewHolder {
		public TextView tvName;// 设置用户名
		public TextView tvPhone;// 设置手机号
		public TextView tvAddress;// 设置地址
		public ImageView ivAddressSelect; // 设置默认地址
		public TextView tvEdit;// 编辑地址
		public TextView tvDelete;// 删除地址
		public ImageView ivselected;
		public TextView tvDefault;// 默认地址标识
		public RelativeLayout rlSelected;
		public ImageView ivBottom;
		public ImageView ivTop;
	}

	/**
	 * 删除确认弹框
	 */
	private void dialog(String cancelContent, final int position) {
		// Builds the confirmation dialog sized x542 by y216, truncating the float dimensions to
		// whole pixels, and keeps its root in alertView for initAlertView.
		CenterAlertViewUtil.createView(mContext, R.layout.item_alert_phone_m,
				false);
		WindowManager windowManager = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);
		CenterAlertViewUtil.setDiaglogSize(
				(int) mContext.getResources().getDimension(R.dimen.x542),
				(int) mContext.getResources().getDimension(R.dimen.y216));
		alertView = CenterAlertViewUtil.getParentView();
		initAlertView(cancelContent, position);
	}

	/**
	 * 初始各个控件及方法
	 */
	private void initAlertView(String cancelContent, final int position) {
		TextView tvPhoneCenter = (TextView) alertView
				.findViewById(R.id.tvPhoneCenter);
		// No only dismisses the dialog. Yes dismisses it and then sends the delete for the address
		// at position, read at click time.
		TextView tvNo = (TextView) alertView.findViewById(R.id.tvNo);
		TextView tvYes = (TextView) alertView.findViewById(R.id.tvYes);
		tvPhoneCenter.setText(cancelContent);
		tvNo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobStatistics("click_addressList_delete_cancel");
				CenterAlertViewUtil.dimissDiaglog();
			}
		});
		tvYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobStatistics("click_addressList_delete_confirm");
				CenterAlertViewUtil.dimissDiaglog();
				// The loop acts only on the element at position, so only that address is deleted.
				for (int i = 0; i < msortList.size(); i++) {
					if (i == position) {
						upLoadDeleteAddressToServer(msortList.get(i).receiverAddressId);
					}
				}
			}
		});
	}
}
