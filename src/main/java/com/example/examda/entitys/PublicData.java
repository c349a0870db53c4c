package com.example.examda.entitys;

/**
 * Paging wrapper. getData returns data as T (the raw type gives Object, to be cast by the
 * caller); lable and lable_tow are untyped. lable_tow is reached through getLableTow and
 * setLableTow.
 */
public class PublicData<T> {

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
	@SuppressWarnings("unchecked")
	public T getData() {
		return (T) data;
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
