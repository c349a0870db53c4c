/*
 * Describes an answer-sheet tree in which one Serializable type serves both as a question-type
 * group, with examRule, examRuleName and examRuleAbout, and as a per-question status entry.
 * getExamCardDtoEntity reads every field at every level and recurses into examCardStatusList. A
 * group's entries are therefore built before the group's own examId, status and score are set.
 * Nothing in this class keeps group and entry fields apart.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamCardDtoEntity implements Serializable {

	private static final long serialVersionUID = 2749419667908338474L;
	private String examRule;
	private String examRuleName;
	private String examRuleAbout;
	/**
	 * Stays null until addExamCardStatusList first runs or setExamCardStatusList replaces it, so
	 * callers must handle null for a node without entries.
	 */
	private List<ExamCardDtoEntity> examCardStatusList;
	private String examId;
	private int cardStatus;
	private int orderId;
	private String content;
	/**
	 * Read with optDouble, so an absent userScore becomes NaN rather than 0.
	 */
	private double userScore;
	public void setExamCardStatusList(List<ExamCardDtoEntity> examCardStatusList) {
		this.examCardStatusList = examCardStatusList;
	}
	public String getExamRule() {
		return examRule;
	}
	public void setExamRule(String examRule) {
		this.examRule = examRule;
	}
	public String getExamRuleName() {
		return examRuleName;
	}
	public void setExamRuleName(String examRuleName) {
		this.examRuleName = examRuleName;
	}
	public String getExamRuleAbout() {
		return examRuleAbout;
	}
	public void setExamRuleAbout(String examRuleAbout) {
		this.examRuleAbout = examRuleAbout;
	}
	public List<ExamCardDtoEntity> getExamCardStatusList() {
		return examCardStatusList;
	}

	public void addExamCardStatusList(ExamCardDtoEntity examCardStatus) {
		if(this.examCardStatusList==null){
			this.examCardStatusList=new ArrayList<>();
		}
		this.examCardStatusList.add(examCardStatus);
	}
	public String getExamId() {
		return examId;
	}
	public void setExamId(String examId) {
		this.examId = examId;
	}
	public int getCardStatus() {
		return cardStatus;
	}
	public void setCardStatus(int cardStatus) {
		this.cardStatus = cardStatus;
	}
	public int getOrderId() {
		return orderId;
	}
	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public double getUserScore() {
		return userScore;
	}
	public void setUserScore(double userScore) {
		this.userScore = userScore;
	}
	/**
	 * 转换json---->实体
	 * @param jsonObject
	 * @return
	 */
	public static ExamCardDtoEntity getExamCardDtoEntity(JSONObject jsonObject) {
		ExamCardDtoEntity examCardDtoEntity = new ExamCardDtoEntity();
		examCardDtoEntity.setExamRule(jsonObject.optString("examRule"));
		examCardDtoEntity.setExamRuleName(jsonObject.optString("examRuleName"));
		examCardDtoEntity.setExamRuleAbout(jsonObject.optString("examRuleAbout"));
		// Entries are appended in array order, and an absent or empty array leaves the list null.
		// For example, a group whose array has three objects gets a list of three children, each
		// without a list of its own unless the JSON nests further.
		JSONArray examCardStatusList = jsonObject.optJSONArray("examCardStatusList");
		if(examCardStatusList != null && examCardStatusList.length() > 0) {
			for(int i=0;i<examCardStatusList.length();i++) {
				examCardDtoEntity.addExamCardStatusList(getExamCardDtoEntity(examCardStatusList.optJSONObject(i)));
			}
		}
		examCardDtoEntity.setExamId(jsonObject.optString("examId"));
		examCardDtoEntity.setCardStatus(jsonObject.optInt("cardStatus"));
		examCardDtoEntity.setOrderId(jsonObject.optInt("orderId"));
		examCardDtoEntity.setContent(jsonObject.optString("content"));
		examCardDtoEntity.setUserScore(jsonObject.optDouble("userScore"));
		return examCardDtoEntity;
	}
}
