/*
 * Holds one trial-lesson course entry parsed from JSON, with nested entries read recursively from
 * "tryLearnList", and loads its cover picture into an ImageView. setIconImage shows the
 * placeholder resource, then either the cached iconBitmap or, if that is empty, starts a worker
 * thread. The worker reads the picture from savePath under a name derived from myClassId and
 * coverpic, or asks BitmapUtil to store it first and then reads again. The worker then messages a
 * Handler on the calling thread, which calls setIconImage again to show the bitmap. isBitmapThread
 * keeps a second load from starting while one is running.
 */
package com.example.examda.module.newlesson.entity;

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
import org.json.JSONObject;

public class Trylearn{
	private List<Trylearn> tryLearnList=new ArrayList<Trylearn>();
	private String classId;
	private String className;
	private String myClassId;
	private String myClassName;
	private int courseNum;
	private int zhuHeTf;
	private String coverpic;
	private int allLearnCount;
	private int studyCount;
	private int isSetBook;
	private int isSetExam;
	/**
	 * Cover picture kept once loaded. It is written by the worker thread and read by later
	 * setIconImage calls.
	 */
	private Bitmap iconBitmap;
	/**
	 * True from the start of a worker load until the Handler receives the worker's message.
	 */
	private boolean isBitmapThread;
	
	public static Trylearn getTrylearn(JSONObject data){
		Trylearn ai=new Trylearn();
		ai.setClassId(data.optString("classId"));
		ai.setClassName(data.optString("className"));
		ai.setMyClassId(data.optString("myClassId"));
		ai.setMyClassName(data.optString("myClassName"));
		ai.setCourseNum(data.optInt("courseNum"));
		ai.setZhuHeTf(data.optInt("zhuHeTf"));
		ai.setCoverpic(data.optString("coverpic"));
		ai.setAllLearnCount(data.optInt("allLearnCount"));
		ai.setStudyCount(data.optInt("studyCount"));
		ai.setIsSetBook(data.optInt("isSetBook"));
		ai.setIsSetExam(data.optInt("isSetExam"));
		JSONArray trylearnlist=data.optJSONArray("tryLearnList");
		if (trylearnlist!=null) {
			for (int i = 0; i < trylearnlist.length(); i++) {
				ai.addTryLearnList(Trylearn.getTrylearn((JSONObject)trylearnlist.opt(i)));
			}
		}
		return ai;
	}
	public List<Trylearn> getTryLearnList() {
		return tryLearnList;
	}
	public void addTryLearnList(Trylearn tryLearnList) {
		this.tryLearnList.add(tryLearnList);
	}
	public String getClassId() {
		return classId;
	}
	public void setClassId(String classId) {
		this.classId = classId;
	}
	public String getClassName() {
		return className;
	}
	public void setClassName(String className) {
		this.className = className;
	}
	public String getMyClassId() {
		return myClassId;
	}
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	public String getMyClassName() {
		return myClassName;
	}
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}
	public int getCourseNum() {
		return courseNum;
	}
	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}
	public int getZhuHeTf() {
		return zhuHeTf;
	}
	public void setZhuHeTf(int zhuHeTf) {
		this.zhuHeTf = zhuHeTf;
	}
	public String getCoverpic() {
		return coverpic;
	}
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	public int getAllLearnCount() {
		return allLearnCount;
	}
	public void setAllLearnCount(int allLearnCount) {
		this.allLearnCount = allLearnCount;
	}
	public int getStudyCount() {
		return studyCount;
	}
	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}
	public int getIsSetBook() {
		return isSetBook;
	}
	public void setIsSetBook(int isSetBook) {
		this.isSetBook = isSetBook;
	}
	public int getIsSetExam() {
		return isSetExam;
	}
	public void setIsSetExam(int isSetExam) {
		this.isSetExam = isSetExam;
	}
	public Bitmap getIconBitmap() {
		return iconBitmap;
	}
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}
	@SuppressLint("HandlerLeak")
	public void setIconImage(final ImageView iconView,final Integer iconRes,final String savePath) {
		try {
			// While a load is in progress, a call returns at once without touching the view, not
			// even to set the placeholder.
			if (!isBitmapThread) {
				if (iconRes != null)
					iconView.setImageResource(iconRes);
				// A null or blank coverpic leaves only the placeholder, and no thread starts.
				if (coverpic != null && !coverpic.trim().equals("")) {
					if (iconBitmap != null) {
						iconView.setImageBitmap(iconBitmap);
					} else {
						isBitmapThread = true;
						final Handler handler = new Handler() {
							public void handleMessage(Message msg) {
								// The flag is cleared before the recursive call so that call is
								// not rejected. Because iconBitmap is now set, it takes the cached
								// branch and starts no new thread.
								isBitmapThread = false;
								if (iconBitmap != null)
									setIconImage(iconView, iconRes, savePath);
							}
						};
						new Thread() {
							public void run() {
								Looper.prepare();
								// Example: coverpic "a/b/cover.jpg" with myClassId "12" gives the
								// file name "12_cover.jpg". This keeps covers of different classes
								// apart even when they share a file name.
								String[] items = coverpic.split("/");
								String bitmapName = String.format(
										"%s_%s", myClassId, items[items.length - 1]);
								iconBitmap = new BitmapUtil().getBitmap(
										bitmapName, savePath);
								// On a cache miss, setBitmap is called with the source path and
								// the cache name, then after a 200 ms pause the cache is read once
								// more. If that read is still null, the message is sent anyway and
								// handleMessage skips the redisplay.
								if (iconBitmap == null) {
									new BitmapUtil().setBitmap(coverpic,
											bitmapName, savePath);
									try {
										Thread.sleep(200);
									} catch (InterruptedException e) {
									}
									iconBitmap = new BitmapUtil().getBitmap(
											bitmapName, savePath);
								}
								handler.sendMessage(new Message());
								Looper.myLooper().quit();
								Looper.loop();
							}
						}.start();
					}
				}
			}
		} catch (Exception e) {
		}
	}
}
