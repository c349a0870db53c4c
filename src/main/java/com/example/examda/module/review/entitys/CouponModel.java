/*
 * Holds one coupon entry that getShopModel decodes from JSON with Gson. Gson fills the fields by
 * reflection, matching each JSON key to the field of the same name, so renaming a field changes
 * which key it reads.
 */
package com.example.examda.module.review.entitys;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponModel implements Serializable {
	private static final long serialVersionUID = 7021670495766943888L;
	private String couponId;
	private double pirce;
	private int type;
	private String html;
	/**
	 * default is a Java keyword, so this annotation is what maps the JSON key "default" onto
	 * isUse.
	 */
	@SerializedName("default")
	private int isUse;

	public String getCouponId() {
		return couponId;
	}

	public void setCouponId(String couponId) {
		this.couponId = couponId;
	}

	public double getPirce() {
		return pirce;
	}

	public void setPirce(double pirce) {
		this.pirce = pirce;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getHtml() {
		return html;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	/**
	 * Builds a new instance on each call; keys absent from json leave their fields at Java
	 * defaults.
	 */
	public static CouponModel getShopModel(String json) {
		return new Gson().fromJson(json, CouponModel.class);
	}
	

}
