/*
 * Holds one challenge level's data for a class and user: question counts, done-question counts,
 * pass rate, reward coins and challenge counts. getBattleList fills every field from a JSONObject
 * by matching key names, so a missing or non-numeric int key becomes 0 and a missing string key
 * becomes an empty string.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 闯关数据
 */
public class BattleListEntity implements Serializable {

    /**
     * Fixed so serialized instances stay readable after the class changes, as long as field names
     * and types stay compatible.
     */
    private static final long serialVersionUID = 4512222436132608530L;
    private String classId;
    private String challengeName;
    private String userId;
    private int level;
    private int examCount;
    private int doneExamCount;
    private int passRightRate;
    private int rewardsCoin;
    /**
     * Stored as the raw integer from the isUpdate key; nothing here interprets its values.
     */
    private int isUpdate;
    private int challengedCount;
    private int passChallengedCount;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getChallengeName() {
        return challengeName;
    }

    public void setChallengeName(String challengeName) {
        this.challengeName = challengeName;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getExamCount() {
        return examCount;
    }

    public void setExamCount(int examCount) {
        this.examCount = examCount;
    }

    public int getDoneExamCount() {
        return doneExamCount;
    }

    public void setDoneExamCount(int doneExamCount) {
        this.doneExamCount = doneExamCount;
    }

    public int getPassRightRate() {
        return passRightRate;
    }

    public void setPassRightRate(int passRightRate) {
        this.passRightRate = passRightRate;
    }

    public int getRewardsCoin() {
        return rewardsCoin;
    }

    public void setRewardsCoin(int rewardsCoin) {
        this.rewardsCoin = rewardsCoin;
    }

    public int getIsUpdate() {
        return isUpdate;
    }

    public void setIsUpdate(int isUpdate) {
        this.isUpdate = isUpdate;
    }

    public int getChallengedCount() {
        return challengedCount;
    }

    public void setChallengedCount(int challengedCount) {
        this.challengedCount = challengedCount;
    }

    public int getPassChallengedCount() {
        return passChallengedCount;
    }

    public void setPassChallengedCount(int passChallengedCount) {
        this.passChallengedCount = passChallengedCount;
    }

    /**
     * jsonObject must be non-null; keys are read with optInt and optString, so partial JSON still
     * yields an object. For {"level":3,"examCount":20} level is 3, examCount is 20 and every other
     * int field is 0.
     */
    public static BattleListEntity getBattleList(JSONObject jsonObject) {

        BattleListEntity battleListEntity = new BattleListEntity();

        battleListEntity.setChallengedCount(jsonObject.optInt("challengedCount"));
        battleListEntity.setChallengeName(jsonObject.optString("challengeName"));
        battleListEntity.setClassId(jsonObject.optString("classId"));
        battleListEntity.setDoneExamCount(jsonObject.optInt("doneExamCount"));
        battleListEntity.setExamCount(jsonObject.optInt("examCount"));
        battleListEntity.setIsUpdate(jsonObject.optInt("isUpdate"));
        battleListEntity.setLevel(jsonObject.optInt("level"));
        battleListEntity.setPassChallengedCount(jsonObject.optInt("passChallengedCount"));
        battleListEntity.setPassRightRate(jsonObject.optInt("passRightRate"));
        battleListEntity.setRewardsCoin(jsonObject.optInt("rewardsCoin"));
        battleListEntity.setUserId(jsonObject.optString("userId"));

        return battleListEntity;
    }

}
