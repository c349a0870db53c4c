/*
 * Formats the current date and converts second counts to clock text.
 */
package com.example.examda.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式工具
 */
public class TimeUtils {

	public static final SimpleDateFormat DATE_FORMAT_DATE = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * 今天的日期，格式同DATE_FORMAT_DATE
	 */
	public static String getTimeData() {
		return getCurrentTimeInString(DATE_FORMAT_DATE);
	}

	/**
	 * The format object is passed in and used as it is, so its pattern sets the output.
	 */
	public static String getCurrentTimeInString(SimpleDateFormat dateFormat) {
		return dateFormat.format(new Date());
	}

	/**
	 * 秒数转为"HH:mm:ss"，例如"3725"得"01:02:05"；不是数字时返回null
	 */
	public static String formatHourMinute(String seconds) {
		long total;
		try {
			// trim accepts padded input such as " 60 ". Null or non-numeric input ends in the
			// catch and returns null.
			total = Long.parseLong(seconds.trim());
		} catch (Exception e) {
			return null;
		}
		if (total < 0) {
			total = 0;
		}
		// Hours are not limited to 24, so 90000 gives "25:00:00".
		return String.format("%02d:%02d:%02d", total / 3600, total % 3600 / 60, total % 60);
	}
}
