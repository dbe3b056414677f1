/*
 * Hosts five order-list pages in a ViewPager kept in step with a row of radio tabs, and shows an
 * unpaid-order badge beside the second tab. onCreate builds everything once: it inflates the
 * layout, wires the tab listener and places the badge, then creates the child fragments and
 * adapter. onCreateView only hands back that cached view. A tab check moves the pager and a page
 * selection checks the matching tab, so either side can start a switch. The time between resume
 * and pause is sent as a statistic.
 */
package com.garbedor.zgorderassistant.module.order.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.MobUtil;
import com.garbedor.zgorderassistant.common.util.MyDateUtils;
import com.garbedor.zgorderassistant.constant.Constants;

import java.util.ArrayList;
import java.util.List;

public class OrderFragment extends Fragment {
	private Context mContext;
	/** Fragment布局文件 **/
	private View rootView;
	/** 显示的Fragment页面 **/
	public ViewPager vwShowOrder;
	private RadioGroup rgTopMenu;
	public List<Fragment> list;
	private RadioButton childAt;
	/** 未付款的orderCount **/
	private TextView tvOrderCound;
	private RadioButton rbNoPayment;
	public CheckPendingFragment checkPendingFragment;
	public NoPaymentFragment noPaymentFragment;
	public SendOutFragment sendOutFragment;
	public ReceivingFragment receivingFragment;
	public AllOrderFragment allOrderFragment;
	private ListFragmentPagerAdapter pagerAdapter;

