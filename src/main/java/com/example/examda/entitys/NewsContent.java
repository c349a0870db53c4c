/*
 * Parses one news or course JSON object into a NewsContent through the recursive getNewsContent
 * factory. Scalar keys are copied first with org.json opt getters. Then the courseList and
 * relationNewsList arrays are each parsed element by element with the same factory and appended,
 * so a child can carry its own nested lists. The two lists start empty and grow only through
 * addCourseList and addRelationNewsList; nothing here clears them. Missing keys yield empty
 * strings, 0 or false instead of exceptions.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class NewsContent {
	/**
	 * This and newsId are two separate fields: newsID comes from the key newsID, and newsId from
	 * the key newsId. Neither fills the other, so a response that carries only one key leaves the
	 * other field empty.
	 */
	private String newsID;
	private String title;
	private String subTitle;
	private String addDate;
	private String domain;
	private String newsId;
	/**
	 * Unlike in NewsCollection, reviewNum and digg are ints here, read with optInt. A missing or
	 * non-numeric value becomes 0.
	 */
	private int reviewNum;
	private String html;
	private String myClassName;
	private String myClassId;
	private String teacher;
	private String courseNum;
	private String coverpic;
	private String classId;
	private String fsClassId;
	private String childCid;
	private String bzId;
	private String city;
	/**
	 * Read with optBoolean, so it is false when absent. The text "true" in the JSON also counts as
	 * true.
	 */
	private boolean collectState;
	/**
	 * Both lists are created with the object and never replaced. Their getters return these same
	 * instances, so edits made through a getter change this object.
	 */
	private List<NewsContent> courseList = new ArrayList<NewsContent>();
	private List<NewsContent> relationNewsList = new ArrayList<NewsContent>();
	private int specialFlag;
	private String courseId;
	private String newsUrl;
	private int digg;
	private String content;
	private String picPath;
	private String summary;
	private String shareUrl;

	/**
	 * A null jso throws NullPointerException on the first optString. Each array element must be a
	 * JSON object, or the cast throws ClassCastException. Example: a courseList of two objects,
	 * where the first has its own courseList of one, gives getCourseList().size() == 2 and a size
	 * of 1 for the first child's list.
	 */
	public static NewsContent getNewsContent(JSONObject jso) {
		NewsContent NewsContent = new NewsContent();
		NewsContent.setNewsID(jso.optString("newsID"));
		NewsContent.setPicPath(jso.optString("picPath"));
		NewsContent.setSummary(jso.optString("summary"));
		NewsContent.setNewsUrl(jso.optString("newsUrl"));
		NewsContent.setShareUrl(jso.optString("shareUrl"));
		NewsContent.setTitle(jso.optString("title"));
		NewsContent.setSubTitle(jso.optString("subTitle"));
		NewsContent.setCourseId(jso.optString("courseId"));
		NewsContent.setAddDate(jso.optString("addDate"));
		NewsContent.setNewsId(jso.optString("newsId"));
		NewsContent.setDomain(jso.optString("domain"));
		NewsContent.setReviewNum(jso.optInt("reviewNum"));
		NewsContent.setMyClassName(jso.optString("myClassName"));
		NewsContent.setSpecialFlag(jso.optInt("specialFlag"));
		NewsContent.setContent(jso.optString("content"));
		NewsContent.setMyClassId(jso.optString("myClassId"));
		NewsContent.setTeacher(jso.optString("teacher"));
		NewsContent.setCourseNum(jso.optString("courseNum"));
		NewsContent.setCoverpic(jso.optString("coverpic"));
		NewsContent.setClassId(jso.optString("classId"));
		NewsContent.setBzId(jso.optString("bzId"));
		NewsContent.setChildCid(jso.optString("childCid"));
		NewsContent.setCity(jso.optString("city"));
		NewsContent.setFsClassId(jso.optString("fsClassId"));
		NewsContent.setHtml(jso.optString("html"));
		NewsContent.setCollectState(jso.optBoolean("collectState"));
		NewsContent.setDigg(jso.optInt("digg"));
		JSONArray jso_course = jso.optJSONArray("courseList");
		JSONArray jso_relation = jso.optJSONArray("relationNewsList");
		// optJSONArray returns null when the key is missing or holds a non-array value, and this
		// check turns that case into an empty list. The length test only skips a loop that would
		// be empty anyway.
		if (jso_course != null && jso_course.length() > 0) {
			for (int i = 0; i < jso_course.length(); i++) {
				// Recursion depth follows how deeply courseList and relationNewsList are nested in
				// the JSON, and no limit is set here.
				NewsContent.addCourseList(getNewsContent((JSONObject) jso_course
						.opt(i)));
			}
		}
		if (jso_relation != null && jso_relation.length() > 0) {
			for (int i = 0; i < jso_relation.length(); i++) {
				NewsContent.addRelationNewsList(getNewsContent((JSONObject) jso_relation
						.opt(i)));
			}
		}
		return NewsContent;
	}
	public String getShareUrl() {
		return shareUrl;
	}
	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getPicPath() {
		return picPath;
	}
	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}
	public int getSpecialFlag() {
		return specialFlag;
	}
	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getCourseId() {
		return courseId;
	}
	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}
	public String getNewsUrl() {
		return newsUrl;
	}
	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
	public int getDigg() {
		return digg;
	}
	public void setDigg(int digg) {
		this.digg = digg;
	}
	public boolean isCollectState() {
		return collectState;
	}
	public void setCollectState(boolean collectState) {
		this.collectState = collectState;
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
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	public String getDomain() {
		return domain;
	}
	public void setDomain(String domain) {
		this.domain = domain;
	}
	public String getNewsId() {
		return newsId;
	}
	public void setNewsId(String newsId) {
		this.newsId = newsId;
	}
	public int getReviewNum() {
		return reviewNum;
	}
	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}
	public String getHtml() {
		return html;
	}
	public void setHtml(String html) {
		this.html = html;
	}
	public String getMyClassName() {
		return myClassName;
	}
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}
	public String getMyClassId() {
		return myClassId;
	}
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	public String getTeacher() {
		return teacher;
	}
	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}
	public String getCourseNum() {
		return courseNum;
	}
	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}
	public String getCoverpic() {
		return coverpic;
	}
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getFsClassId() {
		return fsClassId;
	}
	public void setFsClassId(String fsClassId) {
		this.fsClassId = fsClassId;
	}
	public String getChildCid() {
		return childCid;
	}
	public void setChildCid(String childCid) {
		this.childCid = childCid;
	}
	public String getBzId() {
		return bzId;
	}
	public void setBzId(String bzId) {
		this.bzId = bzId;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}

	public List<NewsContent> getCourseList() {
		return courseList;
	}

	/**
	 * Appends one entry, so adding the same object twice stores it twice.
	 */
	public void addCourseList(NewsContent NewsContent) {
		this.courseList.add(NewsContent);
	}

	public List<NewsContent> getRelationNewsList() {
		return relationNewsList;
	}

	public void addRelationNewsList(NewsContent NewsContent) {
		this.relationNewsList.add(NewsContent);
	}

}
