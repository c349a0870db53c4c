/*
 * Holds one recommended course parsed from JSON by the static factory: identifiers, a name and
 * teacher, two prices, a course count, a city scope value and a cover picture. Gson fills the
 * private fields by exact name, and the getters and setters pass them through unchanged. Nothing
 * here computes anything from the values.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class RecommendCourse implements Serializable {
    private static final long serialVersionUID = -4364635035076588563L;
    /**
     * The several id fields are independent Strings; none is checked against or derived from
     * another.
     */
    private String courseId;
    private String myClassName;
    private String myClassId;
    private String teacher;
    /**
     * Prices are doubles, so values such as 0.1 are not exact, and rounding or comparing them for
     * display needs care. Both stay 0.0 when their keys are missing.
     */
    private double oldPrice;
    private double goodPrice;
    private int courseNum;
    private String fsClassId;
    private String childCid;
    private String bzId;
    /**
     * Gson stores whatever int it receives; values other than those in the trailing note are not
     * rejected.
     */
    private int city;//0全国， 1具体城市
    private String classId;
    private String coverpic;//封面

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON.
     */
    public static RecommendCourse getRecommendCourse(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, RecommendCourse.class);
    }

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public void setMyClassName(String myClassName) {
        this.myClassName = myClassName;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public double getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(double oldPrice) {
        this.oldPrice = oldPrice;
    }

    public double getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(double goodPrice) {
        this.goodPrice = goodPrice;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getFsClassId() {
        return fsClassId;
    }

    public void setFsClassId(String fsClassId) {
        this.fsClassId = fsClassId;
    }

    public String getChildCid() {
        return childCid;
    }

    public void setChildCid(String childCid) {
        this.childCid = childCid;
    }

    public String getBzId() {
        return bzId;
    }

    public void setBzId(String bzId) {
        this.bzId = bzId;
    }

    public int getCity() {
        return city;
    }

    public void setCity(int city) {
        this.city = city;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public void setCoverpic(String coverpic) {
        this.coverpic = coverpic;
    }
}
