package com.example.examda.module.eBook.networking;

import com.example.examda.networking.NetworkingResource;

/**
 * 电子书接口地址。实例字段，每个新实例按 NetworkingResource.getAppUrl() 当时的值拼出。
 */
public class EBookNetworkingResource {
	/** 课程电子书列表（分页） */
	public String BOOK_LIST = NetworkingResource.getAppUrl() + "ebook/book/list";
	/** 我的书架 */
	public String MY_BOOKS = NetworkingResource.getAppUrl() + "ebook/book/mybooks";
	/** 书籍详情 */
	public String BOOK_DETAIL = NetworkingResource.getAppUrl() + "ebook/book/detail";
	/** 激活码激活电子书 */
	public String BOOK_ACTIVE = NetworkingResource.getAppUrl() + "ebook/book/active";
	/** 章节内容 */
	public String BOOK_CONTENT = NetworkingResource.getAppUrl() + "ebook/book/content";
	/** 目录 */
	public String BOOK_CATALOG = NetworkingResource.getAppUrl() + "ebook/book/catalog";
	/** 章节中的图片地址 */
	public String CATALOG_IMAGES = NetworkingResource.getAppUrl() + "ebook/book/catalogimages";
	/** 分享用的书籍页面，后接书籍id */
	public String BOOK_INFO = "http://m.studyhub.example/book/info/";
}
