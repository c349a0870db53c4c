/*
 * Builds the server addresses the app calls, from one base address that is either fixed or chosen
 * at run time. setAppUrlType picks a base by number, stores it in the static APP_URL cache and
 * saves it through Allocation. getAppUrl returns the fixed production base while isRelease is
 * true. Otherwise it reads the cache, filling it from Allocation when the cache is empty.
 * getAppUrlWX and getDomain both derive from getAppUrl. Every instance field joins a base with a
 * path once, when the object is constructed, so setAppUrlType has to run before `new
 * NetworkingResource()` for the new base to show up in those fields.
 */
package com.example.examda.networking;

import com.example.examda.application.CrashApplication;
import com.example.examda.service.Allocation;

public class NetworkingResource {

	/**
	 * When true, getAppUrl returns the production address and never reads APP_URL or Allocation,
	 * so setAppUrlType has no effect on the URLs built here.
	 */
	private static boolean isRelease = true;
	public static int CHANNEL_TYPE = 6;
	/**
	 * Static cache of the chosen base address, shared by every instance; the empty string marks it
	 * as not yet loaded, which makes getAppUrl fetch it from Allocation on first use.
	 */
	private static String APP_URL = "";

	public static boolean isRelease() {
		return isRelease;
	}

	/**
	 * 设置Url请求类型
	 * @param appUrlType 请求的url 类型
	 */
	public static void setAppUrlType(int appUrlType){
		Allocation allocation = null;
		// The Allocation is fetched before the switch so that the address picked below can be
		// saved through it at the end of the method.
		allocation = Allocation.getAllocation(CrashApplication.getInstance());
		// Type 1 picks the local-network host on port 8030, type 2 picks the test host with an
		// "api/" path, and any other number (0, negative, 3 and so on) falls to the production
		// address, which is the same one release mode returns.
		switch (appUrlType){
			case 1:
				APP_URL = "http://192.168.1.189:8030/";
				break;
			case 2:
				APP_URL = "http://t.studyhub.example/api/";
				break;
			default:
				APP_URL = "http://api.studyhub.example/";
				break;
		}
		// Saving the address lets a later process, where APP_URL starts out empty, restore the
		// same base in getAppUrl. Instances built before this call keep their old URLs, because
		// their fields were already joined.
		allocation.setAppUrl(APP_URL);
	}

	public static String getDomain(){
		// Compares the full base string, so only the exact local-network URL maps to the bare IP;
		// the test base and the production base both map to the studyhub.example domain.
		if(getAppUrl().equals("http://192.168.1.189:8030/")){
			return "192.168.1.189";
		}else{
			return "studyhub.example";
		}
	}

    public static String getAppUrl() {
		// In release mode the production address is returned on every call, whatever APP_URL or
		// Allocation holds.
		if(isRelease)
			return "http://api.studyhub.example/";
		else {
			Allocation allocation = null;
			// Loads the saved address only while the cache is null or empty; if Allocation also
			// returns an empty string, the lookup is repeated on each call.
			if(APP_URL==null||APP_URL.equals("")){
				allocation = Allocation.getAllocation(CrashApplication.getInstance());
				APP_URL = allocation.getAppUrl();
			}
			return APP_URL;
		}
    }
    
    public static String getAppUrlWX() {
        if(getAppUrl().equals("http://api.studyhub.example/")){
            return "http://wx.studyhub.example/";
        } else {
            return "http://t.studyhub.example/";
        }
    }
    
    /**
     * Points at a page packaged in the app's assets, so it does not depend on the chosen base
     * address.
     */
    public String APP_XIEYI_URL = "file:///android_asset/233service.html";
    
public String PUSH_URL = getAppUrl()+"push/api/addClientId";
	
	public String UNREAD_MESSAGE_URL = getAppUrl() + "push/api/getUnreadMessageTotal";
	
	public String MESSAGE_LIST_URL= getAppUrl()+"push/api/getMessageList";
	
	public String DEL_MESSAGE_URL = getAppUrl()+"push/api/DeleteMessage";
	
	public String PUSH_INDEX_URL = getAppUrl() + "news/pushActivity/index";

