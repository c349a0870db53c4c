/*
 * Turns a "yyyy-MM-dd HH:mm:ss" timestamp, slash or dash separated, into an age string measured
 * against the current clock, or an empty string when parsing fails.
 */
package com.example.examda.module.consult.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 返回相对时间描述（刚刚、几分钟前、几小时前、昨天、几天前），超过30天返回具体日期时间
 */
@SuppressLint("SimpleDateFormat")
public class TimeChoice {
	private static final long ONE_MINUTE = 60000L;
	private static final long ONE_HOUR = 3600000L;
	private static final long ONE_DAY = 86400000L;
	private static final String ONE_MINUTE_AGO = "分钟前";

	private static final String ONE_HOUR_AGO = "小时前";

	private static final String ONE_DAY_AGO = "天前";
	
	public static String getTimeformat(String date){
		String time = "";
		try {
			SimpleDateFormat sdf = null;
			Date data = null;
			if(date != null && date.contains("/")){
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Slashes become dashes so one pattern parses both forms.
				data = sdf.parse(date.replace("/", "-"));
			}else{
				sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				data = sdf.parse(date);
			}
			long delta = new Date().getTime() - data.getTime();
			// A future time gives a negative delta and also lands here.
			if (delta < 1L * ONE_MINUTE) {
	            time = "刚刚";
	        } else if (delta <= 45 * ONE_MINUTE) {
	            long minutes = toMinutes(delta);
	            // Minutes are truncated, e.g. 90000 ms gives 1; the guard keeps at least 1.
	            time = (minutes <= 0 ? 1 : minutes) + ONE_MINUTE_AGO;
	        } else if (delta <= 24 * ONE_HOUR) {
	            long hours = toHours(delta);
	            time = (hours <= 0 ? 1 : hours) + ONE_HOUR_AGO;
	        } else if (delta <= 48 * ONE_HOUR) {
	            // Anything from 24 to 48 hours reads as yesterday, whatever the calendar day.
	            time = "昨天";
	        } else if (delta <= 30 * ONE_DAY) {
	            long days = toDays(delta);
	            time = (days <= 0 ? 1 : days) + ONE_DAY_AGO;
	        } else {
	        	// Beyond 30 days the absolute time is shown without seconds.
	        	sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	            time = sdf.format(data);
	        }
		} catch (ParseException e) {
		}
		return time;
	}
	
	/**
	 * The conversion helpers truncate by integer division at each step.
	 */
	private static long toSeconds(long date) {
        return date / 1000L;
    }

    private static long toMinutes(long date) {
        return toSeconds(date) / 60L;
    }

    private static long toHours(long date) {
        return toMinutes(date) / 60L;
    }

    private static long toDays(long date) {
        return toHours(date) / 24L;
    }
}
