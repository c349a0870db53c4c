/*
 * Holds static helpers for text spans, date strings and formats, phone masking, audio links in
 * HTML and account-input checks. Each helper stands alone; none keeps state between calls.
 */
package com.example.examda.util;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串与日期的常用处理
 */
public class StringUtil {

	/**
	 * Matches integers and decimals, such as "12" or "12.5"; a sign is not included.
	 */
	private static final Pattern NUMBER = Pattern.compile("\\d+(\\.\\d+)?");
	/**
	 * Group 1 is the quoted value of a src attribute that ends in .mp3.
	 */
	private static final Pattern AUDIO_SPECIAL = Pattern.compile("src\\s*=\\s*[\"']([^\"']+\\.mp3)[\"']",
			Pattern.CASE_INSENSITIVE);
	private static final Pattern AUDIO_NORMAL = Pattern.compile("((http://|/imgcache/)[^\\s\"'<>]+\\.mp3)",
			Pattern.CASE_INSENSITIVE);

	/**
	 * 把文字中的数字部分放大或着色：proportion大于0时按比例放大，size大于0时设为size(sp)，
	 * colorRes不为0时设为该颜色
	 */
	public static SpannableString editTextColorSize(Activity activity, String text, float proportion,
			int size, int colorRes) {
		SpannableString ss = new SpannableString(text);
		Matcher m = NUMBER.matcher(text);
		// Every number in the text gets the spans. In "2 of 30", both "2" and "30" are styled.
		while (m.find()) {
			if (proportion > 0) {
				ss.setSpan(new RelativeSizeSpan(proportion), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (size > 0) {
				// The true argument makes size count in dip rather than pixels. When proportion is
				// also set, both size spans are attached to the same range.
				ss.setSpan(new AbsoluteSizeSpan(size, true), m.start(), m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			if (colorRes != 0) {
				ss.setSpan(new ForegroundColorSpan(activity.getResources().getColor(colorRes)), m.start(),
						m.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/**
	 * 日期时间串取日期部分，例如"2015-03-08 10:20:00"得"2015-03-08"
	 */
	public static String shortStringDate(String date) {
		// Null becomes "", and strings shorter than 10 characters are returned as they are.
		if (date == null || date.length() < 10) {
			return date == null ? "" : date;
		}
		return date.substring(0, 10);
	}

	/**
	 * 日期时间串取月日，例如"2015-03-08 10:20:00"得"03-08"
	 */
	public static String shortStringDay(String date) {
		if (date == null || date.length() < 10) {
			return date == null ? "" : date;
		}
		return date.substring(5, 10);
	}

	public static String shortDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * 把日期串从一种格式转为另一种，不能解析时原样返回
	 */
	public static String stringPattern(String date, String oldPattern, String newPattern) {
		// Example: "2015-03-08" from "yyyy-MM-dd" to "MM/dd" gives "03/08".
		Date d = getDate(date, oldPattern);
		return d == null ? date : new SimpleDateFormat(newPattern).format(d);
	}

	public static Date getDate(String date, String pattern) {
		try {
			// SimpleDateFormat parses leniently and can stop before the end of the string, so some
			// loosely formatted input still yields a Date.
			return new SimpleDateFormat(pattern).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * 两个日期相差的天数（end - start）
	 */
	public static String daysBetween(Date start, Date end) {
		// Integer division truncates toward zero: 36 hours apart gives "1", and an end 36 hours
		// before the start gives "-1".
		return String.valueOf((end.getTime() - start.getTime()) / (24L * 3600 * 1000));
	}

	/**
	 * 今天之后第days天的日期时间
	 */
	public static String getAfterDate(int days) {
		Calendar calendar = Calendar.getInstance();
		// Keeps the current time of day and moves only the date. A negative days value gives a
		// past date.
		calendar.add(Calendar.DATE, days);
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(calendar.getTime());
	}

	/**
	 * 隐藏部分字符：type 1为手机号，中间4位换成*
	 */
	public static String parseSpecialStr(String str, int type) {
		if (str == null) {
			return "";
		}
		// Example: "12345678901" becomes "123****8901". The first 3 characters and everything from
		// index 7 on are kept.
		if (type == 1 && str.length() >= 11) {
			return str.substring(0, 3) + "****" + str.substring(7);
		}
		return str;
	}

	/**
	 * 普通字符串替换（不按正则）
	 */
	public static String replace(String str, String target, String replacement) {
		return str == null ? null : str.replace(target, replacement);
	}

	/**
	 * 内容中是否含有HTML表格
	 */
	public static boolean fromHtmlTable(String content) {
		return content != null && content.toLowerCase().contains("<table");
	}

	/**
	 * 材料中以src属性给出的音频地址，没有时返回""
	 */
	public static String validAudioPathSpecial(String material) {
		Matcher m = AUDIO_SPECIAL.matcher(material);
		// Only the first match is returned.
		return m.find() ? m.group(1) : "";
	}

	/**
	 * 材料中直接写出的音频地址，没有时返回""
	 */
	public static String validAudioPathNormal(String material) {
		Matcher m = AUDIO_NORMAL.matcher(material);
		return m.find() ? m.group(1) : "";
	}

	/**
	 * 用户名：字母开头，4到20位字母、数字或下划线
	 */
	public static boolean varifyUser(String user) {
		// A leading letter plus 3 to 19 more characters makes 4 to 20 in all.
		return user != null && user.matches("[a-zA-Z][a-zA-Z0-9_]{3,19}");
	}

	/**
	 * 密码：6到20位字母、数字或下划线
	 */
	public static boolean varifyPassword(String password) {
		return password != null && password.matches("[a-zA-Z0-9_]{6,20}");
	}
}
