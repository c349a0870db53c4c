/*
 * Holds order amounts, discount flags, display strings and lists, filled in one step by
 * getPayOrdersModel, which passes a JSON string to Gson. Gson writes directly into the private
 * fields by name and does not call the setters. The JSON keys must therefore match the field names
 * exactly, including spellings such as bookPirce. The class derives none of its amounts from one
 * another; each total, deduction and flag is whatever the JSON carried. Missing keys leave numbers
 * at 0, booleans false, and strings and lists null.
 */
package com.example.examda.module.review.entitys;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.List;

/**
 * 监护协议model 报名Model
 */

public class PayOrdersModel implements Serializable {
    /**
     * Gson skips static fields, so this constant never appears in JSON; it matters only for Java
     * serialization.
     */
    private static final long serialVersionUID = 8021918492896418304L;

    public String getOrdersId() {
        return ordersId;
    }

    public void setOrdersId(String ordersId) {
        this.ordersId = ordersId;
    }

    private String ordersId;
    /**
     * Plain int code copied from JSON; nothing in this class checks its range.
     */
    private int ordersType;
    private String bmTime;

    public int getOrdersType() {
        return ordersType;
    }

    public String getHuoDongHtml() {
        return huoDongHtml;
    }

    public void setHuoDongHtml(String huoDongHtml) {
        this.huoDongHtml = huoDongHtml;
    }

    public void setOrdersType(int ordersType) {
        this.ordersType = ordersType;
    }

    public String getBmTime() {
        return bmTime;
    }

    public void setBmTime(String bmTime) {
        this.bmTime = bmTime;
    }

    public int getStateTf() {
        return stateTf;
    }

    public void setStateTf(int stateTf) {
        this.stateTf = stateTf;
    }

    private int stateTf;
    private String tel;
    private String trueName;
    private String userName;
    private double preprice; //试听费，

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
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

    public double getPreprice() {
        return preprice;
    }

    public void setPreprice(double preprice) {
        this.preprice = preprice;
    }

    private String address; //	地址

    /**
     * 上课地址
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Amounts are doubles, so JSON numbers keep their fraction. Gson also accepts a quoted numeric
     * string for a double field.
     */
    private double bookPirce;

    public double getBookPirce() {
        return bookPirce;
    }

    public void setBookPirce(double bookPirce) {
        this.bookPirce = bookPirce;
    }

    public double getMyClassPirce() {
        return myClassPirce;
    }

    public void setMyClassPirce(double myClassPirce) {
        this.myClassPirce = myClassPirce;
    }

    private double myClassPirce;

    public double getCourseMoney() {
        return courseMoney;
    }

    public void setCourseMoney(double courseMoney) {
        this.courseMoney = courseMoney;
    }

    /**
     * 选科目课程价格
     */
    private double courseMoney;

    public double getActualMoney() {
        return actualMoney;
    }

    public void setActualMoney(double actualMoney) {
        this.actualMoney = actualMoney;
    }

    private double actualMoney;//实际支付金额

    public double getExamProductPirce() {
        return examProductPirce;
    }

    public void setExamProductPirce(double examProductPirce) {
        this.examProductPirce = examProductPirce;
    }

    private double examProductPirce;

    public double getIntegralPirce() {
        return integralPirce;
    }

    public void setIntegralPirce(double integralPirce) {
        this.integralPirce = integralPirce;
    }

    private double integralPirce;


    public double getYhqPirce() {
        return yhqPirce;
    }

    public void setYhqPirce(double yhqPirce) {
        this.yhqPirce = yhqPirce;
    }

    private double yhqPirce; //优惠券

    public int getAppCutPirce() {
        return appCutPirce;
    }

    public void setAppCutPirce(int appCutPirce) {
        this.appCutPirce = appCutPirce;
    }

    /**
     * Unlike the neighbouring amounts this is an int, so Gson throws JsonSyntaxException when the
     * key holds a fractional number such as 5.5.
     */
    private int appCutPirce;//立减

    public String getYhqHtml() {
        return yhqHtml;
    }

    public void setYhqHtml(String yhqHtml) {
        this.yhqHtml = yhqHtml;
    }

    public int getYhqGuoQi() {
        return yhqGuoQi;
    }

    public void setYhqGuoQi(int yhqGuoQi) {
        this.yhqGuoQi = yhqGuoQi;
    }

    private String yhqHtml;//优惠券html
    private int yhqGuoQi;//优惠券是否过期 1:过期

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    /**
     * money and payMoney are separate fields. payMoney is not computed here from money and the
     * discounts, so both must come from the JSON.
     */
    private double money;//订单显示金额

    /**
     * 应付款
     */
    public double getPayMoney() {
        return payMoney;
    }

    public void setPayMoney(double payMoney) {
        this.payMoney = payMoney;
    }

    private double payMoney;

    /**
     * The getter and setter use bean naming for a boolean, but Gson ignores them and reads the
     * JSON key "isHaveBook", which is the field's name.
     */
    public boolean isHaveBook() {
        return isHaveBook;
    }

    public void setHaveBook(boolean haveBook) {
        isHaveBook = haveBook;
    }

    private boolean isHaveBook;

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    private int integral;

    public int getTypes() {
        return types;
    }

    public void setTypes(int types) {
        this.types = types;
    }

    private int types;//订单状态 0：待审核 1：审核通过 2：审核拒绝 3：撤单到支付

    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public int getIsShowRedBag() {
        return isShowRedBag;
    }

