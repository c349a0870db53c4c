/*
 * Keeps the app's shared session state in one lazily built singleton and links screens to saved
 * settings: the user, default class, city, version info, carts, trial and bought-class lists,
 * reader and quiz options, and news tabs. Most getters fill an in-memory field from Allocation on
 * first use, and most setters write through Allocation and then update that field. Changes to the
 * user or default class are also announced as ordered broadcasts with action "233_Message". Other
 * methods set up WebViews, route advertisement codes to screens and choose the lesson home route.
 * Because the public flag fields live on the singleton, any screen can read or set them.
 */
package com.example.examda.service;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import cn.xiaoneng.uiapi.Ntalker;

import com.example.examda.R;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.application.CrashApplication;
import com.example.examda.db.GetMarksDB;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.entitys.SystemVersion;
import com.example.examda.entitys.User;
import com.example.examda.module.consult.activity.C07_ExamFAQ;
import com.example.examda.module.consult.activity.C13_BeginGuide;
import com.example.examda.module.consult.activity.C14_CorePointActivity;
import com.example.examda.module.consult.activity.C22_ExamCheck;
import com.example.examda.module.eBook.activity.EB01_EBookActivity;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.information.activity.IF02_NewsDetailActivity;
import com.example.examda.module.information.entitys.ColumnNewsNav;
import com.example.examda.module.newQuesBank.activity.NQ12_OfflineSubjectActivity;
import com.example.examda.module.newQuesBank.activity.Q25_QuestionPGActivity;
import com.example.examda.module.newQuesBank.networking.QuesBankClientService;
import com.example.examda.module.newQuesBank.vipdbActivity.VA01_VipQuesListActivity;
import com.example.examda.module.newlesson.activity.NL01_LessonDetailActivity;
import com.example.examda.module.newlesson.activity.NL02_LessonAuditionActivity;
import com.example.examda.module.newlesson.activity.NL03_LessonEvaluateActivity;
import com.example.examda.module.newlesson.activity.NL07_LessonIntroActivity;
import com.example.examda.module.newlesson.activity.NL08_LessonHomeActivity;
import com.example.examda.module.own.activity.O04_PublicWebActivity;
import com.example.examda.module.own.activity.O06_FeedbackActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.module.review.entitys.CourseDetail;
import com.example.examda.module.review.entitys.CourseMyClass;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.example.examda.module.review.newActivity.NR16_ConfirmOrderActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.util.BravozaUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupWindowTitlebarTwo;
import com.bravoza.library.handler.AppManager;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "HandlerLeak", "InlinedApi", "SetJavaScriptEnabled" })
public class ClientController {
	// The single shared instance, created only inside getController; setOnAdvertisement reads it
	// directly instead of calling getController.
	private static ClientController controller = null;
	private String code;
	private CourseDetail detailList;
	// Held only through setData and getData; no other method here reads it.
	private List<GetMarks> data;
	// Cache for Allocation's user; null means either not loaded yet or logged out, so getUser asks
	// Allocation again each time it is null.
	private User user;
	private Areas areas;
	// Screen that finish() closes; getOnTitlebar also passes it as the context for isGetMarks and
	// addusertag.
	public Activity activity;
	public String TK;
	public boolean isNR01 = false;
	public boolean isNQ02 = false;
	public boolean isNQ20 = false;
	public boolean isNQ34 = false;
	public boolean isEB01 = false;
	public boolean isNQ27 = false;
	public boolean isIF07ASK = false;
	public boolean isNR02 = false;
	public boolean isTiku = false;
	public boolean isVA04_01 = false;
	public boolean isVA04_02 = false;
	public boolean isVA05 = false;
	public boolean isVA06 = false;
	public boolean isVA07 = false;
	public boolean isVA08 = false;
	public boolean isNeedReload;
	public boolean refreshFavList = false;
	public boolean refreshVipFavList = false;
	public boolean isTencent = false;
	public String downCount = "";
	public String rate = "";
	public String score = "";
	public String eBookId = "";
	public String catelogId = "";
	public int isFree = 0;
	public boolean isNeedPrev = false;
	public boolean isSetDialog = true;
	private Tencent mTencent;
	public boolean isTel = false;
	public String tel = "";
	public int isBuyCourse = 0;
	public String tikuChapterId = "";
	public String cityId = "";
	public String cityName = "";
	public int isFromTiKu = 0;
	public String classKindId = "";
	public String myClassId = "";
	public String integralId = "";
	public String context = "";
	public int currentTextSize=0;
	


	// 班级字段
	public String coursePicpath;
	public String courseName;
	public int coursePrice;

	// Cached rows from GetMarksDB; getGetMarks always refreshes it, while isGetMarks loads it only
	// when null.
	private List<GetMarks> getMarks;
	private List<Areas> dataAreas;
	// Entries take the form "bookId.quantity", for example "12.3", and isShoppingCartBookId parses
	// them on the first dot.
	private ArrayList<String> shoppingBookCart = new ArrayList<String>();
	// Entries are plain ids, kept free of repeats by isShoppingCartId before each add.
	private ArrayList<String> shoppingCart = new ArrayList<String>();
	private ArrayList<String> trylearnlist = new ArrayList<String>();
	// Bought-class ids for the current default class; Allocation stores them keyed by that class
	// id, so setMarks empties this list to force a reload for the new class.
	private List<String> courseMyClass = new ArrayList<String>();
	
	public CourseDetail getDetailList() {
		return detailList;
	}

	public void setDetailList(CourseDetail detailList) {
		this.detailList = detailList;
	}

	public List<Areas> getDataAreas() {
		return dataAreas;
	}

	public void setDataAreas(List<Areas> dataAreas) {
		this.dataAreas = dataAreas;
	}

	// Created on the first addCacheActivity and set back to null by clearCacheActivity, so the two
	// calls form an open/close pair.
	private List<Activity> cacheList;
	// Cached default class; getCourseMyClass, clearCourseMyClass and the setters that key by class
	// all call getClassId on it, so it must be set before those run.
	private GetMarks marks;
	// Set to true by every method that changes courseMyClass; no method here sets it back to
	// false, so resetting it is left to callers of the setter.
	private boolean isUpdataCourseMyClass = false;
	private SystemVersion version = null;
	private boolean isVideo = false;
	// 用于判断请求微信支付成功未成功
	private NR16_ConfirmOrderActivity confirmOrderActivity;

