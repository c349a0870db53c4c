/*
 * Holds one course (class) entry of a VIP exam listing, built from a server JSON object by the
 * static getVipExamClass factory, which copies each key into the matching field through its
 * setter. Every field is plain state with a getter and setter, and nothing is computed; counts and
 * flags keep whatever integers the server sends.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class VipExamClassDto {

	private String id;//专业ID
	private String classId;//班级Id
	private String classChildId;//专业分类ID
	private String classChildName;//专业名称
	private int programCount;//套卷总数
	private int memberCount;//已完成套卷数(我的考城使用已做完的数量)
	private String userId;//userId
	private int isPay;//是否付费状态
	private int isPublic;//是否为免费状态
	/**
	 * Kept as a boolean beside the integer isPublic; its accessors are isFree() and setFree(), so
	 * tools that follow JavaBeans naming see the property as free, not isFree.
	 */
	private boolean isFree;//是否为免费状态
	private String validDate;//课程有效期
	private int complete;//完成状态
	private String sortId;//排序
	private int isYati;//是否是押题课程
	private int isZhenTi;//是否是真题课程
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassChildId() {
		return classChildId;
	}
	public void setClassChildId(String classChildId) {
		this.classChildId = classChildId;
	}
	public String getClassChildName() {
		return classChildName;
	}
	public void setClassChildName(String classChildName) {
		this.classChildName = classChildName;
	}
	public int getProgramCount() {
		return programCount;
	}
	public void setProgramCount(int programCount) {
		this.programCount = programCount;
	}
	public int getMemberCount() {
		return memberCount;
	}
	public void setMemberCount(int memberCount) {
		this.memberCount = memberCount;
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public int getIsPay() {
		return isPay;
	}
	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}
	public int getIsPublic() {
		return isPublic;
	}
	public void setIsPublic(int isPublic) {
		this.isPublic = isPublic;
	}
	public boolean isFree() {
		return isFree;
	}
	public void setFree(boolean isFree) {
		this.isFree = isFree;
	}
	public String getValidDate() {
		return validDate;
	}
	public void setValidDate(String validDate) {
		this.validDate = validDate;
	}
	public int getComplete() {
		return complete;
	}
	public void setComplete(int complete) {
		this.complete = complete;
	}
	public String getSortId() {
		return sortId;
	}
	public void setSortId(String sortId) {
		this.sortId = sortId;
	}
	public int getIsYati() {
		return isYati;
	}
	public void setIsYati(int isYati) {
		this.isYati = isYati;
	}
	/**
	 * Requires a non-null object, since the first optString call is made on it directly. Missing
	 * keys fall back to org.json defaults: empty string for text, 0 for numbers and false for
	 * booleans. A bare {} yields a DTO with programCount 0 and an empty id.
	 */
	public static VipExamClassDto getVipExamClass(JSONObject object){
		VipExamClassDto data =new VipExamClassDto();
		data.setId(object.optString("id"));
		data.setClassChildId(object.optString("classChildId"));
		data.setClassId(object.optString("classId"));
		data.setClassChildName(object.optString("classChildName"));
		// optInt also accepts numeric strings and truncates decimals, so "complete":"2" and
		// "complete":2.7 both store 2.
		data.setComplete(object.optInt("complete"));
		data.setFree(object.optBoolean("isFree"));
		data.setIsPay(object.optInt("isPay"));
		data.setIsPublic(object.optInt("isPublic"));
		data.setMemberCount(object.optInt("memberCount"));
		data.setProgramCount(object.optInt("programCount"));
		data.setValidDate(object.optString("validDate"));
		data.setUserId(object.optString("userId"));
		data.setSortId(object.optString("sortId"));
		// The JSON key is isYaTi with a capital T while the field is isYati; keys are matched
		// case-sensitively, so a payload sending isYati would leave the field at 0.
		data.setIsYati(object.optInt("isYaTi"));
		data.setIsZhenTi(object.optInt("isZhenTi"));
		return data;
	}
	public int getIsZhenTi() {
		return isZhenTi;
	}
	public void setIsZhenTi(int isZhenTi) {
		this.isZhenTi = isZhenTi;
	}
	
	
}
