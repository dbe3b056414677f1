/*
 * Shows the user's delivery addresses in a pull-to-refresh list, either for picking an address
 * (pageCode 0) or for managing them (any other value). onCreate runs getDataFromOtherComponent,
 * findViewFromLayout, processUI and processUIByNet in that order, because the title and back
 * behaviour depend on pageCode, and the listeners need the views found first. processUIByNet
 * fetches the list and installs either AddressListAdapter or a no-data adapter. A failed fetch
 * turns on pull-to-refresh, whose pull-down gesture calls processUIByNet again. The adapter calls
 * OnCancelAddress to trigger the same reload.
 */
package com.garbedor.zgorderassistant.module.address;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.httputil.BaseRequestFilterLayer;
import com.example.responsejavabean.RequestError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.adapter.AddressListAdapter;
import com.garbedor.zgorderassistant.common.adapter.AddressListNoDataAdapter;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.util.SharedPreferencesUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.BaseActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.module.order.OrderDetailActivity;
import com.garbedor.zgorderassistant.network.javabean.AddressList;
import com.garbedor.zgorderassistant.network.requestfilter.AddressListRequestFilter;

import java.util.List;

/**
 * 地 址 列 表
 */
public class AddressListActivity extends BaseActivity implements AddressListAdapter.OnCancelAddressListener{
	private ImageView ivBack;
	private TextView tvTittle, tvAddAddress;
	private PullToRefreshListView lvAddressList;
	private AddressListRequestFilter addressListRequestFilter;
	private AddressListAdapter adapter;
	private Intent intent;
	private RelativeLayout rlTittle, rlBaseLayout;
	private Bundle extras;
	/**
	 * Copied from Constants.pageCode at creation; 0 selects the "address picking" title and makes
	 * the back button return to OrderDetailActivity.
	 */
	private int pageCode;
	/**
	 * Stays null until a successful response carries addresses; the add button reads its size to
	 * enforce the 10-address limit.
	 */
	private List<AddressList.Address> sortList;
	/**
	 * Used only to schedule dismissal of the centered popup.
	 */
	private Handler mHandler = new Handler();
	// Ends the pull-to-refresh animation after a failed request
	Handler noNethandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				lvAddressList.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address_list);
		getDataFromOtherComponent();
		findViewFromLayout();
		processUI();
		processUIByNet();
	}

	@Override
	public void getDataFromOtherComponent() {
		intent = getIntent();
		extras = intent.getExtras();
		pageCode = Constants.pageCode;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A repeat count of 0 means a held back key finishes the activity once. Unlike the
		// on-screen back button, this starts no other screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void findViewFromLayout() {
		ivBack = (ImageView) findViewById(R.id.ivBack);
		tvTittle = (TextView) findViewById(R.id.tvTittle);
		lvAddressList = (PullToRefreshListView) findViewById(R.id.lvAddressList);
		tvAddAddress = (TextView) findViewById(R.id.tvAddAddress);
		rlBaseLayout = (RelativeLayout) findViewById(R.id.rlBaseLayout);
		rlTittle = (RelativeLayout) findViewById(R.id.rlTittle);
	}

	@Override
	public void processUI() {
		this.processBackButton();
		this.processTitle();
		this.processAddAddress();
	}

	private void processAddAddress() {
		tvAddAddress.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobStatistics("click_addressList_add");
				// A null sortList (no data loaded yet, or none returned) counts as under the
				// limit, so adding is allowed.
				if (sortList != null && sortList.size() >= 10) {//最多创建10个收货地址
					centerShowPopwindow("最多创建10个收货地址");
					
				} else {
					intent = new Intent(AddressListActivity.this,
							AddressEditActivity.class);
					// Sets a shared flag before launching the edit screen; this activity then
					// finishes, so the list is rebuilt when it is opened again.
					Constants.functionCode = 9;
					AddressListActivity.this.startActivity(intent);
					finish();
				}
			}
		});
	}

		private void centerShowPopwindow(String conteant){
			// Any popup already showing is dismissed first, so only one is visible at a time.
			CenterAlertViewUtil.dimissDiaglog();
			CenterAlertViewUtil.createView(this, R.layout.item_popupwindow_simple, true);
			CenterAlertViewUtil.setDiaglogSize(ViewGroup.LayoutParams.WRAP_CONTENT,
					getResources().getDimensionPixelOffset(R.dimen.y102));
			TextView tvPopContent = (TextView) CenterAlertViewUtil.getParentView().findViewById(R.id.tvPopContent);
			tvPopContent.setText(conteant);
			// Clears the timer left by an earlier popup, so an old dismissal cannot close this new
			// popup early.
			mHandler.removeCallbacksAndMessages(null);
			mHandler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					CenterAlertViewUtil.dimissDiaglog();
				}
			}, CenterAlertViewUtil.defaultDissmissTime);
		}


	private void processTitle() {
		// Uses the pageCode read in getDataFromOtherComponent, so that method must run before
		// processUI.
		if (pageCode == 0) {
			tvTittle.setText("地址选取");
		} else {
			tvTittle.setText("地址管理");
		}
	}
	
	private void MobStatistics(String key) {
		MobclickAgent.onEvent(this, key);
	}

	private void processBackButton() {
		ivBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobStatistics("click_addressList_back");
				if (pageCode == 0) {
					intent = new Intent(AddressListActivity.this,
							OrderDetailActivity.class);
					AddressListActivity.this.startActivity(intent);
				} else {
					// Tells the home screen which fragment to show. CLEAR_TOP with SINGLE_TOP
					// returns to an existing HomeActivity on the stack instead of stacking a new
					// one.
					Constants.homeFragment = 1;
					intent = new Intent(AddressListActivity.this,
							HomeActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
					AddressListActivity.this.startActivity(intent);
				}
				finish();
			}
		});
	}

	@Override
	public void processUIByNet() {
		addressListRequestFilter = new AddressListRequestFilter(this);
		// The token comes from a static field on the filter class, so it reflects whatever value
		// was last stored there.
		addressListRequestFilter.requestBean.tokenId = AddressListRequestFilter.tokenId;
		addressListRequestFilter
				.upLoaddingJson(addressListRequestFilter.requestBean);
		addressListRequestFilter.offerErrorParams(rlBaseLayout);
		addressListRequestFilter.setDebug(false);
		addressListRequestFilter.isTransparence = true;
		addressListRequestFilter
				.sendRequest(new BaseRequestFilterLayer.AccessResultFromFilter<AddressList>() {
					private AddressListNoDataAdapter AddressrNoDataListAdapter;

					@Override
					public void onSuccess(AddressList result) {
						// A response can arrive through onSuccess and still carry a server error.
						// errCode "2002" clears the stored login flag and sends the user to
						// LoginActivity. Every error case then logs the message and stops the
						// refresh animation.
						if (addressListRequestFilter.isResponseError) {
							if (addressListRequestFilter.requestError.errCode
									.equals("2002")) {
								Intent backToLogin = new Intent(
										AddressListActivity.this,
										LoginActivity.class);
								SharedPreferencesUtil.setBooleanValue(
										AddressListActivity.this,
										Constants.spXmlName,
										Constants.spLoginStatus, false);
								AddressListActivity.this
										.startActivity(backToLogin);
								AddressListActivity.this.finish();
							}
							Log.i("网关错误",
									addressListRequestFilter.requestError.mess);
							lvAddressList.onRefreshComplete();
						} else {
							// The add button is shown only after a non-error response.
							tvAddAddress.setVisibility(View.VISIBLE);
							// A null address list gets the no-data adapter with an empty tag. The
							// failure path passes "noNet" instead, so the adapter can tell the two
							// cases apart.
							if (result.receiverAddresses == null) {
								AddressrNoDataListAdapter = new AddressListNoDataAdapter(
										AddressListActivity.this, "");
								lvAddressList
										.setAdapter(AddressrNoDataListAdapter);
							} else {
								sortList = sortData(result.receiverAddresses);
								adapter = new AddressListAdapter(
										AddressListActivity.this, sortList,
										pageCode, AddressListActivity.this,
										rlBaseLayout);
								lvAddressList.setAdapter(adapter);
							}
							lvAddressList.onRefreshComplete();
							// Pull-to-refresh is disabled after success; only onFailed turns it
							// back on.
							lvAddressList.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					}

					@Override
					public void onFailed(View errorLayout,
							RequestError serverError, int failedType) {
						AddressrNoDataListAdapter = new AddressListNoDataAdapter(
								AddressListActivity.this, "noNet");
						lvAddressList.setAdapter(AddressrNoDataListAdapter);
						// Enables pulling down to retry. The message sent below ends the refresh
						// animation one second later through noNethandler.
						pullToFresh();
						Message msg = new Message();
						msg.what = 0;
						noNethandler.sendMessageDelayed(msg, 1000);
					}
				});
	}

	/*
	 * 默认地址排在第一个
	 */
	private List<AddressList.Address> sortData(List<AddressList.Address> receiverAddresses) {
		for (int i = 0; i < receiverAddresses.size(); i++) {
			if (receiverAddresses.get(i).defaultFlag == 0) {
				receiverAddresses.add(0, receiverAddresses.get(i));
				// The insert at index 0 shifted the original element from i to i+1, so that is the
				// copy removed; indexes after i keep their positions.
				receiverAddresses.remove(i + 1);
			}
		}
		return receiverAddresses;
	}

	@Override
	public void OnCancelAddress(boolean isCancel) {
		// Reloads the whole list from the server only when the adapter reports the change as
		// confirmed.
		if(isCancel)
		processUIByNet();
	}
	private void pullToFresh() {
		// If the refresh drawable resource is missing, the error is only printed; the labels and
		// listener below are still set.
		try {
			lvAddressList.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			Drawable reFreshDrawable = getResources().getDrawable(
					R.drawable.refresh_btn_n);
			lvAddressList.getLoadingLayoutProxy(true, false).setLoadingDrawable(
					reFreshDrawable);
		} catch (Resources.NotFoundException e1) {
			e1.printStackTrace();
		}
		lvAddressList.getLoadingLayoutProxy(true, false).setPullLabel(
				getString(R.string.pull_to_fresh));
		lvAddressList.getLoadingLayoutProxy(true, false).setRefreshingLabel(
				getString(R.string.freshing));
		lvAddressList.getLoadingLayoutProxy(true, false).setReleaseLabel(
				getString(R.string.release_to_fresh));
		lvAddressList
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// A pull-down reruns the full request. On success, that request disables
						// pull-to-refresh again.
						processUIByNet();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
					}
				});
	}
}
