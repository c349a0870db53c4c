/*
 * Keeps catalog image addresses as a singleton, stored in the "eBookImage" file under keys of the
 * form "catalogImage_" plus catalogId. setCatalogImage does not commit. Its writes stay pending
 * until commit() runs, which EBookDataAndBitmapCache calls when its chapter walk ends.
 */
package com.example.examda.module.eBook.dataCache;

import android.content.Context;

import com.bravoza.library.handler.JsonDataPreferences;

/**
 * 电子书籍分配文件
 *
 */

public class EBookImage {
	/**
	 * 静态变量
	 */
	private static EBookImage bookImage=null;
	/**
	 * 当前context
	 */
	private Context context;
	/**
	 * 当前分配文件标示
	 */
	private final String allocation = "eBookImage";// 分配文件标示
	/**
	 * 当前操作类
	 */
	private JsonDataPreferences preferences;

	private final String  CATALOG_IMAGE="catalogImage_";//得到目录的图片
	
	private EBookImage(Context context) {
		this.context = context;
		this.preferences = new JsonDataPreferences(context, allocation,
				"/.233/233/eBook");
	}
	
/**
 * 	存储目录图片地址
 * @param catalogId 	当前目录id
 * @param value			存储图片地址
 */
	public void setCatalogImage(String catalogId,String value){
		// Passing false defers the disk write, so many addresses can be saved with one commit.
		setString(CATALOG_IMAGE + catalogId, value,false);
	}
	
	public void commit(){
		preferences.commit();
	}
	
	public String getCatalogImage(String catalogId){
		// An address that was never stored reads as "".
		return getString(CATALOG_IMAGE + catalogId);
	}

	/**
	 * 取得当前context
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置当前context
	 *
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 创建当前类single对象
	 *
	 * @param context
	 * @return
	 */
	public static EBookImage getAllocation(Context context) {
		if (bookImage == null) {
			// Only the application context is kept, so the singleton does not hold on to an
			// Activity passed in.
			bookImage = new EBookImage(context.getApplicationContext());
		} else {
			bookImage.setContext(context.getApplicationContext());
		}
		return bookImage;
	}

	/**
	 * 存储String信息
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	protected void setString(String key, String value, boolean commit) {
		preferences.setString(key, value);
		if (commit) {
			preferences.commit();
		}
	}

	/**
	 * 读取String信息
	 *
	 * @param key
	 * @return
	 */
	protected String getString(String key) {
		return preferences.getString(key, "");
	}

}
