/*
 * Builds a tree of chapters for the error-question section from nested JSON. getEasyError fills
 * one node and recurses into each element of its childList array, attaching the results through
 * addChlidList. Children keep the array order, and recursion depth follows the nesting depth of
 * the JSON.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EasyError{

	/**
	 * Both flags are plain ints read with optInt, so an absent key leaves 0.
	 */
	private int IsContinue ;
	private int isUnDone ;
	
	public int getIsUnDone() {
		return isUnDone;
	}
	public void setIsUnDone(int isUnDone) {
		this.isUnDone = isUnDone;
	}
	public int getIsContinue() {
		return IsContinue;
	}
	public void setIsContinue(int isContinue) {
		IsContinue = isContinue;
	}
	private String classId;

	private String chapterId;
	private String chapterName;
	private String parentId;
	/**
	 * Counts are kept as the strings the JSON holds; optString turns an absent key into an empty
	 * string.
	 */
	private String examCount;
	private String downCount;
	/**
	 * Created eagerly, so getChlidList returns an empty list, not null, for a leaf node.
	 */
	private List<EasyError> childList = new ArrayList<>();
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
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
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public String getExamCount() {
		return examCount;
	}
	public void setExamCount(String examCount) {
		this.examCount = examCount;
	}
	public String getDownCount() {
		return downCount;
	}
	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}
	public List<EasyError> getChlidList() {
		return this.childList;
	}
	public void addChlidList(EasyError easyError) {
		childList.add(easyError);
	}
	/**
	 * 获取错题章节名称
	 * @param data json数据
	 * @return
	 */
	public static EasyError getEasyError(JSONObject data) {
		EasyError easyError = new EasyError();
		easyError.setClassId(data.optString("classId"));
		easyError.setChapterId(data.optString("chapterId"));
		easyError.setChapterName(data.optString("chapterName"));
		easyError.setParentId(data.optString("parentId"));
		easyError.setExamCount(data.optString("examCount"));
		easyError.setDownCount(data.optString("downCount"));
		easyError.setIsContinue(data.optInt("isContinue"));
		easyError.setIsUnDone(data.optInt("isUnDone"));
		JSONArray jsonArr = data.optJSONArray("childList");
		// An absent or empty childList returns the node as a leaf. A null data throws
		// NullPointerException, and an array element that is not a JSON object makes the cast
		// throw ClassCastException.
		if(jsonArr == null)return easyError;
		int length = jsonArr.length();
		if(length<=0)return easyError;
		for (int i = 0; i < length; i++) {
			easyError.addChlidList(getEasyError((JSONObject)jsonArr.opt(i)));
		}
		return easyError;
	}




}
