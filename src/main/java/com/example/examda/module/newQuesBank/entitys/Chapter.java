/*
 * Holds two values, years and questionChapterEntity, typed as Object, so callers must cast them
 * back to whatever type they stored.
 */
package com.example.examda.module.newQuesBank.entitys;

public class Chapter {


    private Object years;

    private Object questionChapterEntity;


    public Object getYears() {
        return years;
    }

    public void setYears(Object years) {
        this.years = years;
    }

    public Object getQuestionChapterEntity() {
        return questionChapterEntity;
    }

    public void setQuestionChapterEntity(Object questionChapterEntity) {
        this.questionChapterEntity = questionChapterEntity;
    }
}
