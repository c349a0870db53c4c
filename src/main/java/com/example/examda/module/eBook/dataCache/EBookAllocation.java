package com.example.examda.module.eBook.dataCache;

import android.content.Context;

import com.example.examda.module.eBook.entitys.EBookLabel;
import com.bravoza.library.handler.JsonDataPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 电子书分配文件
 *
 */

public class EBookAllocation {
	/**
	 * 静态变量
	 */
	private static EBookAllocation bookAllocation=null;
	/**
	 * 当前context
	 */
	private Context context;
	/**
	 * 当前分配文件标示
	 */
	private final String allocation = "eBook";// 分配文件标示
	/**
	 * 当前操作类
	 */
	private JsonDataPreferences preferences;

	private final String LABEL="label" + "_";
	//电子书籍书架标示
	private final String MY_BOOK="myBook" + "_";
	/**阅读内容id**/
	private final String  CONTENT_ID="contentId" + "_";
	private final String ebookGuide_IF = "ebookGuide_IF";
	/**
	 * 当前屏幕解析度下的字体大小
	 */
	private final String CUR_FONT_SIZE = "curFontSize";
	//电子书每页滚动高度
	private final String READ_SIZE="ReadSize_";
	//电子书引导页是否显示
	private final String GUIDEVIEW="GuideView_";
	//获取阅读到前章
	private final String READ_CHAPTER="ReadChapter_";

	/**
	 * Private constructor, so instances come only from getAllocation and every caller shares one
	 * preferences file named "eBook".
	 */
	private EBookAllocation(Context context) {
		this.context = context;
		this.preferences = new JsonDataPreferences(context, allocation,
				"/.233/233/eBook");
	}

	public void setReadChapterId(String bookId,String chapterId){
		setString(READ_CHAPTER + bookId, chapterId,true);
	}

	public String getReadChapterId(String bookId){
		return getString(READ_CHAPTER+bookId);
	}

	public void setGuideView(String key,boolean flag){
		setBoolean(GUIDEVIEW + key, flag,true);
	}

	public boolean getGuideView(String key){
		return getBoolean(GUIDEVIEW+key);
	}

	public void setReadSize(String chapterId,int index){
		setInt(READ_SIZE+chapterId,index,true);
	}

	public int getReadSize(String chapterId){
		return getInt(READ_SIZE+chapterId);
	}

	public void setCurFontSize(float size) {
		setFloat(CUR_FONT_SIZE, size, true);
	}

	public float getCurFontSize() {
		return getFloat(CUR_FONT_SIZE);
	}

	/**
	 * 保存阅读内容ID
	 * @param userId
	 * @param bookId
	 * @param contentId
	 */
	public void setContentId(String userId,String bookId,String contentId){
		// The key joins user and book, so each user keeps a separate position per book, e.g.
		// "contentId_u1_b2".
		setString(CONTENT_ID+userId + "_" + bookId,contentId,true);
	}

	public String getContentId(String userId,String bookId){
		return getString(CONTENT_ID+userId + "_"+bookId);
	}


	/**
	 * 保存我的书架列表
	 * @param userId
	 * @param data
	 */
	public void setMyBooks(String userId,String data){
		setString(MY_BOOK+userId,data,true);
	}

	public String getMyBooks(String userId){
		return getString(MY_BOOK+userId);
	}


	/**
	 * Unlike getBoolean, this key reads as true until something is stored.
	 */
	public boolean isEbookGuide_IF() {
		return preferences.getBoolean(ebookGuide_IF, true);
	}
	public void setEbookGuide_IF(boolean flag){
		setBoolean(ebookGuide_IF,flag,true);
	}

