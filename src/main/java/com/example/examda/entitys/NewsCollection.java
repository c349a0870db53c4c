/*
 * Maps one JSON object describing a collected news item onto a flat set of fields through the
 * static getNewsList factory, with no nested lists and no recursion. Each key is read with an
 * org.json opt getter, so an absent key never throws: text fields become empty strings and int
 * fields become 0. The isdelete flag is not read from JSON and changes only through setIsdelete,
 * so it is false on every freshly parsed object.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class NewsCollection {
	/**
	 * Read from the JSON key newsId, with a lower-case d, despite the field's spelling.
	 */
	private String newsID;
	private String title;
	private String subTitle;
	private String classID;
	private String did;
	private String content;
	private String summary;
	private String addDate;
	private String author;
	private String editer;
	/**
	 * The fields ending in TF, plus specialFlag, are stored as ints. optInt turns a missing or
	 * non-numeric value into 0, and a numeric string such as "1" into 1.
	 */
	private int picNewsTF;
	private String picPath;
	private String doMain;
	private String keywords;
	private String description;
	private int topicTF;
	private int indexTopTF;
	private int hotTF;
	private int videoTF;
	/**
	 * Kept as a string, so sorting or arithmetic on the review count needs an explicit parse.
	 */
	private String reviewNum;
	private String relationNewsId;
	private String classTagId;
	/**
	 * Also a string here, unlike the int digg in NewsContent.
	 */
	private String digg;
	private String weekly;
	private String specialNewsId;
	private String examTimeId;
	private String examStep;
	private int specialFlag;
	/**
	 * Read as a string, even though its name looks like the int TF flags above. Changing its type
	 * would also mean switching getNewsList to optInt.
	 */
	private String groupTf;
	private String bigPictures;
	/**
	 * getNewsList never touches this field, so it stays false until setIsdelete is called.
	 */
	private boolean isdelete;
	/**
	 * Filled last in getNewsList from the collectTime key and kept as raw text, with no date
	 * parsing.
	 */
	private String collectTime;
	

	public boolean getIsdelete() {
		return isdelete;
	}
	public String getCollectTime() {
		return collectTime;
	}
	public void setCollectTime(String collectTime) {
		this.collectTime = collectTime;
	}
	public void setIsdelete(boolean isdelete) {
		this.isdelete = isdelete;
	}
	/**
	 * Only a null jso fails, with a NullPointerException on the first optString. Any other object,
	 * even an empty one, returns an instance whose strings are empty and whose ints are 0.
	 * Example: {"newsId":"7","hotTF":1} gives getNewsID() "7", getHotTF() 1 and getTitle() "".
	 */
	public static NewsCollection getNewsList(JSONObject jso){
		NewsCollection newsCollection = new  NewsCollection();
		newsCollection.setNewsID(jso.optString("newsId"));
		newsCollection.setTitle(jso.optString("title"));
		newsCollection.setSubTitle(jso.optString("subTitle"));
		newsCollection.setClassID(jso.optString("classID"));
		newsCollection.setDid(jso.optString("did"));
		newsCollection.setContent(jso.optString("content"));
		newsCollection.setSummary(jso.optString("summary"));
		newsCollection.setAddDate(jso.optString("addDate"));
		newsCollection.setAuthor(jso.optString("author"));
		newsCollection.setEditer(jso.optString("editer"));
		newsCollection.setPicNewsTF(jso.optInt("picNewsTF"));
		newsCollection.setPicPath(jso.optString("picPath"));
		// indexTopTF is read out of field order, which has no effect because each key is read
		// independently.
		newsCollection.setIndexTopTF(jso.optInt("indexTopTF"));
		newsCollection.setDoMain(jso.optString("doMain"));
		newsCollection.setKeywords(jso.optString("keywords"));
		newsCollection.setDescription(jso.optString("description"));
		newsCollection.setTopicTF(jso.optInt("topicTF"));
		newsCollection.setHotTF(jso.optInt("hotTF"));
		// reviewNum and digg are read with optString, so a JSON number such as 12 is stored as the
		// text "12".
		newsCollection.setReviewNum(jso.optString("reviewNum"));
		newsCollection.setRelationNewsId(jso.optString("relationNewsId"));
		newsCollection.setVideoTF(jso.optInt("videoTF"));
		newsCollection.setClassTagId(jso.optString("classTagId"));
		newsCollection.setDigg(jso.optString("digg"));
		newsCollection.setWeekly(jso.optString("weekly"));
		newsCollection.setSpecialNewsId(jso.optString("specialNewsId"));
		newsCollection.setExamTimeId(jso.optString("examTimeId"));
		newsCollection.setExamStep(jso.optString("examStep"));
		newsCollection.setSpecialFlag(jso.optInt("specialFlag"));
		newsCollection.setGroupTf(jso.optString("groupTf"));
		newsCollection.setBigPictures(jso.optString("bigPictures"));
		newsCollection.setCollectTime(jso.optString("collectTime"));
		return newsCollection;
	}
	public int getPicNewsTF() {
		return picNewsTF;
	}
	public void setPicNewsTF(int picNewsTF) {
		this.picNewsTF = picNewsTF;
	}
	public int getIndexTopTF() {
		return indexTopTF;
	}
	public void setIndexTopTF(int indexTopTF) {
		this.indexTopTF = indexTopTF;
	}
	public int getTopicTF() {
		return topicTF;
	}
	public void setTopicTF(int topicTF) {
		this.topicTF = topicTF;
	}
	public int getHotTF() {
		return hotTF;
	}
	public void setHotTF(int hotTF) {
		this.hotTF = hotTF;
	}
	public int getVideoTF() {
		return videoTF;
	}
	public void setVideoTF(int videoTF) {
		this.videoTF = videoTF;
	}
	public String getNewsID() {
		return newsID;
	}
	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	public String getClassID() {
		return classID;
	}
	public void setClassID(String classID) {
		this.classID = classID;
	}
	public String getDid() {
		return did;
	}
	public void setDid(String did) {
		this.did = did;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getEditer() {
		return editer;
	}
	public void setEditer(String editer) {
		this.editer = editer;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public String getDoMain() {
		return doMain;
	}
	public void setDoMain(String doMain) {
		this.doMain = doMain;
	}
	public String getKeywords() {
		return keywords;
	}
	public void setKeywords(String keywords) {
		this.keywords = keywords;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getReviewNum() {
		return reviewNum;
	}
	public void setReviewNum(String reviewNum) {
		this.reviewNum = reviewNum;
	}
	public String getRelationNewsId() {
		return relationNewsId;
	}
	public void setRelationNewsId(String relationNewsId) {
		this.relationNewsId = relationNewsId;
	}
	public String getClassTagId() {
		return classTagId;
	}
	public void setClassTagId(String classTagId) {
		this.classTagId = classTagId;
	}
	public String getDigg() {
		return digg;
	}
	public void setDigg(String digg) {
		this.digg = digg;
	}
	public String getWeekly() {
		return weekly;
	}
	public void setWeekly(String weekly) {
		this.weekly = weekly;
	}
	public String getSpecialNewsId() {
		return specialNewsId;
	}
	public void setSpecialNewsId(String specialNewsId) {
		this.specialNewsId = specialNewsId;
	}
	public String getExamTimeId() {
		return examTimeId;
	}
	public void setExamTimeId(String examTimeId) {
		this.examTimeId = examTimeId;
	}
	public String getExamStep() {
		return examStep;
	}
	public void setExamStep(String examStep) {
		this.examStep = examStep;
	}
	public int getSpecialFlag() {
		return specialFlag;
	}
	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}
	public String getGroupTf() {
		return groupTf;
	}
	public void setGroupTf(String groupTf) {
		this.groupTf = groupTf;
	}
	public String getBigPictures() {
		return bigPictures;
	}
	public void setBigPictures(String bigPictures) {
		this.bigPictures = bigPictures;
	}

}
