/*
 * Turns an exam question entity back into JSON text. examQuestionEntity builds the outer object,
 * examQuestionRulesEntity writes the rule list and examDealListEntity writes the question list.
 * questionDetailToJson writes each question, recursing into linked sub-questions and calling
 * static helpers of QuestionArrEntity, QuesOptionsEntity and ScoreRules for nested parts. Each
 * helper catches its own JSONException and returns what it has built so far, so a failure shortens
 * the output instead of propagating. The class keeps no state between calls.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tojson {

	/**
	 * Output shape is {"list":{"dealList":{"questionList":[...],"questionNum":...},"rulesList":[...]}},
	 * the shape that ExamQuestionEntity.getExamQuestion reads from "list". A
	 * JSONException here is swallowed, so a partly built or empty object may be returned as text.
	 */
	public  String examQuestionEntity(ExamQuestionEntity examQuestionEntity)
	{
		JSONObject jsonObject = new JSONObject();
		JSONObject dealListJson = new JSONObject();
		
		try {
			// The deal list is converted before the rules, but both end up under the same inner
			// object. examQuestionEntity itself must not be null.
			JSONObject arrJson = examDealListEntity(examQuestionEntity.getDealList());
			JSONArray jsArr = examQuestionRulesEntity(examQuestionEntity.getRulesList());
			dealListJson.putOpt("rulesList", jsArr);
			dealListJson.putOpt("dealList", arrJson);
			jsonObject.putOpt("list", dealListJson);

		} catch (JSONException e) {
		}
		return jsonObject.toString();
	}

	
	
	/**
	 * A null list gives an empty array; otherwise each rule becomes one object in list order. An
	 * exception midway returns the rules already added.
	 */
	private JSONArray examQuestionRulesEntity(List<QuestionRulesEntity> rlists) {
		
		JSONArray jsArr = new JSONArray();
		
		try {
			int length = 0;
			if (rlists != null) length = rlists.size();
			
			for (int i = 0; i < length; i++) {
				QuestionRulesEntity questionRulesEntity = rlists.get(i);
				JSONObject jsonObject = new JSONObject();
				
				jsonObject.putOpt("rulesId", questionRulesEntity.getRulesId());
				jsonObject.putOpt("score", questionRulesEntity.getScore());
				jsonObject.putOpt("title", questionRulesEntity.getTitle());
				jsonObject.putOpt("examNum", questionRulesEntity.getExamNum());
				jsonObject.putOpt("beginNo", questionRulesEntity.getBeginNo());

				jsArr.put(jsonObject);
			}

		} catch (JSONException e) {
		}
		return jsArr;
		
	}



	/**
	 * dealListEntity must not be null, and getQuestionList must return an ArrayList or null,
	 * because only the list is null-checked and the cast happens before that check.
	 */
	private JSONObject examDealListEntity(DealListEntity dealListEntity) {

		JSONObject jsonObject = new JSONObject();

		try {
			JSONArray jsonArr = new JSONArray();
			List<QuestionDetailEntity> qlists = (ArrayList<QuestionDetailEntity>) dealListEntity
					.getQuestionList();
			int length = 0;
			if (qlists != null) length = qlists.size();
			
			for (int i = 0; i < length; i++) {
				jsonArr.put(questionDetailToJson(qlists.get(i)));
			}

			jsonObject.putOpt("questionList", jsonArr);

			jsonObject.putOpt("questionNum", dealListEntity.getQuestionNum());

		} catch (JSONException e) {
		}

		return jsonObject;

	}

	/**
	 * putOpt skips null values, so a null field is absent from the output object rather than
	 * written as JSON null.
	 */
	private JSONObject questionDetailToJson(QuestionDetailEntity quesDetailEntity) {

		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.putOpt("addDate", quesDetailEntity.getAddDate());
			jsonObject.putOpt("analysis", quesDetailEntity.getAnalysis());
			jsonObject.putOpt("analysisNum", quesDetailEntity.getAnalysisNum());
			jsonObject.putOpt("answer", quesDetailEntity.getAnswer());
			jsonObject.putOpt("classId", quesDetailEntity.getClassId());
			jsonObject.putOpt("content", quesDetailEntity.getContent());
			jsonObject.putOpt("diggDown", quesDetailEntity.getDiggDown());
			jsonObject.putOpt("deNum", quesDetailEntity.getDeNum());
			jsonObject.putOpt("diggUp", quesDetailEntity.getDiggUp());
			jsonObject.putOpt("examDoNum", quesDetailEntity.getExamDoNum());
			jsonObject.putOpt("examRightNum",
					quesDetailEntity.getExamRightNum());
			jsonObject.putOpt("videoAnalysis",
					quesDetailEntity.getVideoAnalysis());

			jsonObject.putOpt("userScore", quesDetailEntity.getUserScore());
			jsonObject.putOpt("userAnswer", quesDetailEntity.getUserAnswer());
			jsonObject.putOpt("selectNum", quesDetailEntity.getSelectNum());
			jsonObject.putOpt("rightOrWrong",
					quesDetailEntity.getRightOrWrong());
			jsonObject.putOpt("score", quesDetailEntity.getScore());
			jsonObject.putOpt("paperId", quesDetailEntity.getPaperId());
			jsonObject.putOpt("orderId", quesDetailEntity.getOrderId());
			jsonObject.putOpt("examId", quesDetailEntity.getExamId());
			jsonObject.putOpt("examType", quesDetailEntity.getExamType());
			jsonObject.putOpt("orderId", quesDetailEntity.getOrderId());
			jsonObject.putOpt("isFav", quesDetailEntity.isFav());

			// Nested parts are attached only after all scalar keys, so if any scalar putOpt above
			// throws, none of questionArr, options, linkQuestions or scoreRules are written.
			JSONObject arrJson = QuestionArrEntity
					.questionArrToJson(quesDetailEntity.getQuestionArr());
			JSONArray jsonArr = new JSONArray();

			int length = 0;
			ArrayList<QuesOptionsEntity> quesOptlist = (ArrayList<QuesOptionsEntity>) quesDetailEntity
					.getOptions();
			if (quesOptlist != null) length = quesOptlist.size();
			
			for (int i = 0; i < length; i++) {
				jsonArr.put(QuesOptionsEntity.quesoptToJson(quesOptlist
						.get(i)));
			}

			JSONArray linkArray = new JSONArray();
			int size = 0;
			// Linked sub-questions go through this same method, so the output nests to the same
			// depth as the entity tree. getLinkSubQuestion must return an ArrayList or null.
			ArrayList<QuestionDetailEntity> qdlist = (ArrayList<QuestionDetailEntity>) quesDetailEntity
					.getLinkSubQuestion();
			if (qdlist != null) size = qdlist.size();
			
			for (int i = 0; i < size; i++) {
				linkArray.put(questionDetailToJson(qdlist.get(i)));
			}

			// entity2Json returns null for null rules, and putOpt then leaves the scoreRules key
			// out.
			jsonObject.putOpt("scoreRules", ScoreRules.entity2Json(quesDetailEntity.getScoreRules()));
			jsonObject.putOpt("questionArr", arrJson);
			jsonObject.putOpt("options", jsonArr);
			jsonObject.putOpt("linkQuestions", linkArray);


		} catch (JSONException e) {
		}

		return jsonObject;

	}

}
