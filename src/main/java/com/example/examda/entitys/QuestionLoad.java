/*
 * Pairs a downloaded paper's id with the time it was added, kept as a string.
 */
package com.example.examda.entitys;

import java.io.Serializable;

/**
 * 试卷下载时间
 */
public class QuestionLoad implements Serializable {

	private String paperId;
	private String addTime;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
