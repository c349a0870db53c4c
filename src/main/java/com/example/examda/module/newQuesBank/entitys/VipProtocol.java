/*
 * Carries the fields of a VIP purchase agreement as sent by the server, built by the static
 * getVipProtocol factory. Most text fields are cleaned so that the literal text null is replaced
 * by an empty string. The identifier fields classId, productId and protocolId are copied as they
 * arrive.
 */
package com.example.examda.module.newQuesBank.entitys;

import org.json.JSONObject;

public class VipProtocol {

	private String buyDate;
	private String productId;
	private String userIdCard;
	private String trueName;
	private String classId;
	private String expiresDate;
	private String productName;
	private String protocolId;
	private int expires;
	private String autographDate;
	private String userPhone;
	private String className;
	private String userName;
	private String titlte;
	private boolean isAutograph;
	public String getBuyDate() {
		return buyDate;
	}
	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}
	public String getProductId() {
		return productId;
	}
	public void setProductId(String productId) {
		this.productId = productId;
	}
	public String getUserIdCard() {
		return userIdCard;
	}
	public void setUserIdCard(String userIdCard) {
		this.userIdCard = userIdCard;
	}
	public String getTrueName() {
		return trueName;
	}
	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getExpiresDate() {
		return expiresDate;
	}
	public void setExpiresDate(String expiresDate) {
		this.expiresDate = expiresDate;
	}
	public String getProductName() {
		return productName;
	}
	public void setProductName(String productName) {
		this.productName = productName;
	}
	public String getProtocolId() {
		return protocolId;
	}
	public void setProtocolId(String protocolId) {
		this.protocolId = protocolId;
	}
	public int getExpires() {
		return expires;
	}
	public void setExpires(int expires) {
		this.expires = expires;
	}
	public String getAutographDate() {
		return autographDate;
	}
	public void setAutographDate(String autographDate) {
		this.autographDate = autographDate;
	}
	public String getUserPhone() {
		return userPhone;
	}
	public void setUserPhone(String userPhone) {
		this.userPhone = userPhone;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getTitlte() {
		return titlte;
	}
	public void setTitlte(String titlte) {
		this.titlte = titlte;
	}
	public boolean isAutograph() {
		return isAutograph;
	}
	public void setAutograph(boolean isAutograph) {
		this.isAutograph = isAutograph;
	}
	/**
	 * response must be non-null. Each cleaned field reads its key up to three times: once for the
	 * null comparison, once for the text comparison and once for the value kept.
	 */
	public static VipProtocol getVipProtocol(JSONObject response){
		VipProtocol data = new VipProtocol();
		
		// Only the boolean true or the string "true", in any case, sets isAutograph; a missing key
		// leaves it false.
		data.setAutograph(response.optBoolean("isAutograph"));
		// This is the pattern used for each cleaned field: text equal to the four letters null
		// becomes "", and anything else is kept. For example, a value "null" gives "", a missing
		// key gives optString's own "", and "A" stays "A". The check is case-sensitive, so "NULL"
		// is kept as it is.
		data.setAutographDate(response.optString("autographDate")!=null&&!response.optString("autographDate").equals("null")?
				response.optString("autographDate"):"");
		data.setBuyDate(response.optString("buyDate")!=null&&!response.optString("buyDate").equals("null")?
				response.optString("buyDate"):"");
		
		// classId has no null-text check, so a value whose text is null is stored as the string
		// "null" rather than ""; the same holds for productId and protocolId below.
		data.setClassId(response.optString("classId"));
		data.setClassName(response.optString("className")!=null&&!response.optString("className").equals("null")?
				response.optString("className"):"");
		// expires is numeric and defaults to 0 when the key is missing or not a number.
		data.setExpires(response.optInt("expires"));
		data.setExpiresDate(response.optString("expiresDate")!=null&&!response.optString("expiresDate").equals("null")?
				response.optString("expiresDate"):"");
		data.setProductId(response.optString("productId"));
		data.setProtocolId(response.optString("protocolId"));
		data.setProductName(response.optString("productName")!=null&&!response.optString("productName").equals("null")?
				response.optString("productName"):"");
		// The key is spelled titlte, matching the field, so a payload that uses title would leave
		// this empty.
		data.setTitlte(response.optString("titlte")!=null&&!response.optString("titlte").equals("null")?
				response.optString("titlte"):"");
		data.setTrueName(response.optString("trueName")!=null&&!response.optString("trueName").equals("null")?
				response.optString("trueName"):"");
		data.setUserIdCard(response.optString("userIdCard")!=null&&!response.optString("userIdCard").equals("null")?
				response.optString("userIdCard"):"");
		data.setUserName(response.optString("userName")!=null&&!response.optString("userName").equals("null")?
				response.optString("userName"):"");
		data.setUserPhone(response.optString("userPhone")!=null&&!response.optString("userPhone").equals("null")?
				response.optString("userPhone"):"");
		
		return data;
	}
	
	
}
