/*
 * Holds one rule entry with an id, score, title, question count and beginNo value, built from JSON
 * by getQuestionRule.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class QuestionRulesEntity {
	private String rulesId;
	private int score;
	private String title;
	private int examNum;
	private int beginNo;
	
	public String getRulesId() {
		return rulesId;
	}
	public void setRulesId(String rulesId) {
		this.rulesId = rulesId;
	}
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getExamNum() {
		return examNum;
	}
	public void setExamNum(int examNum) {
		this.examNum = examNum;
	}
	public int getBeginNo() {
		return beginNo;
	}
	public void setBeginNo(int beginNo) {
		this.beginNo = beginNo;
	}
	/**
	 * jsonObject must be non-null. Missing keys give empty strings for rulesId and title and 0 for
	 * beginNo, examNum and score, so a rule with absent fields cannot be told apart from one with
	 * explicit zeros.
	 */
	public static QuestionRulesEntity getQuestionRule(JSONObject jsonObject){
		QuestionRulesEntity rulesEntity = new QuestionRulesEntity();
		rulesEntity.setBeginNo(jsonObject.optInt("beginNo"));
		rulesEntity.setExamNum(jsonObject.optInt("examNum"));
		rulesEntity.setRulesId(jsonObject.optString("rulesId"));
		rulesEntity.setScore(jsonObject.optInt("score"));
		rulesEntity.setTitle(jsonObject.optString("title"));
		return rulesEntity;
	}

}
