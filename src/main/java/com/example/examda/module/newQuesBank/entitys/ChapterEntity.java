/*
 * Parses chapter download data from JSON into question counts, years, question types and download
 * statistics. getChapterEntity reads each section independently. Lists and the type map are
 * created on the first add, so a section that is missing or empty leaves its getter returning
 * null, and a null jsonObject yields an entity with null collections and both counts 0. typeIdList
 * and typeNameList are filled together, so index i in both refers to the same qTypesName entry.
 */
package com.example.examda.module.newQuesBank.entitys;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取章节下载数据
 */
@SuppressLint("UseSparseArrays")
public class ChapterEntity {

    /**
     * Null until addQNum is first called; the same lazy rule applies to years, typeIdList and
     * typeNameList.
     */
    private List<Integer> qNum;
    private List<Integer> years;
    private List<Integer> typeIdList;
    private List<String> typeNameList;

    public List<Integer> getqNum() {
        return qNum;
    }

    public List<Integer> getYears() {
        return years;
    }

    /**
     * Keyed by type name, so two entries with the same typeName keep only the last typeId, while
     * the two lists keep both.
     */
    private Map<String, Integer> qTypesName;

    public Map<String, Integer> getqTypesName() {
        return qTypesName;
    }

    public List<Integer> getTypeIdList() {
        return typeIdList;
    }

    public List<String> getTypeNameList() {
        return typeNameList;
    }

    public void addQNum(int num) {
        if (qNum == null) qNum = new ArrayList<>();
        qNum.add(num);
    }

    public void addYears(int year) {
        if (years == null) years = new ArrayList<>();
        years.add(year);
    }

    public void addTypeIdList(int typeid) {
        if (typeIdList == null) typeIdList = new ArrayList<>();
        typeIdList.add(typeid);
    }

    public void addTypeNameList(String typename) {
        if (typeNameList == null) typeNameList = new ArrayList<>();
        typeNameList.add(typename);
    }

    /**
     * The parameters are stored reversed: typename is the key and typeId the value. For {typeId:2,
     * typeName:"X"}, the map holds "X" -> 2.
     */
    public void putQTypesName(int typeId, String typename) {
        if (qTypesName == null) qTypesName = new HashMap<>();
        qTypesName.put(typename, typeId);
    }

    /**
     * 章节的下载数据的试题总数
     */
    private int examCount;
    private int downExamCount;

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public void setDownExamCount(int downExamCount) {
        this.downExamCount = downExamCount;
    }

    public int getDownExamCount() {
        return downExamCount;
    }

    public int getExamCount() {
        return examCount;
    }

    public static ChapterEntity getChapterEntity(JSONObject jsonObject) {

        ChapterEntity chapterEntity = new ChapterEntity();

        JSONArray qNum = jsonObject != null ? jsonObject.optJSONArray("qNum") : null;
        // The length check only guards against a null array; an empty array also gives 0
        // iterations.
        int qnumSize = qNum != null && qNum.length() > 0 ? qNum.length() : 0;
        for (int i = 0; i < qnumSize; i++) chapterEntity.addQNum(qNum.optInt(i));

        JSONArray years = jsonObject != null ? jsonObject.optJSONArray("years") : null;
        int yearSize = years != null && years.length() > 0 ? years.length() : 0;
        for (int i = 0; i < yearSize; i++) chapterEntity.addYears(years.optInt(i));

        JSONArray qTypesName = jsonObject != null ? jsonObject.optJSONArray("qTypesName") : null;
        int typeSize = qTypesName != null && qTypesName.length() > 0 ? qTypesName.length() : 0;
        for (int i = 0; i < typeSize; i++) {
            // Each qTypesName element must be a JSON object: a non-object element throws
            // ClassCastException and a null one NullPointerException. For
            // [{"typeId":2,"typeName":"X"}] the lists become [2] and ["X"].
            int typeId = ((JSONObject) qTypesName.opt(i)).optInt("typeId");
            String typeName = ((JSONObject) qTypesName.opt(i)).optString("typeName");
            chapterEntity.addTypeIdList(typeId);
            chapterEntity.addTypeNameList(typeName);
            chapterEntity.putQTypesName(typeId, typeName);
        }

        JSONObject statistics = jsonObject != null ? jsonObject.optJSONObject("statistics") : null;
        // Without a statistics object both counts stay 0.
        int examCount = statistics != null ? statistics.optInt("examCount") : 0;
        int downExamCount = statistics != null ? statistics.optInt("downExamCount") : 0;
        chapterEntity.setDownExamCount(downExamCount);
        chapterEntity.setExamCount(examCount);

        return chapterEntity;
    }
}
