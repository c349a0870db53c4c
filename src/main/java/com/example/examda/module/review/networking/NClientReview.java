/*
 * Wraps the course, coupon, favorites, study-log, agreement, download, points and order endpoints
 * of CourseNetworkingResource behind NClientReviewInterface. Each method fills a parameter map and
 * issues a GET or POST through a new Networking instance. It then registers an OnJson callback
 * with setData that turns the response JSON into one of four things: a typed list read from the
 * "list" array, one entity read from the "list" object, the "msg" string, or the "list" integer.
 * The class declares no fields of its own, and only buildOrder first runs synCookies to copy the
 * app's persistent cookies into the WebView cookie manager.
 */
package com.example.examda.module.review.networking;

import android.content.Context;
import android.os.Message;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.example.examda.application.CrashApplication;
import com.example.examda.module.review.entitys.CourseCoupon;
import com.example.examda.module.review.entitys.CourseDetail;
import com.example.examda.module.review.entitys.CourseFavorites;
import com.example.examda.module.review.entitys.CourseMyClass;
import com.example.examda.module.review.entitys.CourseNewContent;
import com.example.examda.module.review.entitys.Edition;
import com.example.examda.module.review.entitys.GetBzList;
import com.example.examda.module.review.entitys.MyClassComtent;
import com.example.examda.module.review.entitys.NewCourseCoupon;
import com.example.examda.module.review.entitys.Protoco;
import com.example.examda.module.review.entitys.Studylog;
import com.example.examda.module.review.entitys.UserCourse;
import com.example.examda.networking.ClientService;
import com.example.examda.networking.Networking;
import com.example.examda.service.Allocation;
import com.bravoza.library.methods.networking.PersistentCookieStore;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class NClientReview extends ClientService implements NClientReviewInterface {
	// 获得课程优惠
	@Override
	public Message getCoupon(Context context) {
		Map<String, Object> par = new HashMap<String, Object>();
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_COUPON, par);
		// setData is given a parsing callback rather than a parsed value; here it turns the
		// response's "list" array into CourseCoupon objects in the order the server sent them.
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				List<CourseCoupon> coupons = new ArrayList<CourseCoupon>();
				// optJSONArray yields null when "list" is absent or not an array, which leaves the
				// result an empty list instead of failing; the other list methods below follow the
				// same rule.
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						coupons.add(CourseCoupon
								.getCourseCoupon((JSONObject) list.opt(i)));
					}
				}
				return coupons;
			}
		});
		return msg;
	}

	// 用户的新优惠
	@Override
	public Message getNewCoupon(Context context) {
		Map<String, Object> par = new HashMap<String, Object>();
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_USERCOUPON, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				List<NewCourseCoupon> coupons = new ArrayList<NewCourseCoupon>();
				// Same shape as getCoupon, but each element of the GET_USERCOUPON response is
				// parsed as a NewCourseCoupon.
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						coupons.add(NewCourseCoupon
								.getNewCourseCoupon((JSONObject) list.opt(i)));
					}
				}
				return coupons;
			}
		});
		return msg;
	}

	// 领取优惠
	@Override
	public Message receiveCoupon(Context context, String counponID) {
		Map<String, Object> par = new HashMap<String, Object>();
		// The coupon ID is appended straight onto the RECEIVE_COUPON path rather than sent through
		// par, so par stays empty and no encoding is applied to the ID here.
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().RECEIVE_COUPON + counponID, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// optString gives an empty string when "msg" is absent, so callers see "" rather
				// than null; every "msg" callback below behaves the same way.
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 获取所有班次
	@Override
	public Message getMyclass(Context context, String classid,
			String province) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("classid", classid);
		par.put("province", province);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_MYCLASS, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				List<CourseMyClass> myClasses = new ArrayList<CourseMyClass>();
				JSONArray list = json.optJSONArray("list");
				// When "list" is missing, the result is an empty list with no synthetic entry;
				// when it is present but empty, the result holds only the synthetic entry.
				if (list != null) {
					// A synthetic first entry named "全部班级" with number "-1" leads the list, starts
					// selected, and is given the children of every real class, so it acts as an
					// all-classes option.
					CourseMyClass all = new CourseMyClass();
					all.setBzName("全部班级");
					all.setBzNum("-1");
					all.setSelect(true);
					myClasses.add(all);

					// Example: a response with two classes holding 3 and 2 children yields three
					// entries, the synthetic one first and selected, followed by both real classes
					// deselected, with the synthetic one having been handed the children of both.
					for (int i = 0; i < list.length(); i++) {
						CourseMyClass c = CourseMyClass
								.getCourseMyClass((JSONObject) list.opt(i));
						all.addAllChildren(c.getChildren());
						c.setSelect(false);
						myClasses.add(c);
					}
				}
				return myClasses;
			}
		});
		return msg;
	}

	// 获得已购课程
	@Override
	public Message getUserCourse(Context context) {
		Map<String, Object> par = new HashMap<String, Object>();
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_USER_COURSE, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				List<UserCourse> courses = new ArrayList<UserCourse>();
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						courses.add(UserCourse.getUserCourse((JSONObject) list
								.opt(i)));
					}
				}
				return courses;
			}
		});
		return msg;
	}

	// 获取课程，免费课程，关于
	@Override
	public Message getMyClassComtent(Context context, String myclassid) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("myclassid", myclassid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_MY_CLASS_COMTENT, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// Here "list" is an object, not an array; optJSONObject yields null when it is
				// absent or of another type, and that null goes straight to
				// MyClassComtent.getMyClassComtent.
				return MyClassComtent.getMyClassComtent(json.optJSONObject("list"));
			}
		});
		return msg;
	}
	
	//获取免费试听列表
	@Override
	public Message getFree(Context context, String courseId, String myclassid){
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("courseId", courseId);
		par.put("myclassid", myclassid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_FREE, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				GetBzList g = new GetBzList();
				JSONArray list = json.optJSONArray("list");
				// An empty or missing list returns a freshly constructed GetBzList instead of
				// null, so callers get an object either way.
				if (list != null && list.length() > 0) {
					// 只取第一个
					g = GetBzList.getGetBzList((JSONObject) list.opt(0));
				}
				return g;
			}
		});
		return msg;
	}

	// 获取课程详情
	@Override
	public Message getDetail(Context context, String courseId, String myclassid,
			String teacherid) {
		Map<String, Object> par = new HashMap<String, Object>();
		// courseId travels under the key "id", while myclassid and teacherid keep their own names.
		par.put("id", courseId);
		par.put("myclassid", myclassid);
		par.put("teacherid", teacherid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_DETAIL, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// Like getMyClassComtent, the "list" object, or null when absent, is handed
				// directly to the entity factory.
				return CourseDetail.getCourseDetail(json.optJSONObject("list"));
			}
		});
		return msg;
	}

	// 获得讲次列表
	@Override
	public Message getEdition(Context context, String myclassid) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("myclassid", myclassid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_EDITION, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				List<Edition> editions = new ArrayList<Edition>();
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						editions.add(Edition.getEdition((JSONObject) list.opt(i)));
					}
				}
				return editions;
			}
		});
		return msg;
	}

	// 获取收藏列表
	@Override
	public Message getFavorites(Context context) {
		Map<String, Object> par = new HashMap<String, Object>();
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_FAVORITES, par);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				List<CourseFavorites> favorites = new ArrayList<CourseFavorites>();
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						favorites.add(CourseFavorites
								.getCourseFavorites((JSONObject) list.opt(i)));
					}
				}
				return favorites;
			}
		});
		return msg;
	}

	// 添加到收藏
	@Override
	public Message addFavorites(Context context, String id) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("myclassid", id);
		// The parameter map goes in the third argument of getHttpPost with null in the fourth;
		// addProtoco and buildOrder use the opposite slots, so keep each call's slot when adding
		// parameters.
		Message msg = new Networking().getHttpPost(context,
				new CourseNetworkingResource().ADD_FAVORITES, par, null);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 获取最近听课列表
	@Override
	public Message getContent(Context context, String myclassid, String courseId) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("myclassid", myclassid);
		par.put("courseId", courseId);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_CONTENT, par);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return CourseNewContent.getCourseNewContent(json
						.optJSONObject("list"));
			}
		});
		return msg;
	}

	// 获得收听记录
	@Override
	public Message getStudylog(Context context, int state) {
		Map<String, Object> par = new HashMap<String, Object>();
		// The int state is sent under the key "type" and is autoboxed to Integer by the
		// Map<String, Object>.
		par.put("type", state);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_STUDYLOG, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				List<Studylog> studylogs = new ArrayList<Studylog>();
				JSONArray list = json.optJSONArray("list");
				if (list != null) {
					for (int i = 0; i < list.length(); i++) {
						studylogs.add(Studylog.getStudylog((JSONObject) list.opt(i)));
					}
				}
				return studylogs;
			}
		});
		return msg;
	}

	// 删除收听纪录
	@Override
	public Message delStudylog(Context context, String id) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("id", id);
		Message msg = new Networking().getHttpPost(context,
				new CourseNetworkingResource().DEL_STUDYLOG, par, null);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 查询协议
	@Override
	public Message getProtoco(Context context, String myclassid) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("myclassid", myclassid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_PROTOCO, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// getProtoco and getTiKuIdByUser parse the same "list" object with
				// Protoco.getProtoco and differ only in the second argument, 0 here and 1 there.
				return Protoco.getProtoco(json.optJSONObject("list"), 0);
			}
		});
		return msg;
	}
	// 提交协议
	@Override
	public Message addProtoco(Context context, String truename, String tel, String myclassid, String codeid) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("TrueName", truename);
		par.put("Tel", tel);
		par.put("MyClassId", myclassid);
		par.put("CodeId", codeid);
		// Parameters go in the fourth slot here, with null in the third, and the keys are
		// capitalised, unlike the lower-case keys used elsewhere.
		Message msg = new Networking().getHttpPost(context,
				new CourseNetworkingResource().ADD_PROTOCO, null, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * Queries the agreement for a product and protocol ID and parses the "list" object through the
	 * same Protoco factory as getProtoco.
	 */
	@Override
	public Message getTiKuIdByUser(Context context, String productId, String protocolId) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("productId", productId);
		par.put("protocolId", protocolId);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().GET_TIKU_ID_BY_USER, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				return Protoco.getProtoco(json.optJSONObject("list"), 1);
			}
		});
		return msg;
	}

	/**
	 * Submits its five fields through getHttpGet like the queries above rather than through a
	 * POST; idCard is sent under "card" and mobile under "tel".
	 */
	@Override
	public Message addTiKuProtocol(Context context, String productId, String protocolId,
			String nickName, String idCard, String mobile) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("productId", productId);
		par.put("protocolId", protocolId);
		par.put("nickName", nickName);
		par.put("card", idCard);
		par.put("tel", mobile);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().ADD_TIKU_PROTOCOL, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 删除收藏
	@Override
	public Message delFavorites(Context context, String id) {
		Map<String, Object> par = new HashMap<String, Object>();
		// The ID is sent under "myclassid", matching addFavorites, so both methods take a class ID
		// despite the parameter name.
		par.put("myclassid", id);
		Message msg = new Networking().getHttpPost(context,
				new CourseNetworkingResource().DEL_FAVORITES, par, null);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 是否已下载
	@Override
	public Message isDown(Context context, String myclassid) {

		Map<String, Object> par = new HashMap<String, Object>();
		par.put("machine", "mobile");
		MethodsUtil mu = new MethodsUtil();
		// The device code prefers the local MAC address and falls back to Allocation's unique
		// number only when that lookup returns an empty string.
		String code = mu.getLocalMacAddress(context);
		if (code.equals("")) {
			code = Allocation.getAllocation(context).getUniqueNumber();
		}
		par.put("code", code);
		par.put("myclassid", myclassid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().IS_DOWN, par);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * Logs a download for a class, sending packageId under "dcourseid" along with the fixed
	 * machine value "mobile"; unlike isDown, it sends no device code.
	 */
	@Override
	public Message addDownlog(Context context, String packageId, String myclassid) {

		Map<String, Object> par = new HashMap<String, Object>();
		par.put("machine", "mobile");
		par.put("dcourseid", packageId);
		par.put("myclassid", myclassid);
		Message msg = new Networking().getHttpGet(context,
				new CourseNetworkingResource().ADD_DOWNLOG, par);
		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 生成积分
	@Override
	public Message addIntegral(Context context, int type) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("type", type);
		Message msg = new Networking().getHttpPost(context,
				new CourseNetworkingResource().ADD_INTEGRAL, par, null);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				// optInt yields 0 when "list" is missing or not numeric, so a zero result cannot
				// be told apart from an absent value.
				return json.optInt("list");
			}
		});
		return msg;
	}

	// 分享积分
	@Override
	public Message shardintegral(Context c, String integralId, String context) {
		// c is the Android Context, while the String named context is a request value sent under
		// the key "context".
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("integralId", integralId);
		par.put("context", context);
		Message msg = new Networking().getHttpGet(c,
				new CourseNetworkingResource().SHARDINTEGRAL, par);

		setData(msg, new OnJson() {
			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	// 生成订单
	@Override
	public Message buildOrder(Context context, String productlist,
			String bookProductlist, String trueName, String tel, String addres,
			int ordertype) {
		Map<String, Object> par = new HashMap<String, Object>();
		par.put("productlist", productlist);
		par.put("bookProductlist", bookProductlist);
		par.put("trueName", trueName);
		par.put("tel", tel);
		par.put("addres", addres);
		// from, inte and fromType are the same for every order; only ordertype and the caller's
		// text fields vary.
		par.put("from", "app");
		par.put("inte", 0);
		par.put("fromType", 1);
		par.put("ordertype", ordertype);
		// synCookies runs before the POST, so the WebView cookie manager already holds the
		// persistent-store cookies for BUILD_ORDER's URL when the order request is made.
		synCookies(context, new CourseNetworkingResource().BUILD_ORDER);
		Message msg = new Networking().getHttpPost(context,
				new CourseNetworkingResource().BUILD_ORDER, null, par);
		setData(msg, new OnJson() {

			@Override
			public Object setData(JSONObject json) {
				return json.optString("msg");
			}
		});
		return msg;
	}

	/**
	 * Copies every cookie in the application's PersistentCookieStore into the WebView
	 * CookieManager under the given URL, then flushes them through CookieSyncManager.
	 */
	public void synCookies(Context context, String url) {
		// createInstance must run before CookieSyncManager.getInstance, which throws
		// IllegalStateException otherwise; the sync call at the end depends on it.
		CookieSyncManager.createInstance(context);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		PersistentCookieStore pcs = CrashApplication.getInstance()
				.getPersistentCookieStore();
		List<Cookie> cookies = pcs.getCookies();

		for (Cookie cookie : cookies) {
			// Each cookie becomes one string; for example name sid, value 42, domain d and path /
			// give "sid=42;domain=d;path=/;". Expiry and secure flags are not carried over.
			StringBuffer sb = new StringBuffer();
			sb.append(cookie.getName() + "=");
			sb.append(cookie.getValue() + ";");
			sb.append("domain=" + cookie.getDomain() + ";");
			sb.append("path=" + cookie.getPath() + ";");
			cookieManager.setCookie(url, sb.toString());
		}
		// sync pushes the cookies set above from memory into the WebView's persistent cookie
		// storage.
		CookieSyncManager.getInstance().sync();
	}

}
