/*
 * Describes one purchasable course option from a shop popup response: name, pictures, price, class
 * and subject ids, display flags, gift names and nested options. getShoppopup copies each key with
 * the org.json opt methods and collects the giftProduct strings. It then recurses into the
 * classList and bzList arrays, appending every nested option to one datas list. The remaining
 * methods only store and return values, apart from the two add methods, which append to the lists.
 */
package com.example.examda.module.newlesson.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Shoppopup implements Serializable{

	private static final long serialVersionUID = 3502299429251854502L;

	private String bznum;
	/**是否是专业分区
     	0：否；
     	1:是;
     **/
	private int isShowArea;
	/**名称**/
	private String name;
	/**课程图片**/
	private String picpath;
	/**专属提示标签图片**/
	private String piceHtml;
	/**是否多选属码 0f 1t***/
    private int isDuoXuan;
	/**班次名称**/
	private String bzName;
	/**内容**/
	private String content;
	/**
	 * Nested options from both classList and bzList, classList entries first. It starts empty and
	 * is never reassigned.
	 */
	private List<Shoppopup> datas=new ArrayList<Shoppopup>(); 
	/**课程所属科目ID**/
	private String classId;
	/**课程所属科目名称**/
	private String className;
	/**课程所属班次ID**/
	private String myClassId;
	/**课程价格**/
	private String goodPrice;
	/**课程图片**/
	private String classPicPath;
	/**是否展开 0否1是**/
	private int isChange;
	/**赠品数据**/
	private List<String> giftProduct=new ArrayList<String>();

	/**
	 * Missing string keys become "" and missing int flags 0, so isShowArea, isDuoXuan and isChange
	 * read as 0 when absent. data must be non-null, since it is dereferenced on the first read.
	 */
	public static Shoppopup getShoppopup(JSONObject data){
		Shoppopup shop = new Shoppopup();
		shop.setBznum(data.optString("bznum"));
		shop.setName(data.optString("name"));
		shop.setPicpath(data.optString("picpath"));
		shop.setPiceHtml(data.optString("piceHtml"));
		shop.setIsShowArea(data.optInt("isShowArea"));
		shop.setBzName(data.optString("bzName"));
		shop.setIsDuoXuan(data.optInt("isDuoXuan"));
		shop.setContent(data.optString("content"));
		shop.setClassId(data.optString("classId"));
		shop.setClassName(data.optString("className"));
		shop.setMyClassId(data.optString("myClassId"));
		shop.setGoodPrice(data.optString("goodPrice"));
		// classPicPath comes from the key picPath, while picpath comes from picpath. The two keys
		// differ only in case and fill different fields.
		shop.setClassPicPath(data.optString("picPath"));
		shop.setIsChange(data.optInt("isChange"));
		// Each gift entry is read with optString, so a number in the array is stored as its text
		// form. An absent array leaves the gift list empty.
		JSONArray giftProducts=data.optJSONArray("giftProduct");
		if(giftProducts!=null){
			for(int giftProduct=0;giftProduct<giftProducts.length();giftProduct++){
				shop.addGiftProduct(giftProducts.optString(giftProduct));
			}			
		}
		// For example, 2 classList items and 1 bzList item give a datas list of size 3, with the
		// bzList item at index 2.
		JSONArray classLists=data.optJSONArray("classList");
		if(classLists!=null){
			for(int classList=0;classList<classLists.length();classList++){
				// Entries are cast to JSONObject, so a non-object entry throws ClassCastException.
				// Each one is parsed by this same method, so its own gift and nested lists are
				// filled too.
				shop.addDatas(Shoppopup.getShoppopup((JSONObject)classLists.opt(classList)));
			}			
		}
		JSONArray bzLists=data.optJSONArray("bzList");
		if(bzLists!=null){
			for(int bzList=0;bzList<bzLists.length();bzList++){
				shop.addDatas(Shoppopup.getShoppopup((JSONObject)bzLists.opt(bzList)));
			}			
		}
		return shop;
	}

	public int getIsShowArea() {
		return isShowArea;
	}

	public void setIsShowArea(int isShowArea) {
		this.isShowArea = isShowArea;
	}

	public String getBznum() {
		return bznum;
	}

	public void setBznum(String bznum) {
		this.bznum = bznum;
	}

	public int getIsDuoXuan() {
		return isDuoXuan;
	}

	public void setIsDuoXuan(int isDuoXuan) {
		this.isDuoXuan = isDuoXuan;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the live list, so edits through it change this option's nested entries.
	 */
	public List<Shoppopup> getDatas() {
		return datas;
	}

	public void addDatas(Shoppopup datas) {
		this.datas.add(datas);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicpath() {
		return picpath;
	}

	public void setPicpath(String picpath) {
		this.picpath = picpath;
	}

	public String getPiceHtml() {
		return piceHtml;
	}

	public void setPiceHtml(String piceHtml) {
		this.piceHtml = piceHtml;
	}

	public String getBzName() {
		return bzName;
	}

	public void setBzName(String bzName) {
		this.bzName = bzName;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(String goodPrice) {
		this.goodPrice = goodPrice;
	}

	public String getClassPicPath() {
		return classPicPath;
	}

	public void setClassPicPath(String classPicPath) {
		this.classPicPath = classPicPath;
	}

	public int getIsChange() {
		return isChange;
	}

	public void setIsChange(int isChange) {
		this.isChange = isChange;
	}

	/**
	 * Returns the live gift list rather than a copy.
	 */
	public List<String> getGiftProduct() {
		return giftProduct;
	}

	public void addGiftProduct(String giftProduct) {
		this.giftProduct.add(giftProduct);
	}
}
