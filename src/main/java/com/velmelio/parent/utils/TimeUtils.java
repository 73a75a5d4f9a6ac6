/*
 * Formats a Unix timestamp given in seconds as a date-and-time string for display.
 */
package com.velmelio.parent.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间工具
 * 
 */
public class TimeUtils {

	/**
	 * 时间戳（秒）转成显示的时间，不是数字时原样返回
	 */
	public static String timeStamp2Time(String timestamp) {
		try {
			// Seconds are multiplied by 1000 because Date takes milliseconds; for example "60"
			// becomes 60000 ms after the epoch.
			long time = Long.parseLong(timestamp.trim()) * 1000;
			// Uses the device's default time zone and locale, so the same stamp can display
			// differently on different devices.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
		} catch (Exception e) {
			// Any failure, including a non-numeric string or a null argument (trim throws),
			// returns the input unchanged.
			return timestamp;
		}
	}
}
