/*
 * Wraps one JsonDataPreferences store as a single shared instance and offers typed getters and
 * setters for app settings, login data, cached id lists and values keyed by caller-supplied ids.
 * Callers get it through getAllocation, which creates the instance on first use and swaps in the
 * newest Context on later calls. Most accessors go through the private setString/setInt/setBoolean
 * helpers and their getters, which read with fixed defaults ("" for strings, 0 for ints, false for
 * booleans); some methods instead ask the store directly for a true default. Objects with many
 * fields, such as Areas, GetMarks and User, are flattened into prefixed keys, staged without
 * committing and then committed once, while most single-value setters commit at once.
 */
package com.example.examda.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.example.examda.application.CrashApplication;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.GetMarks;
import com.example.examda.entitys.SystemVersion;
import com.example.examda.entitys.User;
import com.example.examda.module.consult.utils.StringFormat;
import com.bravoza.library.handler.JsonDataPreferences;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 配置文件操作类
 *
 */
public class Allocation {
	/**
	 * Used for the package-version lookups and the push client id; getAllocation replaces it on
	 * each later call, so it is whichever Context was passed most recently.
	 */
	private Context context;
	/**
	 * The shared instance, null until the first getAllocation call.
	 */
	private static Allocation instance = null;
	/**
	 * The key-value store behind every read and write in this class.
	 */
	private JsonDataPreferences preferences;
	
	/**
	 * Store name passed to JsonDataPreferences; the constants after it are keys inside that store,
	 * so renaming one means values saved under the old key are no longer found.
	 */
	private final String allocation = "config";
	private final String edition = "edition";
	private final String loginUser = "loginUser";
	private final String loginUser_unionid = "loginUser_unionid";
	private final String loginUser_province = "loginUser_province";
	private final String loginUser_city = "loginUser_city";
	private final String loginUserTyep = "loginUserTyep";
	private final String uniqueNumber = "UniqueNumber";
	private final String sound = "sound";
	private final String shake = "shake";
	private final String push = "push";
	private final String TagItem = "TagItem";
	private final String VIDEO_ROAD = "VIDEO_ROAD";
	private final String ARE_JSON ="ARE_JSON";
	private final String CLASS_TYPE = "CLASS_TYPE";
	private final String SEARCH_HISTORY = "SEARCH_HISTORY";
	private final String INDEX_TIME = "INDEX_TIME";
	private final String ImeiNumber = "ImeiNumber";
	private final String shoppingCart = "shoppingCart";
	private final String shoppingBookCart = "shoppingBookCart";
	private final String courseMyClass = "courseMyClass";
	private final String offline = "offline";
	private final String r29Key = "r29";
	private final String EXT_IF = "EXT_IF";//是否需要app外面打开网页
	private final String SHIPIN_IF = "SHIPIN_IF";//是否是使用手机播放视频
	private final String WIFI_OR_3G = "WIFI_OR_3G";//手机wifi下自动就可打开视频功能
	private final String DAOHANG_IF = "DAOHANG_IF";//导航是否显示
	private final String screenBrightness = "screenBrightness";// 屏幕亮度
	private final String typefaceSize = "typefaceSize";// 字号
	private final String autoSkipToNext = "autoSkipToNext";// 自动跳转下一题
	private final String autoShowAnswer = "autoShowAnswer";// 自动显示答案
	private final String reciteQues = "reciteQues";  // 背题模式
	private final String themeOption = "themeOption";
	private final String ebookThemeOption = "ebookThemeOption";
	private final String ASS_CLASSID = "ass_classid";
	private final String addToErrorQues = "addToErrorQues";//添加错题本
	private final String addToFavQues = "addToFavQues";//添加到收藏夹
	private final String YOUHUIQUAN = "YOUHUIQUAN";//优惠券
	private final String APP_URL = "APP_URL";   // 存储 app在线更新 APP链接。
	private final String VIDEO_MODULE_DIALOG = "VideoModuleDialog";
	private final String ACCOUNT_SECURITY_LEVEL = "accountSecurityLevel";
	private final String ACCOUNT_TYPE = "accountType";
	private final String UPGRADE_CHECK_DATA = "upgradeCheckData";     // 升级检测包
	private final String myTryLearn = "myTryLearn";//试学订阅电子书集合
	private final String AUDIO_ROAD = "AUDIO_ROAD";      //音频缓存地址
	private final String EXAM_ROAD = "EXAM_ROAD";      //考试缓存地址
	
