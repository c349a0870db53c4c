/*
 * Holds one line of an integral history: when it was added, the signed or unsigned point value, a
 * type label and a remark. The static factory fills it from one server JSON object.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 积分明细
 */
public class IntegralDetails implements Serializable {

	private String addDate;
	/**
	 * Point amount as sent by the server; optInt turns a missing or non-numeric value into 0.
	 */
	private int value;
	private String typeFlagsName;
	private String beizhu;

	/**
	 * Reads four keys with opt getters, so missing keys give "" or 0 rather than an error.
	 */
	public static IntegralDetails getintegralDetails(JSONObject json) {
		IntegralDetails item = new IntegralDetails();
		item.setAddDate(json.optString("addDate"));
		item.setValue(json.optInt("value"));
		item.setTypeFlagsName(json.optString("typeFlagsName"));
		item.setBeizhu(json.optString("beizhu"));
		return item;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	public String getTypeFlagsName() {
		return typeFlagsName;
	}

	public void setTypeFlagsName(String typeFlagsName) {
		this.typeFlagsName = typeFlagsName;
	}

	public String getBeizhu() {
		return beizhu;
	}

	public void setBeizhu(String beizhu) {
		this.beizhu = beizhu;
	}
}
