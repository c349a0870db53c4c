/*
 * Holds one area parsed from JSON; getAreas builds it through the four-argument constructor, and
 * missing keys give empty strings or an area code of 0.
 */
package com.example.examda.entitys;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 地区（省份）：id、名称、地区代码与排序号
 */
public class Areas implements Serializable {

	private String id;
	private String areaName;
	private int areaCode;
	/**
	 * Kept as a string, unlike areaCode.
	 */
	private String orderID;

	public Areas() {
	}

	/**
	 * Fills all four fields at once; getAreas builds every parsed area through it.
	 */
	public Areas(String id, String areaName, int areaCode, String orderID) {
		this.id = id;
		this.areaName = areaName;
		this.areaCode = areaCode;
		this.orderID = orderID;
	}

	public static Areas getAreas(JSONObject json) {
		return new Areas(json.optString("id"), json.optString("areaName"),
				json.optInt("areaCode"), json.optString("orderID"));
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public int getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(int areaCode) {
		this.areaCode = areaCode;
	}

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
