/*
 * Holds one offer entry read from JSON (a coupon id, an integer price, a default flag, a type and
 * an HTML fragment). The static factory fills it once, and the getters read it back.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class OrderHuoDongData {
   private String couponId;
   
   private int pirce;
   private int defaul;
   private int type;
   private String html;
   /**
    * Missing or non-numeric int keys become 0, and missing strings become "". The price is read
    * from key "pirce" and the flag from key "default".
    */
   public static OrderHuoDongData getOrderHuoDongData(JSONObject json){
	   
	   OrderHuoDongData orderMy = new OrderHuoDongData();
	   orderMy.setType(json.optInt("type"));
	   orderMy.setHtml(json.optString("html"));
	   orderMy.setDefaul(json.optInt("default"));
	   orderMy.setCouponId(json.optString("couponId"));
	   orderMy.setPirce(json.optInt("pirce"));
	   return orderMy;
   }
public String getCouponId() {
	return couponId;
}
public void setCouponId(String couponId) {
	this.couponId = couponId;
}
public int getPirce() {
	return pirce;
}
public void setPirce(int pirce) {
	this.pirce = pirce;
}
public int getDefaul() {
	return defaul;
}
public void setDefaul(int defaul) {
	this.defaul = defaul;
}
public int getType() {
	return type;
}
public void setType(int type) {
	this.type = type;
}
public String getHtml() {
	return html;
}
public void setHtml(String html) {
	this.html = html;
}
}
