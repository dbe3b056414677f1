/*
 * Reports an analytics event through Umeng's MobclickAgent, either as a plain count or with a
 * duration value.
 */
package com.garbedor.zgorderassistant.common.util;

import android.content.Context;
import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

public class MobUtil {

	/**
	 * 友盟统计
	 * 
	 * @param eventSign
	 *            0 records a plain click event; any other value records a duration event that
	 *            carries pageTime both in the map and as the numeric value.
	 */
	public static void MobStatistics(Context context, int eventSign, String eventId, int pageTime) {
		if (eventSign == 0) {
			MobclickAgent.onEvent(context, eventId);
		} else {
			Map<String, String> map_value = new HashMap<String, String>();
			// The map key is the event id itself and the value is pageTime as text, so pageTime 12
			// gives {eventId: "12"}, and 12 is also sent as the numeric value.
			map_value.put(eventId, new StringBuilder().append(pageTime).toString());
			MobclickAgent.onEventValue(context, eventId, map_value, pageTime);
			Log.i("统计", new StringBuilder().append(pageTime).toString());
		}
	}
}
