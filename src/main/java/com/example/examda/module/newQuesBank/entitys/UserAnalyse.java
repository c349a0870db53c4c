/*
 * Represents one user note or analysis with its replies. getUserAnalyse parses it from JSON and
 * calls itself for each entry of replyList, so replies form a tree of the same type. Replies are
 * added only through addReply, into a list created with each instance. The digg and own-note flags
 * come from JSON fields of different types.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserAnalyse {
	
	private String id;
	private String nickName;
	private String avatar;
	private String content;
	private String addDate;
	private String replyUserName;
	private int count;
	private int diggCount;
	private boolean isDigg;
	private boolean isMyNotes;

	/**
	 * Appends one reply to replyList. Repeated calls keep adding, duplicates
	 * included.
	 */
	public void addReply(UserAnalyse userAnalyse) {
		this.replyList.add(userAnalyse);
	}
	
	public List<UserAnalyse> getReplyList() {
		return replyList;
	}

	/**
	 * Instance field initializers run before any constructor body, so the list exists even though
	 * it is declared after addReply and getReplyList.
	 */
	private List<UserAnalyse> replyList =  new ArrayList<UserAnalyse>();

	

	

	public String getReplyUserName() {
		return replyUserName;
	}


	public void setReplyUserName(String replyUserName) {
		this.replyUserName = replyUserName;
	}


	public int getDiggCount() {
		return diggCount;
	}


	public void setDiggCount(int diggCount) {
		this.diggCount = diggCount;
	}


	public boolean isDigg() {
		return isDigg;
	}


	public void setIsDigg(boolean isDigg) {
		this.isDigg = isDigg;
	}


	public boolean isMyNotes() {
		return isMyNotes;
	}


	public void setMyNotes(boolean isMyNotes) {
		this.isMyNotes = isMyNotes;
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


	public String getContent() {
		return content;
	}


	public void setContent(String content) {
		this.content = content;
	}


	public String getAddDate() {
		return addDate;
	}


	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}


	public int getCount() {
		return count;
	}


	public void setCount(int count) {
		this.count = count;
	}
	
	public static UserAnalyse getUserAnalyse(JSONObject data) {
		UserAnalyse userAnalyse = new UserAnalyse();
		userAnalyse.setAddDate(data.optString("addDate"));
		userAnalyse.setAvatar(data.optString("avatar"));
		userAnalyse.setContent(data.optString("content"));
		userAnalyse.setCount(data.optInt("count"));
		userAnalyse.setId(data.optString("id"));
		userAnalyse.setDiggCount(data.optInt("diggCount"));
		// optBoolean gives false when isDigg is missing.
		userAnalyse.setIsDigg(data.optBoolean("isDigg"));
		// isMyNotes arrives as an integer: 1 gives true, while 0, a missing key or any other
		// number gives false.
		userAnalyse.setMyNotes(data.optInt("isMyNotes") == 1 ? true : false);
		userAnalyse.setNickName(data.optString("nickName"));
		userAnalyse.setReplyUserName(data.optString("replyUserName"));
		JSONArray jsarr = data.optJSONArray("replyList");
		// A missing or empty replyList returns with the empty list from the field initializer.
		if (jsarr == null || jsarr.length() <= 0) {
			return userAnalyse;
		}
		for (int i = 0; i < jsarr.length(); i++) {
			// Each entry must be a JSON object; a JSON null or any other value fails the cast with
			// a ClassCastException.
			userAnalyse.addReply(getUserAnalyse((JSONObject)jsarr.opt(i)));
		}
		return userAnalyse;
	}

}