	private List<CourseMyClass> myClasses;
	private ArrayList<ColumnNewsNav> newsNavList;

	// 当前的班级详情Activity
	private NR10_CourseDetailsActivity courseDetailsActivity;

	public NR10_CourseDetailsActivity getCourseDetailsActivity() {
		return courseDetailsActivity;
	}

	public void setCourseDetailsActivity(
			NR10_CourseDetailsActivity courseDetailsActivity) {
		this.courseDetailsActivity = courseDetailsActivity;
	}

	// Closes the screen in the activity field once and clears the reference, so a second call does
	// nothing.
	public void finish() {
		if (activity != null) {
			activity.finish();
			activity = null;
		}
	}

	// The list is built on first use, and the same screen can be added more than once.
	public void addCacheActivity(Activity activity) {
		if (cacheList == null) {
			cacheList = new ArrayList<Activity>();
		}
		cacheList.add(activity);
	}
	
	// The instance is built on the first call and reused after that, so the context passed on
	// later calls is ignored.
	public Tencent getmTencent(Context activity){
		if(mTencent==null){
			mTencent=Tencent.createInstance("YOUR_QQ_APP_ID", activity);
		}
		return mTencent;
	}

	// Finishes every cached screen in the order they were added, then drops the list so the next
	// addCacheActivity starts a fresh one.
	public void clearCacheActivity() {
		if (cacheList != null) {
			for (Activity activity : cacheList) {
				activity.finish();
			}
			cacheList.clear();
			cacheList = null;
		}
	}

	private ClientController() {
	}

	// Synchronized so two threads that both see null cannot build two instances.
	public synchronized static ClientController getController() {
		if (controller == null) {
			controller = new ClientController();
		}
		return controller;
	}

	/**
	 * 直接退出
	 */
	public void directExit(Context currentActivity) {
		// Sets isSetDialog back to true before the app-wide exit, so the next start sees the
		// flag's initial value.
		ClientController.getController().isSetDialog = true;
		Ntalker.getInstance().destroy();//注销小能
		AppManager.getAppManager().AppExit(currentActivity);
	}

	// The int is sent as a string extra under "message"; this class sends 2 when the user changes
	// and 3 when the default class changes.
	public void setBroadcast(Context currentActivity, int message) {
		Intent intent = new Intent();
		intent.setAction("233_Message");
		intent.putExtra("message", message + "");
		intent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
		currentActivity.sendOrderedBroadcast(intent, null);
	}

	public String getCode() {
		return code;
	}

