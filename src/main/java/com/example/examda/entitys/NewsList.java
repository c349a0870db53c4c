/*
 * Turns one server JSON object into a news item with its nested child items, and loads a picture
 * for it into an ImageView in the background. getNewsList copies keys into fields, recurses into
 * the newsList array, and parses a location string for type and date. setIconImage shares
 * iconBitmap and isBitmapThread between the calling thread and a worker thread. The worker fills
 * iconBitmap from a file under savePath, asking BitmapUtil to store it from picPath first when
 * absent. A Handler on the caller's thread then clears the flag and calls setIconImage again to
 * show the result, so the caller's thread must have a Looper.
 */
package com.example.examda.entitys;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.ImageView;

import com.bravoza.library.methods.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsList {
	private String addDate;
	private String classId;
	private String coverpic;
	private String bigPictures;
	private String courseNum;
	private String teacher;
	private String myClassId;
	private String myClassName;
	private String linkId;
	private int specialFlag;
	private String newsID;
	private String courseId;
	private boolean tips;
	private String content;
	private String examCommonInfoURL;
	/**
	 * Read from the orderId key, not order; getOrderId and setOrderId are its accessors.
	 */
	private int order;
	private String classID;
	private String title;
	private String picPath;
	private int picNewsTF;
	private String id;
	private String url;
	private int topicTF;
	private int hotTF;
	private int reviewNum;
	private int indexTopTF;
	private int videoTF;
	private String subTitle;
	private int type;
	private String date;
	private String summary;

	private String fsClassId;
	private String bzId;
	private String childCid;
	private String city;
	private int local;
	
	/**
	 * Child items parsed from the nested newsList array; it starts empty, so getNewsList never
	 * returns null, and addNewsList appends in array order.
	 */
	private List<NewsList> newsList = new ArrayList<NewsList>();

	
	/**
	 * Set on the caller's thread when a load thread starts and cleared there when its Handler
	 * message runs; while it is set, setIconImage does nothing, so repeated calls start at most
	 * one load thread per item.
	 */
	private boolean isBitmapThread;
	/**
	 * Written by the worker thread and read on the caller's thread once the Handler message
	 * arrives; once non-null, later calls show it without loading again.
	 */
	private Bitmap iconBitmap;//加载图像
	/**
	 * org.json's opt methods turn a missing string key into an empty string, a missing number into
	 * 0 and a missing boolean into false; for example {"title":"A"} gives title "A", hotTF 0 and
	 * tips false.
	 */
	public static NewsList getNewsList(JSONObject data){
		NewsList newsList = new NewsList();
		newsList.setId(data.optString("id"));
		newsList.setAddDate(data.optString("addDate"));
		newsList.setBigPictures(data.optString("bigPictures"));
		newsList.setLinkId(data.optString("linkId"));
		newsList.setMyClassName(data.optString("myClassName"));
		newsList.setExamCommonInfoURL(data.optString("examCommonInfoURL"));
		newsList.setMyClassId(data.optString("myClassId"));
		newsList.setTeacher(data.optString("teacher"));
		newsList.setCourseNum(data.optString("courseNum"));
		newsList.setTips(data.optBoolean("tips"));
		newsList.setCourseId(data.optString("courseId"));
		newsList.setCoverpic(data.optString("coverpic"));
		newsList.setClassId(data.optString("classId"));
		newsList.setBzId(data.optString("bzId"));
		newsList.setChildCid(data.optString("childCid"));
		newsList.setCity(data.optString("city"));
		newsList.setFsClassId(data.optString("fsClassId"));
		newsList.setContent(data.optString("content"));
		newsList.setClassID(data.optString("classID"));
		newsList.setTitle(data.optString("title"));
		newsList.setPicPath(data.optString("picPath"));
		newsList.setTopicTF(data.optInt("topicTF"));
		newsList.setHotTF(data.optInt("hotTF"));
		newsList.setReviewNum(data.optInt("reviewNum"));
		newsList.setOrderId(data.optInt("orderId"));
		newsList.setIndexTopTF(data.optInt("indexTopTF"));
		newsList.setVideoTF(data.optInt("videoTF"));
		newsList.setPicNewsTF(data.optInt("picNewsTF"));
		newsList.setSubTitle(data.optString("subTitle"));
		newsList.setSummary(data.optString("summary"));
		newsList.setUrl(data.optString("url"));
		// navId reads the same classId key as classId above, so both always hold the same value
		// after parsing.
		newsList.setNavId(data.optString("classId"));
		newsList.setNewsID(data.optString("newsID"));
		newsList.setSpecialFlag(data.optInt("specialFlag"));
		newsList.setLocal(data.optInt("local"));
		
		// location arrives as text and is parsed separately; a missing key skips parsing, and a
		// malformed value is logged and leaves location null, so type stays 0 and date stays null.
		String jsonLocal = data.optString("location");
		JSONObject location = null;
		if(!jsonLocal.equals("")){
			try {
				location = new JSONObject(jsonLocal);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// Children are parsed by this same method, so nesting can go to any depth; each element
		// must be a JSON object for the cast to succeed.
		JSONArray newsList2 = data.optJSONArray("newsList");
		if(newsList2 != null && newsList2.length() > 0){
			for(int i =0;i < newsList2.length();i++){
				newsList.addNewsList(getNewsList((JSONObject) newsList2.opt(i)));	
			}
		}
		if(location != null){
			newsList.setType(location.optInt("type"));
			// date comes from the location's data key, not from a date key.
			newsList.setDate(location.optString("data"));
		}
		return newsList;
	}

	public int getOrderId() {
		return order;
	}

	public void setOrderId(int order) {
		this.order = order;
	}

	public String getBigPictures() {
		return bigPictures;
	}

	public void setBigPictures(String bigPictures) {
		this.bigPictures = bigPictures;
	}

	public String getExamCommonInfoURL() {
		return examCommonInfoURL;
	}

	public void setExamCommonInfoURL(String examCommonInfoURL) {
		this.examCommonInfoURL = examCommonInfoURL;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isTips() {
		return tips;
	}

	public void setTips(boolean tips) {
		this.tips = tips;
	}

	public String getCourseId() {
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getNavId() {
		return navId;
	}

	public void setNavId(String navId) {
		this.navId = navId;
	}

	private String navId;
	public String getLinkId() {
		return linkId;
	}

	public void setLinkId(String linkId) {
		this.linkId = linkId;
	}

	public int getSpecialFlag() {
		return specialFlag;
	}

	public void setSpecialFlag(int specialFlag) {
		this.specialFlag = specialFlag;
	}

	public String getMyClassName() {
		return myClassName;
	}

	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}

	public String getMyClassId() {
		return myClassId;
	}

	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}

	public String getTeacher() {
		return teacher;
	}

	public void setTeacher(String teacher) {
		this.teacher = teacher;
	}

	public String getCourseNum() {
		return courseNum;
	}

	public void setCourseNum(String courseNum) {
		this.courseNum = courseNum;
	}

	public String getCoverpic() {
		return coverpic;
	}

	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}

	public String getAddDate() {
		return addDate;
	}

	public void setAddDate(String addDate) {
		this.addDate = addDate;
	}

	public String getClassID() {
		return classID;
	}

	public void setClassID(String classID) {
		this.classID = classID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public int getPicNewsTF() {
		return picNewsTF;
	}

	public void setPicNewsTF(int picNewsTF) {
		this.picNewsTF = picNewsTF;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getTopicTF() {
		return topicTF;
	}

	public void setTopicTF(int topicTF) {
		this.topicTF = topicTF;
	}

	public int getHotTF() {
		return hotTF;
	}

	public void setHotTF(int hotTF) {
		this.hotTF = hotTF;
	}

	public int getReviewNum() {
		return reviewNum;
	}

	public void setReviewNum(int reviewNum) {
		this.reviewNum = reviewNum;
	}

	public int getIndexTopTF() {
		return indexTopTF;
	}

	public void setIndexTopTF(int indexTopTF) {
		this.indexTopTF = indexTopTF;
	}

	public int getVideoTF() {
		return videoTF;
	}

	public void setVideoTF(int videoTF) {
		this.videoTF = videoTF;
	}

	public String getSubTitle() {
		return subTitle;
	}
	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public int getLocal() {
		return local;
	}

	public void setLocal(int local) {
		this.local = local;
	}

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getClassId() {
		return classId;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public String getFsClassId() {
		return fsClassId;
	}

	public void setFsClassId(String fsClassId) {
		this.fsClassId = fsClassId;
	}

	public String getChildCid() {
		return childCid;
	}

	public void setChildCid(String childCid) {
		this.childCid = childCid;
	}

	public String getBzId() {
		return bzId;
	}

	public void setBzId(String bzId) {
		this.bzId = bzId;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<NewsList> getNewsList() {
		return newsList;
	}

	public void addNewsList(NewsList newsList) {
		this.newsList.add(newsList);
	}
	
	public Bitmap getIconBitmap() {
		return iconBitmap;
	}
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}
	/**
	 * Shows typeIcon as a placeholder, then the stored iconBitmap if there is one; otherwise it
	 * starts one background load and re-enters itself when that load ends. A null typeIcon keeps
	 * the view's current image, a null or blank picPath stops after the placeholder, and any
	 * exception is swallowed.
	 */
	@SuppressLint("HandlerLeak") 
	public void setIconImage(final ImageView iconView,final Integer typeIcon,final String savePath){
		try{
			if(!isBitmapThread){//如果不是线程才能运行
				//设置默认的图片
				if(typeIcon != null)iconView.setImageResource(typeIcon);
				if(picPath != null && !picPath.trim().equals("")){//如果有地址才能继续运行	
					if(iconBitmap != null){//如果存在图像对象
						iconView.setImageBitmap(iconBitmap);//进行调用本地图像
					}
					else{//如果图像对象为空则创建一个新的线程进行加载图片
						isBitmapThread = true;
						// Created here so it binds to the calling thread's Looper; handleMessage
						// therefore runs on that thread, clears the flag, and re-enters
						// setIconImage, which now takes the branch that shows iconBitmap. If the
						// load found nothing, the view keeps the placeholder and a later call
						// tries again.
						final Handler handler = new Handler(){
							public void handleMessage(Message msg){
								isBitmapThread = false;
								if(iconBitmap != null){//如果存在图片对象
									setIconImage(iconView,typeIcon,savePath);
								}
							};
						};
						new Thread(){
							public void run(){
								// Gives the worker thread its own Looper; quit is called before
								// loop below, so loop returns at once and the thread ends.
								Looper.prepare(); 
								String[] ss = picPath.split("/");
								// The stored file name is id plus the last path segment of
								// picPath; for example id "42" and picPath "img/news/a.jpg" give
								// "42_a.jpg".
								String bitmapName = String.format("%s_%s",id,ss[ss.length - 1]);
								iconBitmap = new BitmapUtil().getBitmap(bitmapName,savePath);
								// When nothing is stored under that name, BitmapUtil is asked to
								// store it from picPath, and after a 200 ms pause the lookup is
								// tried once more.
								if(iconBitmap == null){//如果获取本地图片为空则设置本地图片
									new BitmapUtil().setBitmap(picPath, bitmapName, savePath);
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
									}
									iconBitmap = new BitmapUtil().getBitmap(bitmapName,savePath);
								}
								// Sent whether or not a bitmap was found, so the Handler clears
								// isBitmapThread in both cases.
								handler.sendMessage(new Message());
								Looper.myLooper().quit();
								Looper.loop();
							}
						}.start();
					}
				}
			}
		}catch(Exception ex){
		}
	}

}
