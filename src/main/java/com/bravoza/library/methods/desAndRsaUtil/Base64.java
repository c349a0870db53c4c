/*
 * Wraps android.util.Base64. Encoding emits a single line with no breaks, while DEFAULT decoding
 * also accepts input that contains line breaks.
 */
package com.bravoza.library.methods.desAndRsaUtil;

/**
 * Base64编码（标准字母表，不换行），供 Rsa、Des 使用
 */
public class Base64 {

	public static String encode(byte[] data) {
		return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decode(String data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
