/*
 * A Gson-backed value for one carousel banner: getAdFlashNewViewModel maps a JSON string onto the
 * fields by name, and setters let other code build or change a banner. Because it is Serializable,
 * a banner can go into an Intent extra whole.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * One banner of the news home carousel (getNewsFocusMap). local 1 means location holds the JSON
 * {"type":..,"data":..} of an in-app advertisement; otherwise specialFlag 1 opens a special, 2 the
 * url, anything else the article id.
 */
public class AdFlashNewViewModel implements Serializable {
    /**
     * Kept fixed so that serialized banners still read back after compatible field changes.
     */
    private static final long serialVersionUID = -2710594467731255364L;

    private String id;
    private String title;
    private String picPath;
    private String url;
    private int specialFlag;
    private int local;
    /**
     * Raw JSON text, parsed again only when local is 1.
     */
    private String location;

    /**
     * Gson leaves keys missing from the JSON at null or 0, so an absent local or specialFlag lands
     * on the "otherwise" branches; a null or empty str makes fromJson return null.
     */
    public static AdFlashNewViewModel getAdFlashNewViewModel(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, AdFlashNewViewModel.class);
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

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    public int getLocal() {
        return local;
    }

    public void setLocal(int local) {
        this.local = local;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
