/*
 * Turns one book JSON object into a Book; getBook is the only thing that fills the fields, because
 * the class has no setters. A missing key falls back to an empty string, 0 or false instead of
 * failing, so a partial server record still yields a Book. A null data argument throws
 * NullPointerException at the first optString.
 */
package com.example.examda.module.eBook.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 一本书：id 为纸质书id，ebookId 为电子书id。types 1 只有纸质书，2 两者都有，其他只有电子书。
 * discount 每项形如 "类型|说明"。
 */
public class Book {

	private String id;
	private String ebookId;
	private String bookName;
	private String bookImg;
	private String subtitle;
	private String bookContent;
	private String groupEditor;
	private String editor;
	private int types;
	private double goodPrice;
	private double oldPrice;
	private double ebookGoodPrice;
	private double ebookOldPrice;
	private boolean isBuy;
	/**
	 * Starts empty and getBook only appends to it, so getDiscount never returns null; the returned
	 * list is the live field.
	 */
	private List<String> discount = new ArrayList<String>();

	public static Book getBook(JSONObject data) {
		Book book = new Book();
		book.id = data.optString("id");
		book.ebookId = data.optString("ebookId");
		book.bookName = data.optString("bookName");
		book.bookImg = data.optString("bookImg");
		book.subtitle = data.optString("subtitle");
		book.bookContent = data.optString("bookContent");
		book.groupEditor = data.optString("groupEditor");
		book.editor = data.optString("editor");
		book.types = data.optInt("types");
		// Each price defaults to 0 when missing or not numeric, so a price of 0 cannot be told
		// apart from an absent one.
		book.goodPrice = data.optDouble("goodPrice", 0);
		book.oldPrice = data.optDouble("oldPrice", 0);
		book.ebookGoodPrice = data.optDouble("ebookGoodPrice", 0);
		book.ebookOldPrice = data.optDouble("ebookOldPrice", 0);
		// Only the value 1 counts as bought; an absent key gives 0, and a value such as 2 is also
		// treated as not bought.
		book.isBuy = data.optInt("isBuy") == 1;
		// A missing or non-array discount gives null here and leaves the list empty; each entry is
		// read with optString.
		JSONArray array = data.optJSONArray("discount");
		if (array != null) {
			for (int i = 0; i < array.length(); i++) {
				book.discount.add(array.optString(i));
			}
		}
		return book;
	}

	public String getId() {
		return id;
	}

	public String getEbookId() {
		return ebookId;
	}

	public String getBookName() {
		return bookName;
	}

	public String getBookImg() {
		return bookImg;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public String getBookContent() {
		return bookContent;
	}

	public String getGroupEditor() {
		return groupEditor;
	}

	public String getEditor() {
		return editor;
	}

	public int getTypes() {
		return types;
	}

	public double getGoodPrice() {
		return goodPrice;
	}

	public double getOldPrice() {
		return oldPrice;
	}

	public double getEbookGoodPrice() {
		return ebookGoodPrice;
	}

	public double getEbookOldPrice() {
		return ebookOldPrice;
	}

	/** 当前用户是否已买（或已激活）这本电子书 */
	public boolean isBuy() {
		return isBuy;
	}

	public List<String> getDiscount() {
		return discount;
	}
}
