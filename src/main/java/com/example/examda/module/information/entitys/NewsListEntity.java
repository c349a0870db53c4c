/*
 * Holds one news item as it appears in a list, parsed from JSON by the static factory. Alongside
 * identifiers and text, it carries a set of int flag fields and counters that Gson fills by exact
 * field name. It also has a single bigPictures String rather than a list. All accessors read and
 * write the fields directly, with no defaults or conversion.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class NewsListEntity implements Serializable {
    private static final long serialVersionUID = 2132460698869296244L;
    private String id;
    private String keywords;
    private String addDate;
    private String classId;
    private String title;
    private String picPath;
    /**
     * The int fields ending in Tf compare as plain numbers. Each stays 0 when its key is missing,
     * so a missing value and an explicit 0 look the same.
     */
    private int picNewsTf;//是否有图片 1有
    private int topicTf;//是否来源专题
    private int hotTf;
    /**
     * Taken from the JSON as sent; nothing in this class counts comments.
     */
    private int reviewNum;//评论数
    private String subTitle;//子标题
    private int indexTopTf;//全站置顶
    private String summary;
    private int videoTf;//是否注视频新闻 1有
    private int specialFlag;//专题标识对应专题图片
    private String description;
    /**
     * content and description are kept as received and may be null when the JSON omits them.
     */
    private String content;
    /**
     * Stored as one raw String and never split by this class, so each caller must parse it and
     * handle null when the key is absent.
     */
    private String bigPictures;//1;2;3
    private int groupTf;//是否组图 1有


    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON. JSON
     * keys with no matching field are ignored.
     */
    public static NewsListEntity getNewsListEntity(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, NewsListEntity.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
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

    public int getPicNewsTf() {
        return picNewsTf;
    }

    public void setPicNewsTf(int picNewsTf) {
        this.picNewsTf = picNewsTf;
    }

    public int getTopicTf() {
        return topicTf;
    }

    public void setTopicTf(int topicTf) {
        this.topicTf = topicTf;
    }

    public int getHotTf() {
        return hotTf;
    }

    public void setHotTf(int hotTf) {
        this.hotTf = hotTf;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public int getIndexTopTf() {
        return indexTopTf;
    }

    public void setIndexTopTf(int indexTopTf) {
        this.indexTopTf = indexTopTf;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public int getVideoTf() {
        return videoTf;
    }

    public void setVideoTf(int videoTf) {
        this.videoTf = videoTf;
    }

    public int getSpecialFlag() {
        return specialFlag;
    }

    public void setSpecialFlag(int specialFlag) {
        this.specialFlag = specialFlag;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getBigPictures() {
        return bigPictures;
    }

    public void setBigPictures(String bigPictures) {
        this.bigPictures = bigPictures;
    }

    public int getGroupTf() {
        return groupTf;
    }

    public void setGroupTf(int groupTf) {
        this.groupTf = groupTf;
    }
}
