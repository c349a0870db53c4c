/*
 * Builds a tree of chapter records from JSON, each node holding identifying text, several integer
 * counters and its child chapters. getQuestionChapter fills every field with org.json opt reads,
 * so a missing key becomes an empty string or 0 rather than an error. It then calls itself on each
 * element of the child arrays it finds, so the whole subtree is parsed in one call. Children are
 * attached through addChapter, which is the only way the child list is created.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionChapterEntity {
	private String chapterId;
	private String chapterName;
	private int examNum;
	private int doneNum;
	private int errorNum;
	/**
	 * Created on the first addChapter call, so it stays null for a chapter with no children, and
	 * getChapterlist returns null rather than an empty list for a leaf.
	 */
	private List<QuestionChapterEntity> chapterlist;
	private String areaName;
	private String parentId;
	private int year;
	private String md5;
	private int doneCount;
	private int errorCount;
	private int examCount;
	private int examDown;
	private int isSubmit;
	
	
	public int getExamCount() {
		return examCount;
	}
	public void setExamCount(int examCount) {
		this.examCount = examCount;
	}
	public int getExamDown() {
		return examDown;
	}
	public void setExamDown(int examDown) {
		this.examDown = examDown;
	}
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public int getDoneCount() {
		return doneCount;
	}
	public void setDoneCount(int doneCount) {
		this.doneCount = doneCount;
	}
	public int getErrorCount() {
		return errorCount;
	}
	public void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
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
	public int getExamNum() {
		return examNum;
	}
	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}
	public int getDoneNum() {
		return doneNum;
	}
	public void setDoneNum(int doneNum) {
		this.doneNum = doneNum;
	}
	public int getErrorNum() {
		return errorNum;
	}
	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}
	public List<QuestionChapterEntity> getChapterlist() {
		return chapterlist;
	}
	/**
	 * Appends in call order. getQuestionChapter adds all "childList" children before any
	 * "chapterList" or "childChapterList" children.
	 */
	public void addChapter(QuestionChapterEntity chapter) {
		if (chapterlist == null) {
			chapterlist = new ArrayList<QuestionChapterEntity>();
		}
		chapterlist.add(chapter);
	}
	public String getParentId() {
		return parentId;
	}
	public void setParentId(String parentId) {
		this.parentId = parentId;
	}
	public int getYear() {
		return year;
	}
	public void setYear(int year) {
		this.year = year;
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public void setIsSubmit(int isSubmit){
		this.isSubmit = isSubmit;
	}
	public int getIsSubmit(){
		return isSubmit;
	}
	 
	/**
	 * jsonObject must not be null, and neither may any element of the child arrays, because each
	 * one is passed straight back into this method. Recursion depth equals the depth of the JSON
	 * chapter tree.
	 */
	public static QuestionChapterEntity getQuestionChapter(JSONObject jsonObject){
		QuestionChapterEntity chapter = new QuestionChapterEntity();
		chapter.setChapterId(jsonObject.optString("chapterId"));
		chapter.setChapterName(jsonObject.optString("chapterName"));
		chapter.setAreaName(jsonObject.optString("areaName"));
		chapter.setExamNum(jsonObject.optInt("examNum"));
		chapter.setParentId(jsonObject.optString("parentId"));
		chapter.setYear(jsonObject.optInt("year"));
		chapter.setDoneNum(jsonObject.optInt("doneNum"));
		chapter.setErrorNum(jsonObject.optInt("errorNum"));
		chapter.setMd5(jsonObject.optString("md5"));
		chapter.setDoneCount(jsonObject.optInt("doneCount"));
		chapter.setErrorCount(jsonObject.optInt("errorCount"));
		chapter.setExamCount(jsonObject.optInt("examCount"));
		chapter.setExamDown(jsonObject.optInt("examDown"));
		chapter.setIsSubmit(jsonObject.optInt("isSubmit"));
		JSONArray childList = jsonObject.optJSONArray("childList");
		// Stays 0 when "childList" is absent, is not an array, or is empty, so the loop below adds
		// nothing.
		int lenght = 0;
		if (childList != null && childList.length() > 0) {
			lenght = childList.length();
		}
		for (int i = 0; i < lenght; i++) {
			chapter.addChapter(getQuestionChapter(childList.optJSONObject(i)));
		}
		// 子章节可能在 chapterList 或 childChapterList 中
		JSONArray childChapterList = jsonObject.optJSONArray("chapterList");
		// "childChapterList" is read only when "chapterList" is missing. An empty "chapterList"
		// array still wins, and any "childChapterList" beside it is then ignored.
		if(childChapterList == null){
			childChapterList = jsonObject.optJSONArray("childChapterList");
		}
		int cclistSize = 0;
		if (childChapterList != null && childChapterList.length() > 0) {
			cclistSize = childChapterList.length();
		}
		// Children from both sources add up. For example, two entries in "childList" and three in
		// "chapterList" give five children, with the two "childList" ones first.
		for (int i = 0; i < cclistSize; i++) {
			chapter.addChapter(getQuestionChapter(childChapterList.optJSONObject(i)));
		}
		return chapter;
	}
}
