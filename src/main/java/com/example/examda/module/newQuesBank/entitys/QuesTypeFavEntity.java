/*
 * Summarises one question type: its id and name, an int count and an int errorRate, parsed from
 * JSON by getQuesTypeFav.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class QuesTypeFavEntity
{
    private String examTypeId;

    private String examTypeName;

    private int examCount;

    /**
     * Held as a whole int; optInt truncates a fractional JSON value such as 12.7 to 12.
     */
    private int errorRate;

    public String getExamTypeId() {
        return examTypeId;
    }

    public void setExamTypeId(String examTypeId) {
        this.examTypeId = examTypeId;
    }

    public String getExamTypeName() {
        return examTypeName;
    }

    public void setExamTypeName(String examTypeName) {
        this.examTypeName = examTypeName;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getErrorRate() {
        return errorRate;
    }

    public void setErrorRate(int errorRate) {
        this.errorRate = errorRate;
    }
    /**
     * object must be non-null; missing or non-numeric numbers become 0 and missing strings become
     * empty strings.
     */
    public static QuesTypeFavEntity getQuesTypeFav(JSONObject object){
        QuesTypeFavEntity quesTypeFavEntity=new QuesTypeFavEntity();
        quesTypeFavEntity.setErrorRate(object.optInt("errorRate"));
        quesTypeFavEntity.setExamCount(object.optInt("examCount"));
        quesTypeFavEntity.setExamTypeId(object.optString("examTypeId"));
        quesTypeFavEntity.setExamTypeName(object.optString("examTypeName"));
        return quesTypeFavEntity;
    }
}
