/*
 * Reads a paper's summary from JSON through getPaperBasicInfo and exposes it read-only. Being
 * Serializable, an instance can be written out and read back whole.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 试卷基本信息
 */
public class PaperBasicInfoEntity implements Serializable {

    /**
     * Pinned so Java serialization does not derive the id from the class shape; any field change
     * must then be kept stream-compatible by hand.
     */
    private static final long serialVersionUID = 1L;

    private String paperId;
    private String paperName;
    private int commentNum;
    private int clickNum;
    private int examTime;
    private int score;
    private int year;

    /**
     * json must not be null. Missing keys leave "" or 0, so a year or score of 0 cannot be told
     * apart from an absent value.
     */
    public static PaperBasicInfoEntity getPaperBasicInfo(JSONObject json) {
        PaperBasicInfoEntity entity = new PaperBasicInfoEntity();
        entity.paperId = json.optString("paperId");
        entity.paperName = json.optString("paperName");
        entity.commentNum = json.optInt("commentNum");
        entity.clickNum = json.optInt("clickNum");
        entity.examTime = json.optInt("examTime");
        entity.score = json.optInt("score");
        entity.year = json.optInt("year");
        return entity;
    }

    public String getPaperId() {
        return paperId;
    }

    public String getPaperName() {
        return paperName;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public int getClickNum() {
        return clickNum;
    }

    public int getExamTime() {
        return examTime;
    }

    public int getScore() {
        return score;
    }

    public int getYear() {
        return year;
    }
}
