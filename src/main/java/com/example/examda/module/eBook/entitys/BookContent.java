/*
 * Wraps one chapter from the content API; getBookContent fills every field from JSON, and
 * afterwards the fields are only read through getters. id is the only required key. Missing text
 * fields become empty strings, and missing neighbour ids become "0".
 */
package com.example.examda.module.eBook.entitys;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 一章的内容（HTML，每行一段）。prevCatalogId / nextCatalogId 为 "0" 时没有上一章 / 下一章；
 * catalogIndex / catalogCount 是本章在全书中的序号和章数，用来算阅读进度。
 */
public class BookContent {

	private String id;
	private String catalogId;
	private String title;
	private String content;
	private String prevCatalogId;
	private String nextCatalogId;
	private int catalogIndex;
	private int catalogCount;
	private boolean isBuy;

	public static BookContent getBookContent(JSONObject data) throws JSONException {
		BookContent content = new BookContent();
		content.id = data.getString("id");
		content.catalogId = data.optString("catalogId");
		content.title = data.optString("title");
		content.content = data.optString("content");
		// Defaulting to "0" instead of "" puts a missing key on the same path as the server's own
		// no-neighbour value.
		content.prevCatalogId = data.optString("prevCatalogId", "0");
		content.nextCatalogId = data.optString("nextCatalogId", "0");
		// Both default to 0 when absent, so a caller dividing index by count must handle a count
		// of 0; with index 3 and count 12, progress is 3/12 = 25%.
		content.catalogIndex = data.optInt("catalogIndex");
		content.catalogCount = data.optInt("catalogCount");
		// Only 1 means bought; an absent key reads as 0 and so as not bought.
		content.isBuy = data.optInt("isBuy") == 1;
		return content;
	}

	public String getId() {
		return id;
	}

	public String getCatalogId() {
		return catalogId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getPrevCatalogId() {
		return prevCatalogId;
	}

	public String getNextCatalogId() {
		return nextCatalogId;
	}

	public int getCatalogIndex() {
		return catalogIndex;
	}

	public int getCatalogCount() {
		return catalogCount;
	}

	/** 当前用户是否已买（或已激活）这本书 */
	public boolean isBuy() {
		return isBuy;
	}
}
