/*
 * Holds one coupon owned by the user: its name, its face value, its expiry date and two int flags
 * for used and overdue. The static factory reads them from a server JSON object.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 我的优惠券
 */
public class OwnCoupon implements Serializable {

	private String name;
	private double price;
	private String expiresDate;
	/**
	 * Used flag as an int; optInt yields 0 when absent.
	 */
	private int isUse;
	/**
	 * Overdue flag as an int; also 0 when absent.
	 */
	private int isOverdue;

	public static OwnCoupon getOwnCoupon(JSONObject json) {
		OwnCoupon item = new OwnCoupon();
		item.setName(json.optString("name"));
		// The explicit default 0 means a missing or non-numeric price gives 0.0, not NaN.
		item.setPrice(json.optDouble("price", 0));
		item.setExpiresDate(json.optString("expiresDate"));
		item.setIsUse(json.optInt("isUse"));
		item.setIsOverdue(json.optInt("isOverdue"));
		return item;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public String getExpiresDate() {
		return expiresDate;
	}

	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}

	public int getIsUse() {
		return isUse;
	}

	public void setIsUse(int isUse) {
		this.isUse = isUse;
	}

	public int getIsOverdue() {
		return isOverdue;
	}

	public void setIsOverdue(int isOverdue) {
		this.isOverdue = isOverdue;
	}
}
