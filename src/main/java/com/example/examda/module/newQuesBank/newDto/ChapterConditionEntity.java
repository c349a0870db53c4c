/*
 * Holds the chapter-filter options parsed from one JSON object: two ids, category entries, chapter
 * entries and a list of years. The static parser reads each part with opt lookups and appends
 * elements through the add methods, which create each list on first use.
 */
package com.example.examda.module.newQuesBank.newDto;

import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionChapterEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChapterConditionEntity implements Serializable {

	private static final long serialVersionUID = -7084132922534863558L;
	private String secondId;
	private String thirdId;
	/**
	 * classes, yearArr and chapterList stay null until their first element is added, so the
	 * getters return null rather than an empty list when the JSON had none.
	 */
	private List<QuestionCategoryEntity> classes;
	private List<Integer> yearArr;
	private List<QuestionChapterEntity> chapterList;

	public String getSecondId() {
		return secondId;
	}

	public void setSecondId(String secondId) {
		this.secondId = secondId;
	}

	public String getThirdId() {
		return thirdId;
	}

	public void setThirdId(String thirdId) {
		this.thirdId = thirdId;
	}

	public List<QuestionCategoryEntity> getClasses() {
		return classes;
	}

	public List<Integer> getYearArr() {
		return yearArr;
	}
	
	public List<QuestionChapterEntity> getChapterList() {
		return chapterList;
	}

	public void addClasses(QuestionCategoryEntity classesEntity) {
		if (this.classes == null) {
			classes = new ArrayList<QuestionCategoryEntity>();
		}
		classes.add(classesEntity);
	}
	
	public void addChapterList(QuestionChapterEntity questionChapterEntity) {
		if (this.chapterList == null) {
			chapterList = new ArrayList<QuestionChapterEntity>();
		}
		chapterList.add(questionChapterEntity);
	}

	/**
	 * Private because years come only from parsing; no public method adds one.
	 */
	private void addYearArr(int year) {
		if (this.yearArr == null) {
			yearArr = new ArrayList<Integer>();
		}
		yearArr.add(year);
	}

	/**
	 * A missing secondId or thirdId becomes "" through optString. Entries of classes and
	 * chapterList are fetched with optJSONObject, so a non-object entry reaches the entity factory
	 * as null.
	 */
	public static ChapterConditionEntity getChapterConditionEntity(JSONObject jsonObject) {
		ChapterConditionEntity chapterConditionEntity = new ChapterConditionEntity();
		chapterConditionEntity.setSecondId(jsonObject.optString("secondId"));
		chapterConditionEntity.setThirdId(jsonObject.optString("thirdId"));
		JSONArray classes = jsonObject.optJSONArray("classes");
		if (classes != null && classes.length() > 0) {
			for (int i = 0, len = classes.length(); i < len; i++) {
				chapterConditionEntity.addClasses(QuestionCategoryEntity.getQuestionCategory(classes.optJSONObject(i)));
			}
		}

		JSONArray chapterList = jsonObject.optJSONArray("chapterList");
		if (chapterList != null && chapterList.length() > 0) {
			for (int i = 0, len = chapterList.length(); i < len; i++) {
				chapterConditionEntity.addChapterList(QuestionChapterEntity.getQuestionChapter(chapterList.optJSONObject(i)));
			}
		}
		// Both "yearArr" and "years" feed the same list, in that order, with no de-duplication:
		// yearArr [a, b] followed by years [b] gives [a, b, b]. Non-numeric entries become 0
		// through optInt.
		JSONArray yearArr = jsonObject.optJSONArray("yearArr");
		if (yearArr != null && yearArr.length() > 0) {
			for (int i = 0, len = yearArr.length(); i < len; i++) {
				chapterConditionEntity.addYearArr(yearArr.optInt(i));
			}
		}
		JSONArray years = jsonObject.optJSONArray("years");
		if (years != null && years.length() > 0) {
			for (int i = 0, len = years.length(); i < len; i++) {
				chapterConditionEntity.addYearArr(years.optInt(i));
			}
		}
		return chapterConditionEntity;
	}

}
