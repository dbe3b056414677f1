/*
 * Formats and parses the second-resolution timestamps that page timers compare.
 */
package com.garbedor.zgorderassistant.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Page timers: the current time as text, and text back to milliseconds (whole seconds).
 */
public class MyDateUtils {
	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";

	public static String getCurrentDate() {
		// A new formatter on each call means no SimpleDateFormat instance is shared between
		// threads.
		return new SimpleDateFormat(FORMAT, Locale.getDefault()).format(new Date());
	}

	/**
	 * Text in the getCurrentDate format to milliseconds since 1970; 0 when it cannot be read.
	 */
	public static long getStringToDate(String time) {
		try {
			// The format has no fraction of a second, so two parsed times differ by a multiple of
			// 1000 ms; 10:00:05 minus 10:00:00 gives 5000.
			return new SimpleDateFormat(FORMAT, Locale.getDefault()).parse(time).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return 0;
	}
}
