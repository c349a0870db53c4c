/*
 * Reads one media record from a JSON object into a new Audio. Integer fields go through optInt, so
 * a missing or unparsable value gives 0, and text fields go through optString, so a missing key
 * gives an empty string. getAudio ignores the receiver's own fields. AskEntitys and MyAnserEntitys
 * call it on a throwaway new Audio() for each record, and AskEntitys also uses it for the "font"
 * entries of Other.
 */
package com.example.examda.module.answerQuestion.entitys;

import org.json.JSONObject;

public class Audio  {
	private int id;
	private int checkIF;
	private int timeSpan;
	private int theId;
	private String addTime;
	private int types;
	private int ofTypes;
	private String path;
	private String context;
	private String groupTime;
	public Audio getAudio(JSONObject folder){
		Audio audio = new Audio();
		audio.setId(folder.optInt("id"));
		audio.setCheckIF(folder.optInt("checkIF"));
		// The JSON key is "timeSpan" while the accessors are named getTimespan and setTimespan;
		// both read and write the timeSpan field.
		audio.setTimespan(folder.optInt("timeSpan"));
		audio.setTheId(folder.optInt("theId"));
		audio.setAddTime(folder.optString("addTime"));
		audio.setTypes(folder.optInt("types"));
		audio.setOfTypes(folder.optInt("ofTypes"));
		audio.setPath(folder.optString("path"));
		audio.setContext(folder.optString("context"));
		audio.setGroupTime(folder.optString("groupTime"));
		
		return audio;
	}
	public String getContext() {
		return context;
	}
	public void setContext(String context) {
		this.context = context;
	}
	public String getGroupTime() {
		return groupTime;
	}
	public void setGroupTime(String groupTime) {
		this.groupTime = groupTime;
	}
	public int getCheckIF() {
		return checkIF;
	}
	public void setCheckIF(int checkIF) {
		this.checkIF = checkIF;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public int getTypes() {
		return types;
	}
	public void setTypes(int types) {
		this.types = types;
	}
	public int getOfTypes() {
		return ofTypes;
	}
	public void setOfTypes(int ofTypes) {
		this.ofTypes = ofTypes;
	}
	public int getTimespan() {
		return timeSpan;
	}
	public void setTimespan(int timespan) {
		this.timeSpan = timespan;
	}
	public int getTheId() {
		return theId;
	}
	public void setTheId(int theId) {
		this.theId = theId;
	}
	public String getPath() {
		return path;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	
}
