/*
 * Models one node in a tree of exam classes parsed from JSON. The static factory fills the scalar
 * fields and then recurses into two nested arrays, childList and classTagList, so each level of
 * the JSON tree becomes another instance held in one of the two lists. Instances are Serializable,
 * and both lists start empty, so callers can read them without a null check.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试班级
 */
public class ExamClassList implements Serializable{

	private String id,classId,classCname;
	private int showDiquTf;
	private int abClassID;
	private String tagName;
	private String helpUrl;
	/**
	 * Both lists are created eagerly and only grow through the add methods. The getters hand out
	 * the live list, so changes a caller makes show up here.
	 */
	private List<ExamClassList> classTagList = new ArrayList<ExamClassList>();
	private List<ExamClassList> childList = new ArrayList<ExamClassList>();
	
	private String description,keyWords;
	
	
	public static ExamClassList getExamClassList(JSONObject data){
		ExamClassList examList = new ExamClassList();
		examList.setClassId(data.optString("classId"));
		// The JSON key is spelled classCName with a capital N, unlike the field name.
		examList.setClassCname(data.optString("classCName"));
		examList.setShowDiquTf(data.optInt("showDiquTf"));
		examList.setAbClassID(data.optInt("abClassID"));
		examList.setTagName(data.optString("tagName"));
		examList.setKeyWords(data.optString("keyWords"));
		examList.setDescription(data.optString("description"));
		examList.setHelpUrl(data.optString("helpUrl"));
		examList.setId(data.optString("id"));
		// Either array may be absent. optJSONArray then yields null, that branch is skipped, and
		// the list stays empty.
		JSONArray childrenList = data.optJSONArray("childList");
		JSONArray classTagList = data.optJSONArray("classTagList");
		if(childrenList != null){
			for(int i=0;i<childrenList.length();i++){
				// Recursion depth follows the JSON nesting. An element that is not a JSON object
				// makes the cast throw ClassCastException.
				examList.addChildList(ExamClassList.getExamClassList((JSONObject)childrenList.opt(i)));
			}
		}
		// Tags are parsed with the same full factory as children, so a tag can carry its own
		// children and tags.
		if(classTagList != null){
			for(int i=0;i<classTagList.length();i++){
				examList.addClassTagList(ExamClassList.getExamClassList((JSONObject)classTagList.opt(i)));
			}
		}
		
 		return examList;
	}

	public String getHelpUrl() {
		return helpUrl;
	}
	public void setHelpUrl(String helpUrl) {
		this.helpUrl = helpUrl;
	}


	public List<ExamClassList> getClassTagList() {
		return classTagList;
	}


	public void addClassTagList(ExamClassList classTagList) {
		this.classTagList.add(classTagList);
	}


	public String getTagName() {
		return tagName;
	}


	public void setTagName(String tagName) {
		this.tagName = tagName;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public String getClassId() {
		return classId;
	}


	public void setClassId(String classId) {
		this.classId = classId;
	}


	public String getClassCname() {
		return classCname;
	}


	public void setClassCname(String classCname) {
		this.classCname = classCname;
	}



	public int getShowDiquTf() {
		return showDiquTf;
	}

	public void setShowDiquTf(int showDiquTf) {
		this.showDiquTf = showDiquTf;
	}


	public int getAbClassID() {
		return abClassID;
	}


	public void setAbClassID(int abClassID) {
		this.abClassID = abClassID;
	}


	public List<ExamClassList> getChildList() {
		return childList;
	}


	public void addChildList(ExamClassList childList) {
		this.childList.add(childList);
	}


	public String getDescription() {
		return description;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public String getKeyWords() {
		return keyWords;
	}


	public void setKeyWords(String keyWords) {
		this.keyWords = keyWords;
	}

	
}
