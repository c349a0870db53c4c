/*
 * Parses one JSON object into a new CourseBzModel holding id, bzcName and a select flag, without
 * using the receiver's state.
 */
package com.example.examda.module.answerQuestion.entitys;

import org.json.JSONObject;

public class CourseBzModel {
	private int id;
	private String bzcName;

	private boolean select;
	public CourseBzModel getCourseBzModel(JSONObject folder){
		CourseBzModel model = new CourseBzModel();
		model.setBzcName(folder.optString("bzcName"));
		model.setId(folder.optInt("id"));
		// optBoolean gives false when "select" is missing, and setSelect can change the flag
		// afterwards.
		model.setSelect(folder.optBoolean("select"));
		return model;
	}
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getBzcName() {
		return bzcName;
	}
	public void setBzcName(String bzcName) {
		this.bzcName = bzcName;
	}
	public boolean isSelect() {
		return select;
	}
	public void setSelect(boolean select) {
		this.select = select;
	}
}
