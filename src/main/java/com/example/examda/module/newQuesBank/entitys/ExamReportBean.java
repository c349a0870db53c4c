/*
 * Holds one exam-report summary, built field by field from a single JSON object by the static
 * getExamReportBean factory and read back through plain getters. Counts, sums, the top average and
 * the three message texts are kept as strings exactly as the JSON supplies them, while rightRate,
 * ratePercentage and scorePercentage are parsed as ints. The class is Serializable, so a whole
 * instance can be written and restored with Java serialization.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;

import org.json.JSONObject;

public class ExamReportBean implements Serializable
{
    /**
     * Fixed version id; changing it makes instances serialized under the old value fail to
     * deserialize.
     */
    private static final long serialVersionUID = 1L;

    private String id;

    private String userId;

    private String classId;

    /**
     * The sum and count fields are strings, so callers must parse them before doing arithmetic; a
     * missing key yields an empty string, not "0".
     */
    private String chapterSum;

    private String examDaySum;

    private String paperSum;

    private String examSum;

    private String errorCount;

    private String timeSum;

    private String scoreSum;

    private String favCount;

    private String userExamTopAvg;

    /**
     * Parsed with optInt, so a missing or non-numeric value becomes 0; nothing here checks the
     * range, so values outside 0 to 100 pass through unchanged.
     */
    private int rightRate;

    private int ratePercentage;

    private int scorePercentage;

    private String levelMsg;

    private String diligenceMsg;

    private String advice;

    public String getLevelMsg() {
        return levelMsg;
    }

    public void setLevelMsg(String levelMsg) {
        this.levelMsg = levelMsg;
    }

    public String getDiligenceMsg() {
        return diligenceMsg;
    }

    public void setDiligenceMsg(String diligenceMsg) {
        this.diligenceMsg = diligenceMsg;
    }

    public String getAdvice() {
        return advice;
    }

    public void setAdvice(String advice) {
        this.advice = advice;
    }

    /**
     * object must be non-null, since every field is read from it directly. Each string falls back
     * to an empty string and each int to 0 when its key is absent, so a sparse object such as
     * {"id":"7"} gives id "7", every other string empty and all three rates 0, with no field left
     * null.
     */
    public static ExamReportBean getExamReportBean(JSONObject object){
        ExamReportBean examReportBean=new ExamReportBean();
        examReportBean.setId(object.optString("id"));
        examReportBean.setUserId(object.optString("userId"));
        examReportBean.setClassId(object.optString("classId"));
        examReportBean.setChapterSum(object.optString("chapterSum"));
        examReportBean.setExamDaySum(object.optString("examDaySum"));
        examReportBean.setPaperSum(object.optString("paperSum"));
        examReportBean.setExamSum(object.optString("examSum"));
        examReportBean.setErrorCount(object.optString("errorCount"));
        examReportBean.setTimeSum(object.optString("timeSum"));
        examReportBean.setScoreSum(object.optString("scoreSum"));
        examReportBean.setFavCount(object.optString("favCount"));
        examReportBean.setUserExamTopAvg(object.optString("userExamTopAvg"));
        examReportBean.setRightRate(object.optInt("rightRate"));
        examReportBean.setRatePercentage(object.optInt("ratePercentage"));
        examReportBean.setScorePercentage(object.optInt("scorePercentage"));
        examReportBean.setLevelMsg(object.optString("levelMsg"));
        examReportBean.setDiligenceMsg(object.optString("diligenceMsg"));
        examReportBean.setAdvice(object.optString("advice"));

        return examReportBean;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getChapterSum() {
        return chapterSum;
    }

    public void setChapterSum(String chapterSum) {
        this.chapterSum = chapterSum;
    }

    public String getExamDaySum() {
        return examDaySum;
    }

    public void setExamDaySum(String examDaySum) {
        this.examDaySum = examDaySum;
    }

    public String getPaperSum() {
        return paperSum;
    }

    public void setPaperSum(String paperSum) {
        this.paperSum = paperSum;
    }

    public String getExamSum() {
        return examSum;
    }

    public void setExamSum(String examSum) {
        this.examSum = examSum;
    }

    public String getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(String errorCount) {
        this.errorCount = errorCount;
    }

    public String getTimeSum() {
        return timeSum;
    }

    public void setTimeSum(String timeSum) {
        this.timeSum = timeSum;
    }

    public String getScoreSum() {
        return scoreSum;
    }

    public void setScoreSum(String scoreSum) {
        this.scoreSum = scoreSum;
    }

    public String getFavCount() {
        return favCount;
    }

    public void setFavCount(String favCount) {
        this.favCount = favCount;
    }

    public String getUserExamTopAvg() {
        return userExamTopAvg;
    }

    public void setUserExamTopAvg(String userExamTopAvg) {
        this.userExamTopAvg = userExamTopAvg;
    }

    public int getRightRate() {
        return rightRate;
    }

    public void setRightRate(int rightRate) {
        this.rightRate = rightRate;
    }

    public int getRatePercentage() {
        return ratePercentage;
    }

    public void setRatePercentage(int ratePercentage) {
        this.ratePercentage = ratePercentage;
    }

    public int getScorePercentage() {
        return scorePercentage;
    }

    public void setScorePercentage(int scorePercentage) {
        this.scorePercentage = scorePercentage;
    }

    /**
     * Exposes the serialization version constant, which is the same for every instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
