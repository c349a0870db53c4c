/*
 * Holds a title and a URL read from JSON by getExamCheck, which gives empty strings for missing
 * keys; the rest of the class is plain accessors.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 模考中心的入口
 */
public class ExamCheck implements Serializable {

	private String title;
	private String url;

	public static ExamCheck getExamCheck(JSONObject json) {
		ExamCheck item = new ExamCheck();
		item.setTitle(json.optString("title"));
		item.setUrl(json.optString("url"));
		return item;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
