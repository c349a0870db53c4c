/*
 * Runs a queue of video downloads in the background, driven by an integer "servicetype" extra on
 * each start intent. The items list is the queue and currentDownloadItems holds the transfers now
 * running; both are keyed by an item's getString() value. startDownloadMovie is the one scheduler:
 * it walks the queue, starts items in state 4 or 12 while fewer than two are running, and each
 * download callback calls it again when a slot frees. Every queue change is written to
 * OfflineCachingDB so it survives a restart, and a repeating runnable copies the list into
 * DownloadMovieCache every 300 ms for screens that read it.
 */
package com.example.examda.module.down.service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.example.examda.db.OfflineCachingDB;
import com.example.examda.module.down.entitys.DownloadMovieItem;
import com.example.examda.module.review.networking.NClientReview;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.example.examda.util.FileEnDecryptManager;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

@SuppressLint("HandlerLeak") public class DownloadService extends Service implements ContentValue{
	/**
	 * Download queue; after servicetype 999 it is the same list object the cache holds, so changes
	 * here show up there at once.
	 */
	private List<DownloadMovieItem> items = new ArrayList<DownloadMovieItem>();
	/**
	 * Transfers now running, keyed by getString(); startDownloadMovie starts a new one only while
	 * this holds fewer than two entries.
	 */
	private Map<String, DownloadMovieItem> currentDownloadItems = new HashMap<String, DownloadMovieItem>();
	private Handler handler = new Handler();

	/**
	 * Items go into the cache only when their database insert returns true, so an item the
	 * database rejects is not queued again; the service is then started with code 999, which loads
	 * that cache into items.
	 */
	public static void startDownloadService(Context context, List<DownloadMovieItem> items) {
		List<DownloadMovieItem> cachedItems = DownloadMovieCache.getDownloadMovieCache().getDownloadItems();
		for (DownloadMovieItem downloadMovieItem : items) {
			boolean isSuccess = OfflineCachingDB.getDatabaseHandler(context).insertDownloadMovieItem(downloadMovieItem);
			if(isSuccess)
				cachedItems.add(downloadMovieItem);
		}
		DownloadMovieCache.getDownloadMovieCache().setDownloadItems(cachedItems);
		
		Intent i = new Intent(context, DownloadService.class);
		i.putExtra("servicetype", 999);
		context.startService(i);
	}
	
