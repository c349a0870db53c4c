/*
 * Holds the full URL of each question-module endpoint, each made by appending a fixed
 * "study/ask/..." path to the base from NetworkingResource.getAppUrl(). They are instance fields,
 * so the base is read again whenever an instance is created; ClientQuestion creates one per
 * request and reads a single field.
 */
package com.example.examda.module.answerQuestion.networking;

import com.example.examda.networking.NetworkingResource;

/**
 * <p>Title: QuestionNetworkingResource</p>
 */
public class QuestionNetworkingResource {
	//问题评价提交
	public String SAVEASK=NetworkingResource.getAppUrl()+"study/ask/savaask";
	//获取回答和问题详情
	public String GET_DETIAL=NetworkingResource.getAppUrl()+"study/ask/getaskapi";
	//老师问题列表
	public String GET_TEACHERASKLIST=NetworkingResource.getAppUrl()+"study/ask/getteacherasklist";
	//提问人问题列表
	public String GET_SDUASKLIST=NetworkingResource.getAppUrl()+"study/ask/getmyasklist";
	//追问列表
	public String GET_MOREASKLIST=NetworkingResource.getAppUrl()+"study/ask/getmorereplylist";
	//赞回答
	public String ANSWERAGREE=NetworkingResource.getAppUrl()+"study/ask/answeragree";
	//赞追问
	public String REPLYAGREE=NetworkingResource.getAppUrl()+"study/ask/replyagree";
	//删除问题
	public String DEL_ASK=NetworkingResource.getAppUrl()+"study/ask/delask";
	//删除回答
	public String DEL_ANSWER=NetworkingResource.getAppUrl()+"study/ask/delanswer";
	//删除追问
	public String DEL_REPLY=NetworkingResource.getAppUrl()+"study/ask/delreply";
	//添加回答
	public String SAVA_ANSWER=NetworkingResource.getAppUrl()+"study/ask/savaanswer";
	//添加追问
	public String SAVA_REPLY=NetworkingResource.getAppUrl()+"study/ask/savareply";
	//采纳答案
	public String SET_ANSWER=NetworkingResource.getAppUrl()+"study/ask/setanswer";
	//问题更新
	public String UPDATE_ASK=NetworkingResource.getAppUrl()+"study/ask/updateask";
	//搜索栏
	public String GET_SEARCH=NetworkingResource.getAppUrl()+"study/ask/getsearch";
	//删除问题相关
	public String DEL_ASKRELATED=NetworkingResource.getAppUrl()+"study/ask/delaskrelated";
	/**
	 * Construction runs every field initializer, so all sixteen URLs are concatenated each time,
	 * even though each caller uses only one of them.
	 */
	public QuestionNetworkingResource() {
		super();
	}

}
