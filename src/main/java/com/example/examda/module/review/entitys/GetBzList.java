/*
 * Parses one node of a JSON tree of subjects and classes into string and int fields plus a list of
 * child nodes. getGetBzList reads every scalar key with org.json's opt methods, so a missing key
 * yields the library default instead of throwing. It then recursively parses two arrays into the
 * same children list. A caller gets a whole tree from one root object and walks it through
 * getChildren. The class is Serializable and children holds instances of the same class, so a tree
 * serializes as one object graph.
 */
package com.example.examda.module.review.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 科目
 *
 */

public class GetBzList implements Serializable {
    /**
     * Fixed serialization version. If it changes, data written with the old value fails to
     * deserialize with InvalidClassException.
     */
    private static final long serialVersionUID = 4761235819759698471L;
    private String bzNum;
    private String bzName;
    private String explain;
    /**
     * Prices and counts are ints. optInt truncates a fractional JSON number, so 99.5 becomes 99,
     * and it yields 0 for a missing key or a string it cannot parse as a number.
     */
    private int minPrice;
    private int maxPrice;
    private String myClassId;
    private String myClassName;
    private int goodPrice;
    private int oldPrice;
    private String teacher;
    private int courseNum;
    private String yxq;
    private String freelistenUrl;
    private String liuchangUrl;
    private String chaoqingUrl;
    private String teacherId;
    private String appHtml;
    private String coverpic;
    private String studyUrl;
    private String dCourseId;

    public String getFreelistenUrl() {
        return freelistenUrl;
    }

    public void setFreelistenUrl(String freelistenUrl) {
        this.freelistenUrl = freelistenUrl;
    }

    public String getLiuchangUrl() {
        return liuchangUrl;
    }

    public void setLiuchangUrl(String liuchangUrl) {
        this.liuchangUrl = liuchangUrl;
    }

    public String getChaoqingUrl() {
        return chaoqingUrl;
    }

    public void setChaoqingUrl(String chaoqingUrl) {
        this.chaoqingUrl = chaoqingUrl;
    }

    public String getdCourseId() {
        return dCourseId;
    }

    public void setdCourseId(String dCourseId) {
        this.dCourseId = dCourseId;
    }

    public String getCoverpic() {
        return coverpic;
    }

    public void setCoverpic(String coverpic) {
        this.coverpic = coverpic;
    }

    public String getStudyUrl() {
        return studyUrl;
    }

    public void setStudyUrl(String studyUrl) {
        this.studyUrl = studyUrl;
    }

    public String getAppHtml() {
        return appHtml;
    }

    public void setAppHtml(String appHtml) {
        this.appHtml = appHtml;
    }

    public String getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(String teacherId) {
        this.teacherId = teacherId;
    }

    /**
     * Static accessor for the serialization constant; it reads no instance state.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getBzNum() {
        return bzNum;
    }

    public void setBzNum(String bzNum) {
        this.bzNum = bzNum;
    }

    public String getBzName() {
        return bzName;
    }

    public void setBzName(String bzName) {
        this.bzName = bzName;
    }

    public String getExplain() {
        return explain;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public int getMinPrice() {
        return minPrice;
    }

    public void setMinPrice(int minPrice) {
        this.minPrice = minPrice;
    }

    public int getMaxPrice() {
        return maxPrice;
    }

    public void setMaxPrice(int maxPrice) {
        this.maxPrice = maxPrice;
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

    public int getGoodPrice() {
        return goodPrice;
    }

    public void setGoodPrice(int goodPrice) {
        this.goodPrice = goodPrice;
    }

    public int getOldPrice() {
        return oldPrice;
    }

    public void setOldPrice(int oldPrice) {
        this.oldPrice = oldPrice;
    }

    public String getTeacher() {
        return teacher;
    }

    public void setTeacher(String teacher) {
        this.teacher = teacher;
    }

    public int getCourseNum() {
        return courseNum;
    }

    public void setCourseNum(int courseNum) {
        this.courseNum = courseNum;
    }

    public String getYxq() {
        return yxq;
    }

    public void setYxq(String yxq) {
        this.yxq = yxq;
    }

    /**
     * Receives nodes from both the "children" and the "myClasses" arrays, and nothing records
     * which array a node came from.
     */
    private List<GetBzList> children = new ArrayList<>();

    public List<GetBzList> getChildren() {
        return children;
    }

    /**
     * Appends without checking for duplicates, so the same JSON object listed twice produces two
     * children.
     */
    public void addChildren(GetBzList children) {
        this.children.add(children);
    }


    /**
     * A null data argument throws NullPointerException at the first read, because nothing checks
     * for null first.
     */
    public static GetBzList getGetBzList(JSONObject data) {
        GetBzList getBzList = new GetBzList();
        getBzList.setBzNum(data.optString("bzNum"));
        getBzList.setBzName(data.optString("bzName"));
        getBzList.setExplain(data.optString("explain"));
        getBzList.setMinPrice(data.optInt("minPrice"));
        getBzList.setMaxPrice(data.optInt("maxPrice"));
        getBzList.setMyClassId(data.optString("myClassId"));
        getBzList.setMyClassName(data.optString("myClassName"));
        getBzList.setGoodPrice(data.optInt("goodPrice"));
        getBzList.setOldPrice(data.optInt("oldPrice"));
        getBzList.setTeacher(data.optString("teacher"));
        getBzList.setCourseNum(data.optInt("courseNum"));
        getBzList.setYxq(data.optString("yxq"));
        getBzList.setFreelistenUrl(data.optString("freelistenUrl"));
        getBzList.setLiuchangUrl(data.optString("liuchangUrl"));
        getBzList.setChaoqingUrl(data.optString("chaoqingUrl"));
        getBzList.setTeacherId(data.optString("teacherId"));
        getBzList.setAppHtml(data.optString("appHtml"));
        getBzList.setCoverpic(data.optString("coverpic"));
        getBzList.setStudyUrl(data.optString("studyUrl"));
        getBzList.setdCourseId(data.optString("dCourseId"));
        // Children are appended in order: all elements of "children" first, then all of
        // "myClasses". For example, two entries under "children" and one under "myClasses" give a
        // list of three, with the "myClasses" entry last.
        JSONArray array = data.optJSONArray("children");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                // Each element is parsed by this same method, so nested arrays recurse to any
                // depth. An element that is not a JSON object makes the cast throw
                // ClassCastException.
                getBzList.addChildren(getGetBzList((JSONObject) array.opt(i)));
            }
        }
        // Reuses the array variable. An absent or non-array "myClasses" key adds nothing.
        array = data.optJSONArray("myClasses");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                getBzList.addChildren(getGetBzList((JSONObject) array.opt(i)));
            }
        }
        return getBzList;
    }
}
