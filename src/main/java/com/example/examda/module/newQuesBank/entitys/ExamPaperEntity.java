/*
 * Holds one exam paper from the server, on top of the id, name, score, time and type fields
 * inherited from BasePaper. getExamPaper parses the server JSON into an entity and keeps the raw
 * text in examPaperJson. getJsonObject writes most fields back under the same keys, and
 * convertToPaperList copies a subset into a PaperList. downProgress is never read from or written
 * to JSON; it carries only what setDownProgress stores, and convertToPaperList passes it on as
 * progress.
 */
package com.example.examda.module.newQuesBank.entitys;

import com.example.examda.entitys.PaperList;

import org.json.JSONObject;

/**
 * 试卷
 */
public class ExamPaperEntity extends BasePaper {

    /**
     * Full text of the JSON the entity was parsed from, set by getExamPaper; getJsonObject does
     * not emit it.
     */
    private String examPaperJson;
    /**
     * isNew, isCourse and isRec are ints despite their names, and the getters isNew(), isCourse()
     * and isRec() return that int, not a boolean.
     */
    private int isNew;
    private int isCourse;    //非常规类型
    private int completedTf;
    private int isRec;      //是否是精品试卷
    private int problemCount;
    private int rightProblemCount;
    private int errorCount;
    /**
     * problemCount, rightProblemCount, errorCount and doneCount are stored separately as sent;
     * nothing here checks that they add up.
     */
    private int doneCount;
    private int qualityLevel; //星级评价
    private int paperStatus;
    private int questionNum;
    private int isDownload;
    private int joinPeopleCount;//参与人数
    private int paperMode;//试卷类型
    /**
     * Copied as text to and from JSON; nothing in this class computes or checks it.
     */
    private String md5;
    private int downloadIntegral;//下载试卷需要积分
    private int downProgress;

