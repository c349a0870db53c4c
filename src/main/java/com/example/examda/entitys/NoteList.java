/*
 * Builds a note record from one JSON object through the static getNoteList, then exposes each
 * field through plain getters and setters; nothing is checked or derived.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class NoteList {
	
	private String classId;
	private String subject;
	private String teacherName;
	private String id;
	private String myClassName;
	private String content;
	private String myClassId;
	private String title;
	private String dcourseId;
	private String userName;
	private String addDate;
	private String teacherId;
	/**
	 * Both flags are read with optBoolean, which also accepts the strings "true" and "false" and
	 * gives false for a missing key.
	 */
	private boolean publicNote;
	private boolean isDel;
	private int digg;
	/**
	 * orders, digg and noteTime come from optInt, so a fractional JSON number is truncated, e.g.
	 * 12.7 becomes 12.
	 */
	private int orders;
	private int noteTime;
	
	/**
	 * Each key maps to the field of the same name; a missing string key becomes an empty string
	 * and a missing number 0. optInt also coerces numeric strings, so {"digg":"5"} still yields
	 * digg 5.
	 */
	public static NoteList getNoteList(JSONObject data){
		NoteList noteList = new NoteList();
		noteList.setClassId(data.optString("classId"));
		noteList.setSubject(data.optString("subject"));
		noteList.setTeacherName(data.optString("teacherName"));
		noteList.setId(data.optString("id"));
		noteList.setMyClassName(data.optString("myClassName"));
		noteList.setContent(data.optString("content"));
		noteList.setMyClassId(data.optString("myClassId"));
		noteList.setTitle(data.optString("title"));
		noteList.setDcourseId(data.optString("dcourseId"));
		noteList.setUserName(data.optString("userName"));
		noteList.setAddDate(data.optString("addDate"));
		noteList.setTeacherId(data.optString("teacherId"));
		noteList.setDigg(data.optInt("digg"));
		noteList.setOrders(data.optInt("orders"));
		noteList.setNoteTime(data.optInt("noteTime"));
		noteList.setPublicNote(data.optBoolean("publicNote"));
		// The isDel key is stored through setDel; the matching getter is isDel().
		noteList.setDel(data.optBoolean("isDel"));
		return noteList;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDcourseId() {
		return dcourseId;
	}

	public void setDcourseId(String dcourseId) {
		this.dcourseId = dcourseId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getTeacherId() {
		return teacherId;
	}

	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}

	public boolean isPublicNote() {
		return publicNote;
	}

	public void setPublicNote(boolean publicNote) {
		this.publicNote = publicNote;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(boolean isDel) {
		this.isDel = isDel;
	}

	public int getDigg() {
		return digg;
	}

	public void setDigg(int digg) {
		this.digg = digg;
	}

	public int getOrders() {
		return orders;
	}

	public void setOrders(int orders) {
		this.orders = orders;
	}

	public int getNoteTime() {
		return noteTime;
	}

	public void setNoteTime(int noteTime) {
		this.noteTime = noteTime;
	}
	
}
