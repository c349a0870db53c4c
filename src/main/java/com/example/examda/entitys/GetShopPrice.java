/*
 * Holds the price summary for a cart, read from one JSON object by a static factory. Numeric
 * amounts are read as ints, dateSecond as a long, and the HTML fragments as strings. The
 * aryCutHtml array is copied into a new list of strings. Missing keys fall back to 0 or an empty
 * string.
 */
package com.example.examda.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 获取购物车商品价格
 */
public class GetShopPrice {

	private long dateSecond;
	/**
	 * Prices are whole ints, and optInt truncates a fractional JSON number, so 12.5 becomes 12.
	 */
	private int myClassPirce,bookPirce,couponPirce,allbookprice,allGoodPirce;
	private String youhui,bookhtml,couponhtml,couponCutHtml;
	private List<String> aryCutHtml;


	public static GetShopPrice getGetShopPrice(JSONObject data){
		GetShopPrice getOption = new GetShopPrice();
		getOption.setMyClassPirce(data.optInt("myClassPirce"));
		getOption.setBookPirce(data.optInt("bookPirce"));
		getOption.setCouponPirce(data.optInt("couponPirce"));
		getOption.setYouhui(data.optString("bookhtml"));
		getOption.setAllbookprice(data.optInt("allbookprice"));
		getOption.setAllGoodPirce(data.optInt("allGoodPirce"));
		getOption.setDateSecond(data.optLong("dateSecond"));
		getOption.setCouponCutHtml(data.optString("couponCutHtml"));
		getOption.setBookhtml(data.optString("bookhtml"));
		// The JSON key is couponHtml with a capital H, while the field is couponhtml.
		getOption.setCouponhtml(data.optString("couponHtml"));
		// A new list is always built, so after the factory getAryCutHtml returns an empty list
		// rather than null when the array is absent. In that case size stays 0 and the loop never
		// touches the null ary.
		List<String> aryCutHtml = new ArrayList<String>();
		JSONArray ary = data.optJSONArray("aryCutHtml");
		int size = 0;
		if(ary != null){
			size = ary.length();
		}
		for(int i=0;i<size;i++){
			// optString converts each element to its string form, so numbers in the array come
			// back as text.
			aryCutHtml.add(ary.optString(i));
		}
		getOption.setAryCutHtml(aryCutHtml);
		return getOption;
	}


	public List<String> getAryCutHtml() {
		return aryCutHtml;
	}


	/**
	 * Stores the given reference as is; passing null here makes the getter return null.
	 */
	public void setAryCutHtml(List<String> aryCutHtml) {
		this.aryCutHtml = aryCutHtml;
	}


	public int getAllbookprice() {
		return allbookprice;
	}


	public void setAllbookprice(int allbookprice) {
		this.allbookprice = allbookprice;
	}


	public int getAllGoodPirce() {
		return allGoodPirce;
	}


	public void setAllGoodPirce(int allGoodPirce) {
		this.allGoodPirce = allGoodPirce;
	}


	public String getYouhui() {
		return youhui;
	}

	public void setYouhui(String youhui) {
		this.youhui = youhui;
	}

	public int getMyClassPirce() {
		return myClassPirce;
	}

	public void setMyClassPirce(int myClassPirce) {
		this.myClassPirce = myClassPirce;
	}

	public int getBookPirce() {
		return bookPirce;
	}

	public void setBookPirce(int bookPirce) {
		this.bookPirce = bookPirce;
	}

	public int getCouponPirce() {
		return couponPirce;
	}

	public void setCouponPirce(int couponPirce) {
		this.couponPirce = couponPirce;
	}

	public String getBookhtml() {
		return bookhtml;
	}

	public void setBookhtml(String bookhtml) {
		this.bookhtml = bookhtml;
	}

	public String getCouponhtml() {
		return couponhtml;
	}

	public void setCouponhtml(String couponhtml) {
		this.couponhtml = couponhtml;
	}

	public long getDateSecond() {
		return dateSecond;
	}

	public void setDateSecond(long dateSecond) {
		this.dateSecond = dateSecond;
	}

	public String getCouponCutHtml() {
		return couponCutHtml;
	}

	public void setCouponCutHtml(String couponCutHtml) {
		this.couponCutHtml = couponCutHtml;
	}
	
	
}
