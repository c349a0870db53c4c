/*
 * Collects course-related endpoint addresses as public instance fields, most built by appending a
 * path to NetworkingResource.getAppUrl() when an instance is constructed. Since the concatenation
 * runs once per instance, a later change in the base URL is not seen by an existing object; a new
 * instance picks it up. The page addresses near the end are absolute and never use the base URL.
 * The fields are not final, so any holder of an instance can overwrite them.
 */
package com.example.examda.module.review.networking;

import com.example.examda.networking.NetworkingResource;

/**
 * Holds no static state; each instance carries its own set of strings.
 */
public class CourseNetworkingResource {
	/**
	 * 课程相关固定类
	 */
	public String GET_COUPON = NetworkingResource.getAppUrl()+"v1/course/order/getcoupon"; 											//我的礼券(优惠券)
	public String GET_USERCOUPON = NetworkingResource.getAppUrl()+"v1/course/order/getusercoupon"; 									//我的礼券(优惠券)
	/**
	 * Unlike its neighbours, this ends with a slash, so whatever a caller appends becomes a
	 * further path segment.
	 */
	public String RECEIVE_COUPON = NetworkingResource.getAppUrl()+"v1/course/order/receivecoupon/"; 
	
	
	public String GET_MYCLASS = NetworkingResource.getAppUrl()+"study/myclassv2/getmyclass"; 									//获得学习中心首页展示的课程
	public String GET_USER_COURSE = NetworkingResource.getAppUrl()+"study/myclassv2/getusercourse"; 									//获得学习中心首页展示的课程
	public String GET_MY_CLASS_COMTENT = NetworkingResource.getAppUrl()+"study/myclassv2/getmyclasscomtent"; 							//获得课程下的内容目录：课程内容/讲义等
	public String GET_FREE = NetworkingResource.getAppUrl()+"study/myclassv2/getfree"; 													//获得某个课程站可以免费学习的内容
	public String GET_DETAIL = NetworkingResource.getAppUrl()+"study/myclassv2/getdetail"; 												//获得班型详情
	public String GET_EDITION = NetworkingResource.getAppUrl()+"study/myclassv2/getedition"; 											//查询班型中所有的教材版本
	public String GET_FAVORITES = NetworkingResource.getAppUrl()+"study/myclassv2/getfavorites"; 										//查询个人收藏夹
	public String ADD_FAVORITES = NetworkingResource.getAppUrl()+"study/myclassv2/addfavorites"; 										//添加个人收藏夹
	public String GET_CONTENT = NetworkingResource.getAppUrl()+"study/myclassv2/getcontent"; 											//获得章节内容
	public String GET_STUDYLOG = NetworkingResource.getAppUrl()+"study/myclassv2/getstudylog"; 										//最近学习记录
	public String DEL_STUDYLOG = NetworkingResource.getAppUrl()+"study/myclassv2/delstudylog"; 										//删除最近学习记录
	public String GET_PROTOCO = NetworkingResource.getAppUrl()+"study/myclassv2/getprotoco"; 											//“我的”-查看协议
	public String ADD_PROTOCO = NetworkingResource.getAppUrl()+"study/myclassv2/addprotoco"; 											//“我的”-签署协议
	public String GET_TIKU_ID_BY_USER = NetworkingResource.getAppUrl()+"v1/tiku/vip/protocol/getIdByUser"; 										//“我的题库VIP” - 查带看协议
	public String ADD_TIKU_PROTOCOL = NetworkingResource.getAppUrl()+"v1/tiku/vip/protocol/AddProtocol"; 										//“添加题库协议” - 签署协议
	public String DEL_FAVORITES = NetworkingResource.getAppUrl()+"study/myclassv2/delfavorites";										//删除个人收藏夹
	public String IS_DOWN = NetworkingResource.getAppUrl()+"study/isdown";							//查询 是否可以下载
	public String ADD_DOWNLOG = NetworkingResource.getAppUrl()+"study/adddownlog";								//添加 下载记录
	public String ADD_INTEGRAL = NetworkingResource.getAppUrl()+"study/myclassv2/addintegral";	  //增加 M币
	public String SHARDINTEGRAL = NetworkingResource.getAppUrl()+"v1/course/integral/shardintegral";  //分享成功后成功 的接口
	public String BUILD_ORDER = NetworkingResource.getAppUrl()+"v1/order/build/order"; //M币下单
	
	
	
	/**
	 * 需拼接参数使用的页面地址
	 */
	public String PROTOCO = "http://m.wx.examda.example/course/app/protoco?myClassId="; //协议URL
	/**
	 * For example, String.format(TIKU_PROTOCO, "7", "12", "99") yields
	 * ...protocol?protocolId=7&productId=12&userId=99, so argument order must match the
	 * placeholders.
	 */
	public String TIKU_PROTOCO = "http://m.wx.examda.example/webApp/vip/protocol?protocolId=%s&productId=%s&userId=%s";	//题库协议地址 %s为三个参数 分别是 协议ID，商品ID，用户ID
	/**
	 * Ends with "myClassId=", so the id is concatenated directly; MY_CLASS + "42" gives
	 * ...myclass?myClassId=42. PROTOCO above works the same way.
	 */
	public String MY_CLASS = "http://m.wx.examda.example/course/app/myclass?myClassId="; // 课程介绍
	
	
	
	/**
	 * Takes no parameters and is used as-is.
	 */
	public String APP_BAOKAO_URL = "http://m.wx.examda.example/course/app/help"; 										//报考帮助
	
	
}
