package com.example.examda.module.review.entitys;

import org.json.JSONObject;

/**
 * Recent study record, built only from a JSONObject by getStudylog.
 */
public class Studylog {
	private String myClassId;//当前课程站编号
	private String myClassName;//当前课程站名称
	private String dCourseId;//课程编号
	private String subject;//课程名称
	private String addTime;//开始时间
	
	private String playTime;//播放时间
	private String teacherId;//教师id
	
	
	/**
	 * jObj must not be null. optString never returns null: a missing key becomes "" and a number
	 * is turned into its text, so every field here ends up non-null.
	 */
	public static Studylog getStudylog(JSONObject jObj){
		Studylog item = new Studylog();
		// Key strings must match the server's field names exactly, including their case.
		item.setMyClassId(jObj.optString("myClassId"));
		item.setMyClassName(jObj.optString("myClassName"));
		item.setdCourseId(jObj.optString("dCourseId"));
		item.setSubject(jObj.optString("subject"));
		item.setAddTime(jObj.optString("addTime"));
		item.setPlayTime(jObj.optString("playTime"));
		item.setTeacherId(jObj.optString("teacherId"));
		
		return item;
	}
	
	
	
	/**
	 * @return the myClassId
	 */
	public String getMyClassId() {
		return myClassId;
	}
	/**
	 * @param myClassId the myClassId to set
	 */
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	/**
	 * @return the myClassName
	 */
	public String getMyClassName() {
		return myClassName;
	}
	/**
	 * @param myClassName the myClassName to set
	 */
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}
	/**
	 * @return the dCourseId
	 */
	public String getdCourseId() {
		return dCourseId;
	}
	/**
	 * @param dCourseId the dCourseId to set
	 */
	public void setdCourseId(String dCourseId) {
		this.dCourseId = dCourseId;
	}
	/**
	 * @return the subject
	 */
	public String getSubject() {
		return subject;
	}
	/**
	 * @param subject the subject to set
	 */
	public void setSubject(String subject) {
		this.subject = subject;
	}
	/**
	 * @return the addTime
	 */
	public String getAddTime() {
		return addTime;
	}
	/**
	 * @param addTime the addTime to set
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}



	public String getPlayTime() {
		return playTime;
	}



	public void setPlayTime(String playTime) {
		this.playTime = playTime;
	}



	public String getTeacherId() {
		return teacherId;
	}



	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	
	
	
	
	
	
	

}
