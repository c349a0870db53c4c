package com.example.examda.module.information.networking;

import android.content.Context;
import android.os.Message;

/**
 * Calls that fetch or send information-module data. Each call makes one request and returns the
 * resulting Message. In ClientInformation, parameter names are the request keys, except that
 * getColumnAreaNews sends id as classId. Parsed results come in these shapes. Paged calls give
 * PublicData with count, pgIndex and pgSize, which are 0 when absent. Plain list calls give a List
 * that is never null. getCommentCount gives an Integer. getNewsCalendar and getCourseHtml give
 * Maps. getDyCommentDetailList gives an entity or null. getTitleNews gives the "msg" string. The
 * write calls give the "list" string, "" when absent. getNewsDetail also caches the article JSON
 * by newsId.
 */
public interface ClientInformationInterface {

	/**
	 * 获取栏目页面分类文章列表
	 * @param context
	 * @param id
	 * @param did
	 * @param page
	 * @param size
	 * @return
	 * */
	Message getColumnAreaNews(Context context,String id,String did,int page,int size);
	/**
	 * 获取栏目导航列表
	 * @param context
	 * @param id
	 * @return
	 * */
	Message getColumnNewsNav(Context context,String id);
	/**
	 * 获取栏目下的推荐文章列表
	 * @param context
	 * @param classId
	 * @param did
	 * @return
	 * */
	Message getColumnNewsRecommend(Context context,String classId,String did);
	/**
	 * 获取评论列表
	 * @param context
	 * @param objectName
	 * @param groupName
	 * @param touristId
	 * @param commentType
	 * @param orderType
	 * @param tempType
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * */
	Message getNewsCommentList(Context context,String objectName,String groupName,String touristId,int commentType,int orderType,int  tempType,int pageIndex,int pageSize);
	/**
	 * 获取评论详情
	 * @param context
	 * @param commentId
	 * @param groupName
	 * @param objectName
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * */
	Message getDyCommentDetailList(Context context,String commentId,String groupName,String objectName,int pageIndex,int pageSize);
	/**
	 * 专题推荐列表
	 * @param context
	 * @param classId
	 * @param page
	 * @param size
	 * @return
	 * */
	Message getHotSpecialList(Context context,String classId,int page,int size);
	/**
	 * 新增评论
	 * @param context
	 * @param userId
	 * @param objectName
	 * @param content
	 * @param replyId
	 * @param groupName
	 * @return
	 * */
	Message addAnswerQues(Context context,String userId,String objectName,String content,String replyId,String groupName);
	/**
	 * 更多评论
	 * @param context
	 * @param commentId
	 * @param objectName
	 * @param groupName
	 * @param pageIndex
	 * @param pageSize
	 * @return
	 * */
	Message getMoreComment(Context context,String commentId,String objectName,String groupName,int pageIndex,int pageSize);
	/**
	 * 点赞评论
	 * @param context
	 * @param commentId
	 * @return
	 * */
	Message praiseAnswerQues(Context context,String commentId);
	/**
	 * 获取标题和头部
	 * @param context
	 * @param id
	 * @return
	 * */
	Message getTitleNews(Context context,String id);
	/**
	 * 删除评论
	 * @param context
	 * @param commentId
	 * @return
	 * */
	Message deleteAnswerQues(Context context,String commentId);
	/**
	 * 获取文章详情
	 * @param context
	 * @param newsId
	 * @return
	 * */
	Message getNewsDetail(Context context,String newsId);
	/**
	 * 获取文章图片列表
	 * @param context
	 * @param classId
	 * @return
	 * */
	Message getNewsFocusMap(Context context,String classId);
	/**
	 * 获取新闻列表
	 * @param context
	 * @param classId
	 * @param page
	 * @param pageSize
	 * @param type
	 * @return
	 * */
	Message getNewsList(Context context,String classId,int page,int pageSize,int type);
	/**
	 * 获取文章分类导航
	 * @param context
	 * @param classId
	 * @return
	 * */
	Message getNewsClassNav(Context context,String classId);
	/**
	 * 获取日历表
	 * @param context
	 * @param classId
	 * @param areaId
	 * @return
	 * */
	Message getNewsCalendar(Context context,String classId,String areaId);
	/**
	 * 文章评论数量
	 * @param context
	 * @param groupName
	 * @param objectName
	 * @return
	 * */
	Message getCommentCount(Context context,String groupName,String objectName);
	/**
	 * 图书推荐
	 * @param context
	 * @param fsClassId
	 * @return
	 * */
	Message getRecommendCourse(Context context,String fsClassId);
	/**
	 * 获取课程详情内容
	 * @param context
	 * @param classId
	 * @return
	 * */
	Message getCourseHtml(Context context,String classId);
	/**
	 * 新增评论
	 * @param context
	 * @param userId
	 * @param objectName
	 * @param content
	 * @param replyId
	 * @param groupName
	 * @return
	 * */
	Message addCommentQues(Context context,String userId,String objectName,String content,String replyId,String groupName);
	/**
	 * 问答列表
	 * @param context
	 * @param commentId
	 * @param objectName
	 * @param groupName
	 * @param pageIndex
	 * @param pageSize
	 * @param commentType
	 * @param tempType
	 * @return
	 * */
	Message recommendList(Context context,String commentId,String objectName,String groupName,int pageIndex,int pageSize,int commentType,int tempType);
	/**
	 * 意见反馈
	 * @param context
	 * @param content
	 * @param isAddHtml
	 * @param isVerificationEnabled
	 * @return
	 * */
	Message addRecommendList(Context context,String content,int isAddHtml,int isVerificationEnabled);
}
