/*
 * Validates resident ID numbers in a fixed order and returns the message for the first rule that
 * fails. The order is length, digits, birth date, province code, then, for 18-digit numbers, the
 * weighted check character.
 */
package com.bravoza.library.methods.util;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * 身份证号码校验：长度（15/18位）、出生日期、地区码、18位校验码
 */
public class IDCard {

	/** 省级地区码 */
	private static final String AREA_CODES = ",11,12,13,14,15,21,22,23,31,32,33,34,35,36,37,41,42,43,44,45,46,"
			+ "50,51,52,53,54,61,62,63,64,65,71,81,82,91,";

	/** 前17位的加权因子 */
	private static final int[] WEIGHTS = { 7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2 };

	/** 加权和除以11的余数对应的校验码 */
	private static final String CHECK_CODES = "10X98765432";

	/**
	 * 身份证号码校验
	 * 
	 * @return 有效时返回""，否则返回错误信息
	 */
	public String IDCardValidate(String id) {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "身份证号码长度应该为15位或18位。";
		}
		String body = id.length() == 18 ? id.substring(0, 17) : id;
		if (!body.matches("\\d+") || (id.length() == 18 && !id.substring(17).matches("[0-9Xx]"))) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字。";
		}

		// A 15-digit number carries a two-digit year at positions 6–11, which is taken as 19xx;
		// for example, 800101 becomes 19800101.
		String birth = id.length() == 18 ? id.substring(6, 14) : "19" + id.substring(6, 12);
		int year = Integer.parseInt(birth.substring(0, 4));
		int month = Integer.parseInt(birth.substring(4, 6));
		int day = Integer.parseInt(birth.substring(6, 8));
		if (month < 1 || month > 12) {
			return "身份证月份无效。";
		}
		// Building the calendar on day 1 lets getActualMaximum give the real month length, leap
		// years included. For example, 2000-02 allows 29 days and 1900-02 only 28.
		GregorianCalendar calendar = new GregorianCalendar(year, month - 1, 1);
		if (day < 1 || day > calendar.getActualMaximum(Calendar.DAY_OF_MONTH)) {
			return "身份证日期无效。";
		}
		calendar.set(Calendar.DAY_OF_MONTH, day);
		if (year < 1900 || calendar.after(Calendar.getInstance())) {
			return "身份证生日不在有效范围。";
		}

		// The commas make only a whole entry of the list match.
		if (AREA_CODES.indexOf("," + id.substring(0, 2) + ",") == -1) {
			return "身份证地区编码错误。";
		}

		if (id.length() == 18) {
			int sum = 0;
			// The weighted sum of the first 17 digits modulo 11 indexes CHECK_CODES. For example,
			// a remainder of 2 requires X, which is compared without regard to case.
			for (int i = 0; i < 17; i++) {
				sum += (id.charAt(i) - '0') * WEIGHTS[i];
			}
			if (Character.toUpperCase(id.charAt(17)) != CHECK_CODES.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码。";
			}
		}
		return "";
	}
}
