/*
 * Turns the JSON text a web page hands over into a read-only bean; getShareBean is the only way to
 * fill it.
 */
package com.example.examda.module.own.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页通过 android.share(json) 传来的分享内容：标题、描述（均为URL编码）、链接、图片、邀请码和分享方式。
 */
public class ShareBean {
	private String title;
	private String desc;
	private String url;
	private String img;
	private String code;
	private int type;

	/**
	 * Reads the page's JSON text; a text that is not JSON gives an empty bean (type 0, empty
	 * strings).
	 */
	public static ShareBean getShareBean(String shares) {
		JSONObject json;
		try {
			json = new JSONObject(shares);
		} catch (JSONException | NullPointerException e) {
			json = new JSONObject();
		}
		ShareBean bean = new ShareBean();
		// title and desc are kept exactly as received, still encoded; decoding is up to the
		// caller.
		bean.title = json.optString("title");
		bean.desc = json.optString("desc");
		bean.url = json.optString("url");
		bean.img = json.optString("img");
		bean.code = json.optString("code");
		// A missing or non-numeric type becomes 0.
		bean.type = json.optInt("type");
		return bean;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getUrl() {
		return url;
	}

	public String getImg() {
		return img;
	}

	public String getCode() {
		return code;
	}

	public int getType() {
		return type;
	}
}
