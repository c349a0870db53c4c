/*
 * Maps a voucher JSON object onto a Voucher through getVoucher, which reads twelve keys with
 * org.json opt methods. Absent keys give empty strings, 0 or NaN instead of errors. The isSelect
 * and isClassIds fields are not read from JSON; they stay false and -1 until a caller sets them.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class Voucher {
  private String id;

  private String  couponId;
  /**
   * This is a double read with optDouble, so a missing or non-numeric "pice" becomes NaN rather
   * than 0, and any comparison with NaN is false.
   */
  private double    pice;
  private String  yxqDate;
  private int isUse;
  private String  userId;
  private int types;
  private String typesName;
  /**
   * Stored as the raw string, unlike pice, and never parsed here.
   */
  private String money;
  /**
   * Held as a single string as sent; getVoucher does not split it into separate ids.
   */
  private String classIds;
  private String classNameStr;
  private int isOnlyMobile; // 1只能在手机端兑换
  /**
   * Not read from JSON; it starts false on each new Voucher and changes only through setSelect.
   */
  private boolean         isSelect;
  /**
   * Starts at -1, and getVoucher never changes it, so only setIsClassIds moves it off -1.
   */
  private int isClassIds = -1;

  /**
   * A null argument throws NullPointerException on the first read; otherwise the method never
   * returns null.
   */
  public static Voucher getVoucher(JSONObject jsonObject) {
    Voucher item = new Voucher();
    item.setId(jsonObject.optString("id"));
    item.setCouponId(jsonObject.optString("couponId"));
    item.setPice(jsonObject.optDouble("pice"));
    item.setYxqDate(jsonObject.optString("yxqDate"));
    item.setIsUse(jsonObject.optInt("isUse"));
    item.setUserId(jsonObject.optString("userId"));
    item.setTypes(jsonObject.optInt("types"));
    item.setTypesName(jsonObject.optString("typesName"));
    item.setMoney(jsonObject.optString("money"));
    item.setClassIds(jsonObject.optString("classIds"));
    item.setClassNameStr(jsonObject.optString("classNameStr"));
    item.setIsOnlyMobile(jsonObject.optInt("isOnlyMobile"));
    return item;
  }

  public String getClassNameStr() {
    return classNameStr;
  }

  public void setClassNameStr(String classNameStr) {
    this.classNameStr = classNameStr;
  }

  public int getIsClassIds() {
    return isClassIds;
  }

  public void setIsClassIds(int isClassIds) {
    this.isClassIds = isClassIds;
  }

  public String getMoney() {
    return money;
  }

  public void setMoney(String money) {
    this.money = money;
  }

  public String getClassIds() {
    return classIds;
  }

  public void setClassIds(String classIds) {
    this.classIds = classIds;
  }

  public boolean isSelect() {
    return isSelect;
  }

  public void setSelect(boolean isSelect) {
    this.isSelect = isSelect;
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getCouponId() {
    return couponId;
  }

  public void setCouponId(String couponId) {
    this.couponId = couponId;
  }

  public double getPice() {
    return pice;
  }

  public void setPice(double pice) {
    this.pice = pice;
  }

  public String getYxqDate() {
    return yxqDate;
  }

  public void setYxqDate(String yxqDate) {
    this.yxqDate = yxqDate;
  }

  public int getIsUse() {
    return isUse;
  }

  public void setIsUse(int isUse) {
    this.isUse = isUse;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public int getTypes() {
    return types;
  }

  public void setTypes(int types) {
    this.types = types;
  }

  public String getTypesName() {
    return typesName;
  }

  public void setTypesName(String typesName) {
    this.typesName = typesName;
  }

  public int getIsOnlyMobile() {
    return isOnlyMobile;
  }

  public void setIsOnlyMobile(int isOnlyMobile) {
    this.isOnlyMobile = isOnlyMobile;
  }
}
