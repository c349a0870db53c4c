package com.example.examda.module.review.entitys;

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

/**
 * One course package. It holds its per-site entries in myClassList, and each entry is another
 * UserCourse parsed the same way.
 */
public class UserCourse {
	
	private String classId;//班型编号
	private String className;//班型名称-（课程包名称）
	
	/**
	 * Starts empty and only grows through addMyClassList, so a package without "myClassList" has
	 * an empty list, not null.
	 */
	private List<UserCourse> myClassList = new ArrayList<UserCourse>();
	/**以下为 解析 myClassList字段中的对象的属性*/
	private String myClassId;//当前课程站点编号
	private String myClassName;//当前课程站点名称
	private int courseNum;//共XX课时
	private String coverpic;//图片链接
	private String endDateTime;//课程到期时间
	private String bzcName;//班主任名字
	private int xieyiId;//协议编号
	private int studyCount;//已学课时数
		private Bitmap iconBitmap;//图标
		/**
		 * True while a cover load thread is pending, so repeated calls do not start a second one.
		 */
		private boolean isBitmapThread;
	private int zhuHeTf;//是否支持组合/注水--未购买也会有的字段
	private int progress;//学习进度（百分比）
	private String newMyClassId;
	
	private int isExpire;
	private int relearn;
	
	
	/**
	 * Recursive: each element of "myClassList" is parsed by this method, including any nested
	 * lists of its own.
	 */
	public static UserCourse getUserCourse(JSONObject jObj){
		UserCourse item = new UserCourse();
		item.setClassId(jObj.optString("classId"));
		item.setClassName(jObj.optString("className"));
		
		item.setMyClassId(jObj.optString("myClassId"));
		item.setMyClassName(jObj.optString("myClassName"));
		item.setCourseNum(jObj.optInt("courseNum"));
		item.setCoverpic(jObj.optString("coverpic"));
		item.setEndDateTime(jObj.optString("endDateTime"));
		
		item.setBzcName(jObj.optString("bzcName"));
		
		item.setXieyiId(jObj.optInt("xieyiId"));
		
		item.setStudyCount(jObj.optInt("studyCount"));//已学课时
		item.setZhuHeTf(jObj.optInt("zhuHeTf"));//是否是组合课 默认不是
		
		// Must run after setStudyCount and setCourseNum, because it reads both. The result is
		// truncated: studyCount 3 of courseNum 8 gives 37.5, stored as 37. If courseNum is 0, the
		// float division gives NaN (cast to 0) or Infinity (cast to Integer.MAX_VALUE).
		item.setProgress((int)(100*((float)item.getStudyCount()/(float)item.getCourseNum())));//进度
		item.setNewMyClassId(jObj.optString("newMyClassId"));
		item.setRelearn(jObj.optInt("relearn"));  //1:可以重修 0：不可重修
		item.setIsExpire(jObj.optInt("isExpire"));
		
		JSONArray array = jObj.optJSONArray("myClassList");
		if(array!=null){
			for(int i=0;i<array.length();++i){
				// Every element must be a JSON object, otherwise the cast throws.
				item.addMyClassList(UserCourse.getUserCourse((JSONObject) array.opt(i)));
			}
		}
		
		return item;
	}

	
	
	
	
	/**
	 * @return the relearn
	 */
	public int getRelearn() {
		return relearn;
	}




	/**
	 * @param relearn the relearn to set
	 */
	public void setRelearn(int relearn) {
		this.relearn = relearn;
	}




	/**
	 * @return the isExpire
	 */
	public int getIsExpire() {
		return isExpire;
	}




	/**
	 * @param isExpire the isExpire to set
	 */
	public void setIsExpire(int isExpire) {
		this.isExpire = isExpire;
	}




	/**
	 * @return the newMyClassId
	 */
	public String getNewMyClassId() {
		return newMyClassId;
	}




	/**
	 * @param newMyClassId the newMyClassId to set
	 */
	public void setNewMyClassId(String newMyClassId) {
		this.newMyClassId = newMyClassId;
	}




	/**
	 * @return the progress
	 */
	public int getProgress() {
		return progress;
	}


	/**
	 * @param progress the progress to set
	 */
	public void setProgress(int progress) {
		this.progress = progress;
	}


	/**
	 * @return the zhuHeTf
	 */
	public int getZhuHeTf() {
		return zhuHeTf;
	}


	/**
	 * @param zhuHeTf the zhuHeTf to set
	 */
	public void setZhuHeTf(int zhuHeTf) {
		this.zhuHeTf = zhuHeTf;
	}


