/*
 * Holds one downloaded lesson for the offline list: ids, course name, year flag, local path,
 * expiry text and a local isRevert flag. It can be built empty and filled through setters, or
 * built at once through the full constructor.
 */
package com.example.examda.module.down.entitys;

/**
 * 已下载的一个课时（节）：id 为课程id，orderId 为本地文件路径，expireDate 中 "&&" 后是清晰度标记。
 */
public class EOffDetall {
	/**
	 * Local flag only; neither constructor sets it, so it starts false.
	 */
	private boolean isRevert;
	private String id;
	private String courseName;
	private String chapterId;
	private String myClassId;
	private String teacherId;
	private String yearTf;
	private String orderId;
	private String expireDate;

	/**
	 * Leaves every field null or false, for callers that fill it through setters.
	 */
	public EOffDetall() {
		super();
	}

	/**
	 * Sets every field except isRevert, which stays false.
	 */
	public EOffDetall(String id, String courseName, String chapterId, String myClassId,
			String teacherId, String yearTf, String orderId, String expireDate) {
		super();
		this.id = id;
		this.courseName = courseName;
		this.chapterId = chapterId;
		this.myClassId = myClassId;
		this.teacherId = teacherId;
		this.yearTf = yearTf;
		this.orderId = orderId;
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
	public String getCourseName() {
		return courseName;
	}
	public void setCourseName(String courseName) {
		this.courseName = courseName;
	}
	public String getChapterId() {
		return chapterId;
	}
	public void setChapterId(String chapterId) {
		this.chapterId = chapterId;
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
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	/**
	 * Raw expiry text as stored; callers split it themselves.
	 */
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
}
