/*
 * Holds one message read from JSON by the static factory getGetShopList. The factory fills eight
 * string fields with optString and specialFlag with optInt. Missing keys give empty strings and a
 * specialFlag of 0 rather than errors. The rest of the class is plain accessors over those nine
 * fields.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 消息中心的一条消息
 */
public class GetMessageList implements Serializable {

	private String id;
	private String title;
	private String content;
	private String description;
	private String addTime;
	private String imgUrl;
	private String link;
	private String typeId;
	/**
	 * Stored as a number; a missing or non-numeric value reads as 0.
	 */
	private int specialFlag;

	public static GetMessageList getGetShopList(JSONObject json) {
		GetMessageList item = new GetMessageList();
		item.setId(json.optString("id"));
		item.setTitle(json.optString("title"));
		item.setContent(json.optString("content"));
		item.setDescription(json.optString("description"));
		item.setAddTime(json.optString("addTime"));
		item.setImgUrl(json.optString("imgUrl"));
		item.setLink(json.optString("link"));
		// typeId is read as a string even when the JSON holds a number, because optString converts
		// it.
		item.setTypeId(json.optString("typeId"));
		item.setSpecialFlag(json.optInt("specialFlag"));
		return item;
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAddTime() {
		return addTime;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public int getSpecialFlag() {
		return specialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}
}
