/*
 * Parses one cart item from JSON and decides whether it starts out selected. After copying the
 * item fields, the factory compares the item id against three comma-separated inputs, mid, bid and
 * productId, and sets isChoice to true on any match. Once the flag is true, the factory never
 * resets it to false.
 */
package com.example.examda.entitys;

import org.json.JSONObject;

/**
 * 购物车商品
 */
public class GetShopList {
	
	/**
	 * False by default and set to true only by the factory's matching; setChoice can change it
	 * afterwards.
	 */
	private boolean isChoice;
	private String id,name,isBuy,oldPrice,goodPrice,courseNum,teacher,validity,coverpic,sameBookId,lableHtml;
	/**
	 * isMyClass, buyNum and iseBook default to 0 when their keys are missing. GetShop reads
	 * isMyClass and buyNum to choose which controller cart call each item gets.
	 */
	private int isMyClass,buyNum,iseBook;
	
	/**
	 * Both overloads call getShopListEntity; the two-argument one passes an empty productId, which
	 * lets the mid and bid matches count.
	 */
	public static GetShopList getGetShopList(JSONObject data,String mid,String bid,String productId){
		return getShopListEntity(data,mid,bid,productId);
	}
	
	public static GetShopList getGetShopList(JSONObject data,String mid,String bid){
		return getShopListEntity(data,mid,bid,"");
	}

	private static GetShopList getShopListEntity(JSONObject data, String mid,String bid,String productId) {
		GetShopList getOption = new GetShopList();
		getOption.setId(data.optString("id"));
		getOption.setName(data.optString("name"));
		getOption.setIsMyClass(data.optInt("isMyClass"));
		getOption.setIseBook(data.optInt("iseBook"));
		getOption.setIsBuy(data.optString("isBuy"));
		getOption.setOldPrice(data.optString("oldPrice"));
		getOption.setGoodPrice(data.optString("goodPrice"));
		getOption.setBuyNum(data.optInt("buyNum"));
		getOption.setCourseNum(data.optString("courseNum"));
		getOption.setTeacher(data.optString("teacher"));
		getOption.setValidity(data.optString("validity"));
		getOption.setCoverpic(data.optString("coverpic"));
		getOption.setSameBookId(data.optString("sameBookId"));
		getOption.setLableHtml(data.optString("lableHtml"));
		// mid is split only when it contains a comma. For example, "12,15" gives ["12","15"], and
		// an item with id 15 is then chosen if productId is empty.
		String[] ss = null;
		if(mid != null){
			if(mid.contains(",")){
				ss = mid.split(",");
			}
		}
		if(ss != null){
			for(String s:ss){
				// A non-empty productId turns off this match, so an explicit product list alone
				// decides the selection.
				if((data.optString("id").equals(s)) && (productId.equals(""))){
					getOption.setChoice(true);
				}
			}
		}
		String[] sss = null;
		if(bid != null){
			if(bid.contains(",")){
				sss = bid.split(",");
			}
		}
		if(sss != null){
			for(String s:sss){
				// Each bid entry is split on a literal dot and only the part before it is
				// compared, so "15.2" matches id 15.
				String[] ssss = s.split("\\.");
				if(data.optString("id").equals(ssss[0]) && (productId.equals(""))){
					getOption.setChoice(true);
				}
			}
		}
		// productId is used even without a comma, as a one-entry array; for example, "15" selects
		// id 15.
		String[] pids = null;
		if(productId != null){
			if(productId.contains(",")){
				pids = productId.split(",");
			}else{
				pids = new String[1];
				pids[0] = productId;
			}
		}
		if(pids != null){
			for(String s:pids){
				if(data.optString("id").equals(s)){
					getOption.setChoice(true);
				}
			}
		}
		
		return getOption;
	}

	
	public String getLableHtml() {
		return lableHtml;
	}

	public void setLableHtml(String lableHtml) {
		this.lableHtml = lableHtml;
	}

	public String getSameBookId() {
		return sameBookId;
	}


	public void setSameBookId(String sameBookId) {
		this.sameBookId = sameBookId;
	}


	public int getIseBook() {
		return iseBook;
	}



	public void setIseBook(int iseBook) {
		this.iseBook = iseBook;
	}



	public boolean isChoice() {
		return isChoice;
	}

	public void setChoice(boolean isChoice) {
		this.isChoice = isChoice;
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

	public int getBuyNum() {
		return buyNum;
	}

	public void setBuyNum(int buyNum) {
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
	
	
	
}
