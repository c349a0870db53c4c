/*
 * Serializable record of one history entry, built from a JSON string by the static getHistoryDto.
 * That method lets Gson fill the fields by matching JSON keys to the field names below. Fields
 * with no matching key keep Java defaults (null, 0, 0.0). The getters and setters only read and
 * write fields, so doneNum, rightNum, errorCount and rightRate are stored as received and never
 * checked against each other.
 */
package com.example.examda.module.newQuesBank.newDto;

import com.google.gson.Gson;

import java.io.Serializable;

public class HistoryV2Dto implements Serializable {

    /**
     * A fixed value keeps previously serialized instances readable by Java serialization; changing
     * it makes old streams fail with InvalidClassException. Being static, Gson skips it.
     */
    private static final long serialVersionUID = -883834282391592306L;
    private String md5;//历史记录md5
    private String classId;
    private String title;//历史记录名字
    private int historyType;//列表类型
    private String objectId;//唯一表示id
    private int historyStatus;//历史记录Status
    private int examNum;//题目总数量
    private int doneNum;//已做题数量
    private int rightNum;//正确题目数量
    private int errorCount;//错误题目数量
    /**
     * Stored as given in the JSON; nothing in this class computes it from rightNum and doneNum.
     */
    private double rightRate;//正确率
    /**
     * Both time fields are plain strings; neither is derived from the other here.
     */
    private String addTime;//加入历史记录时间
    private String timeString;//加入历史记录时间格式字符串

    /**
     * Gson returns null for null or empty input, throws JsonSyntaxException on malformed JSON, and
     * ignores unknown keys. A new Gson is created on each call.
     */
    public static HistoryV2Dto getHistoryDto(String jsonString){
        Gson gson = new Gson();
        // Keys must match field names exactly: a key "errorNum" would leave errorCount at 0.
        return gson.fromJson(jsonString,HistoryV2Dto.class);
    }


    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getHistoryType() {
        return historyType;
    }

    public void setHistoryType(int historyType) {
        this.historyType = historyType;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getHistoryStatus() {
        return historyStatus;
    }

    public void setHistoryStatus(int historyStatus) {
        this.historyStatus = historyStatus;
    }

    public int getExamNum() {
        return examNum;
    }

    public void setExamNum(int examNum) {
        this.examNum = examNum;
    }

    public int getDoneNum() {
        return doneNum;
    }

    public void setDoneNum(int doneNum) {
        this.doneNum = doneNum;
    }

    public int getRightNum() {
        return rightNum;
    }

    public void setRightNum(int rightNum) {
        this.rightNum = rightNum;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public double getRightRate() {
        return rightRate;
    }

    public void setRightRate(double rightRate) {
        this.rightRate = rightRate;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public String getTimeString() {
        return timeString;
    }

    public void setTimeString(String timeString) {
        this.timeString = timeString;
    }
}