    /**
     * Every base returned by getAppUrl ends in "/", so the path suffixes here start without a
     * slash; a new suffix must follow the same rule or the address will contain "//".
     */
    public String LOGIN_URL = getAppUrl() + "account/login/loginNew";
    public String Tel_LOGIN_URL = getAppUrl() + "account/login/dynamic/sms";
    public String OAUTH_LOGIN_URL = getAppUrl() + "account/oauth/open/login";
    public String OAUTH_LOGIN_BIND_URL = getAppUrl() + "account/login/set";
    public String AUTOSESSION_URL = getAppUrl() + "news/update";
    public String REGISTER_URL = getAppUrl() + "account/register";
    public String TEL_REGISTER_URL = getAppUrl() + "account/register/dynamic/register";
    public String CHECKNAME_URL = getAppUrl() + "account/register/checkname";
    public String SEND_PHONE_URL = getAppUrl() + "account/register/sendphone";
	public String NEW_SEND_MOBILE = getAppUrl() + "account/login/dynamic/sendsms";
	public String ACCOUNT_SECURITY_LEVEL = getAppUrl() + "account/setting/securityLevel";
	public String SET_USERPWD = getAppUrl() + "account/setting/init/account";
	public String GET_USERINFO = getAppUrl() + "account/login/getLoginInfo";
	public String VERIFY_ACCOUNT_URL = getAppUrl() + "account/findpwd/verifyAccount";
	public String SEND_MOBILE_URL = getAppUrl() + "account/findpwd/sendMobile";
	public String VERIFY_MOBILE_URL = getAppUrl() + "account/findpwd/VerifyMobile";
	public String RESET_URL = getAppUrl() + "account/findpwd/reset";
	/**
	 * Ends in "/", so callers append a further path segment before requesting it.
	 */
	public String CAPTCHA_URL = getAppUrl() + "account/captcha/";
	public String SEND_MOBILE = getAppUrl() + "account/setting/sendMobile";
	public String VERIFY_MOBILE = getAppUrl() + "account/setting/bind/updateVerify";
    public String VERIFY_EMAIL = getAppUrl() + "account/setting/bindEmail/updateVerify";
	/**
	 * Holds the same address as BINDTELEPHONE further down, so the two fields are interchangeable.
	 */
	public String BIND_MOBILE = getAppUrl() + "account/setting/bind";
	public String SET_NICKNAME = getAppUrl() + "account/setting/setNickName";
	public String SET_GENDER = getAppUrl() + "account/setting/setGender";
	public String SET_LOCATION = getAppUrl() + "account/setting/setLocation";
	public String SAVEPIC = getAppUrl() + "account/setting/savepic";
	public String SIGN_IN = getAppUrl() + "account/login/signInNew";
	/**
	 * The "v1/" segment belongs to the suffix only; versioned and unversioned paths share the same
	 * base address.
	 */
	public String GET_TASK = getAppUrl() + "v1/course/integral/gettask";
	public String INTEGRAL_DEAIL = getAppUrl() + "v1/course/integral/getIntegraldetail";
	public String ALL_INTEGRAL = getAppUrl() + "v1/course/integral/getallintegral";
	public String GET_PRODUCT = getAppUrl() + "v1/course/integral/getproduct";
	/**
	 * Ends in "/", so the caller completes it with a trailing segment.
	 */
	public String AREA_URL = getAppUrl() + "news/Area/";
    
    
	/**
	 * The news paths below join the same base as the account paths; only the first path segment
	 * separates the services.
	 */
	public String NEWS_COLUMN = getAppUrl() + "news/column/index";
	public String CATEGORY_NAV = getAppUrl() + "v1/news/class/nav";
	public String NEWS_DETAILS = getAppUrl() + "news/details/index";
	public String COREEXAMPOINTNAV = getAppUrl() + "v1/news/nav";
	/******************************** 消息评论/回复 ********************************/
	public String VIEW_REVIEW = getAppUrl() + "news/review/view";
	public String REPLY_REVIEW = getAppUrl() + "news/review/reply";
	public String ADD_REVIEW = getAppUrl() + "news/review/add";
	public String DIGG_REVIEW = getAppUrl() + "news/DiggReview";
	/******************************** 代金券相关请求url ********************************/
	public String GET_VOUCHERS = getAppUrl() +"v1/course/order/getvouchers";

