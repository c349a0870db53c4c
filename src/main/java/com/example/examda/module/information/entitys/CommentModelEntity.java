/*
 * A Gson-mapped comment tree: one comment holds its replies in commentModelList, and each reply is
 * a CommentModelEntity of the same shape. getCommentModelEntity parses the whole tree from a JSON
 * string in one call. Setters let callers change fields in place. Serializing a comment also
 * serializes every reply it holds.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * One comment, question or reply of the v1/basic/comment API; commentModelList holds its replies
 * (newest first), replyCount their number. isAdminUpload 1 marks an answer from the site's staff.
 * Serializable because C05 hands a whole comment to C06 as the "all" extra.
 */
public class CommentModelEntity implements Serializable {
    /**
     * Pinned so that a comment passed through an extra reads back under the same class id; without
     * it, Java serialization would derive an id from the class's shape.
     */
    private static final long serialVersionUID = 6152379880440527316L;

    private String id;
    private String userName;
    private String userAvatar;
    private String content;
    private String addTime;
    private int praise;
    /**
     * Nothing here ties this figure to the size of commentModelList; each one comes from its own
     * JSON key.
     */
    private int replyCount;
    private String replyUserName;
    /**
     * Only 1 marks a staff answer; an absent key gives 0.
     */
    private int isAdminUpload;
    /**
     * Stays null when the JSON has no commentModelList key, because Gson leaves the field unset,
     * so callers must check it before iterating.
     */
    private List<CommentModelEntity> commentModelList;

    /**
     * A null or empty str gives null, and malformed JSON makes Gson throw JsonSyntaxException.
     */
    public static CommentModelEntity getCommentModelEntity(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, CommentModelEntity.class);
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddTime() {
        return addTime;
    }

    public void setAddTime(String addTime) {
        this.addTime = addTime;
    }

    public int getPraise() {
        return praise;
    }

    public void setPraise(int praise) {
        this.praise = praise;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public String getReplyUserName() {
        return replyUserName;
    }

    public void setReplyUserName(String replyUserName) {
        this.replyUserName = replyUserName;
    }

    public int getIsAdminUpload() {
        return isAdminUpload;
    }

    public void setIsAdminUpload(int isAdminUpload) {
        this.isAdminUpload = isAdminUpload;
    }

    public List<CommentModelEntity> getCommentModelList() {
        return commentModelList;
    }

    public void setCommentModelList(List<CommentModelEntity> commentModelList) {
        this.commentModelList = commentModelList;
    }
}
