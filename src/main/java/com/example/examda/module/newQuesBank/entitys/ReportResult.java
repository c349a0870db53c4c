/*
 * Carries the scores, times, counts and ratio of one finished paper. getReportResult fills it from
 * a JSON object, and callers then read it through the getters, with no check or derivation between
 * fields.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class ReportResult {

	private String paperId;
	private String paperName;
	/**
	 * userScore is a double while paperScore is an int, so a fractional user score such as 87.5 is
	 * kept but the paper total is a whole number.
	 */
	private double userScore;
	private int    paperScore;
	private int    userExamTime;
	private int    paperExamTime;
	private double rightRatio;
	private int    moreThan;
	private int examCount;
	private int errorExamCount;
	private int rightExamCount;


	
	
	public int getExamCount() {
		return examCount;
	}


	public void setExamCount(int examCount) {
		this.examCount = examCount;
	}


	public int getErrorExamCount() {
		return errorExamCount;
	}


	public void setErrorExamCount(int errorExamCount) {
		this.errorExamCount = errorExamCount;
	}


	public int getRightExamCount() {
		return rightExamCount;
	}


	public void setRightExamCount(int rightExamCount) {
		this.rightExamCount = rightExamCount;
	}


	public String getPaperId() {
		return paperId;
	}


	public void setPaperId(String paperId) {
		this.paperId = paperId;
	}


	public double getUserScore() {
		return userScore;
	}


	public void setUserScore(double userScore) {
		this.userScore = userScore;
	}


	public int getPaperScore() {
		return paperScore;
	}


	public void setPaperScore(int paperScore) {
		this.paperScore = paperScore;
	}


	public int getUserExamTime() {
		return userExamTime;
	}


	public void setUserExamTime(int userExamTime) {
		this.userExamTime = userExamTime;
	}


	public int getPaperExamTime() {
		return paperExamTime;
	}


	public void setPaperExamTime(int paperExamTime) {
		this.paperExamTime = paperExamTime;
	}


	public double getRightRatio() {
		return rightRatio;
	}


	public void setRightRatio(double rightRatio) {
		this.rightRatio = rightRatio;
	}


	public int getMoreThan() {
		return moreThan;
	}


	public void setMoreThan(int moreThan) {
		this.moreThan = moreThan;
	}

	
	public String getPaperName() {
		return paperName;
	}


	public void setPaperName(String paperName) {
		this.paperName = paperName;
	}


	/**
	 * Missing integer keys become 0 through optInt. jsonObject must not be null, since every line
	 * calls into it.
	 */
	public static ReportResult getReportResult(JSONObject jsonObject) {
		ReportResult reportResult = new ReportResult();
		reportResult.setMoreThan(jsonObject.optInt("moreThan"));
		reportResult.setPaperExamTime(jsonObject.optInt("paperExamTime"));
		reportResult.setPaperId(jsonObject.optString("paperId"));
		reportResult.setPaperScore(jsonObject.optInt("paperScore"));
		// optDouble without a default gives NaN when rightRatio is missing or not a number, so
		// callers doing arithmetic or formatting on it must expect NaN.
		reportResult.setRightRatio(jsonObject.optDouble("rightRatio"));
		reportResult.setUserExamTime(jsonObject.optInt("userExamTime"));
		// Unlike rightRatio, the explicit default makes a missing or unparsable userScore read as
		// 0.0. For example {"userScore":"x"} gives 0.0, while {"rightRatio":"x"} leaves rightRatio
		// NaN.
		reportResult.setUserScore(jsonObject.optDouble("userScore", 0));
		reportResult.setPaperName(jsonObject.optString("paperName"));
		reportResult.setExamCount(jsonObject.optInt("examCount"));
		reportResult.setRightExamCount(jsonObject.optInt("rightExamCount"));
		reportResult.setErrorExamCount(jsonObject.optInt("errorExamCount"));

		return reportResult;
	}

	
}
