package com.example.examda.module.newVideo.module;

import android.widget.ExpandableListView;

/**
 * The contract a video source implements for the player: title, URL, resume position, next
 * episode, clarity options, catalog and local playback flags. setUrl takes an untyped path object
 * plus a clarity index.
 */
public interface VideoModuleInterface {

	/**
	 * 加密本地视频播放
	 * 
	 * @param folderPath
	 *            文件夹路径
	 */
	void encryptionLocalPlay(String folderPath);

	/**
	 * 解密本地视频播放
	 * 
	 * @param folderPath
	 *            文件夹路径
	 */
	void decryptLocalPlay(String folderPath);

	/**
	 * 获取标题
	 */
	String getTitle();

	/**
	 * 获取播放地址
	 */
	String getUrl();

	/**
	 * 获取播放记录
	 */
	long getPlayTime();

	/**
	 * 设置播放记录
	 */
	void setPlayRecord(long playTime);

	/**
	 * 设置播放记录方法
	 */
	void setPlayTime(long playTime);

	/**
	 * 是否显示下一集
	 */
	boolean isShowNext();

	/**
	 * 是否为下一集
	 */
	boolean isNext();

	/**
	 * 下一集说明
	 */
	void nextSpeak();

	/**
	 * 设置播放地址
	 */
	void setUrl(Object path, int clarityIndex);

	/**
	 * 设置遥控器类选择目录回调方法
	 */
	void setCatalogExpandableListView(ExpandableListView expandableListView);

	/**
	 * 是否支持清晰度
	 */
	boolean isClarity();

	/**
	 * 是否选集
	 */
	boolean isCatalog();

	/**
	 * 获取清晰度
	 */
	int[] getClarity();

	/**
	 * 是否本地播放
	 */
	boolean isLocalPlay();

	/**
	 * 是否允许竖屏
	 */
	boolean isAllowVertical();

}