	/******************************** 资讯 ********************************/
	public String HOME_INDEX = getAppUrl() + "news/home/index";
	public String HOT = getAppUrl() + "news/hot/index";
	public String SEARCH = getAppUrl() + "news/search/index";
	public String WEEKLY = getAppUrl() + "news/weekly/index";
	public String SPECIAL = getAppUrl() + "news/special/view";
	public String EALENDAR = getAppUrl() + "news/exam/calendar";
	public String NEWS_DIGG = getAppUrl() + "v1/news/digg/add";

	public String ADDNEWSCOLLECT = getAppUrl()+"v1/news/fav/add";
	public String COLLECTNEWSLIST = getAppUrl()+"v1/news/fav/user/list";
	public String DELETENEWSCOLLECT = getAppUrl()+"v1/news/fav/delete";


	/******************************** 钩子处理 ********************************/
	public String HOOK_LOCATOR = getAppUrl() + "news/hook/getHookLocator";
	
	
	

    
    
    
   

	/**
	 * The "study/" paths cover comments, questions, notes, feedback and the shopping cart, all on
	 * the base from getAppUrl.
	 */
	public String REVIEW_MYVIEW = getAppUrl() + "news/review/myview";
	public String MEDIA_ADDLOG = getAppUrl() + "study/addlog";
	public String TAOLUN_LIST = getAppUrl() + "study/comment/gettaolunlist";
	public String GET_ALL_MYSELF = getAppUrl() + "study/comment/getalllistmyself";
	public String GET_REVIEW_LIST = getAppUrl() + "study/comment/getreviewlist";
	public String GET_LABLES = getAppUrl() + "study/comment/getlables";
	public String UPDATE_REVIEWCOUNT = getAppUrl() + "study/comment/updatereviewcount";
	public String ADD_LABLE = getAppUrl() + "study/comment/addlables";
	public String SAVE_COMMENT = getAppUrl() + "study/comment/savecomment";
	public String REPLY = getAppUrl() + "study/comment/reply";
	public String AGREE = getAppUrl() + "study/comment/agree";
	public String DEL_COMMENT = getAppUrl() + "study/comment/delcomment";
	public String SET_ASK = getAppUrl() + "study/myclassv1/ask";
	public String ANSWER = getAppUrl() + "study/myclass/answer";
	public String ASK_LIST = getAppUrl() + "study/ask/getasklist";
	public String NOTE_LIST = getAppUrl() + "study/myclass/getnotelist";
	public String ADD_NOTE = getAppUrl() + "study/myclass/noteadd";
	public String GET_FEEDBACK_OPTION = getAppUrl()+"study/feedback/getoption";
	public String ADD_FEEDBACK = getAppUrl()+"study/feedback/add";
	public String ORDER_SHOP = getAppUrl()+"study/orders/getnewshop";
	public String ORDER_PRICE = getAppUrl()+"study/orders/price";
	public String DEL_SHOP = getAppUrl()+"study/orders/delshop";

