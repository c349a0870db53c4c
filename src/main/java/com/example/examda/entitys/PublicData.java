package com.example.examda.entitys;

/**
 * Paging wrapper. data, lable and lable_tow are untyped, so callers must cast them to the type
 * they stored. lable_tow is reached through getLableTow and setLableTow.
 */
public class PublicData {

	private	int pgIndex;
	private	int pgSize;
	private	int count;
	private	Object data;
	private	Object lable;
	private	Object lable_tow;
	public int getPgIndex() {
		return pgIndex;
	}
	public void setPgIndex(int pgIndex) {
		this.pgIndex = pgIndex;
	}
	public int getPgSize() {
		return pgSize;
	}
	public void setPgSize(int pgSize) {
		this.pgSize = pgSize;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Object getLable() {
		return lable;
	}
	public void setLable(Object lable) {
		this.lable = lable;
	}
	public Object getLableTow() {
		return lable_tow;
	}
	public void setLableTow(Object lable_tow) {
		this.lable_tow = lable_tow;
	}
}
