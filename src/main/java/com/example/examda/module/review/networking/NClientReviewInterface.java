/*
 * Declares the course-review network operations that NClientReview implements. Each takes an
 * Android Context plus request values and returns the android.os.Message produced by the request.
 * In NClientReview the parsed payload is a typed list for list queries, a single entity for
 * detail-style queries, the server's "msg" string for submissions, and an int for addIntegral.
 */
package com.example.examda.module.review.networking;

import android.content.Context;
import android.os.Message;

public interface NClientReviewInterface {
	// 获得优惠接口
	public abstract Message getCoupon(Context context);

	// 用户的新优惠
	public abstract Message getNewCoupon(Context context);

	// 领取优惠
	public abstract Message receiveCoupon(Context context, String counponID);

	// 获取所有班次
	public abstract Message getMyclass(Context context, String classid,
			String province);

	// 获得已购课程
	public abstract Message getUserCourse(Context context);

	// 获取课程，免费课程，关于
	public abstract Message getMyClassComtent(Context context, String myclassid);
	
	//获取免费试听列表
	public abstract Message getFree(Context context, String courseId, String myclassid);

	// 获取课程详情
	public abstract Message getDetail(Context context, String courseId,
			String myclassid, String teacherid);

	// 获得讲次列表
	public abstract Message getEdition(Context context, String myclassid);

	// 添加到收藏
	public abstract Message addFavorites(Context context, String id);

	// 获取最近听课列表
	public abstract Message getContent(Context context, String myclassid,
			String courseId);

	// 获取收藏列表
	public abstract Message getFavorites(Context context);

	// 获得收听记录
	public abstract Message getStudylog(Context context, int state);

	// 删除收听纪录
	public abstract Message delStudylog(Context context, String id);

	// 查询协议
	public abstract Message getProtoco(Context context, String myclassid);

	// 提交协议
	public abstract Message addProtoco(Context context, String truename,
			String tel, String myclassid, String codeid);
	// 查询题库协议
	public abstract Message getTiKuIdByUser(Context context, String productId, String protocolId);
	
	// 题库关联课次使用协议 提交
	public abstract Message addTiKuProtocol(Context context, String productId, String protocolId, String nickName, String idCard, String mobile);

	// 删除收藏
	public abstract Message delFavorites(Context context, String id);

	// 是否已下载
	public abstract Message isDown(Context context, String myclassid);

	/**
	 * Records a download for a class; the implementation sends packageId under "dcourseid"
	 * together with the class ID and the fixed machine value "mobile", but no device code, unlike
	 * isDown.
	 */
	public abstract Message addDownlog(Context context, String packageId,
			String myclassid);

	// 生成积分
	public abstract Message addIntegral(Context context, int type);
	
	// 分享积分
	public abstract Message shardintegral(Context c, String integralId, String context);
	
	// 生成订单
	public abstract Message buildOrder(Context context, String productlist,
			String bookProductlist, String trueName, String tel, String addres,
			int ordertype);

}
