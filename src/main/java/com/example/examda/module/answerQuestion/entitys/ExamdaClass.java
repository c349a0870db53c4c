/*
 * Builds a new ExamdaClass holding id, classCName and a select flag from one JSON object, leaving
 * the receiver unchanged.
 */
package com.example.examda.module.answerQuestion.entitys;

import org.json.JSONObject;

public class ExamdaClass {
	private int id;
	private String classCName;
	private boolean select;
	public ExamdaClass getExamdaClass(JSONObject folder){
		ExamdaClass examdaClass = new ExamdaClass();
		examdaClass.setClassCName(folder.optString("classCName"));
		examdaClass.setId(folder.optInt("id"));
		// A missing "select" key reads as false; the flag stays mutable through setSelect.
		examdaClass.setSelect(folder.optBoolean("select"));
		return examdaClass;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getClassCName() {
		return classCName;
	}
	public void setClassCName(String classCName) {
		this.classCName = classCName;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
