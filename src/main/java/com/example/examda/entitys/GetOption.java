/*
 * Holds one feedback option, an id and a display name, built from a server JSON object by the
 * static factory.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import org.json.JSONObject;

/**
 * 意见反馈的选项
 */
public class GetOption implements Serializable {

	private String id;
	private String name;

	/**
	 * Missing keys leave the fields as empty strings, because optString returns a default instead
	 * of throwing.
	 */
	public static GetOption getGetOption(JSONObject json) {
		GetOption item = new GetOption();
		item.setId(json.optString("id"));
		item.setName(json.optString("name"));
		return item;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
