/*
 * Holds one integral top-up product: its id, how many points it grants, its current and old price
 * and how many times it was bought. Prices are kept as the server's strings, not parsed into
 * numbers.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 积分充值的商品
 */
public class IntegralProduct implements Serializable {

	private String id;
	private int integral;
	private String price;
	private String oldPrice;
	private int buyCount;

	/**
	 * This is an instance method: it ignores the fields of the receiver and returns a new,
	 * separate item filled from the JSON, so callers need some instance, even a blank one, to call
	 * it.
	 */
	public IntegralProduct getProduct(JSONObject json) {
		IntegralProduct item = new IntegralProduct();
		item.setId(json.optString("id"));
		item.setIntegral(json.optInt("integral"));
		item.setPrice(json.optString("price"));
		item.setOldPrice(json.optString("oldPrice"));
		item.setBuyCount(json.optInt("buyCount"));
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getIntegral() {
		return integral;
	}

	public void setIntegral(int integral) {
		this.integral = integral;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(String oldPrice) {
		this.oldPrice = oldPrice;
	}

	public int getBuyCount() {
		return buyCount;
	}

	public void setBuyCount(int buyCount) {
		this.buyCount = buyCount;
	}
}
