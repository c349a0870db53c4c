/*
 * Turns one paper-list entry from JSON into a holder of paper id, name, score, exam time, question
 * count, completion and click counters and three flag strings. The factory chooses which id
 * identifies the paper and resets progress. The class id and isSpe are not read from JSON and stay
 * null until their setters are called.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class PaperList {
    private String isRec;
    private String isNew;
    private String isCourse;
    private String isSpe;
    private String ClassId;
    private int  progress;
    private String id;
    private String paperId;
    private String  paperName;
    private int score;
    private int examTime;
    private int questionNum;
    private int completedTf;
    private int clickNum;
    private String addDate;
    public static PaperList getPaperList(JSONObject json){
    	PaperList paperList = new PaperList();
    	
    	paperList.setId(json.optString("id"));
    	// A linked paper wins: optInt coerces a numeric string, so
    	// {"linkPaperId":"12","paperId":"7"} gives paperId "12", while a missing, zero, negative
    	// or non-numeric linkPaperId reads as 0 and falls back to "paperId".
    	if(json.optInt("linkPaperId")>0){
    		paperList.setPaperId(json.optString("linkPaperId"));
    	}else{
    		paperList.setPaperId(json.optString("paperId"));
    	}
    	
    	paperList.setPaperName(json.optString("paperName"));
    	paperList.setAddDate(json.optString("addDate"));
    	paperList.setScore(json.optInt("score"));
    	paperList.setExamTime(json.optInt("examTime"));
    	paperList.setQuestionNum(json.optInt("questionNum"));
    	paperList.setCompletedTf(json.optInt("completedTf"));
    	paperList.setClickNum(json.optInt("clickNum"));
    	paperList.setRec(json.optString("isRec"));
    	paperList.setNew(json.optString("isNew"));
    	paperList.setCourse(json.optString("isCourse"));
    	// Progress is not taken from JSON; every freshly parsed entry starts at 0.
    	paperList.setProgress(0);
    	return paperList;
    }
       
	public String getIsSpe() {
		return isSpe;
	}

	public void setIsSpe(String isSpe) {
		this.isSpe = isSpe;
	}

    /**
     * Backed by the field ClassId, which getPaperList never sets.
     */
    public String getClassId() {
		return ClassId;
	}

	public void setClassId(String classId) {
		ClassId = classId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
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
	public int getScore() {
		return score;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public int getExamTime() {
		return examTime;
	}
	public void setExamTime(int examTime) {
		this.examTime = examTime;
	}
	public int getQuestionNum() {
		return questionNum;
	}
	public void setQuestionNum(int questionNum) {
		this.questionNum = questionNum;
	}
	public int getCompletedTf() {
		return completedTf;
	}
	public void setCompletedTf(int completedTf) {
		this.completedTf = completedTf;
	}
	public int getClickNum() {
		return clickNum;
	}
	public void setClickNum(int clickNum) {
		this.clickNum = clickNum;
	}
	/**
	 * These flag accessors return the raw JSON strings rather than booleans, so callers compare
	 * the text themselves; an absent key gives an empty string.
	 */
	public String isRec() {
		return isRec;
	}
	public void setRec(String isRec) {
		this.isRec = isRec;
	}
	public String isNew() {
		return isNew;
	}
	public void setNew(String isNew) {
		this.isNew = isNew;
	}
	public String isCourse() {
		return isCourse;
	}
	public void setCourse(String isCourse) {
		this.isCourse = isCourse;
	}
	public String getAddDate() {
		return addDate;
	}
	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}
}
