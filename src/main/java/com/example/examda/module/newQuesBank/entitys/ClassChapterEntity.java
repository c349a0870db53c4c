/*
 * Builds a chapter tree for a class with per-chapter counts of questions, done questions and
 * errors. getClassChapter fills one node from JSON and recurses into childList, appending children
 * in array order.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取课程的章节
 */
public class ClassChapterEntity {

    private String chapterId;
    private String chapterName;
    private int examNum;
    private int doneNum;
    private int errorNum;
    /**
     * Null when a chapter has no children; setChildList replaces the list, and later addChildList
     * calls append to the list passed in.
     */
    private List<ClassChapterEntity> childList;

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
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

    public int getErrorNum() {
        return errorNum;
    }

    public void setErrorNum(int errorNum) {
        this.errorNum = errorNum;
    }

    public List<ClassChapterEntity> getChildList() {
        return childList;
    }

    public void setChildList(List<ClassChapterEntity> childList) {
        this.childList = childList;
    }

    public void addChildList(ClassChapterEntity classChapterEntity) {
        if(childList == null) childList = new ArrayList<>();
        childList.add(classChapterEntity);
    }

    /**
     * jsonObject must be non-null; a childList element that is not a JSON object throws
     * ClassCastException at the cast, and a null one fails in the recursive call. Missing counts
     * become 0.
     */
    public static ClassChapterEntity getClassChapter(JSONObject jsonObject) {
        ClassChapterEntity classChapterEntity = new ClassChapterEntity();
        classChapterEntity.setChapterId(jsonObject.optString("chapterId"));
        classChapterEntity.setChapterName(jsonObject.optString("chapterName"));
        classChapterEntity.setDoneNum(jsonObject.optInt("doneNum"));
        classChapterEntity.setErrorNum(jsonObject.optInt("errorNum"));
        classChapterEntity.setExamNum(jsonObject.optInt("examNum"));
        JSONArray childList = jsonObject.optJSONArray("childList");
        int size = childList != null && childList.length() > 0 ? childList.length() : 0;
        for (int i = 0; i < size; i++) {
            classChapterEntity.addChildList(getClassChapter((JSONObject) childList.opt(i)));
        }
        return classChapterEntity;
    }

}
