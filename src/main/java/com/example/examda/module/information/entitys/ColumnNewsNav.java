/*
 * Models one node of a nested navigation tree built from JSON. Each node carries its own
 * identifiers, counters and text, a list of child nodes of the same type, and a list of
 * ClassTagEntity tags. The static factory hands the whole JSON to Gson, which uses the generic
 * element types of the two list fields to build the child nodes and tags recursively. One call
 * therefore yields the full tree.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class ColumnNewsNav implements Serializable {

    private static final long serialVersionUID = 6405146718091782645L;
    private String classId;
    private String classCName;
    /**
     * Stays 0 when the key is missing, since Gson leaves an absent primitive at its default value.
     */
    private int showDiquTf;
    private String abClassId;
    private int tagNum;
    private String keyWords;
    private String description;
    /**
     * Is null, not empty, when the JSON has no childList key, so code that walks the tree must
     * check for null at each level.
     */
    private List<ColumnNewsNav> childList;
    private List<ClassTagEntity> classTagList;

    public static ColumnNewsNav getColumnNewsNav(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, ColumnNewsNav.class);
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getClassCName() {
        return classCName;
    }

    public void setClassCName(String classCName) {
        this.classCName = classCName;
    }

    public int getShowDiquTf() {
        return showDiquTf;
    }

    public void setShowDiquTf(int showDiquTf) {
        this.showDiquTf = showDiquTf;
    }

    public String getAbClassId() {
        return abClassId;
    }

    public void setAbClassId(String abClassId) {
        this.abClassId = abClassId;
    }

    public int getTagNum() {
        return tagNum;
    }

    public void setTagNum(int tagNum) {
        this.tagNum = tagNum;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public List<ColumnNewsNav> getChildList() {
        return childList;
    }

    public void setChildList(List<ColumnNewsNav> childList) {
        this.childList = childList;
    }

    public List<ClassTagEntity> getClassTagList() {
        return classTagList;
    }

    public void setClassTagList(List<ClassTagEntity> classTagList) {
        this.classTagList = classTagList;
    }
}
