/*
 * Holds one reply to a comment: its id, the replier's nickname, the nickname it answers, the text
 * and the time. The static factory fills it from a server JSON object, where the name keys are
 * spelled in lowercase "nickname" and "toNickname".
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 评论的回复
 */
public class ReviewList implements Serializable {

	private String id;
	private String nickname;
	private String toNickname;
	private String content;
	private String addTime;

	/**
	 * Each field comes from optString, so a missing key leaves an empty string; this class has no
	 * nested list, unlike the comment types that recurse.
	 */
	public static ReviewList answerList(JSONObject json) {
		ReviewList item = new ReviewList();
		item.setId(json.optString("id"));
		item.setNickname(json.optString("nickname"));
		item.setToNickname(json.optString("toNickname"));
		item.setContent(json.optString("content"));
		item.setAddTime(json.optString("addTime"));
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getToNickname() {
		return toNickname;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
}
