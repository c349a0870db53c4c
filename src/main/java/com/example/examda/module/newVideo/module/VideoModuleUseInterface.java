package com.example.examda.module.newVideo.module;

import android.content.res.Configuration;

/**
 * 视频模块对外借口
 * 
 * 
 */
public interface VideoModuleUseInterface {

	/** 倍速描述 */
	String[] RATE_TEXTS = { "1.0x", "1.2x", "1.5x", "1.8x", "2.0x" };
	/**
	 * These speeds run parallel to RATE_TEXTS, and index i in one array labels index i in the
	 * other. For example, index 2 is "1.5x" and 1.5F. Both arrays must keep the same length and
	 * order, or the labels shown will not match the applied speed.
	 */
	float[] RATE_TYPES = { 1.0F, 1.2F, 1.5F, 1.8F, 2.0F };

	/**
	 *功  能：切换播放地址
	 */
	boolean switchMedia(String path);
	
	/**
	 * 功  能：获取进度条时间
	 */
	long getTime();

	/**
	 * 功  能：返回上一界面刷新
	 */
	void onResume();
	
	/**
	 * 功  能：设置重力感应
	 */
	void setSensor(long time);
	
	/***
	 * 功  能：去除重力
	 */
	void removeSensor();
	
	/**
	 * 功  能：切换配置
	 */
	void onConfigurationChanged(Configuration configuration);
	
	/**
	 * 功  能：返回键
	 */
	boolean onBackPressed();
	
	/**
	 * 功  能：播放暂停
	 */
	void pause(int id);

	/**
	 * 功  能：关闭页面
	 */
	void onDestroy();

	/**
	 * 功  能：视频暂停
	 */
	void onPause();

	/**
	 * 功  能：视频播放失败
	 * @param msg 信息
	 */
	void showVideoError(String msg, int id);

	/**
	 * 功  能：地址是否存在
	 */
	boolean isFileExist(String path);

	/**
	 * 屏幕手势控制
	 */
	static final int GESTURE_VIEW = 11206673;
	/**
	 * 播放页UI控件
	 */
	static final int PLAY_VIEW = 11206675;
	/**
	 * 播放失败
	 */
	static final int PROMPT_VIEW = 11206676;
	/**
	 * 播放或暂停
	 */
	static final int PLAY_OR_PLAY = 11206677;
	/**
	 * 隐藏界面底部
	 */
	static final int HIDE_TITLE_BOTTOMVIEW = 11206678;
	/**
	 * 网络状态
	 */
	static final int NETWORK_DIFFERENCE = 11206679;
	/**
	 * 重新设置
	 */
	static final int SET_URL = 11206680;
	/**
	 * 加载数据后
	 */
	static final int ON_RESUME = 11206681;
	/**
	 * 显示网络状态
	 */
	static final int OTHER_VIEW = 11206674;
	/**
	 * 重力感应
	 */
	static final int SENSOR = 11206688;
	/**
	 * 隐藏网络状态
	 */
	static final int HIDE_NETWORK = 11206689;
	/**
	 * 当前界面
	 */
	static final int THE_CURRENT_INTERFACE = 11206690;
}
