/*
 * Carries one entry of a favorites list parsed from JSON. getCourseFavorites reads ten keys with
 * opt* lookups into a new instance, and the accessors expose them. There is no nesting and no
 * list, so each JSON object maps to one flat record.
 */
package com.example.examda.module.review.entitys;

import org.json.JSONObject;

public class CourseFavorites {
	private String myClassId;
	private String myClassName;
	private String explain;
	private String studyUrl;
	private int zhuHeTf;
	private int isBuy;
	private String coverpic;
	private String bzcName;

	private int star;
	/**
	 * Kept as text and read with optString, so the value is passed through as sent, without
	 * numeric parsing.
	 */
	private String studyCount;

	/**
	 * A missing key does not throw: text fields fall back to an empty string, and zhuHeTf, isBuy
	 * and star fall back to 0. A zero here therefore cannot be told apart from an absent value.
	 */
	public static CourseFavorites getCourseFavorites(JSONObject data) {
		CourseFavorites item = new CourseFavorites();
		item.setMyClassId(data.optString("myClassId"));
		item.setMyClassName(data.optString("myClassName"));
		item.setExplain(data.optString("explain"));
		item.setStudyUrl(data.optString("studyUrl"));
		item.setZhuHeTf(data.optInt("zhuHeTf"));
		item.setIsBuy(data.optInt("isBuy"));
		item.setCoverpic(data.optString("coverpic"));
		item.setBzcName(data.optString("bzcName"));
		item.setStar(data.optInt("star"));
		item.setStudyCount(data.optString("studyCount"));
		return item;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getStudyUrl() {
		return studyUrl;
	}

	public void setStudyUrl(String studyUrl) {
		this.studyUrl = studyUrl;
	}

	public int getZhuHeTf() {
		return zhuHeTf;
	}

	public void setZhuHeTf(int zhuHeTf) {
		this.zhuHeTf = zhuHeTf;
	}

	public int getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public String getBzcName() {
		return bzcName;
	}

	public void setBzcName(String bzcName) {
		this.bzcName = bzcName;
	}

	public int getStar() {
		return star;
	}

	public void setStar(int star) {
		this.star = star;
	}

	public String getStudyCount() {
		return studyCount;
	}

	public void setStudyCount(String studyCount) {
		this.studyCount = studyCount;
	}

}
