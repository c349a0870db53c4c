/*
 * Wraps the server response for expired VIP products: an image link, plus the list of offered
 * products, each parsed by VipProductDto.getVipProduct in array order.
 */
package com.example.examda.module.newQuesBank.entitys;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class VipExpireProduct {

	private String vipAboutImgUrl;
	private List<VipProductDto> returnProductList;
	public List<VipProductDto> getReturnProductList() {
		return returnProductList;
	}
	public void setReturnProductList(List<VipProductDto> returnProductList) {
		this.returnProductList = returnProductList;
	}
	public String getVipAboutImgUrl() {
		return vipAboutImgUrl;
	}
	public void setVipAboutImgUrl(String vipAboutImgUrl) {
		this.vipAboutImgUrl = vipAboutImgUrl;
	}
	
	public static VipExpireProduct getVipExpireProduct(JSONObject object){
		VipExpireProduct data = new VipExpireProduct();
		data.setVipAboutImgUrl(object.optString("vipAboutImgUrl"));
		
		JSONArray returnProductList = object.optJSONArray("returnProductList");
		List<VipProductDto> arrList = new ArrayList<VipProductDto>();
		// A missing or empty returnProductList still yields an empty, non-null list, so callers
		// can iterate it without a null check.
		if(returnProductList!=null&&returnProductList.length()>0){
			for(int i = 0;i<returnProductList.length();i++){
				// optJSONObject gives null for an element that is not an object, and that null is
				// what getVipProduct receives; its result is added without filtering.
				VipProductDto entity = VipProductDto.getVipProduct(returnProductList.optJSONObject(i));
				arrList.add(entity);
			}
		}
		data.setReturnProductList(arrList);
		
		return data;
		
	}
}
