/*
 * Carries the columns common to exam-paper records as protected fields behind plain accessors. It
 * parses nothing, so an instance is filled through the setters or, from a subclass or this
 * package, by assigning the fields directly.
 */
package com.example.examda.module.newQuesBank.entitys;

/**
 * 试卷的公共字段
 */
public class BasePaper {

    protected String id;
    protected String classId;
    protected String paperId;
    protected String paperName;
    /**
     * linkPaperId, score, paperType and examType have setters but no getters here. Code that reads
     * them must use the protected fields, which subclasses and classes in this package can reach.
     */
    protected String linkPaperId;
    protected int score;
    protected int examTime;
    protected int paperType;
    protected int examType;
    /**
     * Kept as raw date text; nothing here parses or validates it.
     */
    protected String addDate;
    protected int clickNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public void setLinkPaperId(String linkPaperId) {
        this.linkPaperId = linkPaperId;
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

    public void setPaperType(int paperType) {
        this.paperType = paperType;
    }

    public void setExamType(int examType) {
        this.examType = examType;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public int getClickNum() {
        return clickNum;
    }

    public void setClickNum(int clickNum) {
        this.clickNum = clickNum;
    }
}
