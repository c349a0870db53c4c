/*
 * Holds one advertisement record built from a JSON object: the static factory copies each key into
 * a field through its setter, and the getters return the stored values. Missing keys do not fail,
 * because org.json's opt readers fall back to an empty string or zero.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

/**
 * 广告
 */
public class Advertisement {
	
	private String id,picture,link,addDate;
	private int adType,activation,orders;
	
	/**
	 * Reads seven keys from data. A null data throws NullPointerException, while absent or wrongly
	 * typed keys fall back to the opt defaults.
	 */
	public static Advertisement getAdvertisement(JSONObject data){
		Advertisement itme = new Advertisement();
		itme.setId(data.optString("id"));
		itme.setAdType(data.optInt("adType"));
		itme.setOrders(data.optInt("orders"));
		itme.setActivation(data.optInt("activation"));
		itme.setPicture(data.optString("picture"));
		itme.setLink(data.optString("link"));
		itme.setAddDate(data.optString("addDate"));
		
		return itme;
	}


	public String getId() {
		return id;
	}


	public void setId(String id) {
		this.id = id;
	}


	public int getAdType() {
		return adType;
	}


	public void setAdType(int adType) {
		this.adType = adType;
	}


	public int getOrders() {
		return orders;
	}


	public void setOrders(int orders) {
		this.orders = orders;
	}


	public int getActivation() {
		return activation;
	}


	public void setActivation(int activation) {
		this.activation = activation;
	}


	public String getPicture() {
		return picture;
	}


	public void setPicture(String picture) {
		this.picture = picture;
	}


	public String getLink() {
		return link;
	}


	public void setLink(String link) {
		this.link = link;
	}


	public String getAddDate() {
		return addDate;
	}


	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
	

}
