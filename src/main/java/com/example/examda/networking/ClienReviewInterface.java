package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

/**
 * Paging parameters are not uniform across these calls. getPingList takes a single page.
 * getPinglunList and getTaolunMore take page and pageSize. getQaList and getnotelist take
 * currentPage and pageSize. getOrders takes a lastId in place of a page number.
 */
public interface ClienReviewInterface {

    /**
     * 综合点评
     *
     * @param context
     * @param page
     * @return
     */
    Message getPingList(Context context, int type, int page);

    /**
     * 点评评论
     *
     * @param context
     * @param id
     * @param page
     * @return
     */
    Message getPinglunList(Context context, String id, int page, int pageSize, int type);


    /**
     * Same leading parameters as getPinglunList but without the trailing type, so the two cannot
     * share a call site unchanged.
     */
    Message getTaolunMore(Context context, String id, int page, int pageSize);


    /**
     * 保存讨论主题
     *
     * @param token
     * @param title
     * @param content
     * @param images
     * @return
     */
    Message savetaolun(Context context, String token, String title, String content, String images);

    /**
     * 获取问题列表
     *
     * @param context
     * @param token
     * @param type    类型（1最新，2最热，3未回答）
     * @return
     */
    Message getQaList(Context context, String token, String questionId, int currentPage, int pageSize, int type);

    /**
     * 回答问题
     *
     * @param context
     * @param token
     * @param questionId
     * @param answer
     * @return
     */
    Message answer(Context context, String token, String questionId, String answer);

    /**
     * 获取问答选项
     *
     * @param context
     * @return
     */
    Message getOption(Context context);

    /**
     * 提问
     *
     * @param context
     * @param token
     * @param question
     * @param types
     * @param provincesId
     * @param citysId
     * @param area_code
     * @return
     */

    Message ask(Context context, String token, String question, String types, String provincesId, String citysId, String area_code);


    /**
     * 讨论详情
     *
     * @param context
     * @param ids
     * @param currentPage
     * @param pageSize
     * @param type
     * @return
     */
    Message getnotelist(Context context, String token, String ids, int currentPage, int pageSize, int type);

    /**
     * topic  评论跟帖
     *
     * @param context
     * @param token
     * @param topic_id
     * @param content
     * @param reviewsType
     * @return
     */
    Message reviewreply(Context context, String token, String topic_id, String content, int reviewsType);

    /**
     * 笔记类型
     *
     * @param context
     * @param token
     * @param body
     * @param title
     * @param stateClassId
     * @param imgs
     * @return
     */
    Message noteadd(Context context, String token, String body, String title, String stateClassId, int imgs);


    /**
     * 点赞笔记
     *
     * @param context
     * @return
     */
    Message taolunagree(Context context, String topicId);

    /**
     * 删除笔记
     *
     * @param context
     * @return
     */
    Message deletetaolun(Context context, String topicId);

    /**
     * 优惠券
     *
     * @param context
     * @param token
     * @return
     */
    Message useCoupon(Context context, String token, String couponId);

    /**
     * 订单的提交
     *
     * @param productId    商品ID
     * @param productSate  商品订单号
     * @param remark       标签
     * @return
     */
    Message addJession(Context context, String token, String cartId, String nickName, String phone, String couponId, String productId, String productSate, String remark, String state_comment);

    /**
     * Takes only a token, so any order or payment detail must come from the implementation or the
     * Context.
     */
    Message appReturnynotify(Context context, String token);


    /**
     * Token comes before productId, and both are Strings, so a swapped call still compiles.
     */
    Message price(Context context, String token, String productId);


    /**
     * 删除购物车
     *
     * @param context
     * @param token
     * @param myShopingCarParam
     * @return
     */
    Message delshop(Context context, String token, int myShopingCarParam);

    /**
     * 全部删除
     *
     * @param context
     * @param token
     * @return
     */
    Message delall(Context context, String token);

    /**
     * Overloaded with the four-String getShop that adds addressId. Both lists are all Strings, so
     * argument count alone selects the method. Adding a fourth String here would clash with the
     * other overload.
     */
    Message getShop(Context context, String token, String state);

    /**
     * 购物车的跟新
     *
     * @param context
     * @param token
     * @return
     */
    Message getShop(Context context, String token, String state, String addressId);


    /**
     * 提交订单，生成订单详情
     *
     * @param context
     * @param orderNo          订单号
     * @param shippingAddress  地址
     * @param consigneeName    收获人名字
     * @param consigneePhone   手机号码
     * @return
     */
    Message modifyOrder(Context context, String orderNo, String shippingAddress, String consigneeName, String consigneePhone);

    /**
     * 未支付订单接口(微信)
     *
     * @param context
     * @param orderNo   订单号
     * @return
     */
    Message getpay(Context context, String orderNo);


    /**
     * 查询未支付订单接口(微信)
     *
     * @param context
     * @param lastId    新闻最后一个ID
     * @return
     */
    Message getOrders(Context context, int lastId);

    /**
     * 订单详情(微信)
     *
     * @param context
     * @param orderId 商品Id
     * @return
     */
    Message getOrderInfo(Context context, String orderId);

    /**
     * 取消订单，删除订单
     *
     * @param context
     * @param orderno 订单号
     * @return
     */
    Message openOrder(Context context, String orderno);


    /**
     * 微信支付orderId  订单号
     *
     * @param context
     * @param orderId 订单号
     * @return
     */
    Message orderinfo(Context context, String orderId);


    /**
     * buildsign and buildWechatSign have identical parameter lists. Calling the wrong one compiles
     * without error, so the method name alone decides which is used.
     */
    Message buildsign(Context context, String url, int type, String images, String metadata, String provincesId, String citysId);

    Message buildWechatSign(Context context, String url, int type, String images, String metadata, String provincesId, String citysId);


    /**
     * 绑定邀请码
     *
     * @param context
     * @param invite_user_code 邀请码
     * @return
     */
    Message bindInvite(Context context, String invite_user_code);


    /**
     * 优惠券接口
     *
     * @param context
     * @return
     */

    Message handleCoupon(Context context);


    /**
     * 获取优惠券接口
     *
     * @param context
     * @param token   token值
     * @return
     */
    Message getVouchers(Context context, String token);

}
