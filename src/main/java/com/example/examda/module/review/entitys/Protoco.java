/*
 * Builds the same eight-field record from two JSON layouts, chosen by the type argument. Type 0
 * reads keys that match the field names one for one. Any other value reads a second layout under
 * different key names and converts its boolean "isAutograph" into the int stateTf, so callers get
 * one shape from either source.
 */
package com.example.examda.module.review.entitys;

import org.json.JSONObject;

/**
 * 监护协议model 报名Model
 */

public class Protoco {
    private int stateTf;
    private String trueName;
    private String userName;
    private String tel;
    private String myClassName;
    private String myClassId;
    private String codeId;
    private String bank;

    public int getStateTf() {
        return stateTf;
    }

    public void setStateTf(int stateTf) {
        this.stateTf = stateTf;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMyClassName() {
        return myClassName;
    }

    public void setMyClassName(String myClassName) {
        this.myClassName = myClassName;
    }

    public String getMyClassId() {
        return myClassId;
    }

    public void setMyClassId(String myClassId) {
        this.myClassId = myClassId;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    /**
     * data must not be null. type is compared only with 0, so 1, 2 and -1 all take the second
     * branch.
     */
    public static Protoco getProtoco(JSONObject data, int type) {
        Protoco item = new Protoco();
        if (type == 0) {
            item.setStateTf(data.optInt("stateTf"));
            item.setTrueName(data.optString("trueName"));
            item.setUserName(data.optString("userName"));
            item.setTel(data.optString("tel"));
            item.setMyClassName(data.optString("myClassName"));
            item.setMyClassId(data.optString("myClassId"));
            item.setCodeId(data.optString("codeId"));
            item.setBank(data.optString("bank"));
        } else {
            // optBoolean defaults to false, so a missing key or a value it cannot read as a
            // boolean gives stateTf 0, and true gives 1.
            item.setStateTf(data.optBoolean("isAutograph") ? 1:0);
            item.setTrueName(data.optString("trueName"));
            item.setUserName(data.optString("userName"));
            // In this branch the fields do not follow their key names: tel comes from "userPhone",
            // myClassName from "productName", myClassId from "protocolId", codeId from
            // "userIdCard" and bank from "bankName".
            item.setTel(data.optString("userPhone"));
            item.setMyClassName(data.optString("productName"));
            item.setMyClassId(data.optString("protocolId"));
            item.setCodeId(data.optString("userIdCard"));
            item.setBank(data.optString("bankName"));
        }
        return item;
    }
}
