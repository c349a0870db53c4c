/*
 * Turns a user JSON object into a User by copying each key into its field through the setters.
 * Missing keys fall back to the org.json defaults: an empty string, 0 or false. The one derived
 * field is the test-management flag, which is computed from the "roleIds" array rather than read
 * from a key of its own.
 */
package com.example.examda.entitys;

import org.json.JSONArray;
import org.json.JSONObject;

public class User {
  /**
   * 新浪微博
   */
  public static final String TYPE_SINA = "sina";
  /**
   * 微信
   */
  public static final String TYPE_WEIXIN = "wechat";
  /**
   * QQ
   */
  public static final String TYPE_QQ = "qq";
  /**
   * 手机号
   */
  public static final String TYPE_TEL = "tel";
  /**
   * 账号
   */
  public static final String TYPE_ZHANGHAO = "ZHANGHAO";
  private String userId;
  private String userName;
  private String mobile;
  private String email;
  private String trueName;
  private String nickName;
  private String avatar;
  /**
   * This is a single int read from "roleTypeId"; it is separate from the "roleIds" array that
   * decides isTestManage.
   */
  private int roleTypeId;
  private boolean isbindmobile;// 是否绑定手机
  private boolean isbindemail;
  private String location;
  /** 积分 */
  private int integral;
  /** 身份 */
  private int shenfen;

  /**
   * These flags come from JSON keys that keep the "is" prefix, such as "isBindQQ", while their
   * setters drop it, as in setBindQQ.
   */
  private boolean isThreeUser;
  private boolean isBindQQ;
  private boolean isBindSinawb;
  private boolean isBindWechat;
  private boolean isLoginRewardNum;
  private boolean isUpdatePwd;
  private int integralValue;
  private boolean appFirstLogin;
  /**
   * Kept as the string exactly as sent, so callers must parse it before doing arithmetic; a
   * missing key yields an empty string.
   */
  private String appFirstLoginRewardIntegral;

  /**是否有试卷管理权限*/
  private boolean isTestManage;

  /**
   * Every read uses an opt method, so missing keys never throw and the result is never null. A
   * null data argument throws NullPointerException on the first read.
   */
  public static User getUser(JSONObject data) {
    User user = new User();
    user.setUserId(data.optString("userId"));
    user.setUserName(data.optString("userName"));
    user.setTrueName(data.optString("trueName"));
    user.setNickName(data.optString("nickName"));
    user.setAvatar(data.optString("avatar"));
    // optInt also converts numeric strings, so "3" becomes 3, while a value that cannot be parsed
    // becomes 0.
    user.setRoleTypeId(data.optInt("roleTypeId"));
    user.setIsbindmobile(data.optBoolean("isbindmobile"));
    user.setIntegral(data.optInt("integral"));
    user.setLocation(data.optString("location"));
    user.setShenfen(data.optInt("shenfen"));
    user.setAppFirstLogin(data.optBoolean("appFirstLogin"));
    user.setAppFirstLoginRewardIntegral(data.optString("appFirstLoginRewardIntegral"));

    user.setMobile(data.optString("mobile"));
    user.setIsbindemail(data.optBoolean("isbindemail"));
    user.setEmail(data.optString("email"));

    user.setBindQQ(data.optBoolean("isBindQQ"));
    user.setBindSinawb(data.optBoolean("isBindSinawb"));
    user.setBindWechat(data.optBoolean("isBindWechat"));
    user.setLoginRewardNum(data.optBoolean("isLoginRewardNum"));
    user.setUpdatePwd(data.optBoolean("isUpdatePwd"));
    user.setThreeUser(data.optBoolean("isThreeUser"));
    user.setIntegralValue(data.optInt("integralValue"));

    // The flag starts false, and this loop is the only place that turns it on: any element equal
    // to 2 or 5 sets it. For example, [1, 5, 2] checks 1, then matches 5, sets the flag and breaks
    // before reaching 2. A missing or empty array, or one like [1, 3], leaves the flag false.
    JSONArray roleIds = data.optJSONArray("roleIds");
    if (roleIds != null && roleIds.length() > 0) {
      for (int i = 0; i < roleIds.length(); i++) {
        // An element that is not numeric reads as 0, so it never matches.
        if (roleIds.optInt(i) == 2
                || roleIds.optInt(i) == 5) {
          user.setTestManage(true);
          break;
        }
      }
    }

    return user;
  }

  public boolean isThreeUser() {
    return isThreeUser;
  }

  public void setThreeUser(boolean threeUser) {
    isThreeUser = threeUser;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public boolean isIsbindemail() {
    return isbindemail;
  }

  public void setIsbindemail(boolean isbindemail) {
    this.isbindemail = isbindemail;
  }

  public String getEmail() {
    return email;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public boolean isBindQQ() {
    return isBindQQ;
  }

  public void setBindQQ(boolean bindQQ) {
    isBindQQ = bindQQ;
  }

  public boolean isBindSinawb() {
    return isBindSinawb;
  }

  public void setBindSinawb(boolean bindSinawb) {
    isBindSinawb = bindSinawb;
  }

  public boolean isBindWechat() {
    return isBindWechat;
  }

  public void setBindWechat(boolean bindWechat) {
    isBindWechat = bindWechat;
  }

  public boolean isLoginRewardNum() {
    return isLoginRewardNum;
  }

  public void setLoginRewardNum(boolean loginRewardNum) {
    isLoginRewardNum = loginRewardNum;
  }

  public boolean isUpdatePwd() {
    return isUpdatePwd;
  }

  public void setUpdatePwd(boolean updatePwd) {
    isUpdatePwd = updatePwd;
  }

  public int getIntegralValue() {
    return integralValue;
  }

  public void setIntegralValue(int integralValue) {
    this.integralValue = integralValue;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserName() {
    return userName;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getTrueName() {
    return trueName;
  }

  public void setTrueName(String trueName) {
    this.trueName = trueName;
  }

  public String getNickName() {
    return nickName;
  }

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getAvatar() {
    return avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public int getRoleTypeId() {
    return roleTypeId;
  }

  public void setRoleTypeId(int roleTypeId) {
    this.roleTypeId = roleTypeId;
  }

  /**
   * This getter drops the "Is" prefix kept in setIsbindmobile, while isIsbindemail keeps it, so
   * callers must use these exact name pairs.
   */
  public boolean isBindmobile() {
    return isbindmobile;
  }

  public void setIsbindmobile(boolean isbindmobile) {
    this.isbindmobile = isbindmobile;
  }

  public int getIntegral() {
    return integral;
  }

  public void setIntegral(int integral) {
    this.integral = integral;
  }

  public String getLocation() {
    return location;
  }

  public void setLocation(String location) {
    this.location = location;
  }

  public int getShenfen() {
    return shenfen;
  }

  public void setShenfen(int shenfen) {
    this.shenfen = shenfen;
  }

  public boolean getAppFirstLogin() {
    return appFirstLogin;
  }

  public void setAppFirstLogin(boolean appFirstLogin) {
    this.appFirstLogin = appFirstLogin;
  }

  public String getAppFirstLoginRewardIntegral() {
    return appFirstLoginRewardIntegral;
  }

  public void setAppFirstLoginRewardIntegral(String appFirstLoginRewardIntegral) {
    this.appFirstLoginRewardIntegral = appFirstLoginRewardIntegral;
  }

  public boolean isTestManage() {
    return isTestManage;
  }

  public void setTestManage(boolean testManage) {
    isTestManage = testManage;
  }
}
