/*
 * Holds the full detail of one news item parsed from JSON by the static factory, covering text,
 * metadata, counters, image and topic lists, and two URLs. It does not implement Serializable, so
 * it cannot be passed where a Serializable value is required. Gson sets the fields by their names.
 * getImgList guards against a missing image list, and toString builds a debug text from most
 * fields.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class NewsDetailEntity {
    private String domain;
    private String description;
    private String keywords;
    private String summary;
    private String addDate;
    private String content;
    private String author;
    /**
     * digg, newsId and reviewNum stay 0 when their keys are missing from the JSON.
     */
    private int digg;
    private int newsId;
    private int reviewNum;
    private String picPath;
    private String title;
    private String subTitle;
    /**
     * Gson sets this from a JSON boolean, and it stays false when the key is absent.
     */
    private boolean collectState;
    private List<String> specialList;//专题列表
    private List<String> imgList;
    private String newShareUrl;//分享链接
    private String specialNewUrl;//详情链接

    public String getNewShareUrl() {
        return newShareUrl;
    }

    public void setNewShareUrl(String newShareUrl) {
        this.newShareUrl = newShareUrl;
    }

    public String getSpecialNewUrl() {
        return specialNewUrl;
    }

    public void setSpecialNewUrl(String specialNewUrl) {
        this.specialNewUrl = specialNewUrl;
    }

    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON. No
     * field is checked after parsing, so any of them may be null or 0.
     */
    public static NewsDetailEntity getNewsDetailEntity(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, NewsDetailEntity.class);
    }
    public void setDomain(String domain) {
        this.domain=domain;
    }
    public String getDomain() {
        return domain;
    }

    public void setDescription(String description) {
        this.description=description;
    }
    public String getDescription() {
        return description;
    }

    public void setKeywords(String keywords) {
        this.keywords=keywords;
    }
    public String getKeywords() {
        return keywords;
    }

    public void setSummary(String summary) {
        this.summary=summary;
    }
    public String getSummary() {
        return summary;
    }

    public void setAddDate(String addDate) {
        this.addDate=addDate;
    }
    public String getAddDate() {
        return addDate;
    }

    public void setContent(String content) {
        this.content=content;
    }
    public String getContent() {
        return content;
    }

    public void setAuthor(String author) {
        this.author=author;
    }
    public String getAuthor() {
        return author;
    }

    public void setDigg(int digg) {
        this.digg=digg;
    }
    public int getDigg() {
        return digg;
    }

    public void setNewsId(int newsId) {
        this.newsId=newsId;
    }
    public int getNewsId() {
        return newsId;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum=reviewNum;
    }
    public int getReviewNum() {
        return reviewNum;
    }

    public void setPicPath(String picPath) {
        this.picPath=picPath;
    }
    public String getPicPath() {
        return picPath;
    }

    public void setTitle(String title) {
        this.title=title;
    }
    public String getTitle() {
        return title;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle=subTitle;
    }
    public String getSubTitle() {
        return subTitle;
    }

    public void setSpecialList(List<String> specialList) {
        this.specialList=specialList;
    }
    /**
     * Unlike getImgList, this returns null when the JSON has no specialList.
     */
    public List<String> getSpecialList() {
        return specialList;
    }

    public void setCollectState(boolean collectState) {
        this.collectState=collectState;
    }
    public boolean getCollectState() {
        return collectState;
    }

    public void setImgList(List<String> imgList) {
        this.imgList=imgList;
    }
    public List<String> getImgList() {
        // Returns a fresh empty list when none was parsed, so callers can iterate without a null
        // check. Items added to that list are not stored back into imgList, because the field
        // stays null.
        if (imgList == null) {
            return new ArrayList<String>();
        }
        return imgList;
    }

    @Override
    public String toString() {
        // Includes every field except newShareUrl and specialNewUrl, and prints the full content
        // text inline.
        return "[domain=" + domain + ", description=" + description + ", keywords=" + keywords + ", summary=" + summary + ", addDate=" + addDate + ", content=" + content + ", author="
                + author + ", digg=" + digg + ", newsId=" + newsId + ", reviewNum=" + reviewNum + ", picPath=" + picPath + ", title=" + title + ", subTitle=" + subTitle + ", specialList="
                + specialList + ", collectState=" + collectState + ", imgList=" + imgList + "]";
    }

}
