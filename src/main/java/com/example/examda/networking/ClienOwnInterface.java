package com.example.examda.networking;

import android.content.Context;
import android.os.Message;

import java.io.File;

/**
 * There are two register overloads: one takes email, password and mobile, and the other takes only
 * a Context. Java picks between them by argument count, so removing either one changes which call
 * sites compile. sendMobile, setSendMobile, getSendMobile and newSendMobile share a name stem but
 * not a parameter list.
 */
public interface ClienOwnInterface {


    /**
     * @param context
     * @param accessToken
     * @return
     */
    Message loginWEIXIN_access_token(Context context, String accessToken, boolean isSuccess);


    /**
     * Both WEIXIN login calls end with a boolean isSuccess that the caller supplies.
     */
    Message loginWEIXIN_UnionID(Context context, String nickName, String unionID, boolean isSuccess);

    /**
     * 读取用户的信息
     *
     * @param context
     * @return
     */

    Message getUserInfo(Context context);


    /**
     * 注册
     *
     * @param context
     * @value email  邮箱
     * @paran password  密码
     * @paran mobile 手机号
     * @return
     */

    Message register(Context context, String email, String password, String mobile);
    /**
     * 切换登录
     *
     * @param context
     * @param copyPhone 复制手机号
     * @param token
     * @paran username  用户名
     * @paran email 邮箱
     * @return
     */

    Message loginTwo(Context context, String copyPhone, String token, String username, String email, String mobile, String password);


    /**
     * 注册*
     * @return
     */
    Message register(Context context);



    /**
     * 获取短信密码
     *
     * @param context
     * @param phone
     * @return
     */
    Message sendMobile(Context context, String phone);

    /**
     * 更新
     *
     * @param context
     * @param phone
     * @return
     */
    Message setSendMobile(Context context, String phone);

    /**
     * Unlike sendMobile and setSendMobile, this one also takes a token. Token comes before phone
     * and both are Strings, so a swapped call still compiles.
     */
    Message getSendMobile(Context context, String token, String phone);


    /**
     * Takes only a Context, so any other input must come from that Context or from the
     * implementing object.
     */
    Message autoSession(Context context);

    /**
     * 登录
     *
     * @param context
     * @param userName 手机号
     * @param pwd      密码
     * @return
     */
    Message login(Context context, String userName, String pwd);

    /**
     * 恢复密码
     *
     * @param context
     * @param phone
     * @return
     */
    Message reSet(Context context, String phone);

    /**
     * 上传头像
     */

    Message upload(Context contextp, File[] files);


    /**
     * 设置用户id
     */

    Message setBindCode(Context context, String bindCode);

    /***
     * 是否占用
     */

    Message checkName(Context context, String uptdateUserName);

    /**
     * 设置用户昵称
     */
    Message setNickName(Context context, String uptdateUserName);

    /**
     * 设置用户密码
     */

    Message setUserPwd(Context context, String pwd, String token);

    /**
     * 设置性别
     */
    Message setGende(Context context, String sex);


    /**
     * 设置地址
     */
    Message setLocation(Context context, String loyion);

    /**
     * 验证手机
     */
    Message varifyPassword(Context context, String phone);


    /**
     * 修改密码
     */
    Message modifyPassword(Context context, String phone, String newPwd);

    /**
     * 绑定的手机号
     *
     * @param context
     * @return
     */
    Message verifyMobile(Context context, String phoneNum);

    /**
     * 本地发送验证码
     *
     * @param context
     * @param phoneNum
     * @return
     */
    Message sendPhone(Context context, String phoneNum, int app_id);


    /**
     * Takes no token, unlike newSendMobile, so only the new phone number is passed in.
     */
    Message newBindMobile(Context context, String newPhone);


    /**
     * 绑定手机号
     *
     * @param context
     * @return
     */
    Message bindUserName(Context context, String userName, String realName, String companyName, String email, String gender, String ver_code);


    /**
     * 新增手机验证
     *
     * @param context
     * @param phone
     * @return
     */
    Message newSendMobile(Context context, String token, String phone);


    /**
     * 新增手机验证
     *
     * @param context
     * @param email
     * @return
     */

    Message newVerifyEmail(Context context, String email);

    /**
     * 邮箱验证
     *
     * @param context
     * @param email
     * @param verCode
     * @return
     */
    Message verifyAccount(Context context, String email, String verCode);

    /**
     * 发送邮箱验证
     *
     * @param context
     * @param email
     * @return
     */

    Message sendEmailIdentify(Context context, String email);


    Message newVerifyMobile(Context context, String phone);


    /**
     * Token comes before email here, while sendEmailIdentify takes the email alone.
     */
    Message newSendEmailIdentify(Context context, String token, String email);

    /**
     * Four Strings in the order nickName, head, openId, type. Callers must keep this order because
     * a swap compiles without error.
     */
    Message bindThirdParties(Context context, String nickName, String head, String openId, String type);

    Message newTelLogin(Context context, String phone, String code);

    Message newBindUser(Context context, String token, String cid);


    Message signIn(Context context);


    /**
     * 完善资料
     *
     * @param context
     * @param info
     * @return
     */
    Message completeUserInfo(Context context, String token, String info);

    /**
     * 安全中心
     *
     * @param context
     * @return
     */
    Message securityLevel(Context context);

    /**
     * 历史签到查看
     *
     * @param context
     * @param token
     * @param month
     * @return
     */
    Message getMonthSign(Context context, String token, String month);


    /**
     * 获取广告
     *
     * @param context
     * @return
     */
    Message getAdvertisement(Context context, String token, int mediaId);

    /**
     * 专题优惠券
     *
     * @param context
     * @return
     */
    Message getUserCoupon(Context context);

    /**
     * 我的邀请码
     *
     * @param context
     * @return
     */
    Message getInvitationCode(Context context);

    Message bindEmail(Context context, String token, String email, String captcha);

    /**
     * Username comes before token here. In bindEmail and newBindUser the token comes first.
     */
    Message bindTelephone(Context context, String username, String mobile, String token);

    Message relieveBindThird(Context context, String username);

    /**
     * The image is passed as a String, while upload takes a File array.
     */
    Message savepice(Context context, String img);
}
