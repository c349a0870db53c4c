/*
 * Holds the endpoint URLs used by QuesBankClientService, each built by appending a path to
 * NetworkingResource.getAppUrl(). The fields are instance fields, so the base URL is read whenever
 * an instance is created, and the client creates a new instance for each request.
 */
package com.example.examda.module.newQuesBank.networking;

import com.example.examda.networking.NetworkingResource;

/**
 * SINGLEQUES_SHARE is a String.format template with two %s slots, filled with the user id and then
 * the exam id. Unlike the other fields, it does not use the app base URL.
 */
public class QuesBankNetworkingResource {
	/**
	 * 添加笔记
	 */
	public String NOTES_ADD = NetworkingResource.getAppUrl() + "v1/tiku/notes/add";
	/**
	 * 添加笔记点赞
	 */
	public String NOTES_UPDATE_DIGG = NetworkingResource.getAppUrl() + "v1/tiku/notes/update/digg";
	/**
     * 查询笔记回复
     */
    public String GET_REPLY = NetworkingResource.getAppUrl() + "v1/tiku/notes/getreply";
    /**
     * 删除笔记
     */    
    public String NOTES_DELETE = NetworkingResource.getAppUrl() + "v1/tiku/notes/delete";
    /**
     * 删除多个笔記
     */    
    public String NOTES_DELETENOTES = NetworkingResource.getAppUrl() + "v1/tiku/notes/deleteNotes";
    /**
     * 统计笔记数量
     */
    public String NOTE_COUNT = NetworkingResource.getAppUrl() + "v1/tiku/question/note/count";
    /**
     * 获取我的笔记、回帖和通知的数据
     */
    public String GET_NOTE_NEWS_LIST = NetworkingResource.getAppUrl() + "v1/tiku/notes/getMyNoteNewsList";
    /**
     * 分页获取笔记题目列表
     */
    public String GET_QUESTION_LIST = NetworkingResource.getAppUrl() + "v1/tiku/notes/question/pager/list";
    /**
     * 检查题库数据升级状态
     */
    public String UPGRADE_CHECK_DATA = NetworkingResource.getAppUrl() + "v1/tiku/upgrade/check_data_2016";

    /**
     * 分享链接
     */
    public String SINGLEQUES_SHARE = "http://m.share.example/webapp/tiku/share/shareExam?userId=%s&examId=%s";
        
    /**
     * 获取VIP新产品
     */
	public String NEW_VIPPRODUCTSLIST = NetworkingResource.getAppUrl()+"v1/tiku/vip/products/listNew";
	
}
