/*
 * Models a course discussion post or reply parsed from JSON, holding author and target-user
 * fields, counters, flags and class fields, and a reviews list of child posts.
 * getCourseOldTaoLunDto builds an instance by copying each key with the org.json opt methods. It
 * then recurses into both the reviews and lables arrays, putting every parsed child into that one
 * list. The other methods only store and return values; addReviews appends to the list and
 * getReviews returns the list itself.
 */
package com.example.examda.module.newlesson.entity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**课程讨论帖**/
public class CourseOldTaoLunDto {

	/**解析帖子及其回复**/
	public static CourseOldTaoLunDto getCourseOldTaoLunDto(JSONObject data) {
		// A null argument is treated as an empty object. The result then has "" in every string
		// field, 0 in every int, false in both booleans and no children.
		if (data == null) data = new JSONObject();
		CourseOldTaoLunDto topic = new CourseOldTaoLunDto();
		topic.setId(data.optString("id"));
		topic.setContent(data.optString("content"));
		topic.setIp(data.optString("ip"));
		topic.setLocation(data.optString("location"));
		topic.setAgreeNum(data.optInt("agreeNum"));
		topic.setUid(data.optString("uid"));
		topic.setNickname(data.optString("nickname"));
		topic.setTypes(data.optString("types"));
		topic.setTypeId(data.optString("typeId"));
		topic.setUserName(data.optString("userName"));
		topic.setTitle(data.optString("title"));
		topic.setAddDate(data.optString("addDate"));
		topic.setScores(data.optInt("scores"));
		topic.setSpNum(data.optInt("spNum"));
		topic.setPicpath(data.optString("picpath"));
		topic.setReviewTypeId(data.optString("reviewTypeId"));
		topic.setDelTf(data.optBoolean("delTf"));
		topic.setIstop(data.optInt("istop"));
		topic.setMyClassId(data.optString("myClassId"));
		topic.setMyClassName(data.optString("myClassName"));
		topic.setFromweb(data.optInt("fromweb"));
		topic.setNewsId(data.optString("newsId"));
		// The keys userName and username are read into separate fields; neither falls back to the
		// other when absent.
		topic.setUsername(data.optString("username"));
		topic.setAddTime(data.optString("addTime"));
		topic.setAudit(data.optString("audit"));
		topic.setToWho(data.optString("toWho"));
		topic.setCheckTf(data.optString("checkTf"));
		topic.setToUid(data.optString("toUid"));
		topic.setToUserName(data.optString("toUserName"));
		topic.setToNickname(data.optString("toNickname"));
		topic.setLableName(data.optString("lableName"));
		topic.setDiggCount(data.optInt("diggCount"));
		topic.setCourseTablesName(data.optString("courseTablesName"));
		// The JSON key isAgree is stored in the isZan field.
		topic.setZan(data.optBoolean("isAgree"));
		// Replies and labels are both parsed as posts and appended to the same reviews list,
		// replies first. For example, 3 replies and 2 labels give 5 entries, with the labels at
		// indices 3 and 4.
		JSONArray reviews=data.optJSONArray("reviews");
		if(reviews!=null){
			for(int datanum=0;datanum<reviews.length();datanum++){
				// Elements are cast to JSONObject, so a non-object entry throws
				// ClassCastException. Each child is parsed by this same method, so its own replies
				// and labels are filled too.
				CourseOldTaoLunDto topic2=CourseOldTaoLunDto.getCourseOldTaoLunDto((JSONObject)reviews.opt(datanum));
				topic.addReviews(topic2);
			}
		}
		JSONArray lables=data.optJSONArray("lables");
		if(lables!=null){
			for(int datanum=0;datanum<lables.length();datanum++){
				CourseOldTaoLunDto topic2=CourseOldTaoLunDto.getCourseOldTaoLunDto((JSONObject)lables.opt(datanum));
				topic.addReviews(topic2);
			}
		}
		
		return topic;
	}
	
	/**
	 * Stored as an int; optInt gives 0 when the key is absent or not a number.
	 */
	private int fromweb;
	
	/**是否点赞**/
	private boolean isZan;

	/**帖子id**/
	private String id;
	
	/**帖子内容**/
	private String content;
	
	/**发帖人ip**/
	private String ip;
	
	private String location;
	
	/**赞次数**/
	private int agreeNum;
	
