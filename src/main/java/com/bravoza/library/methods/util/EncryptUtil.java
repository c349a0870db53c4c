/*
 * Computes the MD5 digest of a string's UTF-8 bytes and formats each of the 16 bytes as two
 * uppercase hex digits.
 */
package com.bravoza.library.methods.util;

import java.security.MessageDigest;

/**
 * 加密工具类
 */
public class EncryptUtil {

	/**
	 * MD5摘要（UTF-8），返回32位大写十六进制字符串
	 */
	public String getMD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0–255, so a negative byte prints as two
				// digits rather than a sign-extended value.
				sb.append(String.format("%02X", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// Every Java platform must provide MD5 and UTF-8, so failures are rethrown unchecked;
			// a null input's NullPointerException is wrapped here as well.
			throw new IllegalStateException(e);
		}
	}
}
