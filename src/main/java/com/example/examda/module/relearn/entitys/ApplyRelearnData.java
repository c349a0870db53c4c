/*
 * Holds one re-learn application as read from the server's JSON. getApplyRelearnData copies each
 * named key through the matching setter, so a missing key leaves a default value instead of
 * failing. Plain getters and setters expose the fields. Serializable lets a whole application
 * travel in an Intent or Bundle.
 */
package com.example.examda.module.relearn.entitys;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 复学申请：申请表的内容和审核状态（1 可申请，2 审核中，3 通过，4 未通过，5 未通过可重新申请）。
 */
public class ApplyRelearnData implements Serializable {
	/**
	 * typeId and types come from two separate JSON keys and are stored independently.
	 */
	private int typeId;
	private int types;
	private String trueName;
	private String mobilePhone;
	private String sfzCard;
	private String zkzCard;
	private String area;
	private String imgPath;
	private String relearnName;
	private String remark;
	/**
	 * Review status code. It is 0 when the JSON has no "state", and 0 is none of the listed status
	 * codes.
	 */
	private int state;

	/**
	 * Reads one application object; absent strings become "" and absent numbers 0. A null object
	 * gives null.
	 */
	public static ApplyRelearnData getApplyRelearnData(JSONObject json) {
		if (json == null) {
			return null;
		}
		// Every field goes through its setter, so values read from JSON and values set later take
		// the same path.
		ApplyRelearnData data = new ApplyRelearnData();
		// optInt also gives 0 when the value exists but is not a number.
		data.setTypeId(json.optInt("typeId"));
		data.setTypes(json.optInt("types"));
		data.setTrueName(json.optString("trueName"));
		data.setMobilePhone(json.optString("mobilePhone"));
		data.setSfzCard(json.optString("sfzCard"));
		data.setZkzCard(json.optString("zkzCard"));
		data.setArea(json.optString("area"));
		data.setImgPath(json.optString("imgPath"));
		data.setRelearnName(json.optString("relearnName"));
		data.setRemark(json.optString("remark"));
		// Callers that branch on state must handle 0 as the default for a missing key.
		data.setState(json.optInt("state"));
		return data;
	}

	public int getTypeId() {
		return typeId;
	}

	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getTrueName() {
		return trueName;
	}

	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getSfzCard() {
		return sfzCard;
	}

	public void setSfzCard(String sfzCard) {
		this.sfzCard = sfzCard;
	}

	public String getZkzCard() {
		return zkzCard;
	}

	public void setZkzCard(String zkzCard) {
		this.zkzCard = zkzCard;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getRelearnName() {
		return relearnName;
	}

	public void setRelearnName(String relearnName) {
		this.relearnName = relearnName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
