/*
 * Parses class information from a JSON object that comes in two shapes. getMyClassComtent reads
 * fields from a nested "detail" object when one exists, and otherwise from the top-level object,
 * filling a different subset of fields in each case. In both shapes it then recursively parses the
 * top-level "myClass" array into child entries. A null argument yields an item with every field at
 * its Java default and an empty child list.
 */
package com.example.examda.module.review.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 相应班课信息
 *
 */

public class MyClassComtent {
    private String myClassId;
    private String myClassName;
    private String downMyClassId;
    private String newMyClassId;
    public String getNewMyClassId() {
        return newMyClassId;
    }

    public void setNewMyClassId(String newMyClassId) {
        this.newMyClassId = newMyClassId;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public int getStudyCount() {
        return studyCount;
    }

    public void setStudyCount(int studyCount) {
        this.studyCount = studyCount;
    }

    /**
     * courseNum, studyCount and newMyClassId are filled only on the path without "detail". With
     * "detail" present they stay 0 or null.
     */
    private int courseNum;
    private int studyCount;
    public String getDownMyClassId() {
        return downMyClassId;
    }

    public void setDownMyClassId(String downMyClassId) {
        this.downMyClassId = downMyClassId;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public void setMyClassName(String myClassName) {
        this.myClassName = myClassName;
    }

    private List<MyClassComtent> myClass = new ArrayList<>();

    public List<MyClassComtent> getMyClass() {
        return myClass;
    }

    public void addMyClass(MyClassComtent myClass) {
        this.myClass.add(myClass);
    }


    public static MyClassComtent getMyClassComtent(JSONObject d) {
        MyClassComtent item = new MyClassComtent();
        if (d != null) {
            // Picks the shape. For example, {"detail":{"myClassId":"a"}} takes myClassId from
            // detail and leaves courseNum at 0, while {"myClassId":"a","courseNum":3} fills both
            // from the top level.
            JSONObject data = d.optJSONObject("detail");
            if (data != null) {
                item.setMyClassId(data.optString("myClassId"));
                item.setMyClassName(data.optString("myClassName"));
                item.setdCourseId(data.optString("dCourseId"));
                item.setSubject(data.optString("subject"));
                item.setFreelistenUrl(data.optString("freelistenUrl"));
                item.setDownMyClassId(data.optString("downMyClassId"));
            } else {
                item.setMyClassId(d.optString("myClassId"));
                item.setMyClassName(d.optString("myClassName"));
                item.setCourseNum(d.optInt("courseNum"));
                item.setStudyCount(d.optInt("studyCount"));
                item.setNewMyClassId(d.optString("newMyClassId"));
            }
            // The child array is read from the outer object d, not from detail, so it is parsed in
            // both shapes.
            JSONArray array = d.optJSONArray("myClass");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    item.addMyClass(getMyClassComtent((JSONObject) array.opt(i)));
                }
            }
        }
        return item;
    }

    /**
     * dCourseId, subject and freelistenUrl are set only when a "detail" object exists, and
     * otherwise stay null.
     */
    private String dCourseId;
    private String subject;

    public String getdCourseId() {
        return dCourseId;
    }

    public void setdCourseId(String dCourseId) {
        this.dCourseId = dCourseId;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    private String freelistenUrl;

    public String getFreelistenUrl() {
        return freelistenUrl;
    }

    public void setFreelistenUrl(String freelistenUrl) {
        this.freelistenUrl = freelistenUrl;
    }
}
