/*
 * Builds a coupon record from an org.json object in one pass: getCourseCoupon copies each field
 * from the key of the same name, and the getters and setters then expose or change the values. The
 * key names appear only in the factory, so a new field needs both the field and a matching setter
 * call there.
 */
package com.example.examda.module.review.entitys;

import org.json.JSONObject;

public class CourseCoupon {
	private String id;
	private String maxPirce;
	private String cutPirce;
	private String picPath;
	private int isReceive;
	private String expiresDate;
	private String expires;
	private int types;
	private String html;

	/**
	 * Uses opt* lookups, so a missing key never throws: text fields become an empty string, and
	 * isReceive and types become 0. maxPirce and cutPirce are kept as text exactly as sent.
	 */
	public static CourseCoupon getCourseCoupon(JSONObject data) {
		CourseCoupon item = new CourseCoupon();
		item.setId(data.optString("id"));
		item.setMaxPirce(data.optString("maxPirce"));
		item.setCutPirce(data.optString("cutPirce"));
		item.setPicPath(data.optString("picPath"));
		item.setIsReceive(data.optInt("isReceive"));
		item.setExpiresDate(data.optString("expiresDate"));
		item.setExpires(data.optString("expires"));
		item.setTypes(data.optInt("types"));
		item.setHtml(data.optString("html"));
		return item;
	}

	public String getExpires() {
		return expires;
	}

	public void setExpires(String expires) {
		this.expires = expires;
	}

	public String getExpiresDate() {
		return expiresDate;
	}

	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMaxPirce() {
		return maxPirce;
	}

	public void setMaxPirce(String maxPirce) {
		this.maxPirce = maxPirce;
	}

	public String getCutPirce() {
		return cutPirce;
	}

	public void setCutPirce(String cutPirce) {
		this.cutPirce = cutPirce;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getIsReceive() {
		return isReceive;
	}

	public void setIsReceive(int isReceive) {
		this.isReceive = isReceive;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

}
