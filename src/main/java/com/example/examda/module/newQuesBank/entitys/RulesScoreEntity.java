/*
 * Parses one scoring rule of a paper from JSON: question type, points per question and question
 * count.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * 试卷题型计分规则：题型、每题分值、题数
 */
public class RulesScoreEntity implements Serializable {

    private static final long serialVersionUID = 1L;

    private int examType;
    private double score;
    private int num;

    public static RulesScoreEntity getRulesScore(JSONObject json) {
        RulesScoreEntity entity = new RulesScoreEntity();
        entity.examType = json.optInt("examType");
        // Read as a double so fractional points such as 0.5 survive. A missing or non-numeric
        // score falls back to 0.
        entity.score = json.optDouble("score", 0);
        entity.num = json.optInt("num");
        return entity;
    }

    public int getExamType() {
        return examType;
    }

    public double getScore() {
        return score;
    }

    public int getNum() {
        return num;
    }
}
