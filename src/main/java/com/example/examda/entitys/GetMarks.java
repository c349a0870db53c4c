/*
 * Holds one exam class and, in childList, the classes under it, parsed from JSON. getExamMarks
 * reads every field with org.json's opt methods, so missing keys give empty strings or 0. It then
 * calls itself for each element of the childList array, building a tree of any depth. The context
 * argument is passed down unchanged to each recursive call. The other methods are plain accessors;
 * childList has no setter, and the factory appends to it.
 */
package com.example.examda.entitys;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试班级（标签）：大类下的childList是可选的班级
 */
public class GetMarks implements Serializable {

	private String classId;
	private String newsClassId;
	private String classCname;
	private String classEname;
	private String courseClassId;
	private String parentId;
	private int courseShow;
	private int tikuFlag;
	private int vipTypes;
	private int isBookEnable;
	private int type1;
	private int type2;
	private int type3;
	private int type4;
	private int type5;
	private int type6;
	private int type7;
	private int type8;
	private int type9;
	/**
	 * Starts empty, so getChildList never returns null for a parsed or newly made object.
	 */
	private List<GetMarks> childList = new ArrayList<GetMarks>();

	public static GetMarks getExamMarks(Context context, JSONObject json) {
		GetMarks item = new GetMarks();
		item.setClassId(json.optString("classId"));
		item.setNewsClassId(json.optString("newsClassId"));
		// The JSON keys classCName and classEName differ in case from the field names; a key
		// spelled classCname would not be read.
		item.setClassCname(json.optString("classCName"));
		item.setClassEname(json.optString("classEName"));
		item.setCourseClassId(json.optString("courseClassId"));
		item.setParentId(json.optString("parentId"));
		// The JSON key isCourseShow fills the courseShow field.
		item.setCourseShow(json.optInt("isCourseShow"));
		item.setTikuFlag(json.optInt("tikuFlag"));
		item.setVipTypes(json.optInt("vipTypes"));
		item.setIsBookEnable(json.optInt("isBookEnable"));
		// type1 to type9 are each read from the key of the same name and become 0 when that key is
		// absent.
		item.setType1(json.optInt("type1"));
		item.setType2(json.optInt("type2"));
		item.setType3(json.optInt("type3"));
		item.setType4(json.optInt("type4"));
		item.setType5(json.optInt("type5"));
		item.setType6(json.optInt("type6"));
		item.setType7(json.optInt("type7"));
		item.setType8(json.optInt("type8"));
		item.setType9(json.optInt("type9"));
		// A missing childList key, or one that is not an array, leaves the list empty and ends the
		// recursion at this level.
		JSONArray childListArray = json.optJSONArray("childList");
		if (childListArray != null) {
			for (int i = 0; i < childListArray.length(); i++) {
				// Children are built by this same method, so every level is parsed the same way.
				item.childList.add(GetMarks.getExamMarks(context, childListArray.optJSONObject(i)));
			}
		}
		return item;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getNewsClassId() {
		return newsClassId;
	}

	public void setNewsClassId(String newsClassId) {
		this.newsClassId = newsClassId;
	}

	public String getClassCname() {
		return classCname;
	}

	public void setClassCname(String classCname) {
		this.classCname = classCname;
	}

	public String getClassEname() {
		return classEname;
	}

	public void setClassEname(String classEname) {
		this.classEname = classEname;
	}

	public String getCourseClassId() {
		return courseClassId;
	}

	public void setCourseClassId(String courseClassId) {
		this.courseClassId = courseClassId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public int getCourseShow() {
		return courseShow;
	}

	public void setCourseShow(int courseShow) {
		this.courseShow = courseShow;
	}

	public int getTikuFlag() {
		return tikuFlag;
	}

	public void setTikuFlag(int tikuFlag) {
		this.tikuFlag = tikuFlag;
	}

	public int getVipTypes() {
		return vipTypes;
	}

	public void setVipTypes(int vipTypes) {
		this.vipTypes = vipTypes;
	}

	public int getIsBookEnable() {
		return isBookEnable;
	}

	public void setIsBookEnable(int isBookEnable) {
		this.isBookEnable = isBookEnable;
	}

	public int getType1() {
		return type1;
	}

	public void setType1(int type1) {
		this.type1 = type1;
	}

	public int getType2() {
		return type2;
	}

	public void setType2(int type2) {
		this.type2 = type2;
	}

	public int getType3() {
		return type3;
	}

	public void setType3(int type3) {
		this.type3 = type3;
	}

	public int getType4() {
		return type4;
	}

	public void setType4(int type4) {
		this.type4 = type4;
	}

	public int getType5() {
		return type5;
	}

	public void setType5(int type5) {
		this.type5 = type5;
	}

	public int getType6() {
		return type6;
	}

	public void setType6(int type6) {
		this.type6 = type6;
	}

	public int getType7() {
		return type7;
	}

	public void setType7(int type7) {
		this.type7 = type7;
	}

	public int getType8() {
		return type8;
	}

	public void setType8(int type8) {
		this.type8 = type8;
	}

	public int getType9() {
		return type9;
	}

	public void setType9(int type9) {
		this.type9 = type9;
	}

	/**
	 * Returns the live list; adding to it changes this object.
	 */
	public List<GetMarks> getChildList() {
		return childList;
	}

	}
