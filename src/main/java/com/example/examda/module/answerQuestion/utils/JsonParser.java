/*
 * Joins speech dictation results into one string: for each entry of the "ws" array it takes the
 * first candidate "w" of its "cw" array.
 */
package com.example.examda.module.answerQuestion.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 把语音听写结果（JSON：ws 数组，每项 cw 数组的第一个 w 为词）拼成文字。
 */
public class JsonParser {

	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		// Any parse error is printed and swallowed, so the caller gets the words joined so far, or
		// "" if none. For example, ws with cw [{w:"ni"}] then [{w:"hao"}] gives "nihao".
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
