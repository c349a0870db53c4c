/*
 * Parses a category tree from JSON, one QuestionCategoryEntity per node, by calling
 * getQuestionCategory recursively on each child object. Children may arrive under either
 * childrenList or childList and are merged into a single list. isSeletected is a separate flag
 * that parsing leaves false.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class QuestionCategoryEntity {

    /**
     * 是否被选中
     */
    private boolean isSeletected = false;
    /**
     * 试题分类Id
     */
    private String classId;
    /**
     * 父分类Id
     */
    private String parentId;
    /**
     * 分类名称
     */
    private String className;
    /**
     * 子类
     */
    private List<QuestionCategoryEntity> childrenList;

    public boolean isSeletected() {
        return isSeletected;
    }

    public void setSeletected(boolean isSeletected) {
        this.isSeletected = isSeletected;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public List<QuestionCategoryEntity> getChildrenList() {
        return childrenList;
    }

    /**
     * Creates the list on first add, so a leaf node returns null from getChildrenList rather than
     * an empty list.
     */
    public void addChildren(QuestionCategoryEntity questionCategoryEntity) {
        if(childrenList==null)
            this.childrenList = new ArrayList<QuestionCategoryEntity>();
        this.childrenList.add(questionCategoryEntity);
    }

    public static QuestionCategoryEntity getQuestionCategory(JSONObject json) {
        JSONArray childArr = null;
        JSONArray childList = null;
        JSONObject childjson = null;
        QuestionCategoryEntity questionCategory = new QuestionCategoryEntity();
        questionCategory.setClassId(json.optString("classId"));
        questionCategory.setParentId(json.optString("parentId"));

        // Both spellings of the name key are accepted; when both exist, clasName is read second
        // and wins, and with neither, className stays null.
        if (json.has("className")) {
            questionCategory.setClassName(json.optString("className"));
        }
        if (json.has("clasName")) {
            questionCategory.setClassName(json.optString("clasName"));
        }
        // Children under childrenList are added first, then those under childList, so a node
        // carrying both keys gets the two arrays concatenated in that order.
        childArr = json.optJSONArray("childrenList");
        childList = json.optJSONArray("childList");
        if (childArr != null && childArr.length() > 0) {
            int length = childArr.length();
            for (int i = 0; i < length; i++) {
                // Each element must be a JSON object, since a non-object element fails this cast
                // with ClassCastException; each nesting level costs one recursive call.
                childjson = (JSONObject) childArr.opt(i);
                questionCategory.addChildren(getQuestionCategory(childjson));
            }
        }
        if (childList != null && childList.length() > 0) {
            int length = childList.length();
            for (int i = 0; i < length; i++) {
                childjson = (JSONObject) childList.opt(i);
                questionCategory.addChildren(getQuestionCategory(childjson));
            }
        }

        return questionCategory;
    }
}
