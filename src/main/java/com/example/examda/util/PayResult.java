/*
 * Parses a payment result string into three fields and wraps the status and memo in a Message.
 * Each part between semicolons is matched by the key it starts with, and the text inside its
 * braces is kept.
 */
package com.example.examda.util;

import android.os.Message;

/**
 * 解析支付宝的支付结果串，形如 resultStatus={9000};memo={...};result={...}
 */
public class PayResult {

	private String resultStatus = "";
	private String result = "";
	private String memo = "";

	public PayResult(String rawResult) {
		if (rawResult == null) {
			return;
		}
		for (String resultParam : rawResult.split(";")) {
			// resultStatus is checked before result because "resultStatus" itself starts with
			// "result".
			if (resultParam.startsWith("resultStatus")) {
				resultStatus = getValue(resultParam, "resultStatus");
			} else if (resultParam.startsWith("result")) {
				result = getValue(resultParam, "result");
			} else if (resultParam.startsWith("memo")) {
				memo = getValue(resultParam, "memo");
			}
		}
	}

	private String getValue(String content, String key) {
		String prefix = key + "={";
		// Only the text up to the last "}" is kept: "memo={ok}" gives "ok". A part without "key={"
		// or without a closing brace gives "".
		int end = content.lastIndexOf("}");
		if (!content.startsWith(prefix) || end < prefix.length()) {
			return "";
		}
		return content.substring(prefix.length(), end);
	}

	/**
	 * 支付结果：what为结果码（9000为支付成功），obj为结果说明
	 */
	public Message getMessage() {
		Message message = new Message();
		try {
			// An empty or non-numeric status makes what equal to 0.
			message.what = Integer.parseInt(resultStatus);
		} catch (NumberFormatException e) {
			message.what = 0;
		}
		message.obj = memo;
		return message;
	}

	public String getResult() {
		return result;
	}
}