	/**
	 * @return the classId
	 */
	public String getClassId() {
		return classId;
	}
	/**
	 * @param classId the classId to set
	 */
	public void setClassId(String classId) {
		this.classId = classId;
	}
	/**
	 * @return the className
	 */
	public String getClassName() {
		return className;
	}
	/**
	 * @param className the className to set
	 */
	public void setClassName(String className) {
		this.className = className;
	}
	/**
	 * @return the myClassList
	 */
	public List<UserCourse> getMyClassList() {
		return myClassList;
	}
	/**
	 * @param myClassList the course to add to myClassList
	 */
	public void addMyClassList(UserCourse myClassList) {
		this.myClassList.add(myClassList);
	}
	/**
	 * @return the myClassId
	 */
	public String getMyClassId() {
		return myClassId;
	}
	/**
	 * @param myClassId the myClassId to set
	 */
	public void setMyClassId(String myClassId) {
		this.myClassId = myClassId;
	}
	/**
	 * @return the myClassName
	 */
	public String getMyClassName() {
		return myClassName;
	}
	/**
	 * @param myClassName the myClassName to set
	 */
	public void setMyClassName(String myClassName) {
		this.myClassName = myClassName;
	}
	/**
	 * @return the courseNum
	 */
	public int getCourseNum() {
		return courseNum;
	}
	/**
	 * @param courseNum the courseNum to set
	 */
	public void setCourseNum(int courseNum) {
		this.courseNum = courseNum;
	}
	/**
	 * @return the coverpic
	 */
	public String getCoverpic() {
		return coverpic;
	}
	/**
	 * @param coverpic the coverpic to set
	 */
	public void setCoverpic(String coverpic) {
		this.coverpic = coverpic;
	}
	/**
	 * @return the endDateTime
	 */
	public String getEndDateTime() {
		return endDateTime;
	}
	/**
	 * @param endDateTime the endDateTime to set
	 */
	public void setEndDateTime(String endDateTime) {
		this.endDateTime = endDateTime;
	}
	/**
	 * @return the bzcName
	 */
	public String getBzcName() {
		return bzcName;
	}
	/**
	 * @param bzcName the bzcName to set
	 */
	public void setBzcName(String bzcName) {
		this.bzcName = bzcName;
	}
	/**
	 * @return the xieyiId
	 */
	public int getXieyiId() {
		return xieyiId;
	}
	/**
	 * @param xieyiId the xieyiId to set
	 */
	public void setXieyiId(int xieyiId) {
		this.xieyiId = xieyiId;
	}
	/**
	 * @return the studyCount
	 */
	public int getStudyCount() {
		return studyCount;
	}
	/**
	 * @param studyCount the studyCount to set
	 */
	public void setStudyCount(int studyCount) {
		this.studyCount = studyCount;
	}
	/**
	 * @return the iconBitmap
	 */
	public Bitmap getIconBitmap() {
		return iconBitmap;
	}


	/**
	 * @param iconBitmap the iconBitmap to set
	 */
	public void setIconBitmap(Bitmap iconBitmap) {
		this.iconBitmap = iconBitmap;
	}


	/**
	 * Shows icon1 as a placeholder, then the cover image, loading it from the local cache or
	 * downloading it once.
	 */
	@SuppressLint("HandlerLeak") 
	public void setIconImage(final ImageView iconView,final Integer icon1,final String savePath){
		try {
			// Calls made while a load is pending do nothing, not even setting the placeholder.
			if(!isBitmapThread){
				if(icon1 != null)
					iconView.setImageResource(icon1);
				
				// A null or blank coverpic leaves only the placeholder.
				if(coverpic == null || coverpic.trim().equals(""))
					return;
				
				if(iconBitmap != null){
					iconView.setImageBitmap(iconBitmap);
				}else{
					isBitmapThread = true;
					// The no-argument Handler binds to the calling thread's Looper, so this method
					// must be called on a thread that has one. handleMessage then runs on that
					// same thread, where the view is updated.
					final Handler handler = new Handler() {
			            @Override
			            public void handleMessage(Message msg) {
			            	// The flag is cleared first, so a call that finds no bitmap can start
			            	// a fresh load later.
			            	isBitmapThread = false;
							if(iconBitmap != null){
								// Re-entering now takes the iconBitmap != null branch and sets the
								// image.
								setIconImage(iconView, icon1, savePath);
							}
			            }
			        };
					
					// 先读本地缓存，没有则下载后再读取
					new Thread(){
						@Override
						public void run()
						{
							Looper.prepare();
							
							String[] singleUrl = coverpic.split("/");
							// Cache file name is myClassId plus the last segment of coverpic:
							// myClassId "12" and ".../img/a.jpg" give "12_a.jpg".
							String localPath = String.format("%s_%s", myClassId,singleUrl[singleUrl.length-1]);
							
							// iconBitmap is written on this worker thread and read back on the
							// handler's thread.
							iconBitmap = new BitmapUtil().getBitmap(localPath, savePath);
							if(iconBitmap == null){
								new BitmapUtil().setBitmap(coverpic, localPath, savePath);
								try {Thread.sleep(200);} catch (InterruptedException e) {}
								iconBitmap = new BitmapUtil().getBitmap(localPath, savePath);
							}
							
				            // Sent whether or not a bitmap was obtained, so the flag is always
				            // cleared.
				            handler.sendMessage(new Message());
				            Looper.myLooper().quit();
				            Looper.loop();
						}
					}.start();
				}
			}
		} catch (Exception e) {}
	}
	
	
	
	
	
	
	
	

}
