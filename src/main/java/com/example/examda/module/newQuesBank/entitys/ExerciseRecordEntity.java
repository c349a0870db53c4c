/*
 * Offers a factory that returns a new field-less instance without reading the JSON argument.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

/**
 * 最近做题记录（列表项）
 */
public class ExerciseRecordEntity {

    public static ExerciseRecordEntity getExerciseRecord(JSONObject json) {
        return new ExerciseRecordEntity();
    }
}
