/*
 * Builds a note and its replies from JSON. getQuestion fills the scalar fields, then calls itself
 * on every element of replyUserNoteList, so replies nest to whatever depth the JSON has and each
 * reply is itself a Question. After parsing, only the like count and like flag can change, through
 * their setters.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 试题笔记（评价）及其回复，键名同 NewNoteDetail.UserNoteViewModel
 */
public class Question {

    private String userNoteId;
    private String userName;
    private String userAvatar;
    private String addTime;
    private String replyId;
    private String replyUserName;
    private String replyContent;
    private int diggUpCount;
    private int isDiggUp;
    private int isOneself;
    /**
     * Stays null, not empty, when the JSON has no replyUserNoteList array, so readers of
     * getReplyUserNoteList must check for null.
     */
    private List<Question> replyUserNoteList;

    public static Question getQuestion(JSONObject json) {
        Question question = new Question();
        question.userNoteId = json.optString("userNoteId");
        question.userName = json.optString("userName");
        question.userAvatar = json.optString("userAvatar");
        question.addTime = json.optString("addTime");
        question.replyId = json.optString("replyId");
        question.replyUserName = json.optString("replyUserName");
        question.replyContent = json.optString("replyContent");
        question.diggUpCount = json.optInt("diggUpCount");
        question.isDiggUp = json.optInt("isDiggUp");
        question.isOneself = json.optInt("isOneself");
        // optJSONArray yields null both for a missing key and for a value that is not an array;
        // either case skips building the list.
        JSONArray replies = json.optJSONArray("replyUserNoteList");
        if (replies != null) {
            question.replyUserNoteList = new ArrayList<Question>();
            for (int i = 0; i < replies.length(); i++) {
                // Each element must be a JSON object: optJSONObject returns null otherwise, and
                // the recursive call reads keys from its argument.
                question.replyUserNoteList.add(getQuestion(replies.optJSONObject(i)));
            }
        }
        return question;
    }

    public String getUserNoteId() {
        return userNoteId;
    }

    public String getUserName() {
        return userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public String getAddTime() {
        return addTime;
    }

    public String getReplyId() {
        return replyId;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public String getReplyContent() {
        return replyContent;
    }

    public int getDiggUpCount() {
        return diggUpCount;
    }

    public void setDiggUpCount(int diggUpCount) {
        this.diggUpCount = diggUpCount;
    }

    public int getIsDiggUp() {
        return isDiggUp;
    }

    public void setIsDiggUp(int isDiggUp) {
        this.isDiggUp = isDiggUp;
    }

    public int getIsOneself() {
        return isOneself;
    }

    public List<Question> getReplyUserNoteList() {
        return replyUserNoteList;
    }
}