	/**
	 * The "tiku/" paths without "v1/" sit on the same base as the versioned "v1/tiku/" paths
	 * defined further down.
	 */
	public String MINI_NAV = getAppUrl() + "tiku/category/miniNav";
	public String GET_TAGS = getAppUrl() + "tiku/category/tags";
	public String USER_LABELS = getAppUrl() + "tiku/category/userlabels";
	public String ADD_USER_TAG = getAppUrl() + "tiku/usertag/addusertag";
	public String DEL_USER_TAG = getAppUrl() + "tiku/usertag/delusertag";
	public String SET_DEFAULT_TAG = getAppUrl() + "tiku/usertag/setdefaulttag";
	public String PAPER_LIST = getAppUrl() + "tiku/salses/paperList";
	public String GET_ORDERS = getAppUrl() + "study/orders/getorders";
	/**
	 * ORDER_INFO and ORDER_PAY both end in "/", so each expects an order-specific segment appended
	 * by the caller.
	 */
	public String ORDER_INFO = getAppUrl() + "study/orders/orderinfo/";
	public String ORDER_PAY = getAppUrl() + "study/orders/getpay/";
	public String DEL_ORDER	= getAppUrl() + "study/orders/delall";
	/******************************** Mocktest保研模拟狂轰滥炸相关请求 ********************************/
    public String GETMOCKEXAMPAPER = getAppUrl()+"tiku/exam";
	public String CHECKCANDOPAPER = getAppUrl()+"tiku/exam/checkdo";
	public String GETCHAPTERRECORDID = getAppUrl()+"tiku/chapter/set";
	public String GETMOCKTESTQUESTION = getAppUrl()+"tiku/exam/do";
	public String GETCHAPTERQUESTION = getAppUrl()+"tiku/chapter/do";
	public String GETMOCKEXAMREDO = getAppUrl()+"tiku/exam/redo";
	public String SAVETESTQUESTION = getAppUrl()+"tiku/answer/saveanswer";
	public String GETMOCKHANDINPAUSE = getAppUrl()+"tiku/answer/saveexam";
	public String GETEXERCISEHANDINPAUSE = getAppUrl()+"tiku/answer/saveexcise";
	public String GETMYFAVLIST = getAppUrl()+"tiku/fav/getFavList";
	public String GETEXERCISERECORD = getAppUrl()+"tiku/history";
	public String GETERRORRQUEST = getAppUrl() + "tiku/history/getUserErrorQuestionList";
	public String VIP_GETEXERCISERECORD = getAppUrl()+"v1/tiku/vip/history/list";
	public String DELETEUSERERROR = getAppUrl() + "tiku/history/error/delete";
	public String GETNOTEQUES = getAppUrl()+"tiku/notes/GetMyNoteNews";
	public String INDEXSOURCE = getAppUrl()+"v1/tiku/home/updateStatus";
	public String SENDEMAILIDENTIFY = getAppUrl()+"account/setting/sendEmail";
	/**
	 * Same address as BIND_MOBILE above.
	 */
	public String BINDTELEPHONE = getAppUrl()+"account/setting/bind";
	public String BINDEMAIL = getAppUrl()+"account/setting/bindEmail";

	public String BINDTHIRDPARTIES = getAppUrl()+"account/setting/bindThree";

	public String RELIEVEBINDTHIRD = getAppUrl()+"account/setting/relieveBindThree";

	public String MODIFYPASSWORD = getAppUrl()+"account/setting/updatePwd";
	public String COMPLETEUSERINFO = getAppUrl()+"account/oauth/setInfo";
	public String VARIFYPASSWORD = getAppUrl()+"account/login/verifyPwd";
	public String BINDUSERNAME = getAppUrl()+"account/setting/bindUserName";
	/******************************** VIP会员专享题 ********************************/
	public String NEWVIPSUBJECTLIST = getAppUrl()+"v1/tiku/vip/class/listNew";
	public String VIPPRODUCTSLIST = getAppUrl()+"v1/tiku/vip/products/list";
	/**
	 * Here the version appears at the end of the path ("list/v1") rather than as a "v1/" prefix,
	 * and the string must be kept exactly as the server expects it.
	 */
	public String VIPCHAPTERLIST = getAppUrl()+"v1/tiku/vip/chapter/list/v1";
	public String VIPDETAINNEW = getAppUrl()+"v1/tiku/vip/exam/detainNew";
	public String VIPNEWPAPERLIST = getAppUrl()+"v1/tiku/vip/paper/paperList";
	public String STUDY_HISTORY = getAppUrl()+"v1/tiku/vip/history/studyHistory";

	public String KNOW_LEDGE = getAppUrl()+"v1/tiku/knowledge";

	public String KNOWLEDGELIST = getAppUrl()+"v1/tiku/vip/chapter/knowledgeList";
	public String VIPQUESLIST = getAppUrl()+"v1/tiku/vip/exam/chapter/extract";

	public String VIPEXAMPAUSE = getAppUrl()+"v1/tiku/vip/exam/pause";
	public String VIPERRORLIST = getAppUrl()+"v1/tiku/vip/error/list/v1";
	public String VIPSAVEANSWER = getAppUrl()+"v1/tiku/save/user/answer";
	public String VIPFAVQUES = getAppUrl()+"v1/tiku/fav/add";
	public String VIPDELFAVQUES = getAppUrl()+"v1/tiku/fav/delete";

