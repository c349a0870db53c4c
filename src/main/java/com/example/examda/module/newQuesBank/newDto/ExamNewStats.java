/*
 * Builds a statistics record from an org.json JSONObject. The static getExamNewStats creates an
 * empty instance, then copies each of the eleven fields from the JSON key of the same name using
 * the opt* readers. This way callers get a filled object without handling parse exceptions. The
 * getters and setters only read and write fields, with no validation and no state shared between
 * instances.
 */
package com.example.examda.module.newQuesBank.newDto;

import org.json.JSONObject;

public class ExamNewStats {

    private String examId;
    /**
     * Held as a long and read with optLong, so values above Integer.MAX_VALUE (2147483647) survive
     * parsing intact.
     */
    private long lastDate;
    private String recId;
    private String oldExamId;
    private int noteNum;
    private int analysisNum;
    private int examDoNum;
    private int examFavNum;
    private int examRightNum;
    private int examErrorNum;
    private String maxWrongAnswer;

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

    public long getLastDate() {
        return lastDate;
    }

    public void setLastDate(long lastDate) {
        this.lastDate = lastDate;
    }

    public String getRecId() {
        return recId;
    }

    public void setRecId(String recId) {
        this.recId = recId;
    }

    public String getOldExamId() {
        return oldExamId;
    }

    public void setOldExamId(String oldExamId) {
        this.oldExamId = oldExamId;
    }

    public int getNoteNum() {
        return noteNum;
    }

    public void setNoteNum(int noteNum) {
        this.noteNum = noteNum;
    }

    public int getAnalysisNum() {
        return analysisNum;
    }

    public void setAnalysisNum(int analysisNum) {
        this.analysisNum = analysisNum;
    }

    public int getExamDoNum() {
        return examDoNum;
    }

    public void setExamDoNum(int examDoNum) {
        this.examDoNum = examDoNum;
    }

    public int getExamFavNum() {
        return examFavNum;
    }

    public void setExamFavNum(int examFavNum) {
        this.examFavNum = examFavNum;
    }

    public int getExamRightNum() {
        return examRightNum;
    }

    public void setExamRightNum(int examRightNum) {
        this.examRightNum = examRightNum;
    }

    public int getExamErrorNum() {
        return examErrorNum;
    }

    public void setExamErrorNum(int examErrorNum) {
        this.examErrorNum = examErrorNum;
    }

    public String getMaxWrongAnswer() {
        return maxWrongAnswer;
    }

    public void setMaxWrongAnswer(String maxWrongAnswer) {
        this.maxWrongAnswer = maxWrongAnswer;
    }

    /**
     * Does not throw for absent or mistyped keys: each opt* call falls back to a default, 0 for
     * the numeric fields. For example, {"noteNum":"abc"} yields noteNum 0. A null jo fails with
     * NullPointerException on the first read.
     */
    public static ExamNewStats getExamNewStats(JSONObject jo) {
        ExamNewStats examNewStats = new ExamNewStats();
        // The setters are independent of one another, so the order of these calls does not affect
        // the result.
        examNewStats.setAnalysisNum(jo.optInt("analysisNum"));
        examNewStats.setExamDoNum(jo.optInt("examDoNum"));
        examNewStats.setExamErrorNum(jo.optInt("examErrorNum"));
        examNewStats.setExamFavNum(jo.optInt("examFavNum"));
        // optString turns a non-string value into its text form, so {"examId":12} yields examId
        // "12".
        examNewStats.setExamId(jo.optString("examId"));
        examNewStats.setExamRightNum(jo.optInt("examRightNum"));
        // Uses optLong rather than optInt to match the long field; optInt would cut off large
        // values.
        examNewStats.setLastDate(jo.optLong("lastDate"));
        examNewStats.setMaxWrongAnswer(jo.optString("maxWrongAnswer"));
        examNewStats.setNoteNum(jo.optInt("noteNum"));
        examNewStats.setOldExamId(jo.optString("oldExamId"));
        examNewStats.setRecId(jo.optString("recId"));
        return examNewStats;
    }
}
