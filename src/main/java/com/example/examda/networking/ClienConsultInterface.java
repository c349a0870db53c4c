package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

/**
 * Every call takes a Context first and returns an android.os.Message, so a result reaches the
 * caller inside that Message, not as a typed value. Parameter types differ between similar calls.
 * getCollectUrl takes token as an int, where the other calls take a String. batchCancelCollectUrl
 * takes ids as an int, while getSpecialUrl, getLables and lablesPraise take ids as a String. Keep
 * each type as declared, because changing one changes the signature that every implementing class
 * must match. getExamclass, getNewsContents, newsdiggUrl, diggReview, pushDetail, getArea and the
 * integral calls take no token at all.
 */
public interface ClienConsultInterface {

    /**
     * 主页
     *
     * @param context
     * @param city
     * @param onVersionName
     * @param IMEI
     * @return
     */
    Message indexUrl(Context context, String token, String city, String onVersionName, String IMEI);

    /**
     * 获取某年的所有考试时间
     *
     * @param context
     * @param token
     * @param date
     * @return
     */
    Message getCalendUrl(Context context, String token, String date);

    /**
     * 最新资讯
     *
     * @param context
     * @param classId
     * @param currentPage
     * @param pageSize
     * @return
     */
    Message getHotUrl(Context context, String token, String classId, int currentPage, int pageSize);

    /**
     * 得到往期回顾
     *
     * @param context
     * @param classId
     * @return
     */
    Message getWeeklyUrl(Context context, String token, String classId);


    /**
     * 抽出的历史资讯
     *
     * @param context
     * @param classId
     * @param subId
     * @param currentPage
     * @param pageSize
     * @return
     */
    Message getNewsByClass(Context context, String token, String classId, String subId, int currentPage, int pageSize);


    /**
     * 分类标题获取
     *
     * @param context
     * @param parentId
     * @return
     */
    Message getExamclass(Context context, String parentId);

    /**
     * 搜索
     *
     * @param context
     * @param keyword
     * @param currentPage
     * @param pageSize
     * @return
     */
    Message getSearchUrl(Context context, String token, String keyword, int currentPage, int pageSize);

    /**
     * 钩子文章
     *
     * @param context
     * @param id
     * @return
     */
    Message hookLocatortUrl(Context context, String token, String id);

    /**
     * 专题
     *
     * @param context
     * @param ids
     * @return
     */
    Message getSpecialUrl(Context context, String token, String ids);

    /**
     * 获取资讯内容
     *
     * @param context
     * @return
     */
    Message getNewsContents(Context context, String url);

    /**
     * 分享文章
     *
     * @param context
     * @return
     */
    Message newsdiggUrl(Context context, String newsId);

    /**
     * 收藏文章
     *
     * @param context
     * @param newsId
     * @return
     */
    Message addcollectUrl(Context context, String token, String newsId);

    /**
     * 取消收藏
     *
     * @param context
     * @param token
     * @param ids
     * @return
     */
    Message batchCancelCollectUrl(Context context, String token, int ids);

    /**
     * 获取收藏
     *
     * @param context
     * @param currentPage
     * @param pageSize
     * @param token
     * @return
     */
    Message getCollectUrl(Context context, int currentPage, int pageSize, int token);


    /**
     * 获取评论
     *
     * @param context
     * @param token
     * @param newsId
     * @param currentPage
     * @param pageSize
     * @return
     */
    Message getNewsReviews(Context context, String token, String newsId, int currentPage, int pageSize);

    /**
     * 评论文章
     *
     * @param context
     * @param classId
     * @param newsId
     * @param contents
     * @return
     */
    Message addReviews(Context context, String token, String classId, int newsId, String contents, String catId);

    /**
     * 我的评论
     *
     * @param context
     * @param currentPage
     * @param pageSize
     * @return
     */
    Message getMyCommentsUrl(Context context, int currentPage, int pageSize);

    /**
     * 评论点赞
     *
     * @param context
     * @return
     */
    Message diggReview(Context context, String reviewId);

    /**
     * 回复评论
     *
     * @param context
     * @param token
     * @param newsId
     * @param reviewsId
     * @param contents
     * @param oldPostId
     * @return
     */
    Message newsReply(Context context, String token, String newsId, String reviewsId, int contents, int oldPostId);

    /**
     * 得到标签  标签编号：一般  1 ，文号 2，法规 4，案例 8,默认3
     *
     * @param context
     * @param token
     * @param ids
     * @return
     */
    Message getLables(Context context, String token, String ids);

    /**
     * 标签统计
     *
     * @param context
     * @param token
     * @return
     */
    Message lablesPraise(Context context, String token, String ids);

    /**
     * 标签增加
     *
     * @param context
     */
    Message addLables(Context context, String classId, String token, String keyword);

    /**
     * 消息接口
     *
     * @param context
     * @param token
     * @return
     */
    Message getMessageList(Context context, String token, String deviceToken, int pageIndex, int pageSize, int deviceType);


    /**
     * 查询推送的内容详情字段
     *
     * @param context
     * @param messageId
     */
    public Message pushDetail(Context context, String messageId);

    /**
     * 删除消息列表中的消息
     *
     * @param context
     * @param token
     * @param newsId
     * @return
     */
    Message deleteMessage(Context context, String token, String newsId);

    /**
     * 获取未读消息数量
     *
     * @param context
     * @return
     */
    Message getUnreadMessageTotal(Context context, String token, String deviceToken);


    /**
     * 积分总数的接口
     *
     * @param context
     * @return
     */
    Message integralAll(Context context);

    /**
     * 积分详情
     *
     * @param context
     * @return
     */
    Message integralDetail(Context context);

    /**
     * 商品浏览接口
     *
     * @param context
     * @return
     */
    Message integralGetProduct(Context context);


    /**
     * 积分等级的接口
     *
     * @param context
     * @return
     */
    Message integralType(Context context, int pageIndex, int parentId, int currentPage);

    /**
     * 收藏推送接口
     *
     * @param context
     * @param token
     * @param deviceToken
     * @param deviceType
     * @return
     */
    Message addPush(Context context, String token, String deviceToken, String deviceType);

    /**
     * 省和地址
     * @param context
     * @return
     */
    Message getArea(Context context);

    /**
     * Unlike most calls here, this one takes both a token and a userId, both as Strings. Swapping
     * them at a call site still compiles. Adding, removing or reordering parameters breaks every
     * implementing class.
     */
    Message setMediaAddLog(Context context, String token, String userId);
}
