/*
 * Collects QuestionList entries parsed from the questionList JSON array, kept in array order.
 */
package com.example.examda.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkQuestions implements Serializable {

	private List<QuestionList> questionList = new ArrayList<QuestionList>();

	public static LinkQuestions getLinkQuestions(JSONObject jso) {
		LinkQuestions LQ = new LinkQuestions();
		JSONArray jso_questionList = jso.optJSONArray("questionList");
		// A missing or non-array questionList leaves the list empty. Each element is cast to
		// JSONObject and parsed with a null second argument.
		if (null != jso_questionList) {
			for (int i = 0; i < jso_questionList.length(); i++) {
				LQ.addQuestionList(QuestionList
						.getQuestionList(
								(JSONObject) jso_questionList.opt(i),
								null));
			}
		}
		return LQ;
	}

	public List<QuestionList> getQuestionList() {
		return questionList;
	}

	public void addQuestionList(QuestionList questionList) {
		this.questionList.add(questionList);
	}

}