    /**
     * Builds a JSONObject with the keys getExamPaper reads, writing addDate as addTime and userId
     * always as an empty string. clickNum, completedTf and questionNum are not written, so parsing
     * this output again with getExamPaper gives 0 for those three. Any exception from put is
     * swallowed, and the keys added before it are returned.
     */
    public JSONObject getJsonObject() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("classId",classId);
            json.put("paperId", paperId);
            json.put("paperName", paperName);
            json.put("linkPaperId", linkPaperId);
            json.put("score", score);
            json.put("examTime", examTime);
            json.put("userId", "");
            json.put("paperType", paperType);
            json.put("examType", examType);
            json.put("addTime", addDate);
            json.put("problemCount", problemCount);
            json.put("rightProblemCount", rightProblemCount);
            json.put("errorCount", errorCount);
            json.put("doneCount", doneCount);
            json.put("isRec", isRec);
            json.put("isNew", isNew);
            json.put("isCourse", isCourse);
            json.put("qualityLevel", qualityLevel);
            json.put("paperStatus", paperStatus);
            json.put("isDownload", isDownload);
            json.put("joinPeopleCount", joinPeopleCount);
            json.put("downloadIntegral", downloadIntegral);
            json.put("paperMode", paperMode);
            json.put("md5", md5);
        }catch (Exception e){

        }
        return json;
    }

    public int getDownloadIntegral() {
        return downloadIntegral;
    }

    public void setDownloadIntegral(int downloadIntegral) {
        this.downloadIntegral = downloadIntegral;
    }

    public int getPaperMode() {
        return paperMode;
    }

    public void setPaperMode(int paperMode) {
        this.paperMode = paperMode;
    }

    public String getExamPaperJson() {
        return examPaperJson;
    }

    public void setExamPaperJson(String examPaperJson) {
        this.examPaperJson = examPaperJson;
    }

    public int getDownProgress() {
        return downProgress;
    }

    public void setDownProgress(int downProgress) {
        this.downProgress = downProgress;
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

    public int isRec() {
        return isRec;
    }

    public void setRec(int isRec) {
        this.isRec = isRec;
    }

    public int isNew() {
        return isNew;
    }

    public void setNew(int isNew) {
        this.isNew = isNew;
    }

    public int isCourse() {
        return isCourse;
    }

    public void setCourse(int isCourse) {
        this.isCourse = isCourse;
    }

    public int getProblemCount() {
        return problemCount;
    }

    public void setProblemCount(int problemCount) {
        this.problemCount = problemCount;
    }

    public int getRightProblemCount() {
        return rightProblemCount;
    }

    public void setRightProblemCount(int rightProblemCount) {
        this.rightProblemCount = rightProblemCount;
    }

    public int getErrorCount() {
        return errorCount;
    }

    public void setErrorCount(int errorCount) {
        this.errorCount = errorCount;
    }

    public int getDoneCount() {
        return doneCount;
    }

    public void setDoneCount(int doneCount) {
        this.doneCount = doneCount;
    }

    public int getQualityLevel() {
        return qualityLevel;
    }

    public void setQualityLevel(int qualityLevel) {
        this.qualityLevel = qualityLevel;
    }

    public int getPaperStatus() {
        return paperStatus;
    }

    public void setPaperStatus(int paperStatus) {
        this.paperStatus = paperStatus;
    }

    public int getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(int isDownload) {
        this.isDownload = isDownload;
    }

    public int getJoinPeopleCount() {
        return joinPeopleCount;
    }

    public void setJoinPeopleCount(int joinPeopleCount) {
        this.joinPeopleCount = joinPeopleCount;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    /**
     *
     * @param jsonObject
     * @param isCoursePaper 判断是否是非常规试卷接口
     * @return
     */
    public static ExamPaperEntity getExamPaper(JSONObject jsonObject, boolean isCoursePaper) {
        // Unlike DealListEntity.getDealList, a null object returns null instead of an empty
        // entity, so callers must check the result.
        if(jsonObject == null){
            return null;
        }
        // Each opt call tolerates an absent key: strings become empty and ints 0, so a paper
        // object with no data still parses.
        ExamPaperEntity examPaperEntity = new ExamPaperEntity();
        examPaperEntity.setId(jsonObject.optString("id"));
        examPaperEntity.setClassId(jsonObject.optString("classId"));
        // The server key addTime fills the inherited addDate, and getJsonObject maps it back to
        // addTime.
        examPaperEntity.setAddDate(jsonObject.optString("addTime"));
        examPaperEntity.setClickNum(jsonObject.optInt("clickNum"));
        examPaperEntity.setRec(jsonObject.optInt("isRec"));
        examPaperEntity.setNew(jsonObject.optInt("isNew"));
        // isCoursePaper marks the non-regular paper endpoint. In that case isCourse is forced to 1 whatever
        // the JSON holds.
        if(isCoursePaper) {
            examPaperEntity.setCourse(1);
        }else {
            examPaperEntity.setCourse(jsonObject.optInt("isCourse"));
        }
        examPaperEntity.setCompletedTf(jsonObject.optInt("completedTf"));
        examPaperEntity.setDownloadIntegral(jsonObject.optInt("downloadIntegral"));
        String linkPaperId =jsonObject.optString("linkPaperId");
        examPaperEntity.setPaperId(jsonObject.optString("paperId"));
        examPaperEntity.setLinkPaperId(linkPaperId);
        // score and examTime are read with optInt, which converts a fractional JSON number to an
        // int, so 85.5 is stored as 85.
        examPaperEntity.setScore(jsonObject.optInt("score"));
        examPaperEntity.setExamTime(jsonObject.optInt("examTime"));
        examPaperEntity.setPaperMode(jsonObject.optInt("paperMode"));
        examPaperEntity.setQuestionNum(jsonObject.optInt("questionNum"));
        examPaperEntity.setPaperType(jsonObject.optInt("paperType"));
        examPaperEntity.setPaperName(jsonObject.optString("paperName"));
        examPaperEntity.setExamType(jsonObject.optInt("examType"));
        examPaperEntity.setProblemCount(jsonObject.optInt("problemCount"));
        examPaperEntity.setErrorCount(jsonObject.optInt("errorCount"));
        examPaperEntity.setDoneCount(jsonObject.optInt("doneCount"));
        examPaperEntity.setIsDownload(jsonObject.optInt("isDownload"));
        examPaperEntity.setJoinPeopleCount(jsonObject.optInt("joinPeopleCount"));
        examPaperEntity.setMd5(jsonObject.optString("md5"));
        examPaperEntity.setPaperStatus(jsonObject.optInt("paperStatus"));
        examPaperEntity.setRightProblemCount(jsonObject.optInt("rightProblemCount"));
        examPaperEntity.setQualityLevel(jsonObject.optInt("qualityLevel"));
        // Keeps the complete input as text, so values under keys with no matching field survive in
        // examPaperJson.
        examPaperEntity.setExamPaperJson(jsonObject.toString());
        return examPaperEntity;
    }


    /**
     * Copies only date, class, click count, completion flag, course flag, exam time, id, new flag,
     * paper id, name and download progress; score, types, counts and md5 are not carried over.
     * Several values become strings by concatenation with an empty string, so an isCourse of 1
     * becomes "1". A null argument throws NullPointerException at the first getter.
     */
    public static PaperList convertToPaperList(ExamPaperEntity examPaperEntity) {
        PaperList paperList = new PaperList();
        paperList.setAddDate(examPaperEntity.getAddDate());
            paperList.setClassId("" + examPaperEntity.getClassId());
        paperList.setClickNum(examPaperEntity.getClickNum());
        paperList.setCompletedTf(examPaperEntity.getCompletedTf());
        paperList.setCourse(examPaperEntity.isCourse() + "");
        paperList.setExamTime(examPaperEntity.getExamTime());
        paperList.setId(examPaperEntity.getId() + "");
        paperList.setNew(examPaperEntity.isNew() + "");
        paperList.setPaperId(examPaperEntity.getPaperId() + "");
        paperList.setPaperName(examPaperEntity.getPaperName());
        paperList.setProgress(examPaperEntity.getDownProgress());
        return paperList;
    }




}
