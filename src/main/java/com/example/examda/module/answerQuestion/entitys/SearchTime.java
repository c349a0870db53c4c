/*
 * Holds one time-range filter option as an int key and a display string, parsed from a server JSON
 * object.
 */
package com.example.examda.module.answerQuestion.entitys;

import org.json.JSONObject;

/**
 * 筛选时间段：key 为提交给老师问题列表的 time 值，value 为显示的文字。
 */
public class SearchTime {
	private int key;
	private String value;

	/**
	 * Returns a new object and does not touch the receiver; a missing key gives 0 and a missing
	 * value gives "".
	 */
	public SearchTime getSearchTime(JSONObject folder) {
		SearchTime searchTime = new SearchTime();
		searchTime.setKey(folder.optInt("key"));
		searchTime.setValue(folder.optString("value"));
		return searchTime;
	}

	public int getKey() {
		return key;
	}

	public void setKey(int key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
