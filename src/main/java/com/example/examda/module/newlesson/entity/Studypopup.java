/*
 * Builds a tree of study-guide popup entries from server JSON. getStudypopup copies the scalar
 * fields, then recursively parses the "studyClass" and "teacherVersion" arrays into the one child
 * list datas. Children from studyClass come first and teacherVersion children follow, with nothing
 * in a child to record which array it came from. Missing keys leave "" for strings and 0 for
 * isShowArea.
 */
package com.example.examda.module.newlesson.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Studypopup implements Serializable{

	/**
	 * 我的课程学习导向弹窗数据
	 */
	private static final long serialVersionUID = -7276908902669305267L;
	private String bzNum;
	private String bzName;
	private int isShowArea;
	private String classId;
	private String className;
	private String myClassId;
	private String teacherId;
	private String teacherName;
	/**
	 * Child entries. The list is created with the object, so it is never null, and getDatas hands
	 * out this live list rather than a copy.
	 */
	private List<Studypopup> datas=new ArrayList<Studypopup>();
	public static Studypopup getStudypopup(JSONObject data){
		Studypopup ai=new Studypopup();
		// optString gives "" and optInt gives 0 for an absent key, so a sparse object still yields
		// a full entry.
		ai.setBzNum(data.optString("bzNum"));
		ai.setBzName(data.optString("bzName"));
		ai.setIsShowArea(data.optInt("isShowArea"));
		ai.setClassId(data.optString("classId"));
		ai.setClassName(data.optString("className"));
		ai.setMyClassId(data.optString("myClassId"));
		ai.setTeacherId(data.optString("teacherId"));
		ai.setTeacherName(data.optString("teacherName"));
		JSONArray studyClass=data.optJSONArray("studyClass");
		if (studyClass!=null) {
			for (int i = 0; i < studyClass.length(); i++) {
				// Each element is cast straight to JSONObject, so an element of any other JSON
				// type makes this method throw ClassCastException.
				ai.addDatas(Studypopup.getStudypopup((JSONObject)studyClass.opt(i)));
			}
		}
		JSONArray teacherVersion=data.optJSONArray("teacherVersion");
		if (teacherVersion!=null) {
			for (int i = 0; i < teacherVersion.length(); i++) {
				// Appended after any studyClass children. For example, two studyClass items and
				// one teacherVersion item give datas of size 3, with the teacherVersion item at
				// index 2.
				ai.addDatas(Studypopup.getStudypopup((JSONObject)teacherVersion.opt(i)));
			}
		}
		return ai;
	}
	public int getIsShowArea() {
		return isShowArea;
	}
	public void setIsShowArea(int isShowArea) {
		this.isShowArea = isShowArea;
	}
	public String getBzNum() {
		return bzNum;
	}
	public void setBzNum(String bzNum) {
		this.bzNum = bzNum;
	}
	public String getBzName() {
		return bzName;
	}
	public void setBzName(String bzName) {
		this.bzName = bzName;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getMyClassId() {
		return myClassId;
	}
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public List<Studypopup> getDatas() {
		return datas;
	}
	/**
	 * Appends without checking for duplicates, so parsing the same JSON twice into one object
	 * doubles its children.
	 */
	public void addDatas(Studypopup datas) {
		this.datas.add(datas);
	}
	
}
