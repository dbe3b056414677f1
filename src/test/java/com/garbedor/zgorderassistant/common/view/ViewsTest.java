/*
 * Exercises the custom widgets and the bundled region data inside Robolectric: parsing the region
 * asset, the wheel's change listener, where the region picker draws its centre text, how
 * RefreshListView animates its header and footer shut, and TimerToolsButton's countdown. Timed
 * behaviour is driven by idling the main looper for a set span of clock time. The asserts
 * therefore read state at fixed moments instead of waiting.
 */
package com.garbedor.zgorderassistant.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;

import com.garbedor.zgorderassistant.R;
import com.garbedor.zgorderassistant.common.util.XmlParserHandler;
import com.garbedor.zgorderassistant.common.widget.OnWheelChangedListener;
import com.garbedor.zgorderassistant.common.widget.WheelView;
import com.garbedor.zgorderassistant.common.widget.adapters.ArrayWheelAdapter;
import com.garbedor.zgorderassistant.entity.CityEntity;
import com.garbedor.zgorderassistant.entity.ProvinceEntity;
import com.garbedor.zgorderassistant.module.address.AddressEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** The region data file, the wheel picker, the refresh list and the countdown button. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void regionFileGivesProvincesWithCitiesAndDistricts() throws Exception {
		XmlParserHandler handler = new XmlParserHandler();
		// The SAX parser pushes the whole asset through the handler, and getDataList afterwards
		// holds the parsed provinces. The first entry is checked by name down to its first
		// district.
		SAXParserFactory.newInstance().newSAXParser().parse(context.getAssets().open("address_data.xml"), handler);
		List<ProvinceEntity> provinces = handler.getDataList();
		assertTrue(provinces.size() > 1);
		assertEquals("北京市", provinces.get(0).getName());
		assertEquals("北京市", provinces.get(0).getCityList().get(0).getName());
		assertEquals("东城区", provinces.get(0).getCityList().get(0).getDistrictList().get(0).getName());
		for (ProvinceEntity province : provinces) {
			// Each parse throws on a non-numeric id, which fails the test. The first district of
			// every city is checked the same way.
			Integer.parseInt(province.getId());
			for (CityEntity city : province.getCityList()) {
				// The message is the city's name, so a failure shows which city has no districts.
				assertFalse(city.getName(), city.getDistrictList().isEmpty());
				Integer.parseInt(city.getDistrictList().get(0).getId());
			}
		}
	}

	@Test
	public void wheelReportsAChangedItemToItsListener() {
		WheelView wheel = new WheelView(context, null);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "东城区", "西城区", "朝阳区" }));
		// Starts at -1 so that an untouched listener would be visible. The array lets the
		// anonymous listener write the values back.
		final int[] change = { -1, -1 };
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				change[0] = oldValue;
				change[1] = newValue;
			}
		});
		wheel.setCurrentItem(2);
		assertEquals(2, wheel.getCurrentItem());
		// The wheel starts at item 0, so moving to item 2 reports 0 then 2.
		assertEquals(0, change[0]);
		assertEquals(2, change[1]);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void regionPickerShowsTheChosenNameInTheCentreBand() {
		AddressEditActivity edit = Robolectric.buildActivity(AddressEditActivity.class).setup().get();
		edit.findViewById(R.id.rlSelectAddress).performClick();
		// Idling lets the picker opened by the click lay itself out, so the wheel has a size
		// before it is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View wheel = edit.findViewById(R.id.wvProvince);
		Bitmap shot = Bitmap.createBitmap(wheel.getWidth(), wheel.getHeight(), Bitmap.Config.ARGB_8888);
		wheel.draw(new Canvas(shot));
		// the text's dark pixels in the centre band, around the wheel's middle
		int left = shot.getWidth(), right = -1;
		for (int x = 0; x < shot.getWidth(); x++) {
			// Only rows from 3/7 to 4/7 of the height are scanned. For a 700-pixel wheel that
			// means rows 300 to 399.
			for (int y = shot.getHeight() * 3 / 7; y < shot.getHeight() * 4 / 7; y++) {
				// A pixel whose red channel is below 0x80 counts as part of the text.
				if (Color.red(shot.getPixel(x, y)) < 0x80) {
					left = Math.min(left, x);
					right = Math.max(right, x);
				}
			}
		}
		assertTrue("no name drawn", right > left);
		// Text reaching either edge would mean it is clipped rather than centred.
		assertTrue(left > 0 && right < shot.getWidth() - 1);
		// The text is centred when left+right is close to the width. For a 400-pixel wheel with
		// text from 180 to 230, 410-400 is 10, which is within 400/8, or 50.
		assertTrue(Math.abs(left + right - shot.getWidth()) < shot.getWidth() / 8);
	}

	@Test
	public void refreshListHidesHeaderAndFooterFromWhereTheyAre() {
		RefreshListView list = new RefreshListView(context, null);
		View header = new View(context);
		View footer = new View(context);
		header.setMinimumHeight(100);
		footer.setMinimumHeight(100);
		list.addHead(header);
		list.addFooter(footer);
		// released partly pulled, then shown whole while refreshing and hidden again
		header.setPadding(0, -20, 0, 0);
		footer.setPadding(0, 0, 0, -30);
		list.upCloseAnimator(-1);
		list.downCloseAnimator(-1);
		// One second of looper time lets both close animations run to their end.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-100, header.getPaddingTop());
		assertEquals(-100, footer.getPaddingBottom());
		header.setPadding(0, 0, 0, 0);
		footer.setPadding(0, 0, 0, 0);
		// Hiding animates rather than jumps: right after the calls the paddings are still 0, and
		// they reach -100 only after time passes.
		list.hideHeaderView();
		list.hideFooterView();
		assertEquals(0, header.getPaddingTop());
		assertEquals(0, footer.getPaddingBottom());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertEquals(-100, header.getPaddingTop());
		assertEquals(-100, footer.getPaddingBottom());
	}

	@Test
	public void countdownTicksAndFinishes() {
		TimerToolsButton button = new TimerToolsButton(context);
		// Three seconds counted in one-second ticks, with the after-text appended to the count
		// shown in brackets.
		button.setTextAfter("秒后重新获取").show(3000, 1000, true);
		button.startTime();
		// At 1.1 s one tick has passed, so 3 minus 1 shows (2), and the button stays disabled
		// while counting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("(2)秒后重新获取", button.getText().toString());
		assertFalse(button.isEnabled());
		// Another 3 s takes the count past its end, which restores the default text and enables
		// the button again.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());
	}
}
