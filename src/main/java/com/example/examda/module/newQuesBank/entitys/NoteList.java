/*
 * Turns one JSON object of the note feed into a record. getNotelist copies each key into a fresh
 * instance, and the class exposes only getters, so a parsed note cannot be changed afterwards.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

/**
 * 笔记动态列表项
 */
public class NoteList {

    private String id;
    private String examId;
    private String md5;
    private int eType;
    private String avatar;
    private String nickName;
    /** 被回复人；不是回复时为 "null" */
    private String replayUserName;
    private String content;
    private String source;
    private int diggUp;
    /** yyyy-MM-dd HH:mm:ss */
    private String addDate;

    /**
     * json must not be null. A missing string key becomes "" and a missing or non-numeric int key
     * becomes 0, so a note built here never holds Java null in its fields.
     */
    public static NoteList getNotelist(JSONObject json) {
        NoteList note = new NoteList();
        note.id = json.optString("id");
        note.examId = json.optString("examId");
        note.md5 = json.optString("md5");
        note.eType = json.optInt("eType");
        note.avatar = json.optString("avatar");
        note.nickName = json.optString("nickName");
        note.replayUserName = json.optString("replayUserName");
        note.content = json.optString("content");
        note.source = json.optString("source");
        // Like eType, diggUp is read with optInt, so a numeric string such as "12" is accepted as
        // 12.
        note.diggUp = json.optInt("diggUp");
        note.addDate = json.optString("addDate");
        return note;
    }

    public String getId() {
        return id;
    }

    public String getExamId() {
        return examId;
    }

    public String getMd5() {
        return md5;
    }

    public int geteType() {
        return eType;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReplayUserName() {
        return replayUserName;
    }

    public String getContent() {
        return content;
    }

    public String getSource() {
        return source;
    }

    public int getDiggUp() {
        return diggUp;
    }

    public String getAddDate() {
        return addDate;
    }
}
