/*
 * Holds one topic page: title, subtitle, content, date, summary, page URL, description and whether
 * the user collected it. Its grouped articles sit in a map from a group key to lists of NewsList
 * entries. It has no JSON factory; callers fill it through setters.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 专题
 */
public class SpecialListData implements Serializable {

	private String title;
	private String subTitle;
	private String content;
	private String addDate;
	private String summary;
	private String specialUrl;
	/**
	 * Collected flag; false until set, since a boolean field defaults to false.
	 */
	private boolean collectState;
	private String description;
	/**
	 * Group key to the articles in that group; it is null until setData is called, so readers must
	 * check for null.
	 */
	private Map<String,List<NewsList>> data;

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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getSpecialUrl() {
		return specialUrl;
	}

	public void setSpecialUrl(String specialUrl) {
		this.specialUrl = specialUrl;
	}

	public boolean isCollectState() {
		return collectState;
	}

	public void setCollectState(boolean collectState) {
		this.collectState = collectState;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Returns the map itself, not a copy.
	 */
	public Map<String,List<NewsList>> getData() {
		return data;
	}

	public void setData(Map<String,List<NewsList>> data) {
		this.data = data;
	}
}
