/*
 * Holds one news comment: the commenter's name and picture, the text, the time, who it replies to,
 * a like count and whether the current user liked it. Replies are nested as more NewsReview
 * objects in reviewList. The static factory parses one JSON object and recurses into its
 * reviewList array to build the whole reply tree.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 资讯评论，回复放在reviewList里
 */
public class NewsReview implements Serializable {

	private String id;
	private String nickName;
	private String picPath;
	private String content;
	private String addTime;
	private String toUserName;
	/**
	 * Like count; 0 when missing.
	 */
	private int digg;
	/**
	 * Like flag kept as an int as the server sends it; optInt gives 0 when the key is missing.
	 */
	private int ifDigg;
	/**
	 * Initialized here so the list is never null and is just empty when there are no replies.
	 */
	private List<NewsReview> reviewList = new ArrayList<NewsReview>();

	public static NewsReview getNewsReview(JSONObject json) {
		NewsReview item = new NewsReview();
		item.setId(json.optString("id"));
		item.setNickName(json.optString("nickName"));
		item.setPicPath(json.optString("picPath"));
		item.setContent(json.optString("content"));
		item.setAddTime(json.optString("addTime"));
		item.setToUserName(json.optString("toUserName"));
		item.setDigg(json.optInt("digg"));
		item.setIfDigg(json.optInt("ifDigg"));
		// The array is optional; a null here means no replies and the loop is skipped.
		JSONArray reviewListArray = json.optJSONArray("reviewList");
		if (reviewListArray != null) {
			for (int i = 0; i < reviewListArray.length(); i++) {
				// Recursion: each element goes through this same factory, so nested replies are
				// parsed to any depth.
				item.reviewList.add(NewsReview.getNewsReview(reviewListArray.optJSONObject(i)));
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

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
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

	public int getDigg() {
		return digg;
	}

	public void setDigg(int digg) {
		this.digg = digg;
	}

	public int getIfDigg() {
		return ifDigg;
	}

	public void setIfDigg(int ifDigg) {
		this.ifDigg = ifDigg;
	}

	/**
	 * Returns the list itself, so callers that add to it change this review's replies.
	 */
	public List<NewsReview> getReviewList() {
		return reviewList;
	}


	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}
}
