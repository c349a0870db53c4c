/*
 * Models a node in a tree of course entries parsed from JSON. getCourseDetail reads the scalar
 * fields of one object, then calls itself on each element of the myClassDetail and myClassChapter
 * arrays and appends the results to the node's data list. The same type therefore serves both an
 * outer entry and its nested items, and the depth of the tree follows the nesting of the JSON.
 * studyTime and the three download flags are never read from JSON; they start at 0 or false and
 * change only through their setters.
 */
package com.example.examda.module.review.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseDetail implements Serializable {
	private static final long serialVersionUID = -5904862597415215074L;
	private String myClassId;
	private String courseId;
	private String myClassName;
	private int multiVersion;
	private int isBuy;
	private String yearTh;
	private String teacherId;
	private int isDown;
	private String id;
	private String chapterName;
	private String dCourseId;
	private String name;
	private String orders;
	private int freelistenTf;
	private String freelistenUrl;
	private String liuchangUrl;
	private String chaoqingUrl;
	private long playTime;
	private int schedule;
	/**
	 * getCourseDetail does not set this, so it stays 0 until setStudyTime is called.
	 */
	private long studyTime;
	/**
	 * This flag, like isDownOk and isDowning, is never filled or reset by getCourseDetail, so it
	 * reflects only calls to its setter.
	 */
	private boolean isDownOn;
	private boolean isDownOk;
	private boolean isDowning;
	private int isLast;
	private String teacherName;
	private String explain;
	private String coverpic;
	private String studyUrl;

	public String getFreelistenUrl() {
		return freelistenUrl;
	}

	public void setFreelistenUrl(String freelistenUrl) {
		this.freelistenUrl = freelistenUrl;
	}

	public String getLiuchangUrl() {
		return liuchangUrl;
	}

	public void setLiuchangUrl(String liuchangUrl) {
		this.liuchangUrl = liuchangUrl;
	}

	public String getChaoqingUrl() {
		return chaoqingUrl;
	}

	public void setChaoqingUrl(String chaoqingUrl) {
		this.chaoqingUrl = chaoqingUrl;
	}

	public int getIsLast() {
		return isLast;
	}

	public void setIsLast(int isLast) {
		this.isLast = isLast;
	}

	
	public long getPlayTime() {
		return playTime;
	}

	public void setPlayTime(long playTime) {
		this.playTime = playTime;
	}

	public long getStudyTime() {
		return studyTime;
	}

	public void setStudyTime(long studyTime) {
		this.studyTime = studyTime;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public boolean isDownOn() {
		return isDownOn;
	}

	public void setDownOn(boolean isDownOn) {
		this.isDownOn = isDownOn;
	}

	public boolean isDownOk() {
		return isDownOk;
	}

	public void setDownOk(boolean isDownOk) {
		this.isDownOk = isDownOk;
	}

	public boolean isDowning() {
		return isDowning;
	}

	public void setDowning(boolean isDowning) {
		this.isDowning = isDowning;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public String getStudyUrl() {
		return studyUrl;
	}

	public void setStudyUrl(String studyUrl) {
		this.studyUrl = studyUrl;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public int getMultiVersion() {
		return multiVersion;
	}

	public void setMultiVersion(int multiVersion) {
		this.multiVersion = multiVersion;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public String getYearTh() {
		return yearTh;
	}

	public void setYearTh(String yearTh) {
		this.yearTh = yearTh;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public int getIsDown() {
		return isDown;
	}

	public void setIsDown(int isDown) {
		this.isDown = isDown;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getChapterName() {
		return chapterName;
	}

	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}

	public String getdCourseId() {
		return dCourseId;
	}

	public void setdCourseId(String dCourseId) {
		this.dCourseId = dCourseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getOrders() {
		return orders;
	}

	public void setOrders(String orders) {
		this.orders = orders;
	}

	public int getFreelistenTf() {
		return freelistenTf;
	}

	public void setFreelistenTf(int freelistenTf) {
		this.freelistenTf = freelistenTf;
	}

	public int getSchedule() {
		return schedule;
	}

	public void setSchedule(int schedule) {
		this.schedule = schedule;
	}

	/**
	 * Missing scalar keys fall back to the opt* defaults (empty text, 0) instead of throwing, so a
	 * sparse object still yields a node.
	 */
	public static CourseDetail getCourseDetail(JSONObject data) {
		CourseDetail item = new CourseDetail();
		item.setMyClassId(data.optString("myClassId"));
		item.setCourseId(data.optString("courseId"));
		item.setMyClassName(data.optString("myClassName"));
		item.setMultiVersion(data.optInt("multiVersion"));
		item.setIsBuy(data.optInt("isBuy"));
		item.setYearTh(data.optString("yearTh"));
		item.setTeacherId(data.optString("teacherId"));
		item.setIsDown(data.optInt("isDown"));
		item.setId(data.optString("id"));
		item.setChapterName(data.optString("chapterName"));
		item.setdCourseId(data.optString("dCourseId"));
		item.setName(data.optString("name"));
		item.setOrders(data.optString("orders"));
		item.setFreelistenTf(data.optInt("freelistenTf"));
		item.setFreelistenUrl(data.optString("freelistenUrl"));
		item.setLiuchangUrl(data.optString("liuchangUrl"));
		item.setChaoqingUrl(data.optString("chaoqingUrl"));
		item.setSchedule(data.optInt("schedule"));
		item.setExplain(data.optString("explain"));
		item.setCoverpic(data.optString("coverpic"));
		item.setStudyUrl(data.optString("studyUrl"));
		item.setTeacherName(data.optString("teacherName"));
		item.setIsLast(data.optInt("isLast"));
		item.setPlayTime(data.optLong("playTime"));
		// optJSONArray returns null when the key is absent or not an array, and this check treats
		// that as no children. Each element is cast to JSONObject before the recursive call, so
		// the array is expected to hold objects.
		JSONArray myClassDetail = data.optJSONArray("myClassDetail");
		if (myClassDetail != null) {
			for (int i = 0; i < myClassDetail.length(); i++) {
				item.addData(CourseDetail
						.getCourseDetail((JSONObject) myClassDetail.opt(i)));
			}
		}
		// Chapter entries go into the same data list after the detail entries. For example, an
		// object with 2 myClassDetail items and 3 myClassChapter items yields 5 nodes: indexes 0-1
		// come from myClassDetail and 2-4 from myClassChapter. Only that order tells the two
		// sources apart.
		JSONArray myClassChapter = data.optJSONArray("myClassChapter");
		if (myClassChapter != null) {
			for (int i = 0; i < myClassChapter.length(); i++) {
				item.addData(CourseDetail
						.getCourseDetail((JSONObject) myClassChapter.opt(i)));
			}
		}
		return item;
	}

	/**
	 * Starts empty on every instance, including ones built with new, so getData never returns
	 * null. The list itself is handed out, so changes made by callers show up here.
	 */
	private List<CourseDetail> data = new ArrayList<CourseDetail>();

	public List<CourseDetail> getData() {
		return data;
	}

	/**
	 * Appends without checking for duplicates or null.
	 */
	public void addData(CourseDetail data) {
		this.data.add(data);
	}

	/**
	 * Exposes the serialization constant; changing serialVersionUID makes previously serialized
	 * instances fail to deserialize.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