	public boolean noCode() {
		// Returns true when there is no code, as the other noXxx checks below do for theirs.
		return code == null;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public List<GetMarks> getData() {
		return data;
	}

	public void setData(List<GetMarks> data) {
		this.data = data;
	}



	/**
	 * 判断是否有版本
	 */
	public boolean noVersion(Context currentActivity) {
		return getVersion(currentActivity) == null;
	}

	// Shows nothing when getVersion yields null; after an optional update is dismissed,
	// setVersion(null) keeps it that way.
	public void isVersionDialog(final Context currentActivity) {
		if (!noVersion(currentActivity)) {
			// The first button's label comes from the same test the click uses: with forceUpdate 5
			// and local versionCode 5 (or lower), 5 >= 5 picks e03_string_07 and a click exits the
			// app; with versionCode 6 it picks e03_string_08 and a click only clears the stored
			// version.
			StyleDialog.getCommonDialogTowButton(currentActivity,
					R.string.e03_string_05, version.getContent().trim(),
					version.getForceUpdate() >= Allocation.getAllocation(
							currentActivity).getVersionCode() ? R.string.e03_string_07
							: R.string.e03_string_08, R.string.e03_string_06,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							if (version.getForceUpdate() >= Allocation
									.getAllocation(currentActivity)
									.getVersionCode()) {
								directExit(currentActivity);
							} else {
								// Optional case: clearing both the store and the field means
								// noVersion turns true, so the dialog is not shown again.
								setVersion(currentActivity, null);
							}
						}
					}, new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The other button passes the cached version on to UpdateManager,
							// which runs the update check.
							new UpdateManager(currentActivity, version)
									.checkUpdateInfo();
						}
					});
		}
	}

	/**
	 * 获取版本
	 */
	public SystemVersion getVersion(Context currentActivity) {
		// Loaded only while the field is null, so a null from Allocation is requested again on
		// every call.
		if (version == null) {
			version = Allocation.getAllocation(currentActivity).getVersion();
		}
		return version;
	}

	/**
	 * 设置版本
	 */
	public void setVersion(Context currentActivity, SystemVersion version) {
		Allocation.getAllocation(currentActivity).setVersion(version);
		this.version = version;
	}

	/**
	 * 获取用户
	 */
	public User getUser(Context currentActivity) {
		// Lazy fill from Allocation; noUser builds on this, so it too can cause a read from
		// Allocation.
		if (user == null) {
			user = Allocation.getAllocation(currentActivity).getUser();
		}
		return user;
	}

	/**
	 * 判断是否有用户
	 */
	public boolean noUser(Context currentActivity) {
		return getUser(currentActivity) == null;
	}

	/**
	 * 设置用户
	 */
	public void setUser(Context currentActivity, User user) {
		setUser(currentActivity, user, true);
	}
	
	/**
	 * 设置用户
	 */
	public void setUser(final Context currentActivity, final User user,boolean broadcast) {
		// A logout while already logged out returns here, before any store write or broadcast.
		if (noUser(currentActivity)&&user==null) { 	//未登录时退出
			return ;
		}
		// On logout the purchase flag is reset and both carts are cleared in memory and in
		// Allocation before the null user is stored.
		if(user==null){//退出登录
			isBuyCourse = 0;
			ClientController.getController().clearShoppingCart();
			ClientController.getController().clearShoppingBookCart();
		}else{
			//需要根据用户ID 检测是否升级用户类型
			new Thread(new Runnable(){
				@Override
				public void run() {
					// On login the upgrade check runs on its own thread, so the user is stored and
					// the broadcast is sent without waiting for it.
					new QuesBankClientService().upgradeCheckData(currentActivity,user.getUserId());
				}
			}).start();
		}
		// Allocation is written before the cached field, so a later getUser that reloads sees the
		// same value.
		Allocation allocation = Allocation.getAllocation(currentActivity);
		allocation.setUser(user);
		this.user = user;

		// Message 2 is sent only when broadcast is true. The two-argument overload always passes true.
		if(broadcast)
			setBroadcast(currentActivity, 2);
	}

	/**
	 * 获取城市Areas
	 */
	public Areas getAreas(Context currentActivity) {
		// Same lazy fill as getUser; noAreas calls this and so may load the city as a side effect.
		if (areas == null) {
			areas = Allocation.getAllocation(currentActivity).getAreas();
		}
		return areas;
	}

	/**
	 * 判断是否有城市
	 */
	public boolean noAreas(Context currentActivity) {
		return getAreas(currentActivity) == null;
	}

	/**
	 * 设置城市
	 */
	public void setAreas(Context currentActivity, Areas areas) {
		Allocation.getAllocation(currentActivity).setAreas(areas);
		this.areas = areas;
	}

	/**
	 * 获取默认班级
	 */
	public GetMarks getMarks(Context currentActivity) {
		// Lazy fill from Allocation; a null result makes every later call ask again.
		if (marks == null) {
			marks = Allocation.getAllocation(currentActivity).getMarks();
		}
		return marks;
	}

	/**
	 * 判断是否有默认班级
	 */
	public boolean noMarks(Context currentActivity) {
		return getMarks(currentActivity) == null;
	}

	/**
	 * 设置默认班级
	 */
	public void setMarks(Context currentActivity, GetMarks marks) {
		Allocation.getAllocation(currentActivity).setMarks(marks);
		// Emptied before the new class is stored in the field, so the next getCourseMyClass
		// reloads ids keyed by the new class id.
		this.courseMyClass.clear();
		if (marks != null) {
			// A non-null class is inserted into GetMarksDB, and getGetMarks then refreshes the
			// cached list so isGetMarks can see it.
			GetMarksDB.getDatabaseHandler(currentActivity).insertGetMarks(marks);//插入班级
			getGetMarks(currentActivity);//查询班级
		}
		this.marks = marks;
		// Tells the home screen, if it exists, to restore its selected tab after the class change.
		setOldIDRadioButton();
	}

	/**
	 * 查询到班级
	 */
	public List<GetMarks> getGetMarks(Context currentActivity) {
		// Always queries the database again and replaces the cache, unlike isGetMarks, which
		// queries only when the cache is null.
		getMarks = GetMarksDB.getDatabaseHandler(currentActivity)
				.selectGetMarks();
		return getMarks;
	}

	/**
	 * 查询是否存在classId
	 */
	public boolean isGetMarks(Context currentActivity, String classId) {
		// Loads from the database only the first time; after that it trusts the cache that
		// setMarks and getGetMarks keep up to date.
		if (getMarks == null) {
			getMarks = GetMarksDB.getDatabaseHandler(currentActivity)
					.selectGetMarks();
		}
		// A linear scan comparing classId with equals; a null classId on the caller's side simply
		// never matches.
		for (final GetMarks getMarks : getMarks) {
			if (getMarks.getClassId().equals(classId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置默认班级
	 */
	public PoupWindowTitlebarTwo.OnTitlebar getOnTitlebar(final Context currentActivity,
			final android.view.View.OnClickListener l) {
		return new PoupWindowTitlebarTwo.OnTitlebar() {
			@Override
			public void onTitlebar(final GetMarks getMarks) {
				// Works only when the picked class differs from the current default, so picking
				// the same class again does nothing; it also needs a default class to exist.
				if (!getMarks.getClassId().equals(getMarks(currentActivity).getClassId())) {// 判断是否上次选择的默认班级
					// Only classes not yet in the local list are sent to addusertag, which runs on
					// its own thread.
					if (!isGetMarks(activity, getMarks.getClassId())) {// classId没有选择过进行添加
						new Thread() {
							@Override
							public void run() {
								new ClientNewQuesBank().addusertag(activity, getMarks.getClassId());
							}
						}.start();
					}
					
					// setdefaulttag runs on its own thread while setMarks below updates local
					// state at once, so local state does not wait for the network call.
					new Thread() {
						@Override
						public void run() {
							new ClientNewQuesBank().setdefaulttag(currentActivity, getMarks.getClassId());
						}
					}.start();
					// Saves locally, runs the caller's listener with a null view, then broadcasts
					// message 3, in that order.
					setMarks(currentActivity, getMarks);
					if (l != null)
						l.onClick(null);
					ClientController.getController().setBroadcast(currentActivity, 3);
				}
			}
		};
	}

	/**
	 * 是否视频插放
	 * 
	 * @return
	 */
	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean isVideo) {
		this.isVideo = isVideo;
	}

	/**
	 * 获取数据库中的交易书籍
	 */
	public ArrayList<String> getShoppingBookCart() {
		// An empty list counts as not loaded, so every call while the cart is empty asks
		// Allocation again.
		if (shoppingBookCart.size() <= 0) {
			shoppingBookCart = Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext())
					.getShoppingBookCart();
		}
		return shoppingBookCart;
	}

	/**
	 * List<String> 转String
	 * 
	 * @return
	 */
	public String getShoppingCartBookIds() {
		StringBuilder sb = new StringBuilder();
		List<String> ss = getShoppingBookCart();
		// Walks the list from the end, so ["a.1","b.2"] gives "b.2,a.1"; the last comma is cut off
		// below, and an empty list gives "".
		for (int i = ss.size() - 1; i >= 0; i--) {
			sb.append(ss.get(i) + ",");
		}
		String argsSortString = "";
		if (sb.length() > 0) {
			argsSortString = sb.toString().substring(0, sb.length() - 1);
		}
		return argsSortString;
	}

	/**
	 * 清除shoppingBookCart
	 */
	public void clearShoppingBookCart() {
		shoppingBookCart.clear();
		Allocation.getAllocation(
				CrashApplication.getInstance().getApplicationContext())
				.clearShoppingBookCart();
	}

	/**
	 * 在数据库用书交易购物车内查询是否有此商品有的话更新商品
	 */
	public boolean isShoppingCartBookId(String shoppingCart, int quantity) {
		// Works on a copy so the loop never edits the list it walks; a match is written back to
		// shoppingBookCart at the same index.
		boolean tag = false;
		String temp = "";
		int pos = 0;
		// 拷贝数组 如果改变shoppingCart 就不能改变数据库内的shoppingCart
		List<String> cart = new ArrayList<String>();
		cart.addAll(getShoppingBookCart());
		// 提出productId
		for (int i = 0; i < cart.size(); i++) {
			// 查到变量并退出for循环
			String[] ss = cart.get(i).split("\\.");
			// Only the text before the first dot is compared, so for id "12" and quantity 5 the
			// entry "12.3" becomes "12.5"; only the first match is changed.
			if (ss[0].equals(shoppingCart)) {
				pos = i;
				temp = ss[0] + "." + quantity;
				tag = true;
				break;
			}
		}
		// 用新的数量替换购物车中的该商品
		if (tag)
			shoppingBookCart.set(pos, temp);
		return tag;
	}

	/**
	 * 设置交易书籍将商品Id存入数据库
	 */
	public void setShoppingCartBookId(String shoppingCart, int quantity) {
		if (shoppingCart == null || shoppingCart.equals(""))
			return;
		// An existing id has its quantity replaced in place, a new one is appended as
		// "id.quantity", and in both cases the whole cart is saved.
		if (!isShoppingCartBookId(shoppingCart, quantity)) {
			shoppingBookCart.add(shoppingCart + "." + quantity);
		}
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.setShoppingBookCart(getShoppingCartBookIds());
	}

	/**
	 * 设置交易书籍将数据存入数据库
	 */
	public void setShoppingBookCart(ArrayList<String> shoppingCart) {
		// Takes the caller's list as the live cart, so later changes the caller makes to that list
		// also change the cart.
		if (shoppingCart == null)
			return;
		this.shoppingBookCart = shoppingCart;
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.setShoppingBookCart(getShoppingCartBookIds());
	}

	/**
	 * 获取数据库中的购物车大小
	 */
	public int getShoppingCartSize() {
		// Adds the class cart size and the book cart size, and either getter may reload its list
		// from Allocation.
		return getShoppingCart().size() + getShoppingBookCart().size();
	}

	

	/**
	 * 获取数据库中的交易购物车SharedPreferences
	 */
	public ArrayList<String> getShoppingCart() {
		// Same empty-means-reload rule as the book cart.
		if (shoppingCart.size() <= 0) {
			shoppingCart = Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext())
					.getShoppingCart();
		}
		return shoppingCart;
	}

	/**
	 * List<String> 转String
	 * 
	 * @return
	 */
	public String getShoppingCartIds() {
		// Same reverse join as getShoppingCartBookIds: ["x","y"] gives "y,x".
		StringBuilder sb = new StringBuilder();
		List<String> ss = getShoppingCart();
		for (int i = ss.size() - 1; i >= 0; i--) {
			sb.append(ss.get(i) + ",");
		}
		String argsSortString = "";
		if (sb.length() > 0) {
			argsSortString = sb.toString().substring(0, sb.length() - 1);
		}
		return argsSortString;
	}

	/**
	 * 清除shoppingCart
	 */
	public void clearShoppingCart() {
		shoppingCart.clear();
		Allocation.getAllocation(
				CrashApplication.getInstance().getApplicationContext())
				.clearShoppingCart();
	}

	/**
	 * 在数据库班级购物车内查询是否有此商品
	 */
	public boolean isShoppingCartId(String shoppingCart) {
		// Goes through getShoppingCart, so the check may first load the cart from Allocation.
		for (final String cart : getShoppingCart()) {
			if (cart.equals(shoppingCart)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置交易班级将Myclass存入数据库
	 */
	public void setShoppingCartId(String shoppingCart) {
		if (shoppingCart == null || shoppingCart.equals(""))
			return;
		// Saves only when the id was actually added; a repeat id changes nothing in memory or in
		// Allocation.
		if (!isShoppingCartId(shoppingCart)) {
			this.shoppingCart.add(shoppingCart);
			Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext())
					.setShoppingCart(getShoppingCartIds());
		}
	}

	/**
	 * 设置交易班级将Myclass存入数据库
	 */
	public void setShoppingCartIds(String myclassIds[]) {
		// A null or empty array returns before any write; null or empty ids inside the array are
		// skipped one by one.
		if (myclassIds == null || myclassIds.length <= 0)
			return;
		for (int i = 0; i < myclassIds.length; i++) {
			String shoppingCart = myclassIds[i];
			if (shoppingCart == null || shoppingCart.equals(""))
				continue;
			if (!isShoppingCartId(shoppingCart)) {
				this.shoppingCart.add(shoppingCart);
			}
		}

		// Saves once after the loop, even when every id was already present.
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.setShoppingCart(getShoppingCartIds());

	}



	/**
	 * 设置交易班级将Myclass数据存入数据库
	 */
	public void setShoppingCart(ArrayList<String> shoppingCart) {
		if (shoppingCart == null)
			return;
		// Replaces the live list with the caller's list, then saves it.
		this.shoppingCart = shoppingCart;
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.setShoppingCart(getShoppingCartIds());

	}

	/**
	 * 获取数据库中的试学Myclass的大小
	 */
	public int getTryLearnSize() {
		return getTryLearn().size();
	}

	/**
	 * 获取数据库中的试学Myclass
	 */
	public ArrayList<String> getTryLearn() {
		// Same empty-means-reload rule as the carts.
		if (trylearnlist.size() <= 0) {
			trylearnlist = Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext()).getTryLearn();
		}
		return trylearnlist;
	}

	/**
	 * List<String> 转String
	 * 
	 * @return
	 */
	public String getTryLearnIds() {
		StringBuilder sb = new StringBuilder();
		ArrayList<String> ss = getTryLearn();
		// Reverse join, as for the carts: ["a","b","c"] gives "c,b,a".
		for (int i = ss.size() - 1; i >= 0; i--) {
			sb.append(ss.get(i) + ",");
		}
		String argsSortString = "";
		if (sb.length() > 0) {
			argsSortString = sb.toString().substring(0, sb.length() - 1);
		}
		return argsSortString;
	}

	/**
	 * 清除缓存中的Myclass
	 */
	public void clearTryLearn() {
		// Clears memory and then the store; an emptied list reloads from Allocation on the next
		// getTryLearn.
		if (trylearnlist.size() > 0) {
			trylearnlist.clear();
		}
		Allocation.getAllocation(
				CrashApplication.getInstance().getApplicationContext())
				.clearTryLearn();
	}

	/**
	 * 在缓存中数据查询是否有此课程
	 */
	public boolean isTryLearnId(String myClassId) {
		for (final String cart : getTryLearn()) {
			if (cart.equals(myClassId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 设置缓存Myclass
	 */
	public void setTryLearnId(String myClass) {
		if (myClass == null || myClass.equals(""))
			return;
		// Saves only when the id is new, so repeat calls are harmless.
		if (!isTryLearnId(myClass)) {
			trylearnlist.add(myClass);
			Allocation.getAllocation(
					CrashApplication.getInstance().getApplicationContext())
					.setTryLearn(getTryLearnIds());
		}
	}

	/**
	 * 设置缓存Myclass
	 */
	public void setTryLearn(ArrayList<String> trylearnlist) {
		if (trylearnlist == null)
			return;
		this.trylearnlist = trylearnlist;
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.setTryLearn(getTryLearnIds());
	}

	public List<CourseMyClass> getMyClasses() {
		return myClasses;
	}

	public void setMyClasses(List<CourseMyClass> myClasses) {
		this.myClasses = myClasses;
	}

	/**
	 * 查询数据库中的已购买的学产品将Myclass存入数据库
	 */
	public boolean isUpdataCourseMyClass() {
		return isUpdataCourseMyClass;
	}

	public void setUpdataCourseMyClass(boolean isUpdataCourseMyClass) {
		this.isUpdataCourseMyClass = isUpdataCourseMyClass;
	}

	/**
	 * 获取缓存中的购买产品
	 */
	public List<String> getCourseMyClass() {
		// Reloads for the default class's id whenever the list is empty; this calls getClassId on
		// getMarks, so a default class must exist.
		if (courseMyClass.size() <= 0) {
			courseMyClass = Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext())
					.getCourseMyClass(
							getMarks(CrashApplication.getInstance()
									.getApplicationContext()).getClassId());
		}
		return courseMyClass;
	}

	/**
	 * 购买产品的大小
	 */
	public int getCourseMyClassSize() {
		return getCourseMyClass().size();
	}

	/**
	 * List<String> 转String
	 * 
	 * @return
	 */
	public String getCourseMyClassIds() {
		StringBuilder sb = new StringBuilder();
		List<String> ss = getCourseMyClass();
		for (int i = ss.size() - 1; i >= 0; i--) {
			sb.append(ss.get(i) + ",");
		}
		String argsSortString = "";
		if (sb.length() > 0) {
			argsSortString = sb.toString().substring(0, sb.length() - 1);
		}
		return argsSortString;
	}

	/**
	 * 清除缓存中的已购买的产品
	 */
	public void clearCourseMyClass() {
		// Marks the list as changed before clearing both memory and the stored entry for the
		// current class.
		setUpdataCourseMyClass(true);
		courseMyClass.clear();
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.clearCourseMyClass(
						getMarks(CrashApplication.getInstance()
								.getApplicationContext()).getClassId());
	}

	/**
	 * 在缓存中数据查询是否有此课程
	 */
	public boolean isCourseMyClassId(String courseMyClass) {
		for (final String cart : getCourseMyClass()) {
			if (cart.equals(courseMyClass)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据classID移除已购买的产品
	 */
	public void removeCourseMyClassId(String courseMyClass) {
		if (courseMyClass == null || courseMyClass.equals(""))
			return;
		// 查询所在ID
		int index = -1;
		// The loop runs to the end, so index holds the last match; only that one entry is removed.
		for (int i = 0; i < getCourseMyClassSize(); i++) {
			final String cart = getCourseMyClass().get(i);
			if (cart.equals(courseMyClass)) {
				index = i;
			}
		}
		// Saves and sets the change flag only when something was removed, so an unknown id changes
		// nothing.
		if (index != -1) {
			this.courseMyClass.remove(index);
			Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext())
					.setCourseMyClass(
							getMarks(
									CrashApplication.getInstance()
											.getApplicationContext())
									.getClassId(), getCourseMyClassIds());
			setUpdataCourseMyClass(true);
		}

	}

	/**
	 * 设置缓存Myclass
	 */
	public void setCourseMyClassId(String courseMyClass) {
		if (courseMyClass == null || courseMyClass.equals(""))
			return;
		// Adds, saves under the current class id and sets the change flag only for an id not
		// already present.
		if (!isCourseMyClassId(courseMyClass)) {
			this.courseMyClass.add(courseMyClass);
			Allocation
					.getAllocation(
							CrashApplication.getInstance()
									.getApplicationContext())
					.setCourseMyClass(
							getMarks(
									CrashApplication.getInstance()
											.getApplicationContext())
									.getClassId(), getCourseMyClassIds());
			setUpdataCourseMyClass(true);
		}
	}

	/**
	 * 设置缓存Myclass
	 */
	public void setCourseMyClassIds(List<String> courseMyClass) {
		if (courseMyClass == null)
			return;
		// Keeps the caller's list as the live one, saves it under the current class and marks the
		// list as changed.
		this.courseMyClass = courseMyClass;
		Allocation
				.getAllocation(
						CrashApplication.getInstance()
								.getApplicationContext())
				.setCourseMyClass(
						getMarks(
								CrashApplication.getInstance()
										.getApplicationContext()).getClassId(),
						getCourseMyClassIds());
		setUpdataCourseMyClass(true);
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param screenBrightness
	 */
	public void setScreenBrightness(Context currentActivity,
			int screenBrightness) {
		Allocation.getAllocation(currentActivity).setScreenBrightness(
				screenBrightness);
	}

	/**
	 * 获取屏幕亮度
	 * 
	 * @param currentActivity
	 * @return
	 */
	public int getScreenBrightness(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getScreenBrightness();
	}

	/**
	 * 设置字体大小
	 */
	public void setTypefaceSize(Context currentActivity, String typefaceSize) {
		Allocation.getAllocation(currentActivity).setTypefaceSize(typefaceSize);
	}

	/**
	 * 获取字体大小
	 */
	public String getTypefaceSize(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getTypefaceSize();
	}

	/**
	 * 设置自动切换下一题
	 */
	public void setAutoSkipToNext(Context currentActivity,
			boolean isAutoSkiptoNext) {
		Allocation.getAllocation(currentActivity).setAutoSkipToNext(
				isAutoSkiptoNext);
	}

	/**
	 * 获取自动切换下一题
	 */
	public boolean getAutoSkipToNext(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getAutoSkipToNext();
	}

	/**
	 * 设置自动显示答案
	 */
	public void setAutoShowAnswer(Context currentActivity,
			boolean isautoShowAnswer) {
		Allocation.getAllocation(currentActivity).setAutoShowAnswer(
				isautoShowAnswer);
	}

	/**
	 * 获取自动显示答案
	 */
	public boolean getAutoShowAnswer(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getAutoShowAnswer();
	}

	/**
	 * 设置是否背题
	 */
	public void setReciteQues(Context currentActivity, boolean isReciteQues) {
		Allocation.getAllocation(currentActivity).setReciteQues(isReciteQues);
	}

	/**
	 * 获取是否背题
	 */
	public boolean getReciteQues(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getReciteQues();
	}

	/**
	 * 习题模式主题
	 * 
	 * @param currentActivity
	 * @param themeOption
	 */
	public void setThemeOption(Context currentActivity, int themeOption) {
		Allocation.getAllocation(currentActivity).setThemeOption(themeOption);
	}

	public int getThemeOption(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getThemeOption();
	}

	/**
	 * 电子书模式主题
	 * 
	 * @param currentActivity
	 * @param ebookThemeOption
	 */
	public void setEbookThemeOption(Context currentActivity, int ebookThemeOption) {
		Allocation.getAllocation(currentActivity).setEbookThemeOption(
				ebookThemeOption);
	}

	public int getEbookThemeOption(Context currentActivity) {
		return Allocation.getAllocation(currentActivity).getEbookThemeOption();
	}

	/**
	 * 存入上次答题位置（试卷ID相同时）
	 * 
	 * @param currentActivity
	 * @param paperId
	 *            试卷ID
	 * @param didPosition
	 */
	public void setPaperDidPosition(Context currentActivity, String paperId,
			String didPosition) {
		Allocation.getAllocation(currentActivity).setPaperDidPosition(paperId,
				didPosition);
	}

	public String getPaperDidPosition(Context currentActivity, String paperId) {
		return Allocation.getAllocation(currentActivity).getPaperDidPosition(
				paperId);
	}

	/**
	 * 存入上次答题正确率
	 * 
	 * @param currentActivity
	 * @param paperId
	 * @param didQuesAccuracy
	 */
	public void setDidQuesAccuracy(Context currentActivity, String paperId,
			String didQuesAccuracy) {
		Allocation.getAllocation(currentActivity).setDidQuesAccuracy(paperId,
				didQuesAccuracy);
	}

	public String getDidQuesAccuracy(Context currentActivity, String paperId) {
		return Allocation.getAllocation(currentActivity).getDidQuesAccuracy(
				paperId);
	}

	/**
	 * 获取UserAgent
	 */
	public String getUserAgentString(Context currentActivity, WebView web) {
		// Consuming the long press stops the WebView's own long-click behaviour on this view.
		web.setOnLongClickListener(new View.OnLongClickListener() {// 屏蔽长按事件
					@Override
					public boolean onLongClick(View v) {
						return true;
					}
				});
		// Appends the app marker to the WebView's default agent: agent "X" with version name "V"
		// gives "X wx233/V".
		return web.getSettings().getUserAgentString()+" wx233/"+Allocation.getAllocation(currentActivity).getVersionName();
	}

	/**
	 * 
	 * 设置WebView属性的公共方法
	 * 
	 * @param data
	 * @param type
	 */
	public void getUserAgentString(WebView web, Context currentActivity,
			String data, int type) {
		// The user agent is set first, and getUserAgentString also installs the long-press blocker
		// as a side effect.
		web.getSettings().setUserAgentString(
				getUserAgentString(currentActivity, web));
		WebSettings settings = web.getSettings();
		settings.setBlockNetworkImage(false);
		settings.setUseWideViewPort(false);
		settings.setLoadWithOverviewMode(true);
		settings.setJavaScriptEnabled(true);
		settings.setSupportZoom(false);
		settings.setBuiltInZoomControls(false);
		settings.setNeedInitialFocus(true);
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		web.setVerticalScrollBarEnabled(false);
		web.setVerticalScrollbarOverlay(false);
		web.setHorizontalScrollBarEnabled(false);
		web.setHorizontalScrollbarOverlay(false);
		web.setBackgroundColor(0);
		// This second call sets wide viewport back to true, and the last call is the one that
		// holds.
		settings.setUseWideViewPort(true);
		settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK); // 设置缓存
		settings.setDomStorageEnabled(true); // 开启DOM存储模式
		settings.setDatabaseEnabled(true);
		settings.setAppCacheEnabled(true);
		// The suffix is joined with no separator, so a files dir ".../files" yields
		// ".../filesAPP_CACAHE_DIRNAME"; the database and app cache share that path.
		String cacheDirPath = currentActivity.getFilesDir().getAbsolutePath()
				+ "APP_CACAHE_DIRNAME"; // 设置缓存路径
		settings.setDatabasePath(cacheDirPath);
		settings.setAppCachePath(cacheDirPath);
		web.setHorizontalScrollBarEnabled(false);
		web.setVerticalScrollBarEnabled(false);

		// The context is cast to Activity to read display metrics, so it must be an Activity or
		// the cast throws.
		DisplayMetrics metrics = new DisplayMetrics();
		((Activity) currentActivity).getWindowManager().getDefaultDisplay()
				.getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		// Only densities 240, 160 and 120 pick a zoom level (FAR, MEDIUM, CLOSE); any other
		// density keeps the WebView default.
		if (mDensity == 240) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
		} else if (mDensity == 160) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		} else if (mDensity == 120) {
			settings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);
		}

		// type 1 loads data as raw HTML, type 2 wraps it with a head that links point.css from
		// assets, type 3 treats it as a URL; any other type loads nothing.
		if (type == 1) {
			web.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		} else if (type == 2) {
			web.loadDataWithBaseURL(
					null,
					new BravozaUtil().getHtmlDataAddHead(data,
							"file:///android_asset/point.css"), "text/html",
					"utf-8", null);
		} else if (type == 3) {
			web.loadUrl(data);
		}
	}

	/**
	 * 是否支付成功
	 */
	public void onResponse(BaseResp resp) {
		// Forwards the payment result to the registered order screen; with none registered the
		// result is dropped.
		if (confirmOrderActivity != null)
			confirmOrderActivity.onResponse(resp);
	}

	/**
	 * 添加在最前面支付的Activity
	 */
	public void setConfirmActivity(NR16_ConfirmOrderActivity propductActivity) {
		confirmOrderActivity = propductActivity;
	}

	/**
	 * 设置默认颜色
	 */
	public void setOldIDRadioButton() {
		// Reads the home screen's static instance, so the call is a no-op when no home screen
		// exists.
		if (E03_HomeActivity.e03_HomeActivity != null) {
			E03_HomeActivity.e03_HomeActivity.setOldIDRadioButton();
		}
	}

	/**
	 * 存入学科是否购买试卷 0：未购买 1：购买此科目
	 * 
	 * @param currentActivity
	 * @param key
	 * @param isPay
	 */
	public void setUserSubjectIsPay(Context currentActivity, String key,
			int isPay) {
		Allocation.getAllocation(currentActivity).setUserSubjectIsPay(
				key, isPay);
	}

	/**
	 * 读取学科是否购买试卷 0：未购买 1：购买此科目
	 * 
	 * @param currentActivity
	 * @param key
	 * @return
	 */
	public int getUserSubjectIsPay(Context currentActivity, String key) {
		return Allocation.getAllocation(currentActivity).getUserSubjectIsPay(
				key);
	}
	
	/**
	 * 广告处理方法
	 */
	public boolean setOnAdvertisement(Context activity,int adType,String content){
		Intent it ;
		// Returns true for every handled code (100-102, 201-203, 205, 301-303, 401, 501-504) and
		// false for any other, with nothing started.
		switch (adType) {
		
		/**
		 * 资讯类 
		 */
		case 101:  //文章ID
			it = new Intent(activity, IF02_NewsDetailActivity.class);
			it.putExtra("id", content);
			activity.startActivity(it);
			return true;
		case 100:   //链接地址
			it = new Intent(activity, O04_PublicWebActivity.class);
			it.putExtra("title", "");
			it.putExtra("url", content);
			it.putExtra("type", 3);
			activity.startActivity(it);
			return true;
		case 102:  	// 免费测验
			// Codes 102, 303 and 401 send a user without a login to the login screen instead of
			// the target, and still return true.
			if(controller.noUser(activity)){//未登录
				activity.startActivity(new Intent(activity,NO01_UserLoginActivity.class));
			}else{
				activity.startActivity(new Intent(activity,C22_ExamCheck.class));
			}
			return true;
			
		/**
		 * 课程类
		 */
		case 201:  	// 课程Id
			//转向课程页面
			it = new Intent(activity, NR10_CourseDetailsActivity.class);
			// 201 opens the course details by course id with myclassid "0"; 202 below does the
			// reverse, with courseId "0" and the content as myclassid.
			it.putExtra("free", 0);
			it.putExtra("courseId", content);
			it.putExtra("myclassid", "0");
			it.putExtra("teacherid", "0");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(it);
			return true;
		case 202:  	// 激活班级	myClassId
			it = new Intent(activity, NR10_CourseDetailsActivity.class);
			it.putExtra("free", 1);
			it.putExtra("courseId", "0");
			it.putExtra("myclassid", content);
			it.putExtra("teacherid", "0");
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			activity.startActivity(it);
			return true;
		case 203:  	// 课班电子书
			activity.startActivity(new Intent(activity,EB01_EBookActivity.class));
			
			return true;
			
		case 205:  	// 课程详情	{"bzid":"", "childcid": "","myclassid":"", "classid":""}
			// content must be a JSON object; missing keys become "" through optString, and bad
			// JSON is swallowed so nothing opens, yet the method still returns true.
			try {
				JSONObject jsonObj = new JSONObject(content);
				if(jsonObj!=null){
					Intent intent = new Intent(activity, NL01_LessonDetailActivity.class);
					intent.putExtra("bznum", jsonObj.optString("bzid"));
					intent.putExtra("fsclassid", jsonObj.optString("classid"));
					intent.putExtra("teacherid", "0");
					intent.putExtra("childcid", jsonObj.optString("childcid"));
					intent.putExtra("myClassId", jsonObj.optString("myclassid"));
					String cityId = "";
					Areas areas = null;
					// The city id stays "" when no city is stored.
					if(!controller.noAreas(activity)){
						areas = controller.getAreas(activity);
					}
					if(areas!=null)
						cityId = areas.getId();
					intent.putExtra("cityId",cityId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
				}
			} catch (JSONException e) {
			}
			return true;
		
		/**
		 * 题库类
		 */
		case 301:   	// 课班专属题库,进入第三方题库列表
			activity.startActivity(new Intent(activity,NQ12_OfflineSubjectActivity.class));
			return true;
		case 302: // VIP题库,进入VIP题库列表
			activity.startActivity(new Intent(activity,VA01_VipQuesListActivity.class));
			return true;
		
		case 303:  	// 题库练习
			Intent intent;
			if(controller.noUser(activity)){//未登录
				activity.startActivity(new Intent(activity,NO01_UserLoginActivity.class));
			}else{
				intent = new Intent(activity, Q25_QuestionPGActivity.class);
				intent.putExtra("data",getMarks(activity));
				activity.startActivity(intent);
			}
			
			return true;
			
		/**
		 * 问答类
		 */
		case 401:   	// 免费提问
			if(controller.noUser(activity)){//未登录
				activity.startActivity(new Intent(activity,NO01_UserLoginActivity.class));
			}else{
				activity.startActivity(new Intent(activity,O06_FeedbackActivity.class));
			}
			return true;
			
		/**
		 * 课程规划类
		 */
		case 501:   	// 考试常见问题	班级ID
			Intent farinte = new Intent(activity,C07_ExamFAQ.class);
			farinte.putExtra("classId", content);
			activity.startActivity(farinte);
			return true;
			
		case 502:   	// 开考指南
			Intent inte = new Intent(activity,C13_BeginGuide.class);
			inte.putExtra("linkid", content);
			activity.startActivity(inte);
			return true;
			
		case 503:   	// 冲刺透分	班级ID
			// Reuses the intent variable declared under case 303, since all cases share the switch
			// block's scope.
			intent = new Intent(activity,C14_CorePointActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("linkid", content);
			activity.startActivity(intent);
			return true;
			
		case 504:   	// 模考中心
			activity.startActivity(new Intent(activity,C22_ExamCheck.class));
			return true;
		}
		return false;
	}
	
	public String setImageURL_W(String url,int W){
		return setImageURL(url,W,0);
	}
	
	public String setImageURL_H(String url,int H){
		return setImageURL(url,0,H);
	}
	
	/**
	 * 给URL增加图片大小参数(所有图片公用)
	 * @param url 图片目录
	 * @param W 图片宽度 
	 * @param H 图片高度
	 * @return
	 */
	public String setImageURL(String url,int W,int H){
		if(url.contains("img.pictures.example")){
			return url+"_"+W+"x"+H;
		}else{
			return url;
		}
	}
	
	/**
	 * 获取本地已选资讯
	 */
	public ArrayList<ColumnNewsNav>getNewsNavList(String classId){
		// Reuses and clears the same list object, so any list a caller got from an earlier call
		// changes too.
		if(newsNavList==null){
			newsNavList = new ArrayList<ColumnNewsNav>();
		}else{
			newsNavList.clear();
		}
		String subjectStr = Allocation.getAllocation(CrashApplication.getInstance().getApplicationContext()).getSelSubject(classId);
		try {
			// A stored "" (what setNewsNav writes for an empty list) or any bad JSON throws, and
			// the catch leaves an empty list.
			JSONArray jsonArray = new JSONArray(subjectStr);
			if(jsonArray!=null&&jsonArray.length()>0){
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObj = jsonArray.optJSONObject(i);
					ColumnNewsNav nav = new ColumnNewsNav();
					nav.setClassId(jsonObj.optString("classId"));
					nav.setClassCName(jsonObj.optString("classCName"));
					newsNavList.add(nav);
				}
			}
		} catch (JSONException e) {
		}
		
		return newsNavList;
	}
	
	/**
	 * 添加临时资讯
	 */
	public void addNewsNavList(String classId,ColumnNewsNav newsnav){
		if(newsNavList==null){
			newsNavList = new ArrayList<ColumnNewsNav>();
		}
		boolean isHave = false;
		// Duplicates are judged by classId alone; a new entry is appended, and the list is saved
		// either way.
		for(int i=0;i<newsNavList.size();i++){
			ColumnNewsNav nav = newsNavList.get(i);
			if(nav.getClassId().equals(newsnav.getClassId())){
				isHave = true;
				break;
			}
		}
		if(!isHave){
			newsNavList.add(newsnav);
		}
		// Writes the whole current list under the given class id, not only the added entry.
		setNewsNav(classId);
	}
	
	/**
	 * 移除本地课班资讯方法
	 */
	public void removeNewsNav(String classId,ColumnNewsNav newsNav){
		if(newsNavList!=null){
			// Removes the first entry with the same classId and saves; with no list loaded it
			// neither removes nor saves.
			for(int i=0;i<newsNavList.size();i++){
				ColumnNewsNav nav = newsNavList.get(i);
				if(nav.getClassId().equals(newsNav.getClassId())){
					newsNavList.remove(i);
					break;
				}
			}
			setNewsNav(classId);
		}
	}
	
	
	/**
	 * 保存本地已选资讯
	 */
	private void setNewsNav(String classId){
		// An empty or missing list is stored as "", which getNewsNavList later reads back as an
		// empty list.
		if(newsNavList==null||newsNavList.size()==0){
			Allocation.getAllocation(CrashApplication.getInstance().getApplicationContext()).
			setSelSubject(classId,"");
			return;
		}
		JSONArray jsonArray = new JSONArray();
		for(ColumnNewsNav nav:newsNavList){
			JSONObject jsonObj = new JSONObject();
			try {
				jsonObj.put("classId", nav.getClassId());
				jsonObj.put("classCName", nav.getClassCName());
				jsonArray.put(jsonObj);
			} catch (JSONException e) {
			}
		}
		Allocation.getAllocation(CrashApplication.getInstance().getApplicationContext()).
		setSelSubject(classId,jsonArray.toString());
	}
	
	/**
	 * 进入课程首页
	 * @param activity 
	 */
	public void startLessonHomeActivity(Activity activity){
		// Not bought, called from the information screen whose intent lacks extra type 1, and a
		// home screen exists: the home handler is sent radio_button2 after 100 ms, and nothing
		// else happens.
		if(isBuyCourse!=1&&activity instanceof IF01_InformationActivity&&
				(activity.getIntent()==null||activity.getIntent().getExtras()==null||activity.getIntent().getExtras().getInt("type", 0)!=1)
				&&E03_HomeActivity.e03_HomeActivity!=null){
			E03_HomeActivity.e03_HomeActivity.eventProcessHandler.sendEmptyMessageDelayed(R.id.radio_button2, 100);
			return;
		}else if(isBuyCourse!=1){
			isNR01 = true;
			AppManager.getAppManager().AppExit(activity);
			activity.startActivity(new Intent(activity,E03_HomeActivity.class));
			activity.finish();
			return;
		}else if(NL08_LessonHomeActivity.lessonHomeActivity!=null){
			isNR01 = true;
			activity.finish();
		}else{
			// Bought with no lesson home: the four lesson detail screens close themselves, then
			// the lesson home starts with fromType 2.
			if(activity instanceof NL07_LessonIntroActivity ||
					activity instanceof NL01_LessonDetailActivity||
					activity instanceof NL02_LessonAuditionActivity||
					activity instanceof NL03_LessonEvaluateActivity){
				activity.finish();
			}
			activity.startActivity(new Intent(activity,NL08_LessonHomeActivity.class).putExtra("fromType", 2));
			return;
		}
	}

}
