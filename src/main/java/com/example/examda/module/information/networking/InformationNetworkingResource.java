/*
 * Holds the server endpoint URLs used by the news, comment and course screens. Most are built by
 * appending a relative path to NetworkingResource.getAppUrl(). As instance fields, each object
 * captures the base URL current when it is constructed. RECOMMENDCOURSEURL and EXAMANSWERQUESSHARE
 * are absolute String.format templates instead.
 */
package com.example.examda.module.information.networking;

import com.example.examda.networking.NetworkingResource;

public class InformationNetworkingResource {
	
	public String COLUMNAREANEWS = NetworkingResource.getAppUrl() + "v1/news/column/index";
	public String COLUMNNEWSNAV = NetworkingResource.getAppUrl() + "v1/news/nav";
	public String NEWSRECOMMEND = NetworkingResource.getAppUrl() + "v1/news/column/recommend";
	/**
	 * Resolves to the same path as NEWSFOCUSMAP.
	 */
	public String TITLE_NEWS = NetworkingResource.getAppUrl() + "v1/news/focus/map";
	//新闻按考试分类
	public String NEWSCLASSNAV = NetworkingResource.getAppUrl() + "v1/news/class/nav";
	//新闻的评论列表
	public String NEWSCOMMENTLIST = NetworkingResource.getAppUrl() + "v1/basic/comment/dYCommentlist";
	//一个评论列表
	public String DYCOMMENTDETAILLIST = NetworkingResource.getAppUrl() + "v1/basic/comment/getDYCommentList";
	
	public String HOTSPECIALLIST = NetworkingResource.getAppUrl() + "v1/news/hot/special/list";
	
	//添加回答
	public String ADDANSWERQUES = NetworkingResource.getAppUrl() + "v1/basic/comment/Add?isVerificationEnabled=0";
	//添加评论
	public String ADDCOMMENTQUES = NetworkingResource.getAppUrl() + "v1/basic/comment/list";
	//赞评论
	public String PRAISEANSWERQUES = NetworkingResource.getAppUrl() + "v1/basic/comment/praise";
	
	public String MORERECOMMEND = NetworkingResource.getAppUrl() + "v1/basic/comment/getComment";
	
	public String RECOMMENDLIST = NetworkingResource.getAppUrl() + "v1/basic/comment/list";
	
	public String ADDRECOMMENDLIST = NetworkingResource.getAppUrl() + "v1/basic/comment/Add";
	
	public String DELETECOMMENT = NetworkingResource.getAppUrl() + "v1/basic/comment/del";
	
	/**
	 * Absolute page template; its single %s takes the class id.
	 */
	public String RECOMMENDCOURSEURL = "http://m.wx.examsite.example/myclass/apphtml?classid=%s";
	public String COURSE_HTML = NetworkingResource.getAppUrl() + "v1/course/myclass/gethtml";
	
	public String NEWSDETAIL = NetworkingResource.getAppUrl() + "v1/news/details";
	
	public String NEWSFOCUSMAP = NetworkingResource.getAppUrl() + "v1/news/focus/map";
	
	public String NEWSLIST = NetworkingResource.getAppUrl() + "v1/news/list";
	
	public String NEWSCALENDAR = NetworkingResource.getAppUrl() + "v1/news/calendar";
	
	/**
	 * The three %s slots are filled in order with comment id, group name and object name; paging
	 * is fixed to the first page of 10.
	 */
	public String EXAMANSWERQUESSHARE = "http://m.wx.examsite.example/webapp/answer?commentId=%s&groupName=%s&objectName=%s&pageIndex=1&pageSize=10";
	
	public String NEWSCOMMENTCOUNT = NetworkingResource.getAppUrl() + "v1/basic/comment/count";
	
	public String RECOMMENDCOURSE = NetworkingResource.getAppUrl() + "v1/news/recommend/course";
	
}
