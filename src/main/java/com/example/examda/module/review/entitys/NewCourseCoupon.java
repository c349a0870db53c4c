/*
 * Maps one coupon JSON object onto six fields through org.json's opt accessors, so absent keys
 * become library defaults instead of errors. Within this class, the static factory
 * getNewCourseCoupon is the only code that reads JSON; the getters and setters just hold the
 * values.
 */
package com.example.examda.module.review.entitys;

import org.json.JSONObject;

/**
 *新优惠券
 *
 */

public class NewCourseCoupon {
    private String id;
    private int price;
    private String money;
    private String expiresDate;
    private int isUse;
    private int isOverdue;
    /**
     * price is read as an int while money keeps the raw string, and the factory does not relate
     * the two. A null data argument throws NullPointerException.
     */
    public static NewCourseCoupon getNewCourseCoupon(JSONObject data){
        NewCourseCoupon item=new NewCourseCoupon();
        item.setId(data.optString("id"));
        item.setPrice(data.optInt("price"));
        item.setMoney(data.optString("money"));
        item.setIsUse(data.optInt("isUse"));
        item.setExpiresDate(data.optString("expiresDate"));
        item.setIsOverdue(data.optInt("isOverdue"));
        return item;
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(String expiresDate) {
        this.expiresDate = expiresDate;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public int getIsOverdue() {
        return isOverdue;
    }

    public void setIsOverdue(int isOverdue) {
        this.isOverdue = isOverdue;
    }
}
