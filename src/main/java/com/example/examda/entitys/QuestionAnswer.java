/*
 * Holds one offline answer record: which paper and which question it belongs to, the user's answer
 * and the question type, all as strings. It is a plain Serializable holder filled and read through
 * setters and getters.
 */
package com.example.examda.entitys;

import java.io.Serializable;

/**
 * 离线作答记录
 */
public class QuestionAnswer implements Serializable {

	private String paperId;
	private String examId;
	private String userAnswer;
	private String examType;

	public String getPaperId() {
		return paperId;
	}

	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}

	public String getExamId() {
		return examId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getUserAnswer() {
		return userAnswer;
	}

	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}
}
