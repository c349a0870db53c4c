/*
 * Maps one course order record from a JSON object into a plain holder: identity, name, ownership
 * and purchase flags, prices, counts, teacher, validity, images and end time. The static factory
 * is the only member that reads JSON; the rest are getters and setters over the stored values.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

public class OrderMyClass {
   private String id;
   private String name;
   private int isMyClass;
   private String isBuy;
   private String oldPrice;
   private String goodPrice;
   private String buyNum;
   private String courseNum;
   private String teacher;
   private String validity;
   private String coverpic;
   private String imgPath;
   private String endDateTtime;
   /**
    * Builds a new instance without throwing on absent keys: optString yields an empty string and
    * optInt yields 0, so a record with no "isMyClass" key reads as 0. Prices and counts stay as
    * the server's strings, so callers must parse them before doing arithmetic.
    */
   public static OrderMyClass getOrderMyClass(JSONObject json){
	   
	   OrderMyClass orderMy = new OrderMyClass();
	   orderMy.setId(json.optString("id"));
	   orderMy.setName(json.optString("name"));
	   orderMy.setIsMyClass(json.optInt("isMyClass"));
	   orderMy.setIsBuy(json.optString("isBuy"));
	   orderMy.setOldPrice(json.optString("oldPrice"));
	   orderMy.setGoodPrice(json.optString("goodPrice"));
	   orderMy.setBuyNum(json.optString("buyNum"));
	   orderMy.setCourseNum(json.optString("courseNum"));
	   orderMy.setTeacher(json.optString("teacher"));
	   orderMy.setValidity(json.optString("validity"));
	   orderMy.setCoverpic(json.optString("coverpic"));
	   orderMy.setImgPath(json.optString("imgPath"));
	   // The JSON key is "endDateTime" while the accessor pair is spelled
	   // getEndDateTtime/setEndDateTtime; the key string, not the field name, is what must match
	   // the incoming data.
	   orderMy.setEndDateTtime(json.optString("endDateTime"));
	   return orderMy;
   }
   public String getId() {
	return id;
}
public void setId(String id) {
	this.id = id;
}
public String getName() {
	return name;
}
public void setName(String name) {
	this.name = name;
}
public int getIsMyClass() {
	return isMyClass;
}
public void setIsMyClass(int isMyClass) {
	this.isMyClass = isMyClass;
}
public String getIsBuy() {
	return isBuy;
}
public void setIsBuy(String isBuy) {
	this.isBuy = isBuy;
}
public String getOldPrice() {
	return oldPrice;
}
public void setOldPrice(String oldPrice) {
	this.oldPrice = oldPrice;
}
public String getGoodPrice() {
	return goodPrice;
}
public void setGoodPrice(String goodPrice) {
	this.goodPrice = goodPrice;
}
public String getBuyNum() {
	return buyNum;
}
public void setBuyNum(String buyNum) {
	this.buyNum = buyNum;
}
public String getCourseNum() {
	return courseNum;
}
public void setCourseNum(String courseNum) {
	this.courseNum = courseNum;
}
public String getTeacher() {
	return teacher;
}
public void setTeacher(String teacher) {
	this.teacher = teacher;
}
public String getValidity() {
	return validity;
}
public void setValidity(String validity) {
	this.validity = validity;
}
public String getCoverpic() {
	return coverpic;
}
public void setCoverpic(String coverpic) {
	this.coverpic = coverpic;
}
public String getImgPath() {
	return imgPath;
}
public void setImgPath(String imgPath) {
	this.imgPath = imgPath;
}
public String getEndDateTtime() {
	return endDateTtime;
}
public void setEndDateTtime(String endDateTtime) {
	this.endDateTtime = endDateTtime;
}
  
}
