/*
 * Holds one tag record parsed from a JSON object by the static factory. Gson sets the private
 * fields directly by matching JSON keys to field names, so the accessors only read and write what
 * was parsed.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class ClassTagEntity implements Serializable {
    private static final long serialVersionUID = -8326594009421830010L;

    private String id;
    private String tagName;
    private String classId;
    private String viewId;
    private String helpUrl;//跳转的地址

    /**
     * Returns null for a null or empty string and throws Gson's JsonSyntaxException on malformed
     * JSON. Keys absent from the JSON leave the matching fields null.
     */
    public static ClassTagEntity getClassTagEntity(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, ClassTagEntity.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getViewId() {
        return viewId;
    }

    public void setViewId(String viewId) {
        this.viewId = viewId;
    }

    public String getHelpUrl() {
        return helpUrl;
    }

    public void setHelpUrl(String helpUrl) {
        this.helpUrl = helpUrl;
    }
}
