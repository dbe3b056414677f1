package com.garbedor.zgorderassistant.common.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.garbedor.zgorderassistant.common.util.XmlParserHandler;
import com.garbedor.zgorderassistant.common.widget.OnWheelChangedListener;
import com.garbedor.zgorderassistant.common.widget.WheelView;
import com.garbedor.zgorderassistant.common.widget.adapters.ArrayWheelAdapter;
import com.garbedor.zgorderassistant.entity.CityEntity;
import com.garbedor.zgorderassistant.entity.ProvinceEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

/** The region data file, the wheel picker and the countdown button. */
@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void regionFileGivesProvincesWithCitiesAndDistricts() throws Exception {
		XmlParserHandler handler = new XmlParserHandler();
		SAXParserFactory.newInstance().newSAXParser().parse(context.getAssets().open("address_data.xml"), handler);
		List<ProvinceEntity> provinces = handler.getDataList();
		assertTrue(provinces.size() > 1);
		assertEquals("北京市", provinces.get(0).getName());
		assertEquals("北京市", provinces.get(0).getCityList().get(0).getName());
		assertEquals("东城区", provinces.get(0).getCityList().get(0).getDistrictList().get(0).getName());
		for (ProvinceEntity province : provinces) {
			Integer.parseInt(province.getId());
			for (CityEntity city : province.getCityList()) {
				assertFalse(city.getName(), city.getDistrictList().isEmpty());
				Integer.parseInt(city.getDistrictList().get(0).getId());
			}
		}
	}

	@Test
	public void wheelReportsAChangedItemToItsListener() {
		WheelView wheel = new WheelView(context, null);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, new String[] { "东城区", "西城区", "朝阳区" }));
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
		assertEquals(0, change[0]);
		assertEquals(2, change[1]);
	}

	@Test
	public void countdownTicksAndFinishes() {
		TimerToolsButton button = new TimerToolsButton(context);
		button.setTextAfter("秒后重新获取").show(3000, 1000, true);
		button.startTime();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
		assertEquals("(2)秒后重新获取", button.getText().toString());
		assertFalse(button.isEnabled());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
		assertEquals("获取验证码", button.getText().toString());
		assertTrue(button.isEnabled());
	}
}
