/*
 * Holds one question in a course Q&A list: who asked it, their avatar, the question title, its
 * date and how many answers it has. Instances are built from a server JSON object by the static
 * factory and then read through getters.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 课程答疑的问题
 */
public class GetQuestionList implements Serializable {

	private String id;
	private String nickName;
	private String avatar;
	private String otherTitle;
	private String date;
	/**
	 * Number of answers; it stays at 0 when the key is absent or is not a number.
	 */
	private int answercount;

	/**
	 * Copies each JSON field into a new item. Text fields fall back to empty strings and
	 * answercount to 0, so a partial object still gives a usable item and never an exception.
	 */
	public static GetQuestionList getQuestionList(JSONObject json) {
		GetQuestionList item = new GetQuestionList();
		item.setId(json.optString("id"));
		item.setNickName(json.optString("nickName"));
		item.setAvatar(json.optString("avatar"));
		item.setOtherTitle(json.optString("otherTitle"));
		item.setDate(json.optString("date"));
		item.setAnswercount(json.optInt("answercount"));
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getOtherTitle() {
		return otherTitle;
	}

	public void setOtherTitle(String otherTitle) {
		this.otherTitle = otherTitle;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getAnswercount() {
		return answercount;
	}

	public void setAnswercount(int answercount) {
		this.answercount = answercount;
	}
}
