/*
 * Pairs a downloaded paper's id with the raw JSON text of its questions, stored unparsed as one
 * string.
 */
package com.example.examda.entitys;

import java.io.Serializable;

/**
 * 已下载试卷的试题（paperId对应的json）
 */
public class QuestionListDown implements Serializable {

	private String paperId;
	private String json;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
