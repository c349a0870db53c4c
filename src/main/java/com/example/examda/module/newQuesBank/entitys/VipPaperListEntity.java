/*
 * Represents one row of a VIP paper list: summary fields for display, plus the full VipExamdaPaper
 * nested under the paper key. The static getVipPaperListEntity factory copies each key into its
 * field with org.json defaults and hands the nested object to VipExamdaPaper's own factory.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class VipPaperListEntity implements Serializable {
	private static final long serialVersionUID = 2367641572292463019L;
	//试卷id
	private String paperId;
	//试卷名称
	private String paperName;
	//typeId
	private int typeId;
	//试卷分数
	private int score;
	//点击数
	private int clickNum;
	//试卷答题总人数
	private int examNum;
	//已做完  0未做 1未做完 2做完
	private int completedTf;
	//对应试卷的状态
	private int paperMode;
	//paper.paperExamType
	private boolean paperExamType;
	//是否精研模式 ，
	//如果精研状态为false，则需要判断后台给的参数completedTf 的模式
	private boolean historyIsJkMode;
	
	/**
	 * Serializing this entity also serializes this nested paper, so VipExamdaPaper has to remain
	 * Serializable for the whole row to serialize.
	 */
	private VipExamdaPaper paper;
	
	//md5
	private String md5;
	public String getPaperId() {
		return paperId;
	}
	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}
	public String getPaperName() {
		return paperName;
	}
	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}
	public int getTypeId() {
		return typeId;
	}
	public void setTypeId(int typeId) {
		this.typeId = typeId;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	public int getExamNum() {
		return examNum;
	}
	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}
	public int getCompletedTf() {
		return completedTf;
	}
	public void setCompletedTf(int completedTf) {
		this.completedTf = completedTf;
	}
	public int getPaperMode() {
		return paperMode;
	}
	public void setPaperMode(int paperMode) {
		this.paperMode = paperMode;
	}
	public boolean isPaperExamType() {
		return paperExamType;
	}
	public void setPaperExamType(boolean paperExamType) {
		this.paperExamType = paperExamType;
	}
	public boolean isHistoryIsJkMode() {
		return historyIsJkMode;
	}
	public void setHistoryIsJkMode(boolean historyIsJkMode) {
		this.historyIsJkMode = historyIsJkMode;
	}
	public VipExamdaPaper getPaper() {
		return paper;
	}
	public void setPaper(VipExamdaPaper paper) {
		this.paper = paper;
	}
	
	
	public String getMd5() {
		return md5;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	/**
	 * obj must not be null, since its methods are called directly. A missing completedTf reads as
	 * 0, the not-done state in the field's own table, so an absent key and an untouched paper look
	 * the same.
	 */
	public static VipPaperListEntity getVipPaperListEntity(JSONObject obj){
		VipPaperListEntity data = new VipPaperListEntity();
		data.setClickNum(obj.optInt("clickNum"));
		data.setCompletedTf(obj.optInt("completedTf"));
		data.setPaperMode(obj.optInt("paperMode"));
		data.setExamNum(obj.optInt("examNum"));
		data.setHistoryIsJkMode(obj.optBoolean("historyIsJkMode"));
		data.setPaperExamType(obj.optBoolean("paperExamType"));
		data.setPaperId(obj.optString("paperId"));
		data.setPaperName(obj.optString("paperName"));
		data.setScore(obj.optInt("score"));
		data.setTypeId(obj.optInt("typeId"));
		data.setMd5(obj.optString("md5"));
		// When paper is absent or is not an object, optJSONObject returns null and
		// getVipExamdaPaper returns null for it, so getPaper() can be null; for example,
		// {"paperId":"a1"} yields paperId a1 and a null paper.
		data.setPaper(VipExamdaPaper.getVipExamdaPaper(obj.optJSONObject("paper")));
		return data;
	}
	
	
}
