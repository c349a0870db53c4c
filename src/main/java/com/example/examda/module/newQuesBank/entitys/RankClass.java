/*
 * Holds one entry of a ranking list, built from a JSON object by getRankClass and then read and
 * changed through plain getters and setters. Instances share no state, and the digg flag starts
 * false on every parsed entry until setIsDigg changes it.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class RankClass {
	
	private String rankId;
	private String  orderId;
	private boolean IsDigg;         //是否已点赞(false:未点,true:已点)  
	private String  userId;
	private String  userNickName;
	private String  picpath;
	private String  rankType;
	private int  downCount;
	private int  praiseCount;
    private String  addTime;
    
    
	/**
	 * Reads each field with optString or optInt, so a missing key gives an empty string or 0
	 * rather than an exception. data itself must not be null, and keys not listed here are
	 * ignored.
	 */
	public static RankClass getRankClass(JSONObject data) {
		RankClass rank = new RankClass();
		
		rank.setRankId(data.optString("rankId"));
		rank.setUserId(data.optString("userId"));
		rank.setUserNickName(data.optString("userNickName"));
		rank.setPicpath(data.optString("picpath"));
		rank.setRankType(data.optString("rankType"));
		rank.setDownCount(data.optInt("downCount"));
		rank.setPraiseCount(data.optInt("praiseCount"));
		rank.setAddTime(data.optString("addTime"));
		rank.setOrderId(data.optString("orderId"));
		// No digg key is read from the JSON, so every parsed entry starts as not yet liked
		// whatever the server sent.
		rank.setIsDigg(false);
		
		
		return rank;
	}
	
	
	public String getRankId() {
		return rankId;
	}

	public void setRankId(String rankId) {
		this.rankId = rankId;
	}
	
	
	public String getOrderId() {
		return orderId;
	}


	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}


	public boolean isIsDigg() {
		return IsDigg;
	}
	public void setIsDigg(boolean isDigg) {
		IsDigg = isDigg;
	}
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}
	
	public String getUserNickName() {
		return userNickName;
	}
	public void setUserNickName(String userNickName) {
		this.userNickName = userNickName;
	}
	public String getPicpath() {
		return picpath;
	}
	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}
	public String getRankType() {
		return rankType;
	}
	public void setRankType(String rankType) {
		this.rankType = rankType;
	}
	public int getDownCount() {
		return downCount;
	}
	public void setDownCount(int downCount) {
		this.downCount = downCount;
	}
	public int getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

}
