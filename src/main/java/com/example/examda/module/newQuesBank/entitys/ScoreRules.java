/*
 * Holds the scoring rule of a question: getScoreRules reads it from JSON and entity2Json writes it
 * back. It is Serializable with a fixed serialVersionUID, so renaming or retyping fields changes
 * its serialized form.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ScoreRules implements Serializable {

	private static final long serialVersionUID = 1211723646669459484L;
	private double ruleScore;// 规则得分
	private double itemScore;// 每小题得分
	private double errorScore;// 错误一个选项扣分

	public double getRuleScore() {
		return ruleScore;
	}

	public void setRuleScore(double ruleScore) {
		this.ruleScore = ruleScore;
	}

	public double getItemScore() {
		return itemScore;
	}

	public void setItemScore(double itemScore) {
		this.itemScore = itemScore;
	}

	public double getErrorScore() {
		return errorScore;
	}

	public void setErrorScore(double errorScore) {
		this.errorScore = errorScore;
	}

	public static ScoreRules getScoreRules(JSONObject jsonObject) {
		ScoreRules scoreRules = new ScoreRules();
		if (jsonObject == null) return null;
		// optDouble yields NaN for a missing or non-numeric key. A rule missing itemScore
		// therefore comes back with itemScore NaN rather than 0, and entity2Json later drops that
		// key.
		scoreRules.setErrorScore(jsonObject.optDouble("errorScore"));
		scoreRules.setItemScore(jsonObject.optDouble("itemScore"));
		scoreRules.setRuleScore(jsonObject.optDouble("ruleScore"));

		return scoreRules;
	}

	/**
	 * Null input gives null. A NaN field is left out of the object, and the other keys are still
	 * written, in the order errorScore, itemScore, ruleScore.
	 */
	public static JSONObject entity2Json(ScoreRules scoreRules) {
		JSONObject jsonObj = null;
		if (scoreRules == null) return null;
		jsonObj = new JSONObject();

		try {
			// The NaN checks matter because org.json rejects NaN numbers with a JSONException.
			// Without them, one missing value would abort the try block and lose the keys after
			// it.
			if (!Double.isNaN(scoreRules.getErrorScore())) jsonObj.putOpt("errorScore", scoreRules.getErrorScore());
			if (!Double.isNaN(scoreRules.getItemScore())) jsonObj.putOpt("itemScore", scoreRules.getItemScore());
			if (!Double.isNaN(scoreRules.getRuleScore())) jsonObj.putOpt("ruleScore", scoreRules.getRuleScore());
		} catch (JSONException e) {
		}

		return jsonObj;
	}

}
