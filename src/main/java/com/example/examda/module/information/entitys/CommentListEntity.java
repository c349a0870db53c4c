/*
 * Carries one comment list response parsed from JSON: the list of CommentModelEntity items,
 * several totals, and the id, name and avatar of the logged-in user as reported in the same
 * response. Gson fills the fields by name through the static factory, and the getters and setters
 * simply expose them.
 */
package com.example.examda.module.information.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

public class CommentListEntity implements Serializable {
    private static final long serialVersionUID = -8443104789535333402L;
    /**
     * Each element is deserialized into a CommentModelEntity using the list's generic type. The
     * field is null when the key is missing.
     */
    private List<CommentModelEntity> commentModelList;
    /**
     * The counts are read as given and are not derived from commentModelList, so they can differ
     * from its size. Each stays 0 when absent.
     */
    private int allCount;
    private int hotCount;
    private int mineCount;
    private String loginUserId;
    private String loginUserName;
    private String loginAvatar;
    private int replyAllCount;

    public static CommentListEntity getCommentListEntity(String str) {
        Gson gson = new Gson();
        return gson.fromJson(str, CommentListEntity.class);
    }

    public List<CommentModelEntity> getCommentModelList() {
        return commentModelList;
    }

    public void setCommentModelList(List<CommentModelEntity> commentModelList) {
        this.commentModelList = commentModelList;
    }

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getHotCount() {
        return hotCount;
    }

    public void setHotCount(int hotCount) {
        this.hotCount = hotCount;
    }

    public int getMineCount() {
        return mineCount;
    }

    public void setMineCount(int mineCount) {
        this.mineCount = mineCount;
    }

    public String getLoginUserId() {
        return loginUserId;
    }

    public void setLoginUserId(String loginUserId) {
        this.loginUserId = loginUserId;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public void setLoginUserName(String loginUserName) {
        this.loginUserName = loginUserName;
    }

    public String getLoginAvatar() {
        return loginAvatar;
    }

    public void setLoginAvatar(String loginAvatar) {
        this.loginAvatar = loginAvatar;
    }

    public int getReplyAllCount() {
        return replyAllCount;
    }

    public void setReplyAllCount(int replyAllCount) {
        this.replyAllCount = replyAllCount;
    }
}