    public void setIsShowRedBag(int isShowRedBag) {
        this.isShowRedBag = isShowRedBag;
    }

    public int getIsShowInte() {
        return isShowInte;
    }

    public void setIsShowInte(int isShowInte) {
        this.isShowInte = isShowInte;
    }

    /**
     * The show flags and the matching use flags (isUseRedBag, isUseInte, isUseCoupon) are
     * independent fields; this class does not tie a use flag to its show flag.
     */
    private int isShowRedBag;//是否显示红包   0：不显示 1：显示

    private int isShowInte;//	是否显示积分    0：不显示 1：显示

    public String getRedBagId() {
        return redBagId;
    }

    public void setRedBagId(String redBagId) {
        this.redBagId = redBagId;
    }

    private String redBagId;//id如果有值，则表示使用该红包

    public double getRedBagPirce() {
        return redBagPirce;
    }

    public void setRedBagPirce(double redBagPirce) {
        this.redBagPirce = redBagPirce;
    }

    private double redBagPirce;

    public int getIsUseRedBag() {
        return isUseRedBag;
    }

    public void setIsUseRedBag(int isUseRedBag) {
        this.isUseRedBag = isUseRedBag;
    }

    private int isUseRedBag;//	是否使用红包    0：不使用 1：使用

    public int getIsUseInte() {
        return isUseInte;
    }

    public void setIsUseInte(int isUseInte) {
        this.isUseInte = isUseInte;
    }

    private int isUseInte;//是否使用积分 0：不使用 1：使用

    public int getAllIntegral() {
        return allIntegral;
    }

    public void setAllIntegral(int allIntegral) {
        this.allIntegral = allIntegral;
    }

    private int allIntegral;//可使用积分

    public double getDeduction() {
        return deduction;
    }

    public void setDeduction(double deduction) {
        this.deduction = deduction;
    }

    private double deduction;//积分抵消金额

    public double getMaxDeduction() {
        return maxDeduction;
    }

    public void setMaxDeduction(double maxDeduction) {
        this.maxDeduction = maxDeduction;
    }

    /**
     * deduction and maxDeduction are only stored; the class does not enforce deduction <=
     * maxDeduction.
     */
    private double maxDeduction;//积分抵消的最大金额

    public int getUseInte() {
        return useInte;
    }

    public void setUseInte(int useInte) {
        this.useInte = useInte;
    }

    private int useInte; //选择抵消积分

    /**
     * Int flags and counters with no range checks; absent keys leave them at 0.
     */
    private int showCoupon;
    private int couponVison;

    public int getShowCoupon() {
        return showCoupon;
    }

    public void setShowCoupon(int showCoupon) {
        this.showCoupon = showCoupon;
    }

    public int getCouponVison() {
        return couponVison;
    }

    public void setCouponVison(int couponVison) {
        this.couponVison = couponVison;
    }

    public int getDateSecond() {
        return dateSecond;
    }

    public void setDateSecond(int dateSecond) {
        this.dateSecond = dateSecond;
    }

    private int dateSecond;

    public String getCouponHtml() {
        return couponHtml;
    }

    public void setCouponHtml(String couponHtml) {
        this.couponHtml = couponHtml;
    }

    /**
     * couponHtml, yhqHtml, appCutHtml and huoDongHtml are kept as raw strings, and this class does
     * not parse their contents.
     */
    private String couponHtml;

    public String getInviteCode() {
        return inviteCode;
    }

    public void setInviteCode(String inviteCode) {
        this.inviteCode = inviteCode;
    }

    private String inviteCode;


    /**
     * 用户类型 0非体验 1体验
     */
    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    private int userType;

    public double getInvitePrice() {
        return invitePrice;
    }

    public void setInvitePrice(double invitePrice) {
        this.invitePrice = invitePrice;
    }

    private double invitePrice;

    public List<ShopModel> getShopList() {
        return shopList;
    }

    public void setShopList(List<ShopModel> shopList) {
        this.shopList = shopList;
    }

    public List<CouponModel> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponModel> couponList) {
        this.couponList = couponList;
    }

    /**
     * These lists stay null, not empty, when the JSON lacks the key or holds null, so callers must
     * check before iterating. Java serialization of this object also requires ShopModel and
     * CouponModel to be Serializable.
     */
    private List<ShopModel> shopList;//课程集合
    private List<CouponModel> couponList;

    public List<CouponModel> getInviteList() {
        return inviteList;
    }

    public void setInviteList(List<CouponModel> inviteList) {
        this.inviteList = inviteList;
    }

    /**
     * Same element type as couponList, but filled from its own key, "inviteList".
     */
    private List<CouponModel> inviteList;

    public int getIsUseCoupon() {
        return isUseCoupon;
    }

    public void setIsUseCoupon(int isUseCoupon) {
        this.isUseCoupon = isUseCoupon;
    }

    private int isUseCoupon; //是否使用优惠券 0：不使用 1：使用
    private String huoDongHtml;

    public String getAppCutHtml() {
        return appCutHtml;
    }

    public void setAppCutHtml(String appCutHtml) {
        this.appCutHtml = appCutHtml;
    }

    private String appCutHtml;


    /**
     * Returns null for null or empty input and throws JsonSyntaxException on malformed JSON. Each
     * call creates its own Gson instance, so calls share no parser state.
     */
    public static PayOrdersModel getPayOrdersModel(String json) {
        Gson gson = new Gson();
        return gson.fromJson(json, PayOrdersModel.class);
    }
}
