/*
 * Calendar helpers that fill the month grid. The instance getters use the static server date once
 * it is set, and otherwise the device clock. The static methods compute any month's length, the
 * weekday of its 1st, and its row count.
 */
package com.example.examda.module.own.view;

import java.util.Calendar;

/**
 * 签到日历的日期工具。currentYear/currentMonth/currentToday 是服务器给出的今天（0 表示尚未取得），
 * 取得后代替本机日期。
 */
public class DateUtil {
	public static int currentYear;
	public static int currentMonth;
	public static int currentToday;

	/** 今年 */
	public int getYear() {
		return currentYear != 0 ? currentYear : Calendar.getInstance().get(Calendar.YEAR);
	}

	/** 本月，从1开始 */
	public int getMonth() {
		return currentMonth != 0 ? currentMonth : Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/** 今天是本月的第几天 */
	public int getCurrentMonthDay() {
		return currentToday != 0 ? currentToday : Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
	}

	/** 本月的天数 */
	public static int getMonthDays(int year, int month) {
		Calendar c = Calendar.getInstance();
		// clear() resets the time fields, so only the date set next counts. Calendar months are
		// 0-based, hence month - 1.
		c.clear();
		c.set(year, month - 1, 1);
		return c.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/** 该月1日是星期几：0 为星期日 */
	public static int getWeekDayFromDate(int year, int month) {
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		return c.get(Calendar.DAY_OF_WEEK) - 1;
	}

	/** 该月在日历上占几行（周） */
	public static int getWeekNum(int year, int month) {
		// Leading blank cells plus the month's days, rounded up to whole weeks. A 31-day month
		// starting on Saturday (6) gives (6 + 31 + 6) / 7 = 6 rows.
		return (getWeekDayFromDate(year, month) + getMonthDays(year, month) + 6) / 7;
	}

	/** 本月在日历上占几行（周） */
	public int getWeekNum() {
		return getWeekNum(getYear(), getMonth());
	}
}
