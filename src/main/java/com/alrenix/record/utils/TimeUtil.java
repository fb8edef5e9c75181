/*
 * Formats server timestamps for display.
 */
package com.alrenix.record.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间显示
 */
public class TimeUtil {

	/** 服务器的时间（秒）显示为日期；不是秒数时原样显示 */
	public static String data(String time) {
		try {
			// Seconds × 1000 gives milliseconds; the time zone is the device default, and a null
			// input also throws NumberFormatException, so null comes back.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(Long.parseLong(time) * 1000));
		} catch (NumberFormatException e) {
			return time;
		}
	}
}
