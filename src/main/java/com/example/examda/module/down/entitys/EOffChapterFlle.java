/*
 * Plain data holder for one chapter record, linked to a class and a teacher by string ids, with a
 * year value, an expiry date and a flag.
 */
package com.example.examda.module.down.entitys;

public class EOffChapterFlle {
	/**
	 * Read through isRevert() and written through setRevert(); neither constructor sets it, so it
	 * starts false.
	 */
	private boolean isRevert;
	private String id;
	private String chapterName;
	private String myClassId;
	private String teacherId;
	private String yearTf;
	private String expireDate;
	
	
	
	public EOffChapterFlle() {
		super();
	}
	/**
	 * Fills every field except isRevert, which stays false.
	 */
	public EOffChapterFlle(String id, String chapterName, String myClassId,
			String teacherId, String yearTf, String expireDate) {
		super();
		this.id = id;
		this.chapterName = chapterName;
		this.myClassId = myClassId;
		this.teacherId = teacherId;
		this.yearTf = yearTf;
		this.expireDate = expireDate;
	}
	public boolean isRevert() {
		return isRevert;
	}
	public void setRevert(boolean isRevert) {
		this.isRevert = isRevert;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getChapterName() {
		return chapterName;
	}
	public void setChapterName(String chapterName) {
		this.chapterName = chapterName;
	}
	public String getMyClassId() {
		return myClassId;
	}
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getYearTf() {
		return yearTf;
	}
	public void setYearTf(String yearTf) {
		this.yearTf = yearTf;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
}
