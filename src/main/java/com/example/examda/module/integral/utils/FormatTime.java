/*
 * Reformats a timestamp in "yyyy-MM-dd HH:mm:ss" form into a shorter display string, either
 * year-month-day or month-day. It returns an empty string when parsing fails.
 */
package com.example.examda.module.integral.utils;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FormatTime {
	
	@SuppressLint("SimpleDateFormat")
	public static String getYearTime(String str){
		// Stays empty if the input does not match the pattern, since the ParseException is
		// swallowed.
		String format="";
		try {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date data=simpleDateFormat.parse(str);
			simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd");
			format=simpleDateFormat.format(data);
		}catch (ParseException e) {
		}
		return format;
	}
	
	@SuppressLint("SimpleDateFormat")
	public static String getMonthTime(String str){
		String format="";
		try {
			SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date data=simpleDateFormat.parse(str);
			simpleDateFormat=new SimpleDateFormat("MM-dd");
			format=simpleDateFormat.format(data);
		}catch (ParseException e) {
		}
		return format;
	}

}