	public String VIPSPOTQUES = getAppUrl()+"v1/tiku/vip/exam/chapter/yatiExam";
	public String VIPQUESRECORD = getAppUrl()+"v1/tiku/vip/exam/history";
	public String RAKPRAISE = getAppUrl()+"v1/tiku/rank/praise";
	/******************************** Mocktest保研模拟狂轰滥炸相关请求 end ********************************/
	/**
	 * 签到 日历接口
	 */
	public String MONTHSIGNLIST = getAppUrl()+"account/login/signInDate";
	/**
	 * 邀请码
	 */
	public String INVITATIONCODE = getAppUrl()+"account/setting/invitationCode";
	/**
	 * 绑定邀请码
	 */
	public String BINDCODE = getAppUrl()+"account/setting/BindCode";
	/**
	 * Like the other fields, this is fixed when the instance is created, so a base switch made
	 * afterwards requires a new instance.
	 */
	public String EASYDOERRORQUES = getAppUrl()+"tiku/easyError/set";
	/**
	 * 闯关赢积分
	 */
	public String BATTLEWININTEGRALLIST = getAppUrl() +"v1/tiku/challenge/list";
	/**
	 * Mixes an unversioned challenge path with the versioned list path above, both on the
	 * getAppUrl base.
	 */
	public String BATTLEQUES = getAppUrl() + "tiku/challenge/set";
	public String EXERCISEHISTORY = getAppUrl() + "tiku/history/exerciseDo";
	public String LISTBYCHAPTER = getAppUrl()+"v1/tiku/listByChapterNew";
	public String LISTBYEXAMTYPE = getAppUrl()+"v1/tiku/listByExamTypeNew";
	/**
	 * 获取类型题试题
	 */
	public String GETEXAMBYTYPE = getAppUrl() +"v1/tiku/exam/getExamByType";
	/**
	 * Built the same way as GETEXAMBYTYPE, with its own path under "v1/tiku/exam/".
	 */
	public String GETEXAMBYCHAPTER = getAppUrl() +"v1/tiku/exam/getFavExamByChapter";
	/**
	 * vip会员即将到期科目
	 */
	public String OVERDUEPRODUCT = getAppUrl() + "v1/tiku/vip/products/expireProduct";
	/**
	 * The "protocol" paths here and on GETPROTOCOLLISTBYCLASS differ only in their last segment.
	 */
	public String VIPUSERPROTOCOLLIST = getAppUrl() + "v1/tiku/vip/protocol/getUserProtocolList";
	/**
	 * 题库首页广告
	 */
	public String TIKUADVERTISEMENT = getAppUrl()+"v1/basic/advertisement/list";
	/**
	 * Shares the "v1/course/order/" path prefix with GET_VOUCHERS.
	 */
	public String GET_USER_COUPON = getAppUrl()+"v1/course/order/getusercoupon";
	public String GETPROTOCOLLISTBYCLASS = getAppUrl()+"v1/tiku/vip/protocol/getListByClass";
	
