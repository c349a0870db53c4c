/*
 * Plain holder for one section rule of a paper, filled and written by Gson through its fields
 * rather than its accessors.
 */
package com.example.examda.module.newQuesBank.newDto;

import java.io.Serializable;

/**
 * 试卷大题规则：标题（"名称|||说明"）、规则 id、题型、分值；Gson 按字段名读写
 */
public class ExamdaRulesEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private String rulesId;
    private String title;
    /**
     * The JSON key must be exam_Type exactly, underscore and case included; renaming the field
     * changes the key Gson maps.
     */
    private int exam_Type;
    private double score;
    /** "每题满分|每个选项得分"，无 "|" 时按 score 计 */
    private String scoreSet;
    private int examNum;

    public String getRulesId() {
        return rulesId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getExam_Type() {
        return exam_Type;
    }

    public void setExam_Type(int exam_Type) {
        this.exam_Type = exam_Type;
    }

    public double getScore() {
        return score;
    }

    public void setScore(double score) {
        this.score = score;
    }

    public String getScoreSet() {
        return scoreSet;
    }

    public int getExamNum() {
        return examNum;
    }

    public void setExamNum(int examNum) {
        this.examNum = examNum;
    }
}
