/*
 * Holds one course product as a plain serializable bean, filled either field by field through the
 * setters or all at once from a JSON string by getShopModel. Gson maps JSON keys onto the private
 * fields by their exact names, so renaming a field makes that key stop being read.
 */
package com.example.examda.module.review.entitys;

import com.google.gson.Gson;

import java.io.Serializable;

public class ShopModel implements Serializable {
	
	/**
	 * 这是一个课程实体类
	 */
	private static final long serialVersionUID = 324271660693977849L;

	private String id;//课程id
	private String name;//课程名称
	private int productType;//1:普通(可以被购买) 2:敬请期待 3:免费
	/**
	 * When a Gson source lacks this key, the field keeps the int default of 0; the same holds for
	 * every numeric field here.
	 */
	private int isBuy;//(1:已经购买)
	private double oldPrice;//原价
	private double goodPrice;//优惠价
	private int buyNum;//购买量
	private int courseNum;//课时数
	private String teacher;//讲师
	private String validity;//有效期
	private String coverpic;//图片地址
	private String lableHtml;
	
	
	public String getLableHtml() {
		return lableHtml;
	}
	public void setLableHtml(String lableHtml) {
		this.lableHtml = lableHtml;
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
	public int getProductType() {
		return productType;
	}
	public void setProductType(int productType) {
		this.productType = productType;
	}
	public int getIsBuy() {
		return isBuy;
	}
	public void setIsBuy(int isBuy) {
		this.isBuy = isBuy;
	}
	public double getOldPrice() {
		return oldPrice;
	}
	public void setOldPrice(double oldPrice) {
		this.oldPrice = oldPrice;
	}
	public double getGoodPrice() {
		return goodPrice;
	}
	public void setGoodPrice(double goodPrice) {
		this.goodPrice = goodPrice;
	}
	public int getBuyNum() {
		return buyNum;
	}
	public void setBuyNum(int buyNum) {
		this.buyNum = buyNum;
	}
	public int getCourseNum() {
		return courseNum;
	}
	public void setCourseNum(int courseNum) {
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
	/**
	 * Static accessor that only exposes the serialization version constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	/**
	 * Builds a fresh Gson per call. It throws JsonSyntaxException on malformed JSON and returns
	 * null when data is null.
	 */
	public static ShopModel getShopModel(String data){
		return new Gson().fromJson(data, ShopModel.class);
	}
	

}
