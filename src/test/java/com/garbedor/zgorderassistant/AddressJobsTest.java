/*
 * Drives the delivery-address screens end to end against the Backend rule: helpers log a test user
 * in, open the address list from the mine tab and wait for its rows. Tests click real views, type
 * into fields, read CenterAlertViewUtil popups and follow the next started activity.
 */
package com.garbedor.zgorderassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.garbedor.zgorderassistant.common.util.CenterAlertViewUtil;
import com.garbedor.zgorderassistant.common.widget.WheelView;
import com.garbedor.zgorderassistant.module.address.AddressEditActivity;
import com.garbedor.zgorderassistant.module.address.AddressListActivity;
import com.garbedor.zgorderassistant.module.order.HomeActivity;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The delivery address jobs through the real screens against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class AddressJobsTest {
	@Rule
	public Backend backend = new Backend();

	@Test
	public void listShowsTheAddressesDefaultFirst() throws Exception {
		AddressListActivity list = list("13800138001");
		// The adapter count includes the pull-to-refresh list's header and footer views, so three
		// addresses means 3 plus those.
		assertEquals(3 + rows(list).getHeaderViewsCount() + rows(list).getFooterViewsCount(),
				rows(list).getAdapter().getCount());
		View first = first(list);
		assertEquals("北京市 北京市 东城区 东直门南大街12号院汽修厂", text(first, R.id.tvAddress));
		// The default flag on the first row shows the default address is sorted to the top.
		assertTrue(first.findViewById(R.id.tvDefault).isShown());
	}

	@Test
	public void addRefusesABadMobileAndTheEleventh() throws Exception {
		AddressListActivity list = list("13800138001");
		// The user starts with three addresses, so seven adds reach ten; the eleventh click must
		// be refused.
		for (int i = 0; i < 7; i++) {
			list.findViewById(R.id.tvAddAddress).performClick();
			AddressEditActivity edit = Screens.next(list, AddressEditActivity.class);
			Screens.type(edit, R.id.etConsignee, "张三");
			// A ten-digit number must be refused; the eleven-digit one typed next is accepted.
			Screens.type(edit, R.id.etPhone, "1391234567");
			edit.findViewById(R.id.tvSave).performClick();
			assertEquals("联系方式错误", Screens.popup());
			Screens.type(edit, R.id.etPhone, "13912345678");
			// Opens the region picker; wheel indexes 2, 2 and 1 give the region 河北省 保定市 莲池区
			// checked after the loop.
			edit.findViewById(R.id.rlSelectAddress).performClick();
			((WheelView) edit.findViewById(R.id.wvProvince)).setCurrentItem(2);
			((WheelView) edit.findViewById(R.id.wvCity)).setCurrentItem(2);
			((WheelView) edit.findViewById(R.id.wvDistrict)).setCurrentItem(1);
			edit.findViewById(R.id.tvFormsFinish).performClick();
			Screens.type(edit, R.id.etDetailAddress, "莲池大街" + i + "号");
			list = save(edit, "添加成功");
		}
		// The last address added, number 6, must be among the shown rows.
		assertNotNull(row(list, "河北省 保定市 莲池区 莲池大街6号"));
		list.findViewById(R.id.tvAddAddress).performClick();
		assertEquals("最多创建10个收货地址", Screens.popup());
		assertNull(shadowOf(list).getNextStartedActivity());
	}

	@Test
	public void editIsPrefilledAndKeepsTheRegion() throws Exception {
		AddressListActivity list = list("13800138001");
		row(list, "酒仙桥路6号仓库").findViewById(R.id.tvEdit).performClick();
		AddressEditActivity edit = Screens.next(list, AddressEditActivity.class);
		assertEquals("李明", text(edit.getWindow().getDecorView(), R.id.etConsignee));
		assertEquals("13811112222", text(edit.getWindow().getDecorView(), R.id.etPhone));
		assertEquals("北京市 北京市 朝阳区", text(edit.getWindow().getDecorView(), R.id.tvAddress));
		Screens.type(edit, R.id.etConsignee, "李明亮");
		// wheels turned, then closed without 完成
		edit.findViewById(R.id.rlSelectAddress).performClick();
		((WheelView) edit.findViewById(R.id.wvProvince)).setCurrentItem(2);
		// Closing with tvFormsClose drops the wheel change, so the saved row keeps 北京市 北京市 朝阳区.
		edit.findViewById(R.id.tvFormsClose).performClick();
		list = save(edit, "修改成功");
		assertEquals("李明亮", text(row(list, "北京市 北京市 朝阳区 酒仙桥路6号仓库"), R.id.tvName));
	}

	@Test
	public void deletingTheLastAddressLeavesTheEmptyRow() throws Exception {
		final AddressListActivity list = list("xihu@example.com");
		first(list).findViewById(R.id.tvDelete).performClick();
		// The delete waits for confirmation in a CenterAlertViewUtil dialog, pressed through
		// tvYes.
		CenterAlertViewUtil.getParentView().findViewById(R.id.tvYes).performClick();
		// This user has one address, so after deleting it the list shows the tvHintAdd row.
		Backend.waitFor(() -> list.findViewById(R.id.tvHintAdd) != null);
	}

	@Test
	public void setDefaultMarksTheRowAndListsItFirst() throws Exception {
		AddressListActivity list = list("13800138001");
		final View row = row(list, "酒仙桥路6号仓库");
		row.findViewById(R.id.ivAddressSelect).performClick();
		// The popup is polled because the set-default answer arrives asynchronously.
		Backend.waitFor(() -> "设置默认地址成功".equals(Screens.popup()));
		assertTrue(row(list, "酒仙桥路6号仓库").findViewById(R.id.tvDefault).isShown());
		list.findViewById(R.id.ivBack).performClick();
		// Going back leads to HomeActivity; reopening the list from there shows 李明 first, so the
		// new default is sorted to the top.
		assertEquals("李明", text(first(open(Screens.next(list, HomeActivity.class))), R.id.tvName));
	}

	/** Logs in (password of the given test user) and opens the address list from the mine tab. */
	private static AddressListActivity list(String user) throws Exception {
		// The xihu user has its own password; all other test users share Shop1234.
		return open(Screens.home(user, user.startsWith("xihu") ? "Xihu5678" : "Shop1234"));
	}

	private static AddressListActivity open(final HomeActivity home) throws Exception {
		Screens.mineTab(home).findViewById(R.id.rlAdrees).performClick();
		return loaded(Screens.next(home, AddressListActivity.class));
	}

	private static AddressListActivity loaded(final AddressListActivity list) throws Exception {
		// More than one child means at least one row beyond the pull-to-refresh header is laid
		// out.
		Backend.waitFor(() -> rows(list).getAdapter() != null && rows(list).getChildCount() > 1);
		return list;
	}

	/** Presses save, waits for the answer, lets its popup run out and opens the list it returns to. */
	private static AddressListActivity save(final AddressEditActivity edit, final String answer) throws Exception {
		edit.findViewById(R.id.tvSave).performClick();
		// Waits for both the expected text and the dialog showing, then advances the main looper
		// by defaultDissmissTime so the popup closes and the edit screen returns to the list.
		Backend.waitFor(() -> answer.equals(Screens.popup()) && CenterAlertViewUtil.getAlertDialog().isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(CenterAlertViewUtil.defaultDissmissTime));
		return loaded(Screens.next(edit, AddressListActivity.class));
	}

	private static ListView rows(AddressListActivity list) {
		return ((PullToRefreshListView) list.findViewById(R.id.lvAddressList)).getRefreshableView();
	}

	/** The row of the first address (the list may show it scrolled past the pull-to-refresh header). */
	private static View first(AddressListActivity list) {
		// getChildAt counts only visible children, so the header count minus the first visible
		// position gives the child index of the first address; header 1 and first visible 1 give
		// index 0.
		return rows(list).getChildAt(rows(list).getHeaderViewsCount() - rows(list).getFirstVisiblePosition());
	}

	/** The shown row whose address line is or ends with the given text. */
	private static View row(AddressListActivity list, String address) {
		for (int i = 0; i < rows(list).getChildCount(); i++) {
			View row = rows(list).getChildAt(i);
			// Rows without a tvAddress, such as the header, are skipped; returns null when no
			// shown row matches.
			if (row.findViewById(R.id.tvAddress) != null && text(row, R.id.tvAddress).endsWith(address)) {
				return row;
			}
		}
		return null;
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}
}