	/*数据化基础提分*/
	public String NEWTIKUSAVEANSER = getAppUrl()+"v1/tiku/exam/saveAnswerNew";
	/**
	 * The fields from here to NEWOPENORDER all sit on the getAppUrl base, mostly under "v1/tiku/";
	 * the last few move to "v1/order/order/".
	 */
	public String EXTRACTEXAM = getAppUrl()+"v1/tiku/exam/extractExam";
	public String NEWEXAMQUESLIST = getAppUrl()+"v1/tiku/exam/getExamList";
	public String NEWSUBMITEXAM = getAppUrl()+"v1/tiku/exam/submitExam";
	public String NEWEXTRACTREDOEXAM = getAppUrl()+"v1/tiku/exam/extractReDoExam";
	public String NEWPAPERLIST = getAppUrl()+"v1/tiku/paper/getListNew";
	public String NEWHISTORYLIST = getAppUrl()+"v1/tiku/history/list";
	public String NEWPAPERDETAIL = getAppUrl()+"v1/tiku/paper/getPaperDetail";
	public String NEWCHALLENGEMD5 = getAppUrl()+"v1/tiku/exam/getChallengemd5";
	public String NEWVIPCHAPTERLIST = getAppUrl()+"v1/tiku/vip/chapter/listNew";
	public String NEWKNOWLEDGELIST = getAppUrl()+"v1/tiku/vip/chapter/knowledgeListNew";
	public String NEWSPECIALISEDLIST = getAppUrl()+"v1/tiku/sales/list";
	public String NEWSPECIALISEDPAPER = getAppUrl()+"v1/tiku/sales/paperList";
	public String NEWRANKLIST = getAppUrl()+"v1/tiku/rank/list";
	public String NEWEASYERRORLIST = getAppUrl()+"v1/tiku/easyError/list";
	public String NEWPINGUREPORT = getAppUrl()+"v1/tiku/report/getreportresult";
	public String NEWADDFAV = getAppUrl()+"v1/tiku/fav/addFav";
	public String NEWDELFAV = getAppUrl()+"v1/tiku/fav/delFav";
	public String NEWDELETEERROR = getAppUrl()+"v1/tiku/error/deleteError";
	public String NEWDAILYEXLIST = getAppUrl()+"v1/tiku/Daily";
	public String NEWSUBJECTCATEGORY = getAppUrl()+"v1/tiku/chapter/condition";
	public String NEWCHAPTERLIST = getAppUrl()+"v1/tiku/chapter/getChapterList";
	public String NEWRECORDQUES = getAppUrl()+"v1/tiku/exam/getByObject";
	/**
	 * Taken as it stands, like the other suffixes; only the path differs from its neighbours.
	 */
	public String NEWOFFLINEMD5 = getAppUrl()+"v1/tiku/exam/generateOffLine";
	public String NEWNOTEDETAIL = getAppUrl()+"v1/tiku/notes/pager/list";
	public String NEWSINGLEQUEST = getAppUrl()+"v1/tiku/exam/getSingleExamInfoByMd5";
	public String NEWPAPERREPORT = getAppUrl()+"v1/tiku/paper/exam/GetPaperReport";
	public String NEWCHECKERROR = getAppUrl()+"v1/tiku/exam/question/recovery/error";
	public String NEWCHAPTERDETAIL = getAppUrl()+"v1/tiku/chapter/detail";
	public String NEWUSERINTEGRAL = getAppUrl()+"v1/tiku/paper/exam/userIntegral";
	public String NEWPAPERINTEGRAL = getAppUrl()+"v1/tiku/paper/exam/integral";
	public String NEWEXAMCARD = getAppUrl()+"v1/tiku/exam/getExamCard";
	public String CHAPTERLISTNEW = getAppUrl()+"v1/tiku/chapter/chapterListNew";
	/**
	 * Ends in "/", so the caller appends an order segment; NEWOPENORDER is built the same way.
	 */
	public String NEWORDERINFO = getAppUrl()+"v1/order/order/info/";
	public String NEWMODIFYORDER = getAppUrl()+"v1/order/order/update/info";
	public String NEWUSECOUPON = getAppUrl()+"v1/order/order/use/coupon";
	public String NEWBINDINVITE = getAppUrl()+"v1/order/order/bind/invite";
	/**
	 * Last address on the main base; the payment fields below switch to the getAppUrlWX base.
	 */
	public String NEWOPENORDER = getAppUrl()+"v1/order/order/open/";

	/**
	 * 微信支付，支付宝支付接口
	 */
	public String BUILD_SIGN = getAppUrlWX()+"pay/alipay/buildsign";
	/**
	 * The query string is preset with zero ids and ends in "inviteCode=", so the caller appends
	 * the code value directly onto the end of the string.
	 */
	public String HANDLECOUPON = getAppUrl()+"v1/account/register/handle?inviteId=0&inviteType=0&inviteCode=";
	/**
	 * Also on the getAppUrlWX base, so it follows the same production-or-test choice as
	 * BUILD_SIGN.
	 */
	public String BUILDWECHAT_SIGN =getAppUrlWX()+"pay/wechat/buildwechatsign";
	public String APP_RETURNYNOTIFY = getAppUrlWX()+"pay/alipay/appreturnynotify";
	/**
	 * 微信授权登录接口
	 */
	public String LOGIN_WX_ACCESS_TOKEN="https://api.weixin.qq.com/sns/oauth2/access_token";
	public String LOGIN_WX_UNION_ID="https://api.weixin.qq.com/sns/userinfo";
	
