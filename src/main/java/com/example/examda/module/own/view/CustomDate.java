/*
 * Holds one calendar day as public year, month and day fields, and prints it as "year-month-day".
 */
package com.example.examda.module.own.view;

/**
 * 签到日历中的一天：年、月（从1开始）、日。
 */
public class CustomDate {
	public int year;
	public int month;
	public int day;

	public CustomDate(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	@Override
	public String toString() {
		return year + "-" + month + "-" + day;
	}
}
