package com.example.examda.module.answerQuestion.networking;

import android.content.Context;
import android.os.Message;

/**
 * <p>Title: ClientQuestionInterface</p>
 * <p>Description: 答疑模块网络请求</p>
 */
public interface ClientQuestionInterface {
	/**
	 * 提问
	 * @param context
	 * @param myclassid
	 * @param words
	 * @param dcourseid
	 * @param recordtime
	 * @param images
	 * @param audio
	 * @param timespan
	 */
	public Message uploadAsk(Context context,String myclassid,String words,String dcourseid,
							String recordtime,String images,String audio,int timespan);
	/**
	 * 获取回答和问题详情
	 * @param context 上下文
	 * @param sid 问题id
	 * @param pgIndex 页码
	 * @param pgSize 条数
	 */
	public Message getAskDetail(Context context,int sid,int pgIndex,int pgSize);
	/**
	 * 获取回答和问题追问详情
	 * @param context 上下文
	 * @param sid 问题id
	 * @param pgIndex 页码
	 * @param pgSize 条数
	 */
	public Message getMoreAskDetail(Context context,int sid,int pgIndex,int pgSize);
	/**
	 * 根据教师获取问题列表
	 * @param context 上下文
	 * @param ower 回答状态
	 * @param page 页码
	 * @param pagesize 数量
	 * @param myclassid 我的班级
	 * @param time
	 * @param classid
	 * @param bznum
	 */
	public Message getTeacherAskDetail(Context context,int ower,int page,int pagesize,String myclassid,int time,
			String classid,String bznum);
	/**
	 * 根据学生获取提问列表
	 * @param context 上下文
	 * @param isanswer 回答状态
	 * @param pgIndex 页码
	 * @param pgSize 数量
	 */
	public Message getStuAskDetail(Context context,int isanswer,int pgIndex,int pgSize);
	/**
	 * 赞回答
	 * @param context 上下文
	 * @param sid 回答id
	 */
	public Message getAnsweragree(Context context,int sid);
	/**
	 * 赞追问
	 * @param context 上下文
	 * @param sid 回答id
	 */
	public Message getReplyagree(Context context,int sid);
	/**
	 * 删除问题
	 * @param context 上下文
	 * @param sid id
	 */
	public Message getDelask(Context context,int sid);
	/**
	 * 删除回答
	 * @param context 上下文
	 * @param sid id
	 */
	public Message getDelanswer(Context context,int sid);
	/**
	 * 删除追问
	 * @param context 上下文
	 * @param sid id
	 */
	public Message getDelreply(Context context,int sid);
	/**
	 * 添加回答
	 * @param context 上下文
	 * @param sid
	 * @param words 文字
	 * @param images 图片路径
	 * @param audio 音频路径
	 * @param timespan 音频时长
	 */
	public Message postSavaanswer(Context context,String sid,String words,String images,
			String audio,int timespan);
	/**
	 * 添加追问
	 * @param context 上下文
	 * @param sid 问题id
	 * @param words 文字
	 * @param towho answer
	 * @param images 图片路径
	 * @param audio 音频路径
	 * @param timespan 音频时长
	 */
	public Message postSavareply(Context context,int sid,String words,int towho,String images,
			String audio,int timespan);
	/**
	 * 采纳答案
	 * @param context 上下文
	 * @param anid 回答id
	 */
	public Message getSetanswer(Context context,int anid);
	/**
	 * 问题更新
	 * @param context 上下文
	 * @param sid 问题id
	 * @param words 内容
	 * @param images 图片
	 * @param audio 音频
	 * @param timespan 音频长度
	 * @param audiofont
	 * @param imgfont
	 */
	public Message getUpdateask(Context context,int sid,String words,String images,
			String audio,int timespan,String audiofont,String imgfont);
	/**
	 * 搜索栏
	 * @param context 上下文
	 * @param cid 教材版本id
	 * @param xzId 地区id
	 */
	public Message getSearch(Context context,String cid,String xzId);
	/**
	 * 删除问题的相关
	 * @param context 上下文
	 * @param sid 问题id
	 * @param grop 哪个模块
	 */
	public Message delaskrelated(Context context,int sid,String grop);
}
