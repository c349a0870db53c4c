/*
 * Holds one note entry: its id, text, author nickname and avatar, the name of the user being
 * replied to, a date string and an int read from diggUp. getDetail builds it from a single JSON
 * object; the remaining members are plain accessors.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class NoteDetail
{

    private String id;

    private int diggUp;

    private String content;

    /**
     * Kept as the raw string from JSON; no date parsing or formatting happens here.
     */
    private String addDate;

    private String avatar;

    private String replayUserName;

    private String nickName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getDiggUp() {
        return diggUp;
    }

    public void setDiggUp(int diggUp) {
        this.diggUp = diggUp;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddDate() {
        return addDate;
    }

    public void setAddDate(String addDate) {
        this.addDate = addDate;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getReplayUserName() {
        return replayUserName;
    }

    public void setReplayUserName(String replayUserName) {
        this.replayUserName = replayUserName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * object must be non-null. Missing string keys become empty strings and a missing or
     * non-numeric diggUp becomes 0, so an object holding only content gives a note with that text,
     * empty id and names, and diggUp 0.
     */
    public static NoteDetail getDetail(JSONObject object){

        NoteDetail noteDetail=new NoteDetail();
        noteDetail.setAddDate(object.optString("addDate"));
        noteDetail.setAvatar(object.optString("avatar"));
        noteDetail.setContent(object.optString("content"));
        noteDetail.setDiggUp(object.optInt("diggUp"));
        noteDetail.setId(object.optString("id"));
        noteDetail.setNickName(object.optString("nickName"));
        noteDetail.setReplayUserName(object.optString("replayUserName"));
        return noteDetail;
    }
}