	@Override
	public void onDestroy() {
		handler.removeCallbacks(runnable);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
		if(intent == null)
			return;
		// Any intent without the extra reads as -1 and falls through to the default branch.
		int code = intent.getIntExtra("servicetype", -1);
		// The video directory is made before any command, because the start and delete paths build
		// file names under it.
		File file = new File(Allocation.getAllocation(this).getVideoRoad());
		if(!file.exists())
			file.mkdirs();
		switch (code) {
		case 99: // 在已缓存列表中添加并开始下载
			DownloadMovieItem startdmi = (DownloadMovieItem)intent.getSerializableExtra("downloadurl");
			items.add(startdmi);
			startDownloadMovie(startdmi);
			// Starts the 300 ms loop that copies items into the cache; onDestroy removes it.
			handler.postDelayed(runnable, 300);
			break;
		case 9:// 删除全部下载
			clearAllDownload();
			break;
		case 3://暂停或将等待下载的课程设置为暂停下载
			DownloadMovieItem stopdmi = DownloadMovieCache.getDownloadMovieCache().getStopOrStartDownloadMovieItem();
			if(stopdmi != null)
				stopDownload(stopdmi, false);
			break;
		case 8:// 删除指定下载
			List<DownloadMovieItem> movies = new ArrayList<DownloadMovieItem>();
			// Loops over a copy, because deleteDownload removes from items, which may be the
			// cached list itself.
			movies.addAll(DownloadMovieCache.getDownloadMovieCache().getDownloadItems());
			for (DownloadMovieItem delDownload : movies) {
				if(delDownload.isSelected())
					deleteDownload(delDownload, false);
			}
			break;
		case 7: // 继续下载已暂停的课程
			DownloadMovieItem startDmiByPausing = DownloadMovieCache.getDownloadMovieCache().getStopOrStartDownloadMovieItem();
			if(startDmiByPausing != null)
				startPausingDownload(startDmiByPausing);
			break;
		case 11://全部暂停下载
			setAllDownloadTaskSuspend();
			break;
		case 14://全部变为等待下载
			setAllSuspendTaskDownload();
			break;
		case  999: // 查询已缓存
			items = DownloadMovieCache.getDownloadMovieCache().getDownloadItems();
			startDownloadMovie(null);
			handler.postDelayed(runnable, 300);
			break;
		case 10://从数据库查询后下载缓存
			// Runs only when the queue is empty, so a repeat of this command cannot reload and
			// duplicate items already held.
			if(items == null || items.size() <= 0) {
				items = OfflineCachingDB.getDatabaseHandler(this).selectDownloadMovieItem();
				if(items != null && items.size() != 0){
					for (int i = 0; i < items.size(); i++) {
						// Rows in state 5 (the failure state set in onFailure) go back to state 4
						// so the scheduler retries them; rows in any other state keep their state.
						if(items.get(i).getDownloadState() != 6)
						if(items.get(i).getDownloadState() == 5)
						{
							items.get(i).setDownloadState(4);
						}
					}
				}
				DownloadMovieCache.getDownloadMovieCache().setDownloadItems(items);
				startDownloadMovie(null);
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 全部暂停下载
	 */
	private void setAllDownloadTaskSuspend() {
		// Running transfers are stopped and taken out of the map first, then every item, running
		// or not, gets state 3 and is saved; no new download is started.
		for (DownloadMovieItem dmi : items) {
			DownloadMovieItem sdmi = currentDownloadItems.get(dmi.getString());
			if(sdmi != null) {
				sdmi.setDownloadState(3);
				if(sdmi.getDownloadFile() != null)
					sdmi.getDownloadFile().stopDownload();
				currentDownloadItems.remove(dmi.getString());
			}
			dmi.setDownloadState(3);
			OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(dmi);
		}
	}
	/**
	 * Items now running are skipped so their state 2 is kept; every other item gets state 4, and
	 * startDownloadMovie then starts up to the two-slot limit.
	 */
	private void setAllSuspendTaskDownload() {
		//全部变为等待下载
		for (int i = 0; i < items.size(); i++) {
			if(currentDownloadItems.containsKey(items.get(i).getString()))
				continue;
			items.get(i).setDownloadState(4);
			OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(items.get(i));
		}
		startDownloadMovie(null);
	}
	/*********************************************  删除全部下载 *******************************************/
	private void clearAllDownload() {
		// getOrderId holds the local file path set in startDownloadMovie; the text "null" and
		// empty values count as no path, so no file is deleted for them.
		for (int i = 0; i < items.size(); i++) {
			OfflineCachingDB.getDatabaseHandler(this).deleteDownloadMovieItem(items.get(i));
			if(items.get(i).getDownloadFile() != null)
				items.get(i).getDownloadFile().stopDownload();
			if(items.get(i).getOrderId() != null && !items.get(i).getOrderId().equals("null") && !TextUtils.isEmpty(items.get(i).getOrderId()))
			new File(items.get(i).getOrderId()).delete();
		}
		// All three collections are emptied, so the next cache copy and the next scheduler pass
		// both see an empty queue.
		items.clear();
		currentDownloadItems.clear();
		DownloadMovieCache.getDownloadMovieCache().getDownloadItems().clear();
	}
	/*********************************************  删除下载 *******************************************/
	private void deleteDownload(DownloadMovieItem dmi, boolean allDel) {
		// With isDel true, stopDownload neither saves the item nor starts the next one, so the
		// slot is not filled before the item is removed.
		stopDownload(dmi, true);
		String delPath = dmi.getOrderId();
		if(dmi.getOrderId() == null || dmi.getOrderId().equals("null") || TextUtils.isEmpty(dmi.getOrderId()))
			delPath = Allocation.getAllocation(this).getVideoRoad() + "/" + dmi.getString() + ".mp4";
		File delFile = new File(delPath);
		if(delFile != null) {
			if(delFile.delete()){
				if(dmi.getDownloadFile() != null)
					dmi.getDownloadFile().stopDownload();
				items.remove(dmi);
				currentDownloadItems.remove(dmi.getString());
				// The database row is kept only when allDel is true; a failed file delete still
				// removes the row.
				if(!allDel)
					OfflineCachingDB.getDatabaseHandler(this).deleteDownloadMovieItem(dmi);
			} else {
				items.remove(dmi);
				OfflineCachingDB.getDatabaseHandler(this).deleteDownloadMovieItem(dmi);
			}
		} else {
			items.remove(dmi);
			OfflineCachingDB.getDatabaseHandler(this).deleteDownloadMovieItem(dmi);
		}
	}
	
	/*********************************************  下载可停止的课程 *******************************************/
	private void startPausingDownload(DownloadMovieItem dmi) {

		// Every queue entry with the same key is set to state 4 and saved before the scheduler
		// runs, so the scheduler sees it as ready.
		for (int i = 0; i < items.size(); i++) {
			if(dmi.getString().equals(items.get(i).getString())) {
				items.get(i).setDownloadState(4);
				OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(items.get(i));
				startDownloadMovie(items.get(i));
			}
		}
	}
	/*********************************************  停止下载 *******************************************/
	private void stopDownload(DownloadMovieItem dmi, boolean isDel) {
		// Only an item found in the running map has a live transfer to stop; stopping it frees a
		// slot, so unless the item is being deleted the next waiting item is started.
		DownloadMovieItem sdmi = currentDownloadItems.get(dmi.getString());
		if(sdmi != null) {
			sdmi.setDownloadState(3);
			if(sdmi.getDownloadFile() != null)
				sdmi.getDownloadFile().stopDownload();
			currentDownloadItems.remove(dmi.getString());
			if(!isDel){
			OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(sdmi);
			startDownloadMovie(null);
			}
		} else if(!isDel) {
			// An item that is not running is only marked state 3 and saved, which keeps the
			// scheduler from starting it later.
			for (DownloadMovieItem it : items) {
				if(it.getString().equals(dmi.getString())) {
					it.setDownloadState(3);
					OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(it);
				}
			}
		}
	}
	
	/*********************************************  是否为wifi *******************************************/
	private boolean isWifi(Context mContext) {
		// Returns true only when there is an active network and its type is Wi-Fi; no active
		// network gives false.
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			return true;
		}
		return false;
	}
	
	/*********************************************  开始下载 *******************************************/
	private void startDownloadMovie(final DownloadMovieItem dmid) {
		// The size is read once; callbacks that remove items run later, after this loop has
		// finished.
		int size = items.size();
		for (int g= 0; g < size; g++) {
			if(items.get(g).getDownloadState() == 4 || items.get(g).getDownloadState() == 12) {
				// True when there is internet, it is not Wi-Fi, and the Allocation flag does not
				// allow mobile data; each ready item is then paused and saved instead of being
				// started.
				boolean waitForWifi = new MethodsUtil().isHaveInternet(getApplicationContext()) && !isWifi(getApplicationContext()) && !Allocation.getAllocation(getApplicationContext()).isWIFI_OR_3G();
				
				if(waitForWifi) {
					final DownloadMovieItem dmi = items.get(g);
					DownloadMovieItem sdmi = currentDownloadItems.get(dmi.getString());
					if(sdmi != null) {
						sdmi.setDownloadState(3);
						if(sdmi.getDownloadFile() != null)
							sdmi.getDownloadFile().stopDownload();
						currentDownloadItems.remove(dmi.getString());
					}
					dmi.setDownloadState(3);
					OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(dmi);
				} else {
					// At most two transfers run at once; once the map holds two, the remaining
					// ready items are left as they are.
					if(currentDownloadItems.size() < 2) {
						final DownloadMovieItem dmi = items.get(g);
						// A stored path is reused so that a resumed download writes to the same
						// file.
						if(dmi.getOrderId() == null || dmi.getOrderId().equals("null") || TextUtils.isEmpty(dmi.getOrderId())) {
							String fileUrl = Allocation.getAllocation(this).getVideoRoad();
							// Builds a test path under the video road, adding a slash only when
							// one is missing: "/v" and "/v/" both give "/v/demo".
							if(fileUrl.length() >= 1) {
								if(fileUrl.substring(fileUrl.length()-1).equals("/")) {
									fileUrl += "demo";
								} else {
									fileUrl += "/" + "demo";
								}
							}
							File file = new File(fileUrl);
							// If the test directory can be made, the road is writable and the
							// directory is removed; if not, the road is replaced with a fixed path
							// on external storage and saved in Allocation.
							if(file.mkdir()) {
							file.delete();
							}else{
								String fullPath = Environment.getExternalStorageDirectory().getPath()+"/.233/233/MP4";
								if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
									fullPath = Environment.getExternalStorageDirectory().getPath()+"/.233/233/MP4";
								}else{
									fullPath = Environment.getExternalStorageDirectory().getPath()+"/.233/233/MP4";
								}
								Allocation.getAllocation(this).setVideoRoad(fullPath);
							}
							// The file name is the item key plus ".mp4"; its absolute path is
							// stored as orderId and used from then on by delete, encode and the
							// offline record.
							File f = new File(Allocation.getAllocation(this).getVideoRoad(), dmi.getString()+".mp4");
							dmi.setOrderId(f.getAbsolutePath());
						}
						// State 2 is set and the item is put in the map before the transfer
						// begins, so this loop counts the slot as taken for the rest of its pass.
						dmi.setDownloadState(2);
						currentDownloadItems.put(dmi.getString(), dmi);
						
						final boolean waitForWifiFinal = waitForWifi;
						// Downloads the item's URL into the orderId path; the returned handle is
						// stored on the item so the stop methods can cancel it.
						DownloadFile d = new DownloadFile().startDownloadFileByUrl(
								dmi.getDownloadUrl(), 
								dmi.getOrderId(), 
								new AjaxCallBack<File>() {
									@Override
									public void onStart() {
										// Checks the saved queue rows so the item is written to
										// the database when it is not stored yet; an empty result
										// inserts it once.
										dmi.setDownloadState(2);
										List<DownloadMovieItem> ls = OfflineCachingDB.getDatabaseHandler(DownloadService.this).selectDownloadMovieItem();
										if(ls != null && ls.size() != 0){
											ls.get(ls.size() - 1);
											for (int i = 0; i < ls.size(); i++) {
												if(ls.get(i) != null && ls.get(i).getString().equals(dmi.getString())){
												}else{
													OfflineCachingDB.getDatabaseHandler(DownloadService.this).insertDownloadMovieItem(dmi);
												}
											}
										}else{
											OfflineCachingDB.getDatabaseHandler(DownloadService.this).insertDownloadMovieItem(dmi);
										}
									}
									@Override
									public void onLoading(long count, long current) {
										dmi.setProgressCount(count);
										dmi.setCurrentProgress(current);
										int p;
										// Percentage uses long arithmetic before the int cast, for
										// example count 2000 and current 500 give 100*500/2000 =
										// 25; a count of 0 shows "0%".
										if(count != 0) {
											p = (int) ((100 * current) / count);
											// From 10% on, FileEnDecryptManager.encode is called
											// on the file at each progress callback, and any
											// exception it throws is ignored.
											if(p>=10){
												try {
													new FileEnDecryptManager().encode(dmi.getOrderId());
												} catch (Exception e) {
												}
											}
											dmi.setPercentage(p + "%");
										} else {
											dmi.setPercentage("0%");
										}
										dmi.setDownloadState(2);
										if(waitForWifiFinal)
											startDownloadMovie(null);
									}
									@Override
									public void onSuccess(File t) {
										// A finished item is written as an offline record with its
										// orderId path, then removed from the queue, the running
										// map and the queue table before the next item is started.
										dmi.setDownloadState(6);
										OfflineCachingDB.getDatabaseHandler(DownloadService.this).insertData(dmi.getCourseId(), dmi.getCourseName(), dmi.getChapterName(), dmi.getChapterId(), dmi.getMyClassId(), dmi.getMyClassName(), dmi.getTeacherId(), dmi.getTeacherName(), dmi.getYearTf(), dmi.getOrderId(), dmi.getExpireDate());
										items.remove(dmi);
										currentDownloadItems.remove(dmi.getString());
										OfflineCachingDB.getDatabaseHandler(DownloadService.this).deleteDownloadMovieItem(dmi);
										startDownloadMovie(null);
										// Sends broadcast code 5 through ClientController.
										ClientController.getController().setBroadcast(getApplicationContext(), 5);
										// The download log call runs on its own thread so the
										// callback does not wait for it.
										new Thread(new Runnable() {
											@Override
											public void run() {
												new NClientReview().addDownlog(DownloadService.this, dmi.getCourseId(), dmi.getMyClassId());
											}
										}).start();
									}
									@Override
									public void onFailure(Throwable t, String strMsg) {
										// The stack traces of the error and all its causes are
										// joined into one text to search for the server's reply.
										if(t != null) {
											StringBuffer sb = new StringBuffer();
					                        Writer writer = new StringWriter();
					                        PrintWriter printWriter = new PrintWriter(writer);
					                        t.printStackTrace(printWriter);
					                        Throwable cause = t.getCause();
					                        while (cause != null) {
					                            cause.printStackTrace(printWriter);
					                            cause = cause.getCause();
					                        }
					                        printWriter.close();
					                        sb.append(writer.toString());
					                        // When the server rejects the resume range, the
					                        // partial file is deleted and the item goes back to
					                        // state 4 with its slot freed, so it restarts from the
					                        // start on the next pass without waiting.
					                        if(sb.toString().contains("Requested Range Not Satisfiable")){
					                        	File f = new File(dmi.getOrderId());
					                        	if(f != null)
					                        		if(f.exists())
					                        			f.delete();
					                        	dmi.setDownloadState(4);
					                        	currentDownloadItems.remove(dmi.getString());
						                        startDownloadMovie(null);
					                        	return;
					                        }
										}
										// Any other failure waits 4000 ms, then marks the item
										// state 5, frees its slot, starts the next item and saves
										// the state.
										new Handler(){
											@SuppressLint("HandlerLeak") @Override
											public void dispatchMessage(Message msg) {
												dmi.setDownloadState(5);
												currentDownloadItems.remove(dmi.getString());
												startDownloadMovie(null);
												OfflineCachingDB.getDatabaseHandler(DownloadService.this).updateDownloadMovieItem(dmi);
												super.dispatchMessage(msg);
											}
										}.sendEmptyMessageDelayed(1, 4000);
									}
								});
						dmi.setDownloadFile(d);
					} else {
						// With both slots in use, the item passed in gets state 12 and is saved,
						// by insert or by update if the insert fails, so a later pass can start
						// it.
						if(dmid != null) {
							dmid.setDownloadState(12);
							boolean isInsert = OfflineCachingDB.getDatabaseHandler(this).insertDownloadMovieItem(dmid);
							if(!isInsert)
							OfflineCachingDB.getDatabaseHandler(this).updateDownloadMovieItem(dmid);
						}
					}
				}
			}
		}
	}
	
	/*********************************************  定时刷新缓存中的下载列表 *******************************************/
	private Runnable runnable = new Runnable() {
		// Copies the queue into DownloadMovieCache and schedules itself again after 300 ms, so the
		// cache is refreshed until onDestroy removes it.
		@Override
		public void run() {
			DownloadMovieCache.getDownloadMovieCache().setDownloadItems(items);
			handler.postDelayed(this, 300);
		}
	};
}
