/*
 * Builds an order record from one JSON object: scalar fields are copied as strings, ints or
 * doubles, and three nested arrays become lists of child records made by the OrderMyClass and
 * OrderHuoDongData factories. Both shopList and orderMyClassList feed the single data list, so
 * callers see one combined list of OrderMyClass entries. Both lists start empty and are only
 * appended to, and their getters hand out the live lists.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Order {
	
	private String ordersId;
	/**
	 * Some amounts are kept as strings (courseMoney, bookPirce, myClassPirce, actualMoney, money)
	 * and others as int or double, following which opt method getOrder uses; a missing string key
	 * gives an empty string, so parse before any arithmetic.
	 */
	private String courseMoney;
	private int stateTf;
	private int yhqPirce;
	private int cutPirce;
	private int ordersType;
	private String bmTime;
	private String tel;
	private String trueName;
	private String userName;
	private int preprice;
	private String address;
	private String bookPirce;
	private String myClassPirce;
	private String actualMoney;
	private int appCutPirce;
	private String yhqHtml;
	private String money;
	/**
	 * payMoney, redBagPirce and deduction use optDouble, so a missing key gives NaN rather than 0,
	 * and NaN carries through any sum it enters.
	 */
	private double payMoney;
	private String isHaveBook;
	private String integral;
	private int yhqGuoQi;
	/**
	 * Receives entries from both the shopList and orderMyClassList arrays, shopList entries first;
	 * for example 2 and 3 elements give 5 entries.
	 */
	private List<OrderMyClass> data = new ArrayList<OrderMyClass>();
	/**
	 * Filled only from the huoDongList array.
	 */
	private List<OrderHuoDongData> huoDongList = new ArrayList<OrderHuoDongData>();
	private int types;
	private int isShowRedBag;
	private int isShowInte;
	private String redBagId;
	private double redBagPirce;
	private int isUseRedBag;
	private int isUseInte;
	private String allIntegral;
	private double deduction;
	private String maxDeduction;
	private String useInte;
	private int showCoupon;
	
	/**
	 * Copies each key into the field of the same name, with missing int keys becoming 0. An array
	 * absent from the JSON is skipped and an empty one adds nothing, while each present element
	 * must be a JSON object for the cast to succeed.
	 */
	public static Order getOrder(JSONObject data){
		Order item = new Order();
		item.setOrdersId(data.optString("ordersId"));
		item.setCourseMoney(data.optString("courseMoney"));
		item.setStateTf(data.optInt("stateTf"));
		// The int fields use optInt, which truncates a fractional JSON number, e.g. 9.5 becomes 9.
		item.setYhqPirce(data.optInt("yhqPirce"));
		item.setCutPirce(data.optInt("cutPirce"));
		item.setOrdersType(data.optInt("ordersType"));
		item.setBmTime(data.optString("bmTime"));
		item.setTel(data.optString("tel"));
		item.setTrueName(data.optString("trueName"));
		item.setUserName(data.optString("userName"));
		item.setPreprice(data.optInt("preprice"));
		item.setAddress(data.optString("address"));
		item.setBookPirce(data.optString("bookPirce"));
		item.setMyClassPirce(data.optString("myClassPirce"));
		item.setActualMoney(data.optString("actualMoney"));
		item.setAppCutPirce(data.optInt("appCutPirce"));
		item.setYhqHtml(data.optString("yhqHtml"));
		item.setMoney(data.optString("money"));
		item.setPayMoney(data.optDouble("payMoney"));
		item.setIsHaveBook(data.optString("isHaveBook"));
		item.setIntegral(data.optString("integral"));
		item.setYhqGuoQi(data.optInt("yhqGuoQi"));
		item.setTypes(data.optInt("types"));
		item.setIsShowRedBag(data.optInt("isShowRedBag"));
		item.setIsShowInte(data.optInt("isShowInte"));
		item.setRedBagId(data.optString("redBagId"));
		item.setRedBagPirce(data.optDouble("redBagPirce"));
		item.setIsUseRedBag(data.optInt("isUseRedBag"));
		item.setIsUseInte(data.optInt("isUseInte"));
		item.setAllIntegral(data.optString("allIntegral"));
		item.setDeduction(data.optDouble("deduction"));
		item.setMaxDeduction(data.optString("maxDeduction"));
		item.setUseInte(data.optString("useInte"));
		item.setShowCoupon(data.optInt("showCoupon"));
		
		// shopList is read before orderMyClassList, which fixes the order of entries in data.
		JSONArray shopList = data.optJSONArray("shopList");
		if(shopList != null){
			for(int i=0;i<shopList.length();i++){
				item.addData(OrderMyClass.getOrderMyClass((JSONObject) shopList.opt(i)));
			}
		}
		
		JSONArray orderMyClassList = data.optJSONArray("orderMyClassList");
		if(orderMyClassList != null){
			for(int i=0;i<orderMyClassList.length();i++){
				item.addData(OrderMyClass.getOrderMyClass((JSONObject) orderMyClassList.opt(i)));
			}
		}
		JSONArray huoDongList = data.optJSONArray("huoDongList");
		if(huoDongList != null){
			for(int i=0;i<huoDongList.length();i++){
				item.addHuoDongList(OrderHuoDongData.getOrderHuoDongData((JSONObject) huoDongList.opt(i)));
			}
		}		
		return item;
	}

	public int getShowCoupon() {
		return showCoupon;
	}

	public void setShowCoupon(int showCoupon) {
		this.showCoupon = showCoupon;
	}

	public String getUseInte() {
		return useInte;
	}

	public void setUseInte(String useInte) {
		this.useInte = useInte;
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

	public String getRedBagId() {
		return redBagId;
	}

	public void setRedBagId(String redBagId) {
		this.redBagId = redBagId;
	}

	public double getRedBagPirce() {
		return redBagPirce;
	}

	public void setRedBagPirce(double redBagPirce) {
		this.redBagPirce = redBagPirce;
	}

	public int getIsUseRedBag() {
		return isUseRedBag;
	}

	public void setIsUseRedBag(int isUseRedBag) {
		this.isUseRedBag = isUseRedBag;
	}

	public int getIsUseInte() {
		return isUseInte;
	}

	public void setIsUseInte(int isUseInte) {
		this.isUseInte = isUseInte;
	}

	public String getAllIntegral() {
		return allIntegral;
	}

	public void setAllIntegral(String allIntegral) {
		this.allIntegral = allIntegral;
	}

	public double getDeduction() {
		return deduction;
	}

	public void setDeduction(double deduction) {
		this.deduction = deduction;
	}

	public String getMaxDeduction() {
		return maxDeduction;
	}

	public void setMaxDeduction(String maxDeduction) {
		this.maxDeduction = maxDeduction;
	}

	public int getTypes() {
		return types;
	}

	public void setTypes(int types) {
		this.types = types;
	}

	public String getOrdersId() {
		return ordersId;
	}

	public void setOrdersId(String ordersId) {
		this.ordersId = ordersId;
	}

	public String getCourseMoney() {
		return courseMoney;
	}

	public void setCourseMoney(String courseMoney) {
		this.courseMoney = courseMoney;
	}

	public int getStateTf() {
		return stateTf;
	}

	public void setStateTf(int stateTf) {
		this.stateTf = stateTf;
	}

	public int getYhqPirce() {
		return yhqPirce;
	}

	public void setYhqPirce(int yhqPirce) {
		this.yhqPirce = yhqPirce;
	}

	public int getCutPirce() {
		return cutPirce;
	}

	public void setCutPirce(int cutPirce) {
		this.cutPirce = cutPirce;
	}

	public int getOrdersType() {
		return ordersType;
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

	public int getPreprice() {
		return preprice;
	}

	public void setPreprice(int preprice) {
		this.preprice = preprice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getBookPirce() {
		return bookPirce;
	}

	public void setBookPirce(String bookPirce) {
		this.bookPirce = bookPirce;
	}

	public String getMyClassPirce() {
		return myClassPirce;
	}

	public void setMyClassPirce(String myClassPirce) {
		this.myClassPirce = myClassPirce;
	}

	public String getActualMoney() {
		return actualMoney;
	}

	public void setActualMoney(String actualMoney) {
		this.actualMoney = actualMoney;
	}

	public int getAppCutPirce() {
		return appCutPirce;
	}

	public void setAppCutPirce(int appCutPirce) {
		this.appCutPirce = appCutPirce;
	}

	public String getYhqHtml() {
		return yhqHtml;
	}

	public void setYhqHtml(String yhqHtml) {
		this.yhqHtml = yhqHtml;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public double getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(double payMoney) {
		this.payMoney = payMoney;
	}

	public String getIsHaveBook() {
		return isHaveBook;
	}

	public void setIsHaveBook(String isHaveBook) {
		this.isHaveBook = isHaveBook;
	}

	public String getIntegral() {
		return integral;
	}

	public void setIntegral(String integral) {
		this.integral = integral;
	}

	public int getYhqGuoQi() {
		return yhqGuoQi;
	}

	public void setYhqGuoQi(int yhqGuoQi) {
		this.yhqGuoQi = yhqGuoQi;
	}

	/**
	 * Returns the live list, so changes made by the caller show up in this order.
	 */
	public List<OrderMyClass> getData() {
		return data;
	}

	/**
	 * Appends without any check, so the same entry can be added twice.
	 */
	public void addData(OrderMyClass data) {
		this.data.add(data);
	}

	/**
	 * Returns the live list built from huoDongList, empty when that array was missing.
	 */
	public List<OrderHuoDongData> getHuoDongList() {
		return huoDongList;
	}

	public void addHuoDongList(OrderHuoDongData huoDongList) {
		this.huoDongList.add(huoDongList);
	}	
}
