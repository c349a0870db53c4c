/*
 * Builds a new CourseMyClass from a JSON object's "id" and "myClassName". A missing id becomes 0
 * and a missing name an empty string, and the calling instance is left unchanged.
 */
package com.example.examda.module.answerQuestion.entitys;

import org.json.JSONObject;

public class CourseMyClass {
	private int id;
	private String myClassName;
	
	public CourseMyClass getCourseMyClass(JSONObject folder){
		CourseMyClass myClass = new CourseMyClass();
		myClass.setId(folder.optInt("id"));
		myClass.setMyClassName(folder.optString("myClassName"));
		return myClass;
	}
	
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getMyClassName() {
		return myClassName;
	}
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}
}
