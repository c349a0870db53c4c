/*
 * Plain data holder for one class record, with a teacher, a year value, a download count and an
 * expiry date, all kept as strings except a flag and an integer id.
 */
package com.example.examda.module.down.entitys;

public class EMyClassFile {
	/**
	 * Read through isRevert() and written through setRevert(); neither constructor sets it, so it
	 * starts false.
	 */
	private boolean isRevert;
	/**
	 * Integer id that neither constructor sets, so it stays 0 until setIdAuto is called.
	 */
	private int idAuto;
	private String myClassId;
	private String myClassName;
	private String teacherId;
	private String teacherName;
	private String yearTf;
	/**
	 * Kept as text, not a number, so callers parse it themselves if they need arithmetic.
	 */
	private String downCount;
	private String expireDate;
	
	
	
	public EMyClassFile() {
		super();
	}
	/**
	 * Fills every field except isRevert and idAuto, which keep their defaults of false and 0.
	 */
	public EMyClassFile(String myClassId, String myClassName,
			String teacherId, String teacherName, String yearTf,
			String downCount, String expireDate) {
		super();
		this.myClassId = myClassId;
		this.myClassName = myClassName;
		this.teacherId = teacherId;
		this.teacherName = teacherName;
		this.yearTf = yearTf;
		this.downCount = downCount;
		this.expireDate = expireDate;
	}
	public boolean isRevert() {
		return isRevert;
	}
	public void setRevert(boolean isRevert) {
		this.isRevert = isRevert;
	}
	public int getIdAuto() {
		return idAuto;
	}
	public void setIdAuto(int idAuto) {
		this.idAuto = idAuto;
	}
	public String getMyClassId() {
		return myClassId;
	}
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	public String getMyClassName() {
		return myClassName;
	}
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}
	public String getTeacherId() {
		return teacherId;
	}
	public void setTeacherId(String teacherId) {
		this.teacherId = teacherId;
	}
	public String getTeacherName() {
		return teacherName;
	}
	public void setTeacherName(String teacherName) {
		this.teacherName = teacherName;
	}
	public String getYearTf() {
		return yearTf;
	}
	public void setYearTf(String yearTf) {
		this.yearTf = yearTf;
	}
	public String getDownCount() {
		return downCount;
	}
	public void setDownCount(String downCount) {
		this.downCount = downCount;
	}
	public String getExpireDate() {
		return expireDate;
	}
	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}
}
