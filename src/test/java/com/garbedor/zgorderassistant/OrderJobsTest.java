/*
 * Exercises the order jobs end to end on the home screen's OrderFragment. It covers listing,
 * paging and refreshing each page, cancelling, paying, extending and confirming receipt, calling
 * the distributor, changing an order's receiver, the back-key dialog and an expired session. Row
 * counts and placeholders are read from each page's PullToRefreshListView adapter, and rows are
 * built through the adapter's getView. Pull-down or pull-up is simulated by calling the list's
 * refresh listener directly. Server answers arrive asynchronously, so each check on server data
 * goes through Backend.waitFor.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.garbedor.zgorderassistant.common.adapter.AllOrderListAdapter;
import com.garbedor.zgorderassistant.common.adapter.OrderListAdapter;
import com.garbedor.zgorderassistant.common.adapter.OrderListNoDataAdapter;
import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.constant.Constants;
import com.garbedor.zgorderassistant.module.address.AddressListActivity;
import com.garbedor.zgorderassistant.module.login.LoginActivity;
import com.garbedor.zgorderassistant.module.mine.MineActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;
import com.garbedor.zgorderassistant.module.order.MyOrderListActivity;
import com.garbedor.zgorderassistant.module.order.OrderDetailActivity;
import com.garbedor.zgorderassistant.module.order.fragment.OrderFragment;
import com.garbedor.zgorderassistant.network.javabean.OrderList;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;

/** The order jobs through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
	@Rule
	public Backend backend = new Backend();

	@Test
	public void orderTabListsPagesAndRefreshes() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		OrderFragment tab = home.orderFragment;
		// The tab opens on noPaymentFragment; its 4 rows and the count text in the tab's view must
		// agree.
		Backend.waitFor(() -> rows(tab.noPaymentFragment) == 4);
		assertEquals("4", text(tab.getView(), R.id.tvOrderCound));
		home.findViewById(R.id.rbAll).performClick();
		Backend.waitFor(() -> rows(tab.allOrderFragment) == 15);
		// A pull-up appends the next page, taking 15 rows to 20; a pull-down reloads only the
		// first page, back to 15.
		pull(tab.allOrderFragment, false);
		Backend.waitFor(() -> rows(tab.allOrderFragment) == 20);
		pull(tab.allOrderFragment, true);
		Backend.waitFor(() -> rows(tab.allOrderFragment) == 15);
		home.findViewById(R.id.rbCheckPending).performClick();
		Backend.waitFor(() -> rows(tab.checkPendingFragment) == 5);
		// a row shown again for an order of type 1 awaiting review keeps no other order's state
		View reused = row(tab.checkPendingFragment, "ZG100104", null);
		assertEquals("已驳回", text(reused, R.id.tvState));
		row(tab.checkPendingFragment, "ZG100102", reused);
		assertNotEquals("已驳回", text(reused, R.id.tvState));
	}

	@Test
	public void recreatedHomeShowsOneTab() throws Exception {
		Screens.home("13800138001", "Shop1234");
		// recreate() rebuilds the activity, and a single child in FragmentLocation shows the tab's
		// fragment was not added twice.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().recreate().get();
		assertEquals(1, ((ViewGroup) home.findViewById(R.id.FragmentLocation)).getChildCount());
	}

	@Test
	public void aFailedPageLoadKeepsTheOrdersShown() throws Exception {
		// orderFragment picks the page the tab opens on; 4 opens the all-orders page, as the next
		// assertion checks. The Backend rule restores the field after the test.
		Constants.orderFragment = 4;
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		OrderFragment tab = home.orderFragment;
		assertTrue(((RadioButton) home.findViewById(R.id.rbAll)).isChecked());
		// before its first page, a page offers no pull-up
		assertEquals(PullToRefreshBase.Mode.PULL_FROM_START, list(tab.receivingFragment).getMode());
		// The tabs, pages and shown arrays are paired by index. Each page is opened and allowed to
		// fill, then a pull-up is tried offline and must leave its rows unchanged, for instance 15
		// on the all-orders page.
		int[] tabs = { R.id.rbNoPayment, R.id.rbSendOut, R.id.rbReceiving, R.id.rbAll };
		Fragment[] pages = { tab.noPaymentFragment, tab.sendOutFragment, tab.receivingFragment, tab.allOrderFragment };
		int[] shown = { 4, 3, 3, 15 };
		for (int i = 0; i < tabs.length; i++) {
			final Fragment page = pages[i];
			final int rows = shown[i];
			home.findViewById(tabs[i]).performClick();
			Backend.waitFor(() -> rows(page) == rows);
			Screens.network(home, false);
			pull(page, false);
			assertEquals(rows, rows(page));
			Screens.network(home, true);
		}
		// the page that failed is asked for again
		pull(tab.allOrderFragment, false);
		Backend.waitFor(() -> rows(tab.allOrderFragment) == 20);
	}

	@Test
	public void emptyAndNoNetworkRows() throws Exception {
		// This user has no orders on the send-out page, so the page shows a placeholder row
		// instead of an order adapter.
		HomeActivity home = Screens.home("xihu@example.com", "Xihu5678");
		OrderFragment tab = home.orderFragment;
		home.findViewById(R.id.rbSendOut).performClick();
		Backend.waitFor(() -> "暂无订单".equals(placeholder(tab.sendOutFragment)));
		// Stopping the server, rather than switching the network off, also yields the no-network
		// placeholder on a pull-down.
		backend.server.stop();
		pull(tab.sendOutFragment, true);
		Backend.waitFor(() -> "网络不可用".equals(placeholder(tab.sendOutFragment)));
	}

	@Test
	public void cancelWithReason() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Fragment page = home.orderFragment.checkPendingFragment;
		home.findViewById(R.id.rbCheckPending).performClick();
		Backend.waitFor(() -> rows(page) == 5);
		row(page, "ZG100101").findViewById(R.id.tvCancel).performClick();
		View dialog = CenterAlertViewUtil.getParentView();
		((TextView) dialog.findViewById(R.id.etCause)).setText("\uD83D\uDE00");
		dialog.findViewById(R.id.tvYes).performClick();
		assertTrue(dialog.findViewById(R.id.tvForbidExpression).isShown());
		((TextView) dialog.findViewById(R.id.etCause)).setText("不需要了");
		dialog.findViewById(R.id.tvYes).performClick();
		Backend.waitFor(() -> "订单取消成功".equals(Screens.popup()));
		// A successful cancel reloads the page, which then lists 4 orders instead of 5.
		Backend.waitFor(() -> rows(page) == 4);
	}

	@Test
	public void payGoesToPaymentThenBackToTheOldOrderList() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Fragment page = home.orderFragment.noPaymentFragment;
		Backend.waitFor(() -> rows(page) == 4);
		row(page, "ZG100106").findViewById(R.id.tvConfirm).performClick();
		OrderDetailActivity detail = Screens.next(home, OrderDetailActivity.class);
		Backend.waitFor(() -> "ZG100106".equals(text(detail, R.id.tvOrderNumber)));
		// no network: the user is told, and may tap again
		Screens.network(detail, false);
		detail.findViewById(R.id.tvConfirmPay).performClick();
		Backend.waitFor(() -> "支付失败，请重试".equals(Screens.popup()));
		Screens.network(detail, true);
		detail.findViewById(R.id.tvConfirmPay).performClick();
		// The wait needs both a dialog view and its tvTitle before the title is read.
		Backend.waitFor(() -> CenterAlertViewUtil.getParentView() != null
				&& CenterAlertViewUtil.getParentView().findViewById(R.id.tvTitle) != null);
		assertEquals("支付失败", text(CenterAlertViewUtil.getParentView(), R.id.tvTitle));
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvNo).performClick();
		// Declining after the failed payment opens MyOrderListActivity rather than returning to
		// home.
		MyOrderListActivity list = Screens.next(detail, MyOrderListActivity.class);
		Backend.waitFor(() -> "(20)".equals(text(list, R.id.tvOrderCount)));
		// The count text says 20 while only one page of 10 rows is shown; rows(View) finds
		// lvOrderList under rlBaseLayout.
		assertEquals(10, rows(list.findViewById(R.id.rlBaseLayout)));
		assertTrue(list.findViewById(R.id.ivMe).isShown());
		list.findViewById(R.id.ivMe).performClick();
		MineActivity mine = Screens.next(list, MineActivity.class);
		Backend.waitFor(() -> "东城汽修厂".equals(text(mine, R.id.tvName)));
		assertTrue(mine.findViewById(R.id.rlOrder).isShown());
	}

	@Test
	public void receiptIsExtendedThenConfirmed() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Fragment page = home.orderFragment.receivingFragment;
		home.findViewById(R.id.rbReceiving).performClick();
		Backend.waitFor(() -> rows(page) == 3);
		View row = row(page, "ZG100113");
		// This order offers an extension, and after confirming, the popup states the extended
		// time.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvExtendReceiving).getVisibility());
		row.findViewById(R.id.tvExtendReceiving).performClick();
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvConfirm).performClick();
		Backend.waitFor(() -> "亲，您的订单已成功延长3天0小时".equals(Screens.popup()));
		// The row is fetched anew from the adapter after the extension rather than reusing the
		// earlier view.
		row(page, "ZG100113").findViewById(R.id.tvConfirmReceiving).performClick();
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvConfirm).performClick();
		Backend.waitFor(() -> "收货成功".equals(Screens.popup()));
		// Confirming receipt removes the order, so 3 rows become 2.
		Backend.waitFor(() -> rows(page) == 2);
	}

	@Test
	public void callTheDistributor() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Fragment page = home.orderFragment.noPaymentFragment;
		Backend.waitFor(() -> rows(page) == 4);
		row(page, "ZG100106").findViewById(R.id.ivPhone).performClick();
		assertEquals("13700137004", text(CenterAlertViewUtil.getParentView(), R.id.tvPhoneCenter));
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvYes).performClick();
		// No call is placed: Robolectric records the started intent, whose action and tel: data
		// are checked.
		Intent call = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13700137004", call.getDataString());
	}

	@Test
	public void detailShowsTheOrderAndChangesItsReceiver() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Fragment page = home.orderFragment.noPaymentFragment;
		Backend.waitFor(() -> rows(page) == 4);
		row(page, "ZG100106").findViewById(R.id.llClick).performClick();
		OrderDetailActivity detail = Screens.next(home, OrderDetailActivity.class);
		Backend.waitFor(() -> "ZG100106".equals(text(detail, R.id.tvOrderNumber)));
		assertEquals("王建国", text(detail, R.id.tvUserName));
		assertEquals("合计：¥856.00", text(detail, R.id.tvAmount));
		assertEquals(2, ((ViewGroup) detail.findViewById(R.id.llCommodity)).getChildCount());
		detail.findViewById(R.id.rlCompile).performClick();
		AddressListActivity addresses = Screens.next(detail, AddressListActivity.class);
		PullToRefreshListView lv = (PullToRefreshListView) addresses.findViewById(R.id.lvAddressList);
		Backend.waitFor(() -> adapter(lv) != null && adapter(lv).getCount() == 3);
		// getView builds the second address row directly, and the test clicks its selection area;
		// choosing it finishes the address list.
		adapter(lv).getView(1, null, lv.getRefreshableView()).findViewById(R.id.rlSelected).performClick();
		Backend.waitFor(() -> addresses.isFinishing());
		// A new OrderDetailActivity opens for the same order and shows the changed receiver.
		OrderDetailActivity changed = Screens.next(addresses, OrderDetailActivity.class);
		Backend.waitFor(() -> "ZG100106".equals(text(changed, R.id.tvOrderNumber)));
		assertEquals("李明", text(changed, R.id.tvUserName));
	}

	@Test
	public void backOnHomeAsksAgainOnceAnOrderDetailIsClosed() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Fragment page = home.orderFragment.noPaymentFragment;
		Backend.waitFor(() -> rows(page) == 4);
		row(page, "ZG100106").findViewById(R.id.llClick).performClick();
		// The detail is built from the intent home started, then driven by its controller: back is
		// clicked, and pause, stop and destroy run as the system would run them.
		ActivityController<OrderDetailActivity> detail = Robolectric
				.buildActivity(OrderDetailActivity.class, shadowOf(home).getNextStartedActivity()).setup();
		detail.get().findViewById(R.id.ivBack).performClick();
		detail.pause().stop().destroy();
		home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// After that teardown, back on home must still bring up the quit dialog.
		assertEquals("是否确定退出？", text(CenterAlertViewUtil.getParentView(), R.id.tvPhoneCenter));
	}

	@Test
	public void expiredSessionGoesBackToLogin() throws Exception {
		HomeActivity home = Screens.home("13800138001", "Shop1234");
		Backend.waitFor(() -> rows(home.orderFragment.noPaymentFragment) == 4);
		backend.server.stop(); // a fresh backend knows no session
		// Backend.start reuses the static port, so the app's base URL reaches the new server,
		// which does not know the old session. Assigning backend.server lets after() stop this new
		// server.
		backend.server = Backend.start();
		pull(home.orderFragment.noPaymentFragment, true);
		// A pull-down with the stale session finishes home and starts LoginActivity.
		Backend.waitFor(() -> home.isFinishing());
		assertEquals(LoginActivity.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	private static String text(Object screen, int id) {
		// Accepts either a View or an Activity, so rows, dialog views and screens are all read the
		// same way.
		View v = screen instanceof View ? ((View) screen).findViewById(id) : ((Activity) screen).findViewById(id);
		return ((TextView) v).getText().toString();
	}

	private static PullToRefreshListView list(Fragment page) {
		return (PullToRefreshListView) page.getView().findViewById(R.id.lvOrderList);
	}

	private static ListAdapter adapter(PullToRefreshListView lv) {
		ListAdapter a = lv.getRefreshableView().getAdapter();
		// ListView wraps its adapter in a HeaderViewListAdapter once header or footer views exist,
		// and unwrapping gives the app's own adapter.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Order rows a page shows, -1 while it shows none. */
	private static int rows(Fragment page) {
		return rows(page.getView());
	}

	private static int rows(View screen) {
		// A missing view, a missing adapter or any other adapter type, such as
		// OrderListNoDataAdapter, gives -1, so a placeholder is never counted as a row.
		ListAdapter a = screen == null ? null : adapter((PullToRefreshListView) screen.findViewById(R.id.lvOrderList));
		return a instanceof AllOrderListAdapter || a instanceof OrderListAdapter ? a.getCount() : -1;
	}

	/** The text of the single placeholder row a page shows instead of orders, else null. */
	private static String placeholder(Fragment page) {
		ListAdapter a = page.getView() == null ? null : adapter(list(page));
		if (!(a instanceof OrderListNoDataAdapter)) {
			return null;
		}
		// The placeholder is always at position 0. Both texts are searched, the first one found
		// wins, and the result is an empty string when the row shows neither.
		View v = a.getView(0, null, list(page).getRefreshableView());
		ArrayList<View> found = new ArrayList<View>();
		v.findViewsWithText(found, "暂无订单", View.FIND_VIEWS_WITH_TEXT);
		v.findViewsWithText(found, "网络不可用", View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? "" : ((TextView) found.get(0)).getText().toString();
	}

	/** The row of the order, as the list would show it. */
	private static View row(Fragment page, String orderNo) {
		return row(page, orderNo, null);
	}

	/** The row of the order, in the given row view that the list reuses (or a new one). */
	private static View row(Fragment page, String orderNo, View reused) {
		ListAdapter a = adapter(list(page));
		for (int i = 0; i < a.getCount(); i++) {
			if (((OrderList.Orders) a.getItem(i)).orderNo.equals(orderNo)) {
				// The order is found by a linear search on orderNo. Its view comes from the
				// adapter's getView, so it reflects the adapter's data at call time, not what is
				// on screen.
				return a.getView(i, reused, list(page).getRefreshableView());
			}
		}
		// An order that is not listed fails the test, with its number as the message.
		throw new AssertionError(orderNo);
	}

	/** A pull-down (refresh) or pull-up (next page): what the list calls when the gesture is released. */
	@SuppressWarnings("unchecked")
	private static void pull(Fragment page, boolean down) throws Exception {
		// Reads the private two-way listener from PullToRefreshBase by reflection; if the page
		// registered none, l is null and the call below throws.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> l =
				(PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list(page));
		if (down) {
			// The listener is called directly, as the list does on release, so no touch events are
			// needed.
			l.onPullDownToRefresh(list(page));
		} else {
			l.onPullUpToRefresh(list(page));
		}
	}
}
