/*
 * A Gson-mapped nav entry holding an id, a title and a link; getNavEntity parses one entry from a
 * JSON string.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One entry of the news home's nav grid (getNewsClassNav). The title picks the screen it opens.
 */
public class NavEntity implements Serializable {
    private static final long serialVersionUID = 4079632513296045621L;

    private String id;
    private String title;
    private String linkUrl;

    /**
     * Keys missing from the JSON leave fields null, so a caller choosing a screen by title must
     * allow for a null title; a null or empty str returns null.
     */
    public static NavEntity getNavEntity(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, NavEntity.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