	/**
	 * Private so that instances come only from getAllocation.
	 */
	private Allocation(Context context){
		this.context = context;
		// Opens the store named by allocation, with the given path argument; this one store backs
		// every key below.
		preferences = new JsonDataPreferences(context, allocation, "/.233/233");
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 获取在线更新升级包
	 * 
	 * @return
	 */
	public String getUpgradeCheckDataUrl() {
		// Returns "" when nothing has been stored.
		return getString(UPGRADE_CHECK_DATA);
	}
	
	/**
	 * 存放在线升级包
	 * 
	 * @param upgradeCheckDataUrl
	 */
	public void setUpgradeCheckDataUrl(String upgradeCheckDataUrl) {
		setString(UPGRADE_CHECK_DATA, upgradeCheckDataUrl, true);
	}
	
	/**
	 * 获取APP在线更新连接
	 * @return
	 */
	public String getAppUrl() {
		return getString(APP_URL);
	}
	
	/**
	 * 存放APP在线更新连接
	 * @param appUrl
	 */
	public void setAppUrl(String appUrl) {
		setString(APP_URL, appUrl, true);
	}
	
	public void setYouHuiQuan(boolean bo){
		setBoolean(YOUHUIQUAN,bo,true);
	}
	
	/**
	 * Reads false until setVideoModuleDialog has run; no method here writes false under this key,
	 * so from then on it stays true.
	 */
	public boolean getVideoModuleDialog(){
		return getBoolean(VIDEO_MODULE_DIALOG);
	}
	
	public void setVideoModuleDialog(){
		setBoolean(VIDEO_MODULE_DIALOG,true,true);
	}
	
	public boolean getYouHuiQuan(){
		return getBoolean(YOUHUIQUAN);
	}
	/**
	 * 获取视频缓存地址
	 * @return
	 */
	public String getVideoRoad(){
		String VideoRoad = getString(VIDEO_ROAD);
		if(TextUtils.isEmpty(VideoRoad)){
			// TextUtils.isEmpty covers both null and "", so an unset or cleared path falls back to
			// the SD card path plus a fixed subfolder; the fallback is returned but not written
			// back.
			VideoRoad = new MethodsUtil().getSDCardPath() + "/.233/233/MP4";
		}
		return VideoRoad;
	}
	/**
	 * 获取班级的ID
	 * @return
	 */
	public String getAssClassid() {
		return getString(ASS_CLASSID);
	}
	
	public void setAssClassid(String assClassid) {
		setString(ASS_CLASSID, assClassid, true);
	}
	
	/**
	 * 设置 "添加到错题本" 功能
	 * @param isChecked 
	 */
	public void setAddToErrorQues(boolean isChecked) {
		setBoolean(addToErrorQues, isChecked, true);
	}
	public boolean isAddToErrorQues() {
		// Reads the store directly with default true, so the option is on until false is saved
		// through setAddToErrorQues.
		return preferences.getBoolean(addToErrorQues, true);
	}
	
	/**
	 * 设置 "添加到收藏夹" 功能
	 * @param isChecked 
	 */
	public void setAddToFavQues(boolean isChecked) {
		setBoolean(addToFavQues, isChecked, true);
	}
	public boolean isAddToFavQues() {
		// Same default-true read as isAddToErrorQues.
		return preferences.getBoolean(addToFavQues, true);
	}
	
	/**
	 *获取导航是否显示！
	 * @return
	 */
	public boolean isDaoHan_IF(){
		// Default true: reads true until false is stored.
		return preferences.getBoolean(DAOHANG_IF, true);
	}
	/**
	 * 设置导航是否显示
	 * @param IF
	 */
	public void  setDaoHan_IF(boolean IF){
		setBoolean(DAOHANG_IF, IF, true);
	}
	
	/**
	 *获取是否打开手机播放视频功能
	 * @return
	 */
	public boolean isShipin_IF(){
		return preferences.getBoolean(SHIPIN_IF, true);
	}
	/**
	 * 设置是否打开手机播放视频
	 * @param IF
	 */
	public void  setShipin_IF(boolean IF){
		setBoolean(SHIPIN_IF, IF, true);
	}
	
	/**
	 *获取wifi下自动就可打开视频功能
	 * @return
	 */
	public boolean isWIFI_OR_3G(){
		// Unlike the neighbouring flags, this one defaults to false when never set.
		return preferences.getBoolean(WIFI_OR_3G, false);
	}
	/**
	 * 设置wifi下自动就可打开视频
	 * @param IF
	 */
	public void  setWIFI_OR_3G(boolean IF){
		setBoolean(WIFI_OR_3G, IF, true);
	}
	
	/**
	 *获取app外面打开网页
	 * @return
	 */
	public boolean isEXT_IF(){
		// Default true, so it reads true until setEXT_IF(false) is saved.
		return preferences.getBoolean(EXT_IF, true);
	}
	/**
	 * 设置是否在app外面打开网页
	 * @param IF
	 */
	public void  setEXT_IF(boolean IF){
		setBoolean(EXT_IF, IF, true);
	}
	
	public boolean isR29(){
		// Inverted read: true until setR29 stores true, then false from then on, since no method
		// here stores false under this key.
		return !getBoolean(r29Key);
	}
	
	public void setR29(){
		setBoolean(r29Key,true,true);
	}
	
	public void setIndexTime(String IndexTime){
		setString(INDEX_TIME, IndexTime, true);
	
	}
	public String getIndexTime(){
		return getString(INDEX_TIME);
	}
	/**
	 * 设置搜索历史记录
	 */
	public void setSearcHistory(String SearcHistory){
		setString(SEARCH_HISTORY, SearcHistory, true);
	}
	
	public String getSearcHistory(){
		return getString(SEARCH_HISTORY);
	}
		
	/**
	 * @param VideoRoad  设置视频缓存地址
	 */
	public void setVideoRoad(String VideoRoad){
		 setString(VIDEO_ROAD, VideoRoad, true);
	}
	/**
	 * 是否开启缓存
	 * @param openOffline  如果为TRUE开启缓存,否则不开
	 */
	public void setOffline(boolean openOffline){
		setBoolean(offline, openOffline, true);
	
	}
	public boolean getOffline(){
		return getBoolean(offline);
	}
	public boolean isAre(){
		// Any non-empty stored string counts as present; setAre("") makes this false again.
		return !getString(ARE_JSON).equals("");
	}
	public String getAre(){
		return getString(ARE_JSON);
	}
	public void setClassType(String json){
		setString(CLASS_TYPE, json, true);
	}
	public boolean isClassType(){
		// Same presence test as isAre, on the CLASS_TYPE key.
		return !getString(CLASS_TYPE).equals("");
	}
	public String getClassType(){
		return getString(CLASS_TYPE);
	}
	public void setAre(String json){
		setString(ARE_JSON, json, true);
	}

	public String getTagItem() {
		return getString(TagItem);
	}
	public void setTagItem(String TagItem) {
		// this.TagItem is the key constant; the bare name is the parameter that shadows it.
		setString(this.TagItem, TagItem, true);
	}
	public void setShake(){
		// Stores the value getShake returns, which is the negation of what is stored, so each call
		// flips the flag. Example: stored false, getShake gives true, true is stored, and getShake
		// now gives false.
		setBoolean(shake, getShake(), true);
	}
	public boolean getShake(){
		// Inverted read: with nothing stored the result is true.
		return !getBoolean(shake);
	}
	
	public void setPush(){
		// Flips the stored flag on each call, in the same way as setShake.
		setBoolean(push, getPush(), true);
	}
	public boolean getPush(){
		return !getBoolean(push);
	}
	
	public void setSound(){
		// Flips the stored flag on each call, in the same way as setShake.
		setBoolean(sound, getSound(), true);
	}
	public boolean getSound(){
		return !getBoolean(sound);
	}
	
	public void setUniqueNumber(String UniqueNumber){
		setString(uniqueNumber, UniqueNumber, true);
	}
	public String getUniqueNumber(){
		// Generates an id only while none is stored, so the first call fixes it and later calls
		// return the same string.
		if(isUniqueNumber()){
			UUID uuid=UUID.randomUUID();
			String str = uuid.toString(); 
		    // 去掉"-"符号 
		    String temp = str.replaceAll("-", "");
			setUniqueNumber(temp);
		}
		// Read back from the store rather than returning temp, so both paths return the saved
		// value.
		return getString(uniqueNumber);
	}
	public boolean isUniqueNumber(){
		// True when no id is stored yet.
		return getString(uniqueNumber).equals("");
	}
	
	public void setImeiNumber(String ImeiNumber){
		setString(this.ImeiNumber, ImeiNumber, true);
	}
	/**
	 * Filled on first read from StringFormat.getPushClientId. While the stored value stays empty,
	 * every call asks for it again.
	 */
	public String getImeiNumber(){
		if(isImeiNumber())
			this.setImeiNumber(StringFormat.getPushClientId(context));
		return getString(ImeiNumber);
	}
	public boolean isImeiNumber(){
		return getString(ImeiNumber).equals("");
	}
	
	public static Allocation getAllocation(Context context){
		// Created lazily on the first call; later calls keep the existing store and only replace
		// the context.
		if (instance == null) 
			instance = new Allocation(context);
		else
			instance.setContext(context);
		return instance;
	}
	
	/**
	 * 是否是为新的更新或是第一次更新。
	 * @return
	 */
	public boolean isEdition(){
		// Starts at "" so a failed package lookup leaves an empty version name.
		String v = "";
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// True when the running versionName differs from the one saved by setEdition, including
		// the first run when nothing is saved. Example: saved "", running "2.1" gives true; after
		// setEdition it gives false until the version changes.
		return !v.equals(getString(edition));
	}
	public void setEdition(){
		String v = "";
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Records the current version so that isEdition returns false from now on.
		setString(edition, v, true);
	}
	public String getVersionName() {
		String v = "";
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return v;
	}

	public int getVersionCode() {
		// Falls back to 0 if the package lookup throws.
		int v = 0;
		try {
			v = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return v;
	}

	// 联合登录
	public String getLoginUser_unionid() {
		return getString(loginUser_unionid);
	}

	public void setLoginUser_unionid(String unionid) {
		setString(loginUser_unionid, unionid, true);
	}

	public String getLoginUser_province() {
		return getString(loginUser_province);
	}

	public void setLoginUser_province(String province) {
		setString(loginUser_province, province, true);
	}

	public String getLoginUser_city() {
		return getString(loginUser_city);
	}

	public void setLoginUser_city(String city) {
		setString(loginUser_city, city, true);
	}

	public String getLoginUser() {
		return getString(loginUser);
	}

	public void setLoginUser(String json) {
		setString(loginUser, json, true);
	}

	public String getLoginUserType() {
		return getString(loginUserTyep);
	}

	public void setLoginUserType(String type) {
		setString(loginUserTyep, type, true);
	}

	public String getLoginUser(String key) {
		// Reads any caller-chosen key; "" when absent.
		return getString(key);
	}

	public void setLoginUser(String key, String pws) {
		// Stores a value under a caller-chosen key and then marks the user as logged in; each of
		// the two writes commits on its own.
		setString(key, pws, true);
		setLoginUserBool(true);
	}

	public boolean getLoginUserBool() {
		// Stored under a literal key rather than a field constant; false when never set.
		return getBoolean("loginUserbool");
	}

	public void setLoginUserBool(boolean bot) {
		setBoolean("loginUserbool", bot, true);
	}

	public Areas getAreas() {
		Areas areas = null;
		// Presence depends on Areas_id alone: an empty id gives null even if the other Areas_ keys
		// hold values.
		if (getString("Areas_id").equals(""))
			areas = null;
		else {
			areas = new Areas();
			areas.setId(getString("Areas_id"));
			areas.setAreaName(getString("Areas_areaName"));
			// getInt gives 0 when the code was never stored.
			areas.setAreaCode(getInt("Areas_areaCode"));
			areas.setOrderID(getString("Areas_orderID"));
		}
		return areas;
	}

	public void setAreas(Areas areas) {
		// Null writes empty values to all four keys, so a later getAreas returns null.
		if (areas == null) {
			setString("Areas_id", "", false);
			setString("Areas_areaName", "", false);
			setInt("Areas_areaCode", 0, false);
			setString("Areas_orderID", "", false);
		} else {
			setString("Areas_id", areas.getId(), false);
			setString("Areas_areaName", areas.getAreaName(), false);
			setInt("Areas_areaCode", areas.getAreaCode(), false);
			setString("Areas_orderID", areas.getOrderID(), false);
		}
		// The single commit for the four staged writes above, each of which was written with
		// isCommit false.
		preferences.commit();
	}

	public GetMarks getMarks() {
		GetMarks mark = null;
		// Returns null unless marks_classId is non-empty; otherwise the object is rebuilt from the
		// marks_ keys.
		if (getString("marks_classId").equals(""))
			mark = null;
		else {
			mark = new GetMarks();
			mark.setClassId(getString("marks_classId"));
			mark.setNewsClassId(getString("marks_newsClassId"));
			mark.setClassCname(getString("marks_classCname"));
			mark.setClassEname(getString("marks_classEname"));
			mark.setCourseClassId(getString("marks_courseClassId"));
			mark.setParentId(getString("marks_parentId"));
			// Read with default 1 rather than 0, so a stored mark that lacks this key shows
			// courses; setMarks writes it in both branches.
			mark.setCourseShow(preferences.getInt("marks_isCourseShow", 1));
			mark.setTikuFlag(getInt("marks_tikuFlag"));
			mark.setIsBookEnable(getInt("marks_isBookEnable")); //电子书开关
			mark.setType1(getInt("marks_type1"));  //常规练习
			mark.setType2(getInt("marks_type2"));  //收藏试题
			mark.setType3(getInt("marks_type3"));  //历年真题
			mark.setType4(getInt("marks_type4"));  //模拟考试
			mark.setType5(getInt("marks_type5"));  //必背考点
			mark.setType6(getInt("marks_type6"));  //每日一练
			mark.setType7(getInt("marks_type7"));  // 估分预测
			mark.setType8(getInt("marks_type8"));  // 难点突破
			mark.setType9(getInt("marks_type9"));  // 考点击破
			mark.setVipTypes(getInt("marks_vipTypes"));
		}
		return mark;
	}

	public void setMarks(GetMarks mark) {
		// Same staging pattern as setAreas: each field is written without a commit, then one
		// commit saves the whole set.
		if (mark == null) {
			setString("marks_classId", "", false);
			setString("marks_newsClassId", "", false);
			setString("marks_classCname", "", false);
			setString("marks_classEname", "", false);
			setString("marks_courseClassId", "", false);
			setString("marks_parentId", "", false);
			setInt("marks_isCourseShow", 0, false);
			setInt("marks_tikuFlag", 0, false);
			setInt("marks_vipTypes", 0, false);
			setInt("marks_isBookEnable", 0, false);
			
			setInt("marks_type1", 0, false); 
			setInt("marks_type2", 0, false); 
			setInt("marks_type3", 0, false); 
			setInt("marks_type4", 0, false); 
			setInt("marks_type5", 0, false);
			setInt("marks_type6", 0, false); 
			setInt("marks_type7", 0, false); 
			setInt("marks_type8", 0, false); 
			setInt("marks_type9", 0, false); 
		} else {
			setString("marks_classId", mark.getClassId(), false);
			setString("marks_newsClassId", mark.getNewsClassId(), false);
			setString("marks_classCname", mark.getClassCname(), false);
			setString("marks_classEname", mark.getClassEname(), false);
			setString("marks_courseClassId", mark.getCourseClassId(), false);
			setString("marks_parentId", mark.getParentId(), false);
			setInt("marks_isCourseShow", mark.getCourseShow(), false);
			setInt("marks_tikuFlag", mark.getTikuFlag(), false);
			setInt("marks_isBookEnable", mark.getIsBookEnable(), false); //电子书开关
			setInt("marks_type1", mark.getType1(), false); 
			setInt("marks_type2", mark.getType2(), false); 
			setInt("marks_type3", mark.getType3(), false); 
			setInt("marks_type4", mark.getType4(), false); 
			setInt("marks_type5", mark.getType5(), false); 
			setInt("marks_type6", mark.getType6(), false); 
			setInt("marks_type7", mark.getType7(), false); 
			setInt("marks_type8", mark.getType8(), false); 
			setInt("marks_type9", mark.getType9(), false);
			setInt("marks_vipTypes", mark.getVipTypes(), false);
		}
		// Commits every marks_ value staged above in one step.
		preferences.commit();
	}

	public SystemVersion getVersion() {
		SystemVersion sv = null;
		// Returns null when no JSON is stored; a parse failure is caught and also leaves null.
		if (getString("SystemVersion_json").equals(""))
			sv = null;
		else
			try {
				sv = SystemVersion.getSystemVersion(new JSONObject(
						getString("SystemVersion_json")));
			} catch (JSONException e) {
			}
		return sv;
	}

	public void setVersion(SystemVersion systemVersion) {
		// The object is kept as its JSON text so getVersion can rebuild it; null stores "" and
		// getVersion then returns null.
		if (systemVersion == null)
			setString("SystemVersion_json", "", true);
		else
			setString("SystemVersion_json", systemVersion.getJson(), true);
	}

	public User getUser() {
		User user = null;
		// The user counts as present only when user_userId is non-empty; every other field is then
		// read with the helper defaults.
		if (getString("user_userId").equals(""))
			user = null;
		else {
			user = new User();
			user.setMobile(getString("user_mobile"));
			user.setIsbindemail(getBoolean("user_isbindemail"));
			user.setEmail(getString("user_email"));
			user.setBindQQ(getBoolean("user_isBindQQ"));
			user.setBindSinawb(getBoolean("user_isBindSinawb"));
			user.setBindWechat(getBoolean("user_isBindWechat"));
			user.setLoginRewardNum(getBoolean("user_isLoginRewardNum"));
			user.setTestManage(getBoolean("user_isTestManage"));
			user.setUpdatePwd(getBoolean("user_isUpdatePwd"));
			user.setThreeUser(getBoolean("user_isThreeUser"));
			user.setIntegralValue(getInt("user_integralValue"));
			user.setUserId(getString("user_userId"));
			user.setUserName(getString("user_userName"));
			user.setTrueName(getString("user_trueName"));
			user.setNickName(getString("user_nickName"));
			user.setAvatar(getString("user_avatar"));
			user.setRoleTypeId(getInt("user_roleTypeId"));
			user.setIsbindmobile(getBoolean("user_isbindmobile"));
			user.setIntegral(getInt("user_integral"));
			user.setLocation(getString("user_location"));
			user.setShenfen(getInt("user_shenfen"));
			// 首次登录判断和首次登录奖励积分
			user.setAppFirstLogin(getBoolean("user_appFirstLogin"));
			user.setAppFirstLoginRewardIntegral(getString("user_appFirstLoginRewardIntegral"));
		}
		return user;
	}

	public void setUser(User user) {
		// Null means logout: the coupon flag, the application's cookie store and the login flag
		// are cleared before the user_ keys are blanked.
		if (user == null) {
			//如果用户退出删除保存的优惠券
			if(getYouHuiQuan()){
				setYouHuiQuan(false);
			}
			CrashApplication.getInstance().getPersistentCookieStore().clear();
			setLoginUserBool(false);
			setString("user_mobile", "", false);
			setBoolean("user_isbindemail", false, false);
			setString("user_email", "", false);
			setBoolean("user_isBindQQ", false, false);
			setBoolean("user_isBindSinawb", false, false);
			setBoolean("user_isBindWechat", false, false);
			setBoolean("user_isLoginRewardNum", false, false);
			setBoolean("user_isUpdatePwd", false, false);
			setBoolean("user_isThreeUser", false, false);
			setBoolean("user_isTestManage", false, false);
			setInt("user_integralValue", 0, false);
			setString("user_userId", "", false);
			setString("user_userName", "", false);
			setString("user_trueName", "", false);
			setString("user_nickName", "", false);
			setString("user_avatar", "", false);
			setInt("user_roleTypeId", 0, false);
			setString("user_isbindmobile", "", false);
			setInt("user_integral", 0, false);
			setString("user_location", "", false);
			setInt("user_shenfen", 0, false);
			setBoolean("user_appFirstLogin", false, false);
			setString("user_appFirstLoginRewardIntegral", "", false);
		} else {
			// The values are only staged here; the commit after the if/else saves them.
			setString("user_mobile", user.getMobile(), false);
			setBoolean("user_isbindemail", user.isIsbindemail(), false);
			setString("user_email", user.getEmail(), false);
			setBoolean("user_isBindQQ", user.isBindQQ(), false);
			setBoolean("user_isBindSinawb", user.isBindSinawb(), false);
			setBoolean("user_isBindWechat", user.isBindWechat(), false);
			setBoolean("user_isLoginRewardNum", user.isLoginRewardNum(), false);
			setBoolean("user_isUpdatePwd", user.isUpdatePwd(), false);
			setBoolean("user_isThreeUser", user.isThreeUser(), false);
			setBoolean("user_isTestManage", user.isTestManage(), false);
			setInt("user_integralValue", user.getIntegralValue(), false);
			setString("user_userId", user.getUserId(), false);
			setString("user_userName", user.getUserName(), false);
			setString("user_trueName", user.getTrueName(), false);
			setString("user_nickName", user.getNickName(), false);
			setString("user_avatar", user.getAvatar(), false);
			setInt("user_roleTypeId", user.getRoleTypeId(), false);
			setBoolean("user_isbindmobile", user.isBindmobile(), false);
			setInt("user_integral", user.getIntegral(), false);
			setString("user_location", user.getLocation(), false);
			setInt("user_shenfen", user.getShenfen(), false);
			setBoolean("user_appFirstLogin", user.getAppFirstLogin(), false);
			setString("user_appFirstLoginRewardIntegral", user.getAppFirstLoginRewardIntegral(), false);
		}
		// A single commit for all the user_ writes staged with isCommit false.
		preferences.commit();
	}
	
	/**
	 * With isCommit false the value is only staged in preferences; a later commit, such as the
	 * ones in setAreas, setMarks or setUser, saves it.
	 */
	private void setString(String key, String value, boolean isCommit) {
		preferences.setString(key, value);
		if (isCommit) {
			preferences.commit();
		}
	}

	private String getString(String k) {
		// Absent keys read as "", which is why callers test with equals("") and not against null.
		return preferences.getString(k, "");
	}

	private void setInt(String key, int value, boolean isCommit) {
		preferences.setInt(key, value);
		if (isCommit) {
			preferences.commit();
		}
	}

	private int getInt(String k) {
		// Absent ints read as 0.
		return preferences.getInt(k, 0);
	}

	private void setBoolean(String key, boolean value, boolean isCommit) {
		preferences.setBoolean(key, value);
		if (isCommit) {
			preferences.commit();
		}
	}

	private boolean getBoolean(String k) {
		// Absent booleans read as false; the methods that need a true default call
		// preferences.getBoolean themselves.
		return preferences.getBoolean(k, false);
	}

	/**
	 * 获取音频缓存地址
	 * @return
	 */
	public String getAudioRoad(){
		String AudioRoad = getString(AUDIO_ROAD);
		if(TextUtils.isEmpty(AudioRoad)){
			AudioRoad = new MethodsUtil().getSDCardPath() + "/.233/233/MP3";
		}
		return AudioRoad;
	}	
		
	/**
	 * 获取缓存中的电子书字符串
	 * @return
	 */
	public ArrayList<String> getShoppingBookCart(){
		// Always returns a list, never null: an empty stored string gives an empty list.
		ArrayList<String> ss = new ArrayList<String>();
		String strshoppingCart = getString(shoppingBookCart);
		if(!strshoppingCart.equals("")){
			// Parses a comma-separated string and drops empty segments, so "a,,b" gives [a, b].
			String[] s = strshoppingCart.split(",");
			for (int i = 0; i < s.length; i++) {
				if(!s[i].equals("")){
					ss.add(s[i]);
				}
			}
			return ss;
		}
		return ss;
	}
	
	/**
	 * 清除电子书缓存
	 */
	public void clearShoppingBookCart(){
		// Stores "" so getShoppingBookCart then returns an empty list.
		setString(shoppingBookCart,"",true);
	}
	/**
	 * 缓存电子书
	 */
	public void setShoppingBookCart(String shoppingCart){
		// Null is ignored and leaves the stored list unchanged; clearShoppingBookCart is the way
		// to empty it.
		if(shoppingCart != null){
			setString(shoppingBookCart,shoppingCart,true);
		}
	}

	
	/**
	 * 订阅电子书缓存
	 */
	public void setTryLearn(String myClassId){
		if(myTryLearn != null){
			// Replaces the whole stored string; the caller passes the full comma-separated list.
			setString(myTryLearn,myClassId,true);
		}
	}

	
	/**
	 * 获取订阅电子书缓存中的字符串
	 * @return
	 */
	public ArrayList<String> getTryLearn(){
		// Parsed the same way as getShoppingBookCart: empty segments are dropped and an empty
		// store gives an empty list.
		ArrayList<String> ss = new ArrayList<String>();
		String tryLearnId = getString(myTryLearn);
		if(!tryLearnId.equals("")){
			String[] s = tryLearnId.split(",");
			for (int i = 0; i < s.length; i++) {
				if(!s[i].equals("")){
					ss.add(s[i]);
				}
			}
			return ss;
		}
		return ss;
	}
	
	/**
	 * 清除订阅电子书缓存中的字符串
	 */
	public void clearTryLearn(){
		setString(myTryLearn,"",true);
	}
	
	/**
	 * 获取缓存中的字符串
	 * @return
	 */
	public ArrayList<String> getShoppingCart(){
		ArrayList<String> ss = new ArrayList<String>();
		// Same comma parsing as getShoppingBookCart, applied to the shoppingCart key.
		String strshoppingCart = getString(shoppingCart);
		if(!strshoppingCart.equals("")){
			String[] s = strshoppingCart.split(",");
			for (int i = 0; i < s.length; i++) {
				if(!s[i].equals("")){
					ss.add(s[i]);
				}
			}
			return ss;
		}
		return ss;
	}
	
	/**
	 * 清除缓存
	 */
	public void clearShoppingCart(){
		setString(shoppingCart,"",true);
	}
	/**
	 * 缓存
	 */
	public void setShoppingCart(String shoppingCart){
		// Null is ignored; this.shoppingCart is the key, and the parameter shadows it.
		if(shoppingCart != null){
			setString(this.shoppingCart,shoppingCart,true);
		}
	}
	
	
	
	/**
	 * 设置课程对应班级信息
	 * @param CourseClassId
	 * @param myClassId
	 */
	public void setCourseMyClass(String CourseClassId,String myClassId){
		if(myClassId != null){
			// The key is the prefix plus the course id, for example id "12" gives key
			// "courseMyClass12", so each course keeps its own list; a null myClassId is ignored.
			setString(courseMyClass + CourseClassId,myClassId,true);
		}
	}

	
	/**
	 * 获取课程对应班级信息
	 * @param CourseClassId
	 * @return
	 */
	public ArrayList<String> getCourseMyClass(String CourseClassId){
		ArrayList<String> ss = new ArrayList<String>();
		// Reads the per-course key written by setCourseMyClass and parses it like getShoppingCart.
		String strCoursrMyClass = getString(courseMyClass + CourseClassId);
		if(!strCoursrMyClass.equals("")){
			String[] s = strCoursrMyClass.split(",");
			for (int i = 0; i < s.length; i++) {
				if(!s[i].equals("")){
					ss.add(s[i]);
				}
			}
			return ss;
		}
		return ss;
	}
	
	/**
	 * 清除课程对应班级信息
	 * @param CourseClassId
	 */
	public void clearCourseMyClass(String CourseClassId){
		// Stores "" under the per-course key, so getCourseMyClass then returns an empty list for
		// that course.
		setString(courseMyClass + CourseClassId,"",true);
	}

	/**
	 * 设置屏幕亮度
	 * 
	 * @param screenBrightness
	 */
	public void setScreenBrightness(int screenBrightness) {
		setInt(this.screenBrightness, screenBrightness, true);
	}

	/**
	 * 获得屏幕亮度
	 * 
	 * @return screenBrightness
	 */
	public int getScreenBrightness() {
		// 0 when never set.
		return getInt(screenBrightness);
	}

	/**
	 * 设置字号
	 * 
	 * @param typefaceSize
	 */
	public void setTypefaceSize(String typefaceSize) {
		setString(this.typefaceSize, typefaceSize, true);
	}

	/**
	 * 获得字号
	 * 
	 * @return typefaceSize
	 */
	public String getTypefaceSize() {
		return getString(typefaceSize);
	}

	/**
	 * 设置自动跳转下一题
	 * 
	 * @param isSwitchOn
	 */
	public void setAutoSkipToNext(boolean isSwitchOn) {
		// Uses the helper whose getter defaults to true, so the option reads as on until false is
		// saved.
		setBooleanDefaultTrue(this.autoSkipToNext, isSwitchOn);
	}

	/**
	 * 获取自动跳转下一题 的设置
	 * 
	 * @return
	 */
	public boolean getAutoSkipToNext() {
		return getBooleanDefaultTrue(autoSkipToNext);
	}

	/**
	 * 设置自动显示题答案
	 * 
	 * @param isSwitchOn
	 */
	public void setAutoShowAnswer(boolean isSwitchOn) {
		setBooleanDefaultTrue(this.autoShowAnswer, isSwitchOn);
	}

	/**
	 * 获取自动显示答案的设置
	 * 
	 * @return
	 */
	public boolean getAutoShowAnswer() {
		// Default true, so the option reads as on until setAutoShowAnswer(false) is saved.
		return getBooleanDefaultTrue(autoShowAnswer);
	}
	

	/**
	 * 答题中设置 背题模式
	 * 
	 * @param isSwitchOn
	 */
	public void setReciteQues(boolean isSwitchOn) {
		setBoolean(this.reciteQues, isSwitchOn, true);
	}

	/**
	 * 答题中获取 背题模式 的设置
	 * 
	 * @return
	 */
	public boolean getReciteQues() {
		// Default false, unlike the auto-skip and auto-show settings.
		return getBoolean(reciteQues);
	}
	
	/**
	 * 设置主题背景颜色
	 * 
	 * @param position
	 */
	public void setThemeOption(int position) {
		setInt(this.themeOption, position, true);
	}

	/**
	 * 获取当前主题背景颜色
	 * 
	 * @return
	 */
	public int getThemeOption() {
		// 0 when never set.
		return getInt(themeOption);
	}

	/**
	 * 设置电子书主题背景颜色
	 * 
	 * @param position
	 */
	public void setEbookThemeOption(int position) {
		setInt(ebookThemeOption, position, true);
	}

	/**
	 * 获取电子书当前主题背景颜色
	 * 
	 * @return
	 */
	public int getEbookThemeOption() {
		return getInt(ebookThemeOption);
	}

	/**
	 * 设置 某试卷当前用户作答的 题列表位置
	 * 
	 * @param paperId
	 * @param position
	 */
	public void setPaperDidPosition(String paperId, String position) {
		// The bare paperId is the key. It must not equal any fixed key above.
		setString(paperId, position, true);
	}

	/**
	 * 获取试卷当前用户作答的 题列表位置
	 * 
	 * @return
	 */
	public String getPaperDidPosition(String paperId) {
		// "" when nothing has been stored for this paper.
		return getString(paperId);
	}
	
	/**
	 * 设置 某试卷当前用户作答 的正确率
	 * 
	 * @param paperId
	 * @param position
	 */
	public void setDidQuesAccuracy(String paperId, String position) {
		// The prefix keeps accuracy apart from the position stored under the bare paperId; for
		// example paper "88" gives key "accuracy_88".
		setString("accuracy_" + paperId, position, true);
	}

	/**
	 * 获取试卷当前用户作答的 正确率
	 * 
	 * @return
	 */
	public String getDidQuesAccuracy(String paperId) {
		return getString("accuracy_" + paperId);
	}
	
	/**
	 * Always commits at once; pairs with getBooleanDefaultTrue.
	 */
	private void setBooleanDefaultTrue(String key, boolean value) {
		preferences.setBoolean(key, value);
		preferences.commit();
	}

	private boolean getBooleanDefaultTrue(String k) {
		// Default true, unlike getBoolean.
		return preferences.getBoolean(k, true);
	}

	/**
	 * 用户科目是否支付了订单，提交订单后存放下来
	 * @param subjectId
	 * @param isPay
	 */
	public void setUserSubjectIsPay(String subjectId, int isPay) {
		// The subject id itself is the key, so it shares one key space with the fixed keys, paper
		// ids and URLs used as keys; an equal string overwrites the other value.
		setInt(subjectId, isPay, true);
		
	}

	/**
	 * 获取用户这个科目是否支付了订单
	 * @param subjectId
	 * @return
	 */
	public int getUserSubjectIsPay(String subjectId) {
		// 0 when nothing was saved for this subject.
		return getInt(subjectId);
	}
	
	/**
	 * 获取考试缓存地址
	 * @return
	 */
	public String getExamCacheRoad(){
		String examCacheRoad = getString(EXAM_ROAD);
		if(TextUtils.isEmpty(examCacheRoad)){
			// This fallback has no SD card prefix, unlike the ones in getVideoRoad and
			// getAudioRoad.
			examCacheRoad = "/.233/233/EXAM";
		}
		return examCacheRoad;
	}
	
	/**
	 * 设置账户安全等级
	 * @param accountSecurityLevel
	 */
	public void setAccountSecurityLevel(int accountSecurityLevel) {
		setInt(ACCOUNT_SECURITY_LEVEL, accountSecurityLevel, true);
		
	}
	/**
	 * 获取账户安全等级
	 * @return
	 */
	public int getAccountSecurityLevel() {
		return getInt(ACCOUNT_SECURITY_LEVEL);
	}
	
	/**
	 * 设置账户状态
	 * @param accountType
	 */
	public void setAccountType(int accountType) {
		setInt(ACCOUNT_TYPE, accountType, true);
		
	}
	/**
	 * 获取账户状态
	 * @return
	 */
	public int getAccountType() {
		return getInt(ACCOUNT_TYPE);
	}
	/**
	 * 获取科目的缓存
	 * @param ID
	 * @return
	 */
	public String getSelSubject(String ID){
		// A lookup by raw key; "" when absent.
		return getString(ID);
	}
	/**
	 * 缓存科目的选择
	 * @param ID
	 * @param subj
	 */
	public void setSelSubject(String ID,String subj){
		setString(ID,subj,true);
	}
	
	/**
	 * 缓存webView网页
	 * @param Url
	 * @param subj
	 */
	public void setWebViewCache(String Url,String subj){
		// The URL string itself is the key, in the same key space as the ids above.
		setString(Url,subj,true);
	}
	/**
	 * 获取WebView网页缓存
	 * @param Url
	 */
	public String getWebViewCache(String Url){
		// "" when this URL has no cached value.
		return getString(Url);
	}
	
}
