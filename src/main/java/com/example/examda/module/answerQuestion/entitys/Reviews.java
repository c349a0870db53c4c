/*
 * Holds one follow-up reply to an answer: id, text, time, agree count, the poster and the person
 * replied to, an optional audio clip and a list of images. The getReviews method parses a server
 * JSON object, taking the first audio entry and every image entry. Two booleans track the user's
 * dig and praise state locally and are not read from the JSON.
 */
package com.example.examda.module.answerQuestion.entitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 追问 / 回复：对某个回答的一条跟帖，带文字、语音、图片与点赞数。
 */
public class Reviews {
	private int id;
	private String content;
	private String addTime;
	private int agreeNum;
	private String nickname;
	private String toNickname;
	private Audio audio;
	/**
	 * Created eagerly so getImages never returns null; parsed images are appended to it.
	 */
	private ArrayList<Image> images = new ArrayList<Image>();
	/**
	 * Local state only; getReviews never sets it, so it starts as false.
	 */
	private boolean isdig;
	private boolean isPraise;

	/**
	 * An instance method that ignores the receiver's fields and returns a new Reviews object, so
	 * callers invoke it on any instance, even a blank one.
	 */
	public Reviews getReviews(JSONObject folder) {
		Reviews reviews = new Reviews();
		reviews.setId(folder.optInt("id"));
		reviews.setContent(folder.optString("content"));
		reviews.setAddTime(folder.optString("addTime"));
		reviews.setAgreeNum(folder.optInt("agreeNum"));
		reviews.setNickname(folder.optString("nickname"));
		reviews.setToNickname(folder.optString("toNickname"));
		// The "audio" key holds an array, but only its first element is kept; an absent or empty
		// array leaves audio null.
		JSONArray audios = folder.optJSONArray("audio");
		if (audios != null && audios.length() > 0) {
			reviews.setAudio(new Audio().getAudio(audios.optJSONObject(0)));
		}
		// Every element of "images" is parsed in order and appended, so the list keeps the
		// server's order.
		JSONArray images_ = folder.optJSONArray("images");
		if (images_ != null) {
			for (int i = 0; i < images_.length(); i++) {
				reviews.getImages().add(new Image().getImage(images_.optJSONObject(i)));
			}
		}
		return reviews;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public int getAgreeNum() {
		return agreeNum;
	}

	public void setAgreeNum(int agreeNum) {
		this.agreeNum = agreeNum;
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

	public Audio getAudio() {
		return audio;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	/**
	 * Returns the list itself; adding to it changes this reply's images.
	 */
	public ArrayList<Image> getImages() {
		return images;
	}

	public boolean isdig() {
		return isdig;
	}

	public void setdig(boolean isdig) {
		this.isdig = isdig;
	}

	public boolean isPraise() {
		return isPraise;
	}

	public void setPraise(boolean isPraise) {
		this.isPraise = isPraise;
	}
}
