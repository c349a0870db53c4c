/*
 * Parses one answer JSON object into a MyAnserEntitys. Ids and counters are read through optInt
 * and text through optString; the first "audio" element becomes an Audio, every "images" element
 * an Image, and every "reviews" element goes through Reviews.getReviews. Images and reviews are
 * first gathered in the receiver's own lists and then appended to the returned entity, so the
 * object getMyAnserEntitys is called on also holds them afterwards. The isdig and isPraise flags
 * are not read from JSON; they start false and change only through their setters.
 */
package com.example.examda.module.answerQuestion.entitys;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyAnserEntitys {
	private int id;
	private int askId;
	private String content;
	private String addtime;
	private int checkTf;
	private int digg;
	private boolean teacherTf;
	private int uid;
	private int replyCount;
	private String nickname;
	private String picpath;
	private Audio audio;

	private String userName;// 用户名
	private ArrayList<Image> images = new ArrayList<Image>();
	private int isSelf;
	private ArrayList<Reviews> reviews = new ArrayList<Reviews>();
	/**
	 * Filled by the parser from the lowercase JSON key "isGood".
	 */
	private int IsGood;

	private boolean isdig = false;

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

	private boolean isPraise;

	/**
	 * Replaces the list reference, unlike addImages, which appends; afterwards this entity shares
	 * the caller's list.
	 */
	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	/**
	 * Like setImages, this swaps in the caller's list instead of appending as addReviews does.
	 */
	public void setReviews(ArrayList<Reviews> reviews) {
		this.reviews = reviews;
	}

	public MyAnserEntitys getMyAnserEntitys(JSONObject folder) {
		MyAnserEntitys entitys = new MyAnserEntitys();
		entitys.setId(folder.optInt("id"));
		entitys.setAskId(folder.optInt("askId"));
		entitys.setContent(folder.optString("content"));
		entitys.setAddtime(folder.optString("addtime"));
		entitys.setCheckTf(folder.optInt("checkTf"));
		entitys.setDigg(folder.optInt("digg"));
		entitys.setTeacherTf(folder.optBoolean("teacherTf"));
		entitys.setUid(folder.optInt("uid"));
		entitys.setReplyCount(folder.optInt("replyCount"));
		entitys.setNickname(folder.optString("nickname"));
		entitys.setPicpath(folder.optString("picpath"));
		entitys.setUserName(folder.optString("userName"));

		JSONArray audios = folder.optJSONArray("audio");
		if (audios != null) {
			int length = audios.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					// Every pass reads element 0, so the stored audio always comes from the first
					// element however long the array is; three entries give three identical
					// assignments.
					JSONObject obJect = (JSONObject) audios.opt(0);
					entitys.setAudio(new Audio().getAudio(obJect));
				}
			}
		}
		JSONArray images_ = folder.optJSONArray("images");
		if (images_ != null) {
			int length = images_.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject obJect = (JSONObject) images_.opt(i);
					images.add(new Image().getImage(obJect));
				}
				entitys.addImages(images);
			}
		}
		// isSelf is kept as an int here, while AskEntitys reads its flag as a boolean under
		// "isself"; a missing key gives 0.
		entitys.setIsSelf(folder.optInt("isSelf"));
		entitys.setIsGood(folder.optInt("isGood"));
		JSONArray reviews_ = folder.optJSONArray("reviews");
		if (reviews_ != null) {
			int length = reviews_.length();
			if (length > 0) {
				for (int i = 0; i < length; i++) {
					JSONObject otherfloJsonObject = (JSONObject) reviews_
							.opt(i);
					reviews.add(new Reviews().getReviews(otherfloJsonObject));
				}
			}
			// Runs whenever "reviews" is present, including as an empty array, whereas images are
			// copied only when their array has elements.
			entitys.addReviews(reviews);
		}
		return entitys;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getAskId() {
		return askId;
	}

	public void setAskId(int askId) {
		this.askId = askId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddtime() {
		return addtime;
	}

	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}

	public int getCheckTf() {
		return checkTf;
	}

	public void setCheckTf(int checkTf) {
		this.checkTf = checkTf;
	}

	public int getDigg() {
		return digg;
	}

	public void setDigg(int digg) {
		this.digg = digg;
	}

	public boolean isTeacherTf() {
		return teacherTf;
	}

	public void setTeacherTf(boolean teacherTf) {
		this.teacherTf = teacherTf;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getReplyCount() {
		return replyCount;
	}

	public void setReplyCount(int replyCount) {
		this.replyCount = replyCount;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public Audio getAudio() {
		return audio;
	}

	public void setAudio(Audio audio) {
		this.audio = audio;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void addImages(ArrayList<Image> images) {
		this.images.addAll(images);
	}

	public int getIsSelf() {
		return isSelf;
	}

	public void setIsSelf(int isSelf) {
		this.isSelf = isSelf;
	}

	/**
	 * Returns the live list; addReviews appends to it and setReviews replaces it.
	 */
	public ArrayList<Reviews> getReviews() {
		return reviews;
	}

	public void addReviews(ArrayList<Reviews> reviews) {
		this.reviews.addAll(reviews);
	}

	public int getIsGood() {
		return IsGood;
	}

	public void setIsGood(int isGood) {
		IsGood = isGood;
	}
}
