package com.example.examda.module.newlesson.entity;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * One service item of a class (title, remark and icon), shown in the service-explanation dialog.
 * Handed to NL_DialogActivity as an intent extra, so it is serializable.
 */
public class WxMyClassLable implements Serializable {
	private static final long serialVersionUID = 1L;
	private String title;
	private String remark;
	private String iconUrl;

	public static WxMyClassLable getWxMyClassLable(JSONObject data) {
		WxMyClassLable ai = new WxMyClassLable();
		ai.setTitle(data.optString("title"));
		ai.setRemark(data.optString("remark"));
		ai.setIconUrl(data.optString("iconUrl"));
		return ai;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
}
