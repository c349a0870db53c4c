/*
 * Holds one exam schedule entry parsed from a JSON object. The factory copies eighteen string and
 * int keys through setters, then recurses into the optional newList array, so each nested object
 * becomes another ExanTime appended to this one's list. All start and end times stay as the raw
 * strings from the JSON; nothing here parses or compares them.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 考试城市全国各地时间安排
 */
public class ExanTime {
	
	/**
	 * These two fields are public and also have accessors, so other code can read or overwrite
	 * them directly without going through the setters.
	 */
	public String ksEndTime,ksStartTime;
	private String ksMark,bmMark,cjMark;
	/**
	 * Starts empty and is only appended to. getNewList returns this live list, not a copy.
	 */
	private List<ExanTime> newList = new ArrayList<ExanTime>();
	private String id,title,picPath,summary,areaName,mark,bmStartTime,bmEndTime,bbmStartTime,bbmEndTime,bbmbz;
	private String cjTime;
	private int step;
	
	public static ExanTime getExanTimeDate(JSONObject data){
		ExanTime itme = new ExanTime();
		itme.setAreaName(data.optString("areaName"));
		itme.setCjMark(data.optString("cjMark"));
		itme.setBmMark(data.optString("bmMark"));
		itme.setKsMark(data.optString("ksMark"));
		itme.setSummary(data.optString("summary"));
		itme.setPicPath(data.optString("picPath"));
		itme.setMark(data.optString("mark"));
		itme.setBmStartTime(data.optString("bmStartTime"));
		itme.setBmEndTime(data.optString("bmEndTime"));
		itme.setKsStartTime(data.optString("ksStartTime"));
		itme.setBbmStartTime(data.optString("bbmStartTime"));
		itme.setBbmEndTime(data.optString("bbmEndTime"));
		itme.setKsEndTime(data.optString("ksEndTime"));
		itme.setBbmbz(data.optString("bbmbz"));
		itme.setId(data.optString("id"));
		itme.setTitle(data.optString("title"));
		itme.setCjTime(data.optString("cjTime"));
		// step is read as an int, so a missing or non-numeric value becomes 0.
		itme.setStep(data.optInt("step"));
		// newList may be absent, which gives null and leaves the list empty. Otherwise each
		// element is parsed by this same factory, so nesting can go to any depth, and an element
		// that is not an object makes the cast throw ClassCastException.
		JSONArray newLi = data.optJSONArray("newList");
		if(newLi != null){
			for(int j=0;j<newLi.length();j++){
				itme.addNewList(ExanTime.getExanTimeDate((JSONObject)newLi.opt(j)));
			}
		}

		return itme;
	}
	
	
	
	public String getKsMark() {
		return ksMark;
	}

	public void setKsMark(String ksMark) {
		this.ksMark = ksMark;
	}

	public String getBmMark() {
		return bmMark;
	}

	public void setBmMark(String bmMark) {
		this.bmMark = bmMark;
	}

	public String getCjMark() {
		return cjMark;
	}

	public void setCjMark(String cjMark) {
		this.cjMark = cjMark;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getCjTime() {
		return cjTime;
	}

	public void setCjTime(String cjTime) {
		this.cjTime = cjTime;
	}

	public int getStep() {
		return step;
	}

	public void setStep(int step) {
		this.step = step;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public List<ExanTime> getNewList() {
		return newList;
	}
	/**
	 * Appends rather than replaces. Calling it twice with the same entry stores that entry twice.
	 */
	public void addNewList(ExanTime newList) {
		this.newList.add(newList);
	}
	public String getAreaName() {
		return areaName;
	}
	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}
	public String getMark() {
		return mark;
	}
	public void setMark(String mark) {
		this.mark = mark;
	}
	public String getBmStartTime() {
		return bmStartTime;
	}
	public void setBmStartTime(String bmStartTime) {
		this.bmStartTime = bmStartTime;
	}
	public String getBmEndTime() {
		return bmEndTime;
	}
	public void setBmEndTime(String bmEndTime) {
		this.bmEndTime = bmEndTime;
	}

	public String getKsStartTime() {
		return ksStartTime;
	}

	public void setKsStartTime(String ksStartTime) {
		this.ksStartTime = ksStartTime;
	}

	public String getKsEndTime() {
		return ksEndTime;
	}

	public void setKsEndTime(String ksEndTime) {
		this.ksEndTime = ksEndTime;
	}

	public String getBbmStartTime() {
		return bbmStartTime;
	}

	public void setBbmStartTime(String bbmStartTime) {
		this.bbmStartTime = bbmStartTime;
	}

	public String getBbmEndTime() {
		return bbmEndTime;
	}

	public void setBbmEndTime(String bbmEndTime) {
		this.bbmEndTime = bbmEndTime;
	}

	public String getBbmbz() {
		return bbmbz;
	}

	public void setBbmbz(String bbmbz) {
		this.bbmbz = bbmbz;
	}
	

}