	/** 页面的开始时间 **/
	private long pageStartTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		// Set again at every resume, so each onPause measures from the latest resume.
		pageStartTime = MyDateUtils.getStringToDate(MyDateUtils
				.getCurrentDate());
		getDataFromOtherComponent();
		findViewFromLayout();
		// Must run after findViewFromLayout, because both steps use the views found there.
		processUI();
		processUIByNet();
	}

	private void getDataFromOtherComponent() {
	};

	private void findViewFromLayout() {
		rootView = View.inflate(mContext, R.layout.fragment_order, null);
		vwShowOrder = (ViewPager) rootView.findViewById(R.id.vwShowOrder);
		rgTopMenu = (RadioGroup) rootView.findViewById(R.id.rgTopMenu);
		tvOrderCound = (TextView) rootView.findViewById(R.id.tvOrderCound);
		rbNoPayment = (RadioButton) rootView.findViewById(R.id.rbNoPayment);
	}

	private void processUI() {
		// The tab listener is set before processViewPager checks the start tab. That check
		// therefore also calls setCurrentItem, but for the page already shown.
		processMenu();
		processViewPager();
	}

	private void processViewPager() {
		/** 设置ViewPager显示的Fragment **/
		checkPendingFragment = new CheckPendingFragment();
		noPaymentFragment = new NoPaymentFragment();
		sendOutFragment = new SendOutFragment();
		receivingFragment = new ReceivingFragment();
		allOrderFragment = new AllOrderFragment();

		list = new ArrayList<Fragment>();
		list.add(checkPendingFragment);// 1
		// Only page 1, the unpaid list, starts with a true visibility hint, to match the page
		// shown first by default.
		checkPendingFragment.setUserVisibleHint(false);
		list.add(noPaymentFragment);// 2
		noPaymentFragment.setUserVisibleHint(true);
		list.add(sendOutFragment);// 3
		sendOutFragment.setUserVisibleHint(false);
		list.add(receivingFragment);// 4
		receivingFragment.setUserVisibleHint(false);
		list.add(allOrderFragment);// 5
		allOrderFragment.setUserVisibleHint(false);
		pagerAdapter = new ListFragmentPagerAdapter(getChildFragmentManager());
		vwShowOrder.setAdapter(pagerAdapter);
		// Constants.orderFragment serves as both the start page and the tab child index, so it
		// must lie in 0 to 4.
		vwShowOrder.setCurrentItem(Constants.orderFragment);
		// the tab follows the page shown, since the page change listener is not set yet
		((RadioButton) rgTopMenu.getChildAt(Constants.orderFragment)).setChecked(true);
		// Reset after use, so a later creation opens page 1, the unpaid list, unless the value is
		// changed in between.
		Constants.orderFragment = 1;
		vwShowOrder.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The page position is used directly as a child index, so the radio buttons must
				// sit in the group in the same order as the list.
				childAt = (RadioButton) rgTopMenu.getChildAt(position);
				childAt.setChecked(true);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		noPaymentFragment.getOrderCoundListener(new NoPaymentFragment.getOrderCount() {

			@Override
			public void orderCount(int count) {
				// Badge rule: 0 hides it. A count of 1 to 99, for example 7, shows "7" on the
				// small background with width x30. A count of 100 or more shows "..." on the wider
				// x50 background.
				if (count == 0) {
					tvOrderCound.setVisibility(View.GONE);
				} else if (count < 100) {
					tvOrderCound.setVisibility(View.VISIBLE);
					tvOrderCound.setBackground(getResources().getDrawable(
							R.drawable.order_count_small_bg_n));
					tvOrderCound.getLayoutParams().width = (int) getResources()
							.getDimension(R.dimen.x30);
					tvOrderCound.setText(count + "");
				} else {
					tvOrderCound.setVisibility(View.VISIBLE);
					tvOrderCound.setBackground(getResources().getDrawable(
							R.drawable.order_count_big_bg_n));
					tvOrderCound.getLayoutParams().width = (int) getResources()
							.getDimension(R.dimen.x50);
					tvOrderCound.setText("...");
				}
			}
		});
	}

	private void processMenu() {
		rgTopMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (checkedId) {
				case R.id.rbCheckPending:
					vwShowOrder.setCurrentItem(0);
					break;
				case R.id.rbNoPayment:
					vwShowOrder.setCurrentItem(1);
					break;
				case R.id.rbSendOut:
					vwShowOrder.setCurrentItem(2);
					break;
				case R.id.rbReceiving:
					vwShowOrder.setCurrentItem(3);
					break;
				case R.id.rbAll:
					vwShowOrder.setCurrentItem(4);
					break;
				}

			}
		});

		// Posting defers the work until after layout; before that, getLeft() on the tab still
		// reads 0. The badge's left margin becomes the tab's left edge plus x105. The cast
		// requires tvOrderCound to sit in a RelativeLayout.
		rbNoPayment.post(new Runnable() {

			@Override
			public void run() {
				int left = rbNoPayment.getLeft();
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvOrderCound
						.getLayoutParams();
				layoutParams.leftMargin = (int) mContext.getResources()
						.getDimension(R.dimen.x105)
						+ left;
				tvOrderCound.setLayoutParams(layoutParams);
			}
		});
	}

	private void processUIByNet() {
	}

	class ListFragmentPagerAdapter extends FragmentPagerAdapter {

		public ListFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Returns the instance built in processViewPager instead of creating a new one, so the
			// fields always refer to the pages shown.
			return list.get(position);
		}

		@Override
		public int getCount() {
			return list.size();
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives any single onCreateView call. If it is still attached to an earlier
		// container, it is detached first, because adding a view that already has a parent throws
		// IllegalStateException.
		if (rootView != null) {
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
			}
		}
		return rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		pageStartTime = MyDateUtils.getStringToDate(MyDateUtils
				.getCurrentDate());
	}

	@Override
	public void onPause() {
		super.onPause();
		long pageEndTime = MyDateUtils.getStringToDate(MyDateUtils
				.getCurrentDate());
		// Both ends come from MyDateUtils.getStringToDate applied to the current date text, so the
		// unit is whatever that method returns.
		long durationTime = pageEndTime - pageStartTime;
		// The duration is cast to int before being reported under the key "duration_orderList".
		MobUtil.MobStatistics(getActivity(), 1, "duration_orderList",
				(int) durationTime);

	}

}
