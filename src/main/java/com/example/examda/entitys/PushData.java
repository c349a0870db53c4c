/*
 * Holds the fields of a push pass-through message: a type number, an id, content text, two URL
 * strings and two int flags. It has no JSON factory, so it is filled through its setters.
 */
package com.example.examda.entitys;

import java.io.Serializable;

/**
 * 推送透传的数据
 */
public class PushData implements Serializable {

	/**
	 * Message type as an int; it stays 0 until setType is called.
	 */
	private int type;
	private String id;
	private String content;
	private String url;
	private String linkUrl;
	private int specialFlag;
	private int zuheTf;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public int getSpecialFlag() {
		return specialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public void setZuheTf(int zuheTf) {
		this.zuheTf = zuheTf;
	}
}
