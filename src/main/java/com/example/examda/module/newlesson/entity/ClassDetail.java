/*
 * Holds one class-study record read from JSON: class, teacher, chapter and course-detail names,
 * three video URL variants and a free-listen flag, plus child records. getClassDetail fills an
 * instance by copying each key with the org.json opt methods. It then recurses into the
 * freeChapter and freeDetail arrays, adding every parsed child to one datas list. The other
 * methods only store or return values, and addDatas appends to that list.
 */
package com.example.examda.module.newlesson.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习URL
 */ 
public class ClassDetail implements Serializable {

	/**
	 * Fixed id for Java serialization; the static getter below only returns this constant.
	 */
	private static final long serialVersionUID = 2135209537632571422L;

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**
	 * 获取课表接口
	 */
	public static ClassDetail getClassDetail(JSONObject data) {
		// Missing keys give "" for strings and 0 for freelistenTf, never null, because optString
		// and optInt fall back to those values. data must be non-null, since the first opt call
		// dereferences it.
		ClassDetail myRecorders = new ClassDetail();

		// 我的班次ID
		myRecorders.setMyClassId(data.optString("myClassId"));
		
		//老师ID
		myRecorders.setTeacherId(data.optString("teacherId"));
		
		// 我的班次名称
		myRecorders.setMyClassName(data.optString("myClassName"));
		
		//班主任名称
		myRecorders.setBzName(data.optString("bzName"));
		
		myRecorders.setTeacherName(data.optString("teacherName"));
		myRecorders.setClassName(data.optString("className"));
		myRecorders.setChapterId(data.optString("chapterId"));
		myRecorders.setChapterName(data.optString("chapterName"));
		myRecorders.setdCourseId(data.optString("dCourseId"));
		myRecorders.setDetailName(data.optString("detailName"));
		myRecorders.setFreelistenTf(data.optInt("freelistenTf"));
		myRecorders.setGaoQingUrl(data.optString("gaoQingUrl"));
		myRecorders.setLiuchangUrl(data.optString("liuchangUrl"));
		myRecorders.setChaoqingUrl(data.optString("chaoqingUrl"));
		// Both arrays feed the same datas list, chapters first and then details. For example, 2
		// chapters and 3 details give 5 children, with chapters at indices 0–1 and details at 2–4.
		// An absent key is skipped.
		JSONArray freeChapters=data.optJSONArray("freeChapter");
		if(freeChapters!=null){
			for(int freeChapter=0;freeChapter<freeChapters.length();freeChapter++){
				// Each element is cast to JSONObject, so a non-object entry throws
				// ClassCastException. Children are parsed by this same method, so nesting can go
				// to any depth.
				myRecorders.addDatas(ClassDetail.getClassDetail((JSONObject)freeChapters.opt(freeChapter)));
			}			
		}
		
		JSONArray freeDetails=data.optJSONArray("freeDetail");
		if(freeDetails!=null){
			for(int freeDetail=0;freeDetail<freeDetails.length();freeDetail++){
				myRecorders.addDatas(ClassDetail.getClassDetail((JSONObject)freeDetails.opt(freeDetail)));
			}			
		}
		return myRecorders;
	}
	
	/**我的班次ID**/
	private String myClassId;
	
	/**老师id**/
	private String teacherId;
	
	/**我的班次名称**/
	private String myClassName;
	
	/**班主任名称**/
	private String bzName;
	
	private String teacherName;
	private String className;
	private String chapterId;
	private String chapterName;
	private String dCourseId;
	private String detailName;
	/**
	 * Read with optInt, so it is 0 when the key is absent or not numeric.
	 */
	private int freelistenTf;
	private String gaoQingUrl;
	private String liuchangUrl;
	private String chaoqingUrl;
	
	/**
	 * Starts empty and is only appended to. getDatas returns this list itself, so changes made
	 * through it show up here.
	 */
	private List<ClassDetail> datas=new ArrayList<ClassDetail>();

	public List<ClassDetail> getDatas() {
		return datas;
	}

	public void addDatas(ClassDetail datas) {
		this.datas.add(datas);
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

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public String getBzName() {
		return bzName;
	}

	public void setBzName(String bzName) {
		this.bzName = bzName;
	}

	public String getTeacherName() {
		return teacherName;
	}

	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getChapterId() {
		return chapterId;
	}

	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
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

	public String getDetailName() {
		return detailName;
	}

	public void setDetailName(String detailName) {
		this.detailName = detailName;
	}

	public int getFreelistenTf() {
		return freelistenTf;
	}

	public void setFreelistenTf(int freelistenTf) {
		this.freelistenTf = freelistenTf;
	}

	public String getGaoQingUrl() {
		return gaoQingUrl;
	}

	public void setGaoQingUrl(String gaoQingUrl) {
		this.gaoQingUrl = gaoQingUrl;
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
	
}