	//保存书本标签 id bookId content index
	public boolean setEBookLabel(String chapterId,String bookId,String content,int index) {
		try {
			// A second label at the same index for the same chapter is refused with false. Any
			// exception also returns false.
			if(isEBookLabel(chapterId,bookId,index))
				return false;

			// One array per bookId holds the labels of all chapters. It is read, appended to and
			// written back whole.
			JSONArray labels = preferences.getJSONArray(LABEL + bookId);
			JSONObject item = new JSONObject();
			item.put("id", chapterId);
			item.put("bookId", bookId);
			item.put("content", content);
			item.put("index", index);
			labels.put(item);
			preferences.setJSONArray(LABEL + bookId, labels);
			preferences.commit();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	//判断该位置是否已保存标签
	public boolean isEBookLabel(String chapterId,String bookId,int index){
		boolean flag = false;
		JSONArray jArray = preferences.getJSONArray(LABEL + bookId);
		for(int i = 0; i < jArray.length(); i++){
			JSONObject item = (JSONObject) jArray.opt(i);
			// A match needs both the chapter id and the index, so another chapter's label at the same
			// index does not count.
			if(item.optString("id").equals(chapterId) && item.optInt("index")==index){
				flag = true;
				return flag;
			}
		}
		return flag;
	}
	/**
	 * 得到本地书本标签
	 * @param bookId
	 * @return
	 */
	public List<EBookLabel> getEBookLabels(String bookId) {
		JSONArray jArray = preferences.getJSONArray(LABEL + bookId);
		List<EBookLabel> labels = new ArrayList<EBookLabel>();
		for(int i = 0; i < jArray.length(); i++){
			EBookLabel eBookLabel = new EBookLabel();
			JSONObject item = (JSONObject) jArray.opt(i);
			eBookLabel.setId(item.optString("id"));
			eBookLabel.setBookId(item.optString("bookId"));
			eBookLabel.setContent(item.optString("content"));
			// Returns the labels of every chapter of the book. A missing index reads as 0.
			eBookLabel.setIndex(item.optInt("index", 0));
			labels.add(eBookLabel);
		}
		return labels;
	}
	/**
	 * 批量删除书本标签，保留未选中的标签
	 * @param bookId
	 * @param labels
	 */
	public void delEBookLabels(String bookId, List<EBookLabel> labels) {
		try {
			// The array is rebuilt only from the given list, keeping entries whose isSelected() is
			// false. Stored labels absent from the list are dropped. An exception before the write
			// leaves the stored array as it was.
			JSONArray jArray = new JSONArray();
			for(EBookLabel eBookLabel : labels){
				if(!eBookLabel.isSelected()){
					JSONObject obj = new JSONObject();
					obj.put("id", eBookLabel.getId());
					obj.put("bookId", eBookLabel.getBookId());
					obj.put("content", eBookLabel.getContent());
					obj.put("index", eBookLabel.getIndex());
					jArray.put(obj);
				}
			}
			preferences.setJSONArray(LABEL + bookId, jArray);
			preferences.commit();
		} catch (Exception e) {
		}
	}
	//删除书本标签
	public boolean delEBookLabel(String chapterId,String bookId,int index) {
		boolean flag = false;
		try {
			JSONArray jArray = new JSONArray();
			// Drops the label of chapterId at index for this book. Returns true if one was dropped.
			for(EBookLabel eBookLabel : getEBookLabels(bookId)){
				if(!eBookLabel.getId().equals(chapterId) || eBookLabel.getIndex() != index){
					JSONObject item=new JSONObject();
					item.put("id", eBookLabel.getId());
					item.put("bookId", eBookLabel.getBookId());
					item.put("content", eBookLabel.getContent());
					item.put("index", eBookLabel.getIndex());
					jArray.put(item);
				}else{
					flag=true;
				}
			}
			preferences.setJSONArray(LABEL + bookId, jArray);
			preferences.commit();
			return flag;
		} catch (Exception e) {
			return flag;
		}
	}
	//取回阅读记录
	public int getEBookSpeed(String bookId) {
		// Progress is keyed by the bare bookId, with no prefix.
		return getInt(bookId);
	}
	//保存阅读记录（百分比）
	public void setEBookSpeed(String bookId,int size,int index) {
		// The percentage is truncated, e.g. index 3 of size 8 gives 37. With size 0 the double
		// division is infinite and the cast gives Integer.MAX_VALUE, or 0 when index is also 0.
		setInt(bookId,(int) ((index/((double)size))*100),true);
	}

	/**
	 * 取得当前context
	 *
	 * @return
	 */
	public Context getContext() {
		return context;
	}

	/**
	 * 设置当前context
	 *
	 * @param context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * 创建当前类single对象
	 *
	 * @param context
	 * @return
	 */
	public static EBookAllocation getAllocation(Context context) {
		// The first call builds the shared instance. Later calls only replace the stored context;
		// the preferences object keeps the context it was built with.
		if (bookAllocation == null) {
			bookAllocation = new EBookAllocation(context);
		} else {
			bookAllocation.setContext(context);
		}
		return bookAllocation;
	}

	/**
	 * 存储String信息
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	protected void setString(String key, String value, boolean commit) {
		// With commit false the change stays pending until some later commit.
		preferences.setString(key, value);
		if (commit) {
			preferences.commit();
		}
	}

	/**
	 * 读取String信息
	 *
	 * @param key
	 * @return
	 */
	protected String getString(String key) {
		// A missing key reads as "".
		return preferences.getString(key, "");
	}

	/**
	 * 存储int信息
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	protected void setInt(String key, int value, boolean commit) {
		preferences.setInt(key, value);
		if (commit) {
			preferences.commit();
		}
	}

	/**
	 * 读取int信息
	 *
	 * @param key
	 * @return
	 */
	protected int getInt(String key) {
		// A missing key reads as 0.
		return preferences.getInt(key, 0);
	}

	protected void setFloat(String key, float value, boolean commit) {
		// Floats are stored as double. Widening is exact, so the value narrows back unchanged on
		// read.
		preferences.setDouble(key, (double)value);
		if (commit) {
			preferences.commit();
		}
	}

	protected float getFloat(String key) {
		return (float) preferences.getDouble(key, 0.0);
	}

	/**
	 * 存储boolean信息
	 *
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	protected void setBoolean(String key, boolean value, boolean commit) {
		preferences.setBoolean(key, value);
		if (commit) {
			preferences.commit();
		}
	}

	/**
	 * 读取boolean信息
	 *
	 * @param key
	 * @return
	 */
	protected boolean getBoolean(String key) {
		// A missing key reads as false.
		return preferences.getBoolean(key, false);
	}

}
