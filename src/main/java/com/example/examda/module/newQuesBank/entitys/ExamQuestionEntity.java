/*
 * Wraps the response for a daily practice or error-redo session: a parsed DealListEntity, a redo
 * flag and a list of question rules. getExamQuestion builds the deal list first, passing its
 * isRedo argument down to question parsing. It then appends each rulesList element through
 * QuestionRulesEntity.getQuestionRule.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 每日一练和错题重做
 */
public class ExamQuestionEntity{

	private DealListEntity dealList;
	/**
	 * Never filled by getExamQuestion; it holds only what setRemaindCount stores.
	 */
	private int remaindCount;
	private boolean isRedo;
	private List<QuestionRulesEntity> rulesList;
	public DealListEntity getDealList() {
		return dealList;
	}
	public void setDealList(DealListEntity dealList) {
		this.dealList = dealList;
	}
	public int getRemaindCount() {
		return remaindCount;
	}
	public void setRemaindCount(int remaindCount) {
		this.remaindCount = remaindCount;
	}
	public boolean isRedo() {
		return isRedo;
	}
	public void setRedo(boolean isRedo) {
		this.isRedo = isRedo;
	}
	public List<QuestionRulesEntity> getRulesList() {
		return rulesList;
	}
	

	public void addRulesList(QuestionRulesEntity questionRulesEntity) {
		if(rulesList==null){
			rulesList=new ArrayList<>();
		}
		this.rulesList.add(questionRulesEntity);
	}
	
	public static ExamQuestionEntity getExamQuestion(JSONObject jsonObject,boolean isRedo) {
		ExamQuestionEntity examQuestionEntity = new ExamQuestionEntity();
		if (jsonObject != null) {
			examQuestionEntity.setDealList(DealListEntity.
					getDealList(jsonObject.optJSONObject("dealList"),isRedo));
			// The entity's own redo flag comes from the JSON key, not from the argument:
			// getExamQuestion(json, true) with no isRedo key parses the questions in redo mode,
			// yet isRedo() returns false.
			examQuestionEntity.setRedo(jsonObject.optBoolean("isRedo"));
			JSONArray rulesArray = jsonObject.optJSONArray("rulesList");
			int length = 0;
			if(rulesArray != null && rulesArray.length() >0) {
				length = rulesArray.length();
			}
			for (int i=0; i<length;i++) {
				examQuestionEntity.addRulesList(QuestionRulesEntity.
						getQuestionRule(rulesArray.optJSONObject(i)));
			}
		}
		return examQuestionEntity;
	}


    public static ExamQuestionEntity getExamQuestion(JSONObject jsonObject) {
        return  getExamQuestion(jsonObject, false);
    }
}
