/*
 * Holds one of the user's comments on a news item, with the replies to it nested as more
 * MyComments in reviewList. The static factory parses a JSON object and recurses into its
 * reviewList array, so a reply chain of any depth becomes a tree of the same type.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的评论，回复放在reviewList里
 */
public class MyComments implements Serializable {

	private String newsID;
	private String newsTitle;
	private String content;
	private String addTime;
	private String toWho;
	/**
	 * Created eagerly, so getReviewList never returns null; it is simply empty when the JSON has
	 * no replies.
	 */
	private List<MyComments> reviewList = new ArrayList<MyComments>();

	public static MyComments getCommentList(JSONObject json) {
		MyComments item = new MyComments();
		item.setNewsID(json.optString("newsID"));
		item.setNewsTitle(json.optString("newsTitle"));
		item.setContent(json.optString("content"));
		item.setAddTime(json.optString("addTime"));
		item.setToWho(json.optString("toWho"));
		// optJSONArray returns null when the key is absent or not an array, and the null check
		// then skips the loop.
		JSONArray reviewListArray = json.optJSONArray("reviewList");
		if (reviewListArray != null) {
			for (int i = 0; i < reviewListArray.length(); i++) {
				// Each array element is parsed with this same factory, so replies can carry their
				// own replies.
				item.reviewList.add(MyComments.getCommentList(reviewListArray.optJSONObject(i)));
			}
		}
		return item;
	}

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getNewsTitle() {
		return newsTitle;
	}

	public void setNewsTitle(String newsTitle) {
		this.newsTitle = newsTitle;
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

	public String getToWho() {
		return toWho;
	}

	public void setToWho(String toWho) {
		this.toWho = toWho;
	}

	/**
	 * Returns the live list, not a copy; adding to it changes this comment's replies.
	 */
	public List<MyComments> getReviewList() {
		return reviewList;
	}

}
