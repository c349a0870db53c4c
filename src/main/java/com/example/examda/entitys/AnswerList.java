/*
 * Holds one course comment or reply parsed from JSON, with its replies nested in the reivews list
 * of the same type. answerList reads each field with org.json's opt methods, so a missing key
 * gives an empty string, 0 or false rather than an error. It then parses every element of the
 * reivews array by calling itself, so replies nest to any depth. The remaining methods are plain
 * accessors.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程评论（讨论）与评论标签，回复放在reivews里
 */
public class AnswerList implements Serializable {

	private String id;
	private String uid;
	private String nickName;
	private String avatar;
	private String content;
	private String date;
	private String from;
	private String toNickName;
	private String lableName;
	private int types;
	private int agree;
	private int diggCount;
	private int ifDigg;
	private int reviewCount;
	private boolean revert;
	private boolean isAgree;
	/**
	 * Starts empty, so getReivews never returns null and the factory can append to it directly.
	 */
	private List<AnswerList> reivews = new ArrayList<AnswerList>();

	public static AnswerList answerList(JSONObject json) {
		AnswerList item = new AnswerList();
		item.setId(json.optString("id"));
		item.setUid(json.optString("uid"));
		item.setNickName(json.optString("nickName"));
		item.setAvatar(json.optString("avatar"));
		item.setContent(json.optString("content"));
		item.setDate(json.optString("date"));
		item.setFrom(json.optString("from"));
		item.setToNickName(json.optString("toNickName"));
		item.setLableName(json.optString("lableName"));
		// Integer fields become 0 when the key is missing or not a number.
		item.setTypes(json.optInt("types"));
		item.setAgree(json.optInt("agree"));
		item.setDiggCount(json.optInt("diggCount"));
		item.setIfDigg(json.optInt("ifDigg"));
		item.setReviewCount(json.optInt("reviewCount"));
		// The boolean argument picks the setAgree(boolean) overload, which sets isAgree; the int
		// agree read above is left as it was.
		item.setAgree(json.optBoolean("isAgree"));
		// A missing or non-array reivews key gives null and leaves the list empty.
		JSONArray reivewsArray = json.optJSONArray("reivews");
		if (reivewsArray != null) {
			for (int i = 0; i < reivewsArray.length(); i++) {
				// Each reply is parsed by this same method, so replies to replies are read too.
				item.reivews.add(AnswerList.answerList(reivewsArray.optJSONObject(i)));
			}
		}
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getToNickName() {
		return toNickName;
	}

	public void setToNickName(String toNickName) {
		this.toNickName = toNickName;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public int getAgree() {
		return agree;
	}

	public void setAgree(int agree) {
		this.agree = agree;
	}

	public int getDiggCount() {
		return diggCount;
	}

	public void setDiggCount(int diggCount) {
		this.diggCount = diggCount;
	}

	public int getIfDigg() {
		return ifDigg;
	}

	public void setIfDigg(int ifDigg) {
		this.ifDigg = ifDigg;
	}

	public int getReviewCount() {
		return reviewCount;
	}

	public void setReviewCount(int reviewCount) {
		this.reviewCount = reviewCount;
	}

	public boolean isRevert() {
		return revert;
	}

	public void setRevert(boolean revert) {
		this.revert = revert;
	}

	/**
	 * Returns the live list, so the caller's changes show in this object.
	 */
	public List<AnswerList> getReivews() {
		return reivews;
	}

	/** 标签是否已被当前用户点赞 */
	public boolean isAgree() {
		return isAgree;
	}

	/**
	 * Shares its name with setAgree(int); the argument type alone decides which field is written.
	 */
	public void setAgree(boolean isAgree) {
		this.isAgree = isAgree;
	}
}
