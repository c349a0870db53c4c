/*
 * Builds a catalog tree from JSON: getBookCatalog reads one node and then recurses into its subset
 * array, so nested chapters become nested BookCatalog objects at any depth. Only id is required.
 * getString throws JSONException when id is missing, and an exception from any child stops the
 * whole parse and passes up to the caller.
 */
package com.example.examda.module.eBook.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 电子书目录的一项，subset 为下级目录。isFree 为1时当前用户可读（免费章节或已买的书），0 需购买。
 */
public class BookCatalog {

	private String id;
	private String bookId;
	private String name;
	private int isFree;
	private List<BookCatalog> subset = new ArrayList<BookCatalog>();

	public static BookCatalog getBookCatalog(JSONObject data) throws JSONException {
		BookCatalog catalog = new BookCatalog();
		catalog.id = data.getString("id");
		catalog.bookId = data.optString("bookId");
		catalog.name = data.optString("name");
		// Defaults to 0, the needs-purchase value, when the key is absent.
		catalog.isFree = data.optInt("isFree");
		JSONArray array = data.optJSONArray("subset");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				// getJSONObject throws when an entry is not an object, unlike the tolerant
				// optJSONArray used for the array itself.
				catalog.subset.add(getBookCatalog(array.getJSONObject(i)));
			}
		}
		return catalog;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getName() {
		return name;
	}

	public int getIsFree() {
		return isFree;
	}

	public void setIsFree(int isFree) {
		this.isFree = isFree;
	}

	public List<BookCatalog> getSubset() {
		return subset;
	}
}
