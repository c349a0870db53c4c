/*
 * A single shared holder for the movie download list and the one item marked for pausing or
 * resuming; every caller reaches the same instance through getDownloadMovieCache and reads or
 * replaces its fields directly. Only the lookup is synchronized, and getDownloadItems hands out
 * the live list itself.
 */
package com.example.examda.module.down.service;

import com.example.examda.module.down.entitys.DownloadMovieItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 内存中的视频下载队列：DownloadService 每300毫秒发布一次，D03 据此刷新；
 * stopOrStartDownloadMovieItem 是界面交给服务暂停或继续的那一条。
 */
public class DownloadMovieCache {

	/**
	 * Created lazily on the first call to getDownloadMovieCache and never reset afterwards.
	 */
	private static DownloadMovieCache downloadMovieCache;

	private List<DownloadMovieItem> downloadItems = new ArrayList<DownloadMovieItem>();
	private DownloadMovieItem stopOrStartDownloadMovieItem;

	private DownloadMovieCache() {
	}

	/**
	 * Synchronized so that two threads making the first call at once cannot create two instances.
	 */
	public static synchronized DownloadMovieCache getDownloadMovieCache() {
		if (downloadMovieCache == null) {
			downloadMovieCache = new DownloadMovieCache();
		}
		return downloadMovieCache;
	}

	public List<DownloadMovieItem> getDownloadItems() {
		return downloadItems;
	}

	public void setDownloadItems(List<DownloadMovieItem> downloadItems) {
		// Swaps the list reference, so anyone still holding the old list keeps seeing the old
		// contents.
		this.downloadItems = downloadItems;
	}

	public DownloadMovieItem getStopOrStartDownloadMovieItem() {
		return stopOrStartDownloadMovieItem;
	}

	public void setStopOrStartDownloadMovieItem(DownloadMovieItem stopOrStartDownloadMovieItem) {
		this.stopOrStartDownloadMovieItem = stopOrStartDownloadMovieItem;
	}
}