	private String uid;
	
	/**发帖人昵称**/
	private String nickname;
	
	private String types;
	
	private String typeId;
	
	/**
	 * Filled from the key userName. The lower-case username key goes to a separate field further
	 * down.
	 */
	private String userName;
	
	/**帖子标题**/
	private String title;
	
	/**发帖时间**/
	private String addDate;
	
	private int scores;
	
	/***回复数量**/
	private int spNum;
	
	/**图片路径**/
	private String picpath;
	
	/**帖子分区ID**/
	private String reviewTypeId;
	
	/**
	 * Read with optBoolean, so it is false when the key is absent.
	 */
	private boolean delTf;
	
	/**是否置顶**/
	private int istop;
	
	/**
	 * Holds both parsed replies and parsed labels in arrival order. It starts empty and is never
	 * reassigned, so it is never null.
	 */
	private List<CourseOldTaoLunDto> reviews=new ArrayList<CourseOldTaoLunDto>();
	
	/**我的课程id**/
	private String myClassId;
	
	/**我的课程名称**/
	private String myClassName;

	private String newsId;
	
	private String username;
	
	private String addTime;
	
	private String audit;
	
	private String toWho;
	
	/**
	 * Kept as the server's text, unlike delTf and isZan, which are parsed as booleans.
	 */
	private String checkTf;
	
	private String toUid;
	
	private String toUserName;
	
	private String toNickname;
	
	private String lableName;
	
	/**
	 * Read from diggCount, independently of agreeNum; the two counters come from different keys.
	 */
	private int diggCount;
	
	private String courseTablesName;
	
	public int getFromweb() {
		return fromweb;
	}

	public void setFromweb(int fromweb) {
		this.fromweb = fromweb;
	}

	public boolean isZan() {
		return isZan;
	}

	public void setZan(boolean isZan) {
		this.isZan = isZan;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public int getAgreeNum() {
		return agreeNum;
	}

	public void setAgreeNum(int agreeNum) {
		this.agreeNum = agreeNum;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public int getScores() {
		return scores;
	}

	public void setScores(int scores) {
		this.scores = scores;
	}

	public int getSpNum() {
		return spNum;
	}

	public void setSpNum(int spNum) {
		this.spNum = spNum;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getReviewTypeId() {
		return reviewTypeId;
	}

	public void setReviewTypeId(String reviewTypeId) {
		this.reviewTypeId = reviewTypeId;
	}

	public boolean isDelTf() {
		return delTf;
	}

	public void setDelTf(boolean delTf) {
		this.delTf = delTf;
	}

	public int getIstop() {
		return istop;
	}

	public void setIstop(int istop) {
		this.istop = istop;
	}
	

	/**
	 * Returns the live list, so callers that add or remove entries change this post's children.
	 */
	public List<CourseOldTaoLunDto> getReviews() {
		return reviews;
	}

	/**
	 * Appends one child. The parser calls it for both replies and labels.
	 */
	public void addReviews(CourseOldTaoLunDto reviews) {
		this.reviews.add(reviews);
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public String getNewsId() {
		return newsId;
	}

	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getAudit() {
		return audit;
	}

	public void setAudit(String audit) {
		this.audit = audit;
	}

	public String getToWho() {
		return toWho;
	}

	public void setToWho(String toWho) {
		this.toWho = toWho;
	}

	public String getCheckTf() {
		return checkTf;
	}

	public void setCheckTf(String checkTf) {
		this.checkTf = checkTf;
	}

	public String getToUid() {
		return toUid;
	}

	public void setToUid(String toUid) {
		this.toUid = toUid;
	}

	public String getToUserName() {
		return toUserName;
	}

	public void setToUserName(String toUserName) {
		this.toUserName = toUserName;
	}

	public String getToNickname() {
		return toNickname;
	}

	public void setToNickname(String toNickname) {
		this.toNickname = toNickname;
	}

	public String getLableName() {
		return lableName;
	}

	public void setLableName(String lableName) {
		this.lableName = lableName;
	}

	public int getDiggCount() {
		return diggCount;
	}

	public void setDiggCount(int diggCount) {
		this.diggCount = diggCount;
	}

	public String getCourseTablesName() {
		return courseTablesName;
	}

	public void setCourseTablesName(String courseTablesName) {
		this.courseTablesName = courseTablesName;
	}
}
