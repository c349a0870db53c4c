/*
 * Builds a shopping cart view from a JSON response and syncs the shared cart in ClientController
 * with it. Each group in the shop array goes to the course list when its isMyClass is 1 and to the
 * book list otherwise. Every item is parsed by GetShopList with the same mid, bid and productId
 * selection inputs. After parsing, the controller's two carts are cleared and refilled from both
 * lists, and the buyer fields are copied last.
 */
package com.example.examda.entitys;

import com.example.examda.service.ClientController;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购物车
 */
public class GetShop {
	
	private List<GetShopList> courseShopList = new ArrayList<GetShopList>();
	private List<GetShopList> bookShopList = new ArrayList<GetShopList>();
	private String myClassIdList,trueName,tel,address,isLogin;
	
	

	/**
	 * Both public overloads call getShopEntity; the three-argument form passes an empty productId.
	 */
	public static GetShop getGetShop(JSONObject data,String mid,String bid,String productId){
		return getShopEntity(data,mid,bid,productId);
	}
	
	public static GetShop getGetShop(JSONObject data,String mid,String bid){
		return getShopEntity(data,mid,bid,"");
	}
	
	private static GetShop getShopEntity(JSONObject data, String mid,
			String bid, String productId) {
		GetShop getOption = new GetShop();
		JSONArray shop = data.optJSONArray("shop");
		if(shop != null){
			for(int i=0;i<shop.length();i++){
				JSONObject object = (JSONObject)shop.opt(i);
				// Items are split into the two lists by the group's isMyClass flag, not by each
				// item's own flag.
				if(object.optInt("isMyClass") == 1){
					JSONArray array = object.optJSONArray("shopList");
					if(array != null){
						for(int j=0;j<array.length();j++){
							getOption.addCourseShopList(GetShopList.getGetShopList((JSONObject)array.opt(j),mid,bid,productId));
						}
					}
				}else{
					JSONArray array = object.optJSONArray("shopList");
					if(array != null){
						for(int j=0;j<array.length();j++){
							getOption.addBookShopList(GetShopList.getGetShopList((JSONObject)array.opt(j),mid,bid,productId));
						}
					}
				
				}
			}
			// Clearing and refilling happen only when the shop array exists. Without it, the
			// controller's carts keep their earlier contents.
			ClientController.getController().clearShoppingCart();
			ClientController.getController().clearShoppingBookCart();
			// Both lists are walked from last to first, and each item is routed by its own
			// isMyClass. A value of 1 calls setShoppingCartId with just the id; any other value
			// calls setShoppingCartBookId with the id and buyNum. So a book-list item whose flag
			// is 1 still goes to setShoppingCartId.
			for(int i=getOption.getCourseShopList().size()-1;i>=0;i--){
				GetShopList list = getOption.getCourseShopList().get(i);
				if(list.getIsMyClass() == 1){
					ClientController.getController().setShoppingCartId(list.getId());
				}else{
					ClientController.getController().setShoppingCartBookId(list.getId(),list.getBuyNum());
				}
			}
			for(int i=getOption.getBookShopList().size()-1;i>=0;i--){
				GetShopList list = getOption.getBookShopList().get(i);
				if(list.getIsMyClass() == 1){
					ClientController.getController().setShoppingCartId(list.getId());
				}else{
					ClientController.getController().setShoppingCartBookId(list.getId(),list.getBuyNum());
				}
			}
			
		}
		// These fields are read whether or not shop exists, and absent keys become empty strings.
		getOption.setMyClassIdList(data.optString("myClassIdList"));
		getOption.setTrueName(data.optString("trueName"));
		getOption.setTel(data.optString("tel"));
		getOption.setAddress(data.optString("address"));
		getOption.setIsLogin(data.optString("isLogin"));
		return getOption;
	}

	public List<GetShopList> getCourseShopList() {
		return courseShopList;
	}


	public void addCourseShopList(GetShopList courseShopList) {
		this.courseShopList.add(courseShopList);
	}


	public List<GetShopList> getBookShopList() {
		return bookShopList;
	}


	public void addBookShopList(GetShopList bookShopList) {
		this.bookShopList.add(bookShopList);
	}


	public String getMyClassIdList() {
		return myClassIdList;
	}


	public void setMyClassIdList(String myClassIdList) {
		this.myClassIdList = myClassIdList;
	}


	public String getTrueName() {
		return trueName;
	}


	public void setTrueName(String trueName) {
		this.trueName = trueName;
	}


	public String getTel() {
		return tel;
	}


	public void setTel(String tel) {
		this.tel = tel;
	}


	public String getAddress() {
		return address;
	}


	public void setAddress(String address) {
		this.address = address;
	}


	public String getIsLogin() {
		return isLogin;
	}


	public void setIsLogin(String isLogin) {
		this.isLogin = isLogin;
	}
	
	
}