	/**
	 * From here on the addresses are hard-coded full URLs, so they stay on the production hosts
	 * even after setAppUrlType picks the test or local-network base.
	 */
	public String SHAREPAPER = "http://m.wx.studyhub.example/tiku/exam/ReportNew";
	
	public String RESULTCOMMONICON = "http://img.studyhub.example/m/img/shareapp/comeon.png";
	
	public String RESULTFIGHTINGICON = "http://img.studyhub.example/m/img/shareapp/fighting.png";
	
	public String RESULTWINNERICON = "http://img.studyhub.example/m/img/shareapp/winner.png";
	
	/**
	 * A prefix ending in "/", to which a resource path is appended.
	 */
	public String SOURCEPREFIX = "http://wximg.studyhub.example/";
	
	public String APPHELPCENTER = "http://m.studyhub.example/app/help/";
	/**
	 * vip在线选课，课程详情
	 * 
	 */
	public String VIPTKURL = "http://m.wx.studyhub.example/vip/";
	/**
	 * 预测试卷
	 */
	public String VIPPREDICTURLPREFIX = "http://m.wx.studyhub.example/vip/forecast/fetch?";
	/**
	 * vip/wap 试题分享
	 */
	public String VIPQUESREPORTSHARE = "http://m.wx.studyhub.example/Vip/Exam/ShareReportNew";
	/**
	 * vip/wap 报告分享
	 */
	public String VIPREPORTSHARE = "http://img2.studyhub.example/m/vip/img/VipShare.png";
	/**
	 * 排行榜分享页面
	 */
	public String SHARE_RANKING = "http://m.wx.studyhub.example/activity/tiku/ShareRanking";
	/**
	 * 兑换中心 完成任务
	 */
	public String APP_RAFFLE = "http://m.wx.studyhub.example/integral/appraffle";
	/**
	 * 校园招聘
	 */
	public String APP_JOIN_US = "http://m.studyhub.example/app/help/zhaopin.html";
	/**
	 * 上传用户头像图片
	 */
	public String UPLOAD = "http://upfile.studyhub.example/upload";
	/**
	 * 邀请有礼跳转（完成任务列表）
	 */
	public String INVITATION = "http://m.wx.studyhub.example/activity/home/Invitation?uid=";
    /**
     * 邀请有礼分享icon
     */
	public String INVITATION_ICON = "http://img.studyhub.example/m/img/app/512.android.png";
	/**
	 * 红包跳转页面
	 */
	public String REDPACKET = "http://m.studyhub.example/app/help/redpacket.html";
	
	/**
	 * A format template with two "%s" slots filled in order, first classId and then userId, for
	 * example through String.format.
	 */
	public String PROTOCOLLISTPAGE = "http://m.wx.studyhub.example/webApp/vip/protocolList?classId=%s&userId=%s";
	
	/**
	 * Three "%s" slots, filled in the order classId, aboutType, userId.
	 */
	public String TIKUDETAILPAGE = "http://m.wx.studyhub.example/webApp/vip/about?classId=%s&aboutType=%s&userId=%s";
	
	/**
	 * The slots here come in the order userid then classid, which is the reverse of
	 * PROTOCOLLISTPAGE, so the arguments must be passed in that order.
	 */
	public String TIKUEVALUATEREPORT = "http://m.wx.studyhub.example/webapp/tiku/report/share?userid=%s&classid=%s";
	/**
	 * Carries a fixed "app=2" query parameter and needs nothing appended.
	 */
	public String INVITE_FRIEND = "http://m.wx.studyhub.example/activity/invitation/index?app=2";
	/**
	 * Carries a fixed origin parameter with the value "app".
	 */
	public String FIND_PWD = "http://passport.studyhub.example/m/findpwd?origin=app";
    /**
     * Unlike FIND_PWD, the origin parameter here is "android".
     */
    public String NEW_REGISTER = "http://passport.studyhub.example/m/register?origin=android";
}
