/*
 * Holds one edition record parsed from an org.json object. getEdition copies four string keys into
 * the fields. If a "teacher" array is present, it parses each element with the same method and
 * appends it to the teacher list, so the tree nests as deep as the JSON does.
 */
package com.example.examda.module.review.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 课程版本
 *
 */

public class Edition {
    private String myClassId;
    private String yearth;
    private String teacherId;
    private String versionTitle;

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getYearth() {
        return yearth;
    }

    public void setYearth(String yearth) {
        this.yearth = yearth;
    }

    /**
     * Starts empty and is filled only by addTeacher. getTeacher returns this same list object, so
     * changes a caller makes to it show up here.
     */
    private List<Edition> teacher = new ArrayList<>();

    public List<Edition> getTeacher() {
        return teacher;
    }

    public void addTeacher(Edition teacher) {
        this.teacher.add(teacher);
    }

    public static Edition getEdition(JSONObject data) {
        Edition item = new Edition();
        item.setMyClassId(data.optString("myClassId"));
        item.setYearth(data.optString("yearth"));
        item.setTeacherId(data.optString("teacherId"));
        item.setVersionTitle(data.optString("versionTitle"));
        // optJSONArray returns null when the key is absent and when its value is not an array, so
        // both cases leave the list empty. An element that is not a JSON object makes the cast
        // throw.
        JSONArray array = data.optJSONArray("teacher");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                item.addTeacher(getEdition((JSONObject) array.opt(i)));
            }
        }
        return item;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    public String getVersionTitle() {
        return versionTitle;
    }

    public void setVersionTitle(String versionTitle) {
        this.versionTitle = versionTitle;
    }
}
