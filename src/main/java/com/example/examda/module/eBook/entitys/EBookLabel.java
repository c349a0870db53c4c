/*
 * A mutable bookmark value with only getters and setters and no parsing of its own; every field
 * starts as null, 0 or false until something sets it.
 */
package com.example.examda.module.eBook.entitys;

/**
 * 电子书书签：id 为章节id，index 为该章中的页，content 为页首的文字。
 */
public class EBookLabel {

	private String id;
	private String bookId;
	private String content;
	/**
	 * A page number only has meaning together with the chapter id, so both are needed to find the
	 * page again.
	 */
	private int index;
	private boolean selected;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBookId() {
		return bookId;
	}

	public void setBookId(String bookId) {
		this.bookId = bookId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
