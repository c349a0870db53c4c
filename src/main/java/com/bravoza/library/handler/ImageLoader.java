package com.bravoza.library.handler;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.BitmapUtil;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

public class ImageLoader {
	
	private static ImageLoader imageLoader = null;

	private ImageLoader() {
	}

	/**
	 * Lazy, unsynchronized creation. The first call also builds mPurgeHandler, so it must run on a
	 * thread with a Looper, usually the main thread.
	 */
	public static ImageLoader getImageLoader() {
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	/**
	 * 限制缓存图片的个数
	 */
	private static final int MAX_CAPACITY = 10;
	/**
	 * Each load call restarts this delay. Both caches are emptied 60 s after the most recent call.
	 */
	private static final long DELAY_BEFORE_PURGE = 60 * 1000;//60s
	/**
	 * 一级缓存，当达到一定的容量时会根据LRU算法将旧的删除
	 */
	private HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(MAX_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = 1L;

		// Runs after each put. The 11th distinct entry pushes the least recently used one into the
		// soft-reference cache instead of dropping it.
		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			if (size() > MAX_CAPACITY) {
				// 当达到上限时将旧的加入二级缓存
				mSecondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(
						eldest.getValue()));
				return true;
			}
			return false;
		}

	};
	/**
	 * 二级缓存，当一级缓存没中时会来尝试，当垃圾回收器试图回收SoftReference所指的对象空间时有可能被回收
	 * 所有加入二级缓存是安全的
	 */
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(
			MAX_CAPACITY / 2);

	/**
	 * 每个ImageView最近一次请求的图片key
	 */
	private final Map<ImageView, String> mViewKeys = new WeakHashMap<ImageView, String>();

	/**
	 * 清空缓存
	 */
	private void clear() {
		mFirstLevelCache.clear();
		mSecondLevelCache.clear();
	}

	/**
	 * 根据图片的url去二级缓存取图片
	 */
	private Bitmap getFromSecondLevelCache(String url) {
		SoftReference<Bitmap> softReference = mSecondLevelCache.get(url);
		if (softReference != null) {
			Bitmap bitmap = softReference.get();
			// A cleared referent leaves a dead entry, so remove it to keep the map from filling
			// with empty references.
			if (bitmap == null) {
				// 该软引用所指向的图片已被回收
				mSecondLevelCache.remove(url);
			} else {
				return bitmap;
			}
		}
		return null;
	}

	/**
	 * 根据图片的url去一级缓存取图片
	 */
	private Bitmap getFromFirstLevelCache(String url) {
		synchronized (mFirstLevelCache) {
			Bitmap bitmap = mFirstLevelCache.get(url);
			if (bitmap != null) {
				// 倘若该图片在一级缓存中,将其重新放入以标记为最近使用
				mFirstLevelCache.remove(url);
				mFirstLevelCache.put(url, bitmap);
				return bitmap;
			} else {
				return null;
			}
		}
	}

	/**
	 * 将图片加入一级缓存
	 */
	public void addImage2Cache(String url, Bitmap bitmap) {
		// Null keys or bitmaps are ignored. A put may evict the eldest entry into
		// mSecondLevelCache while this lock is held.
		if (bitmap != null && url != null)
			synchronized (mFirstLevelCache) {
				mFirstLevelCache.put(url, bitmap);
			}
	}

	/**
	 * 重置清除缓存的延时器
	 */
	private void resetPurgeTimer() {
		// Cancel any pending purge first, so only one clear is ever queued.
		mPurgeHandler.removeCallbacks(mClearCache);
		mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}

	/**
	 * 清除缓存的任务
	 */
	private Runnable mClearCache = new Runnable() {
		public void run() {
			clear();
		}

	};
	/**
	 * 执行清除缓存任务的Handler
	 */
	private Handler mPurgeHandler = new Handler();

	/**
	 * 从缓存中取出图片
	 */
	public Bitmap getBitmapFromCache(String url) {
		// Checks the strong cache first, then the soft one. A hit in the soft cache is not moved
		// back into the strong cache.
		Bitmap bitmap;
		bitmap = getFromFirstLevelCache(url);
		if (bitmap != null) {
			return bitmap;
		} else {
			bitmap = getFromSecondLevelCache(url);
			return bitmap;
		}
	}

	private void getBtmap(ImageView imageView, Bitmap bitmap, int cache_type){
		imageView.setImageBitmap(bitmap);
		imageView.invalidate();
	}

	private void imageLoadTask(
			final String url, final String prefix, final String path, final ImageView imageView,
			final View progressImage, final int cache_type, final ImageInit imageInit) {
		final AsyncTask task = new AsyncTask();
		task.startThread(1, new AsyncTask.OnMutual() {

			// Errors and success both end in outPut, so one place decides whether to retry.
			@Override
			public void serviceExceptionError(Message msg) {
				operationWin(msg);
			}

			@Override
			public void operationWin(Message msg) {
				outPut(msg);
			}

			@Override
			public void outPut(Message msg) {
				if (msg != null) {
					// 加载失败时依次换用其他启动方式重试
					if (task.getStartType() == 1
							&& msg.what == 151585171) {
						task.startThread(2, this);
					} else if (task.getStartType() == 2
							&& msg.what == 151585171) {
						task.startThread(3, this);
					} else {
						Bitmap bit = null;
						// A non-Bitmap obj (or null, as set for an empty url) leaves bit null and
						// nothing is shown.
						try{
							bit = (Bitmap)msg.obj;
						}catch(Exception exc){
						}
						if(bit != null){
							if(imageView != null){
								switch (cache_type) {
								case CACHE_FILLET:
								case NO_CACHE_FILLET:
									// Rounded types are scaled to 100x100 before rounding with
									// radius 10, so they lose their original size.
									bit = new BitmapUtil().toRoundCorner(new BitmapUtil().zoomBitmap(bit, 100, 100), 10);
									break;
								case CACHE_CIRCLE:
								case NO_CACHE_CIRCLE:
									bit = new BitmapUtil().toOvalBitmap(bit);
									break;
								default:
									break;
								}
								// Only CACHE_* types and NONE go into memory. NO_CACHE_* results
								// are shown but never stored.
								switch (cache_type) {
								case NONE:
								case CACHE_NO_FILLET:
								case CACHE_FILLET:
								case CACHE_CIRCLE:
									addImage2Cache(prefix + url + cache_type, bit);
									break;
								default:
									break;
								}
								if((prefix + url + cache_type).equals(mViewKeys.get(imageView))){
									getBtmap(imageView, bit, cache_type);
									if(imageInit != null){
										imageInit.init();
									}
								}
							}
						}
					}
				}
			}

			@Override
			public void showView() {
				if (progressImage != null) {
					progressImage.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void hideView() {
				if (progressImage != null) {
					progressImage.setVisibility(View.GONE);
				}
			}

			@Override
			public Message inPut() {
				Message msg = new Message();

				// Runs off the UI thread. Every branch sets what/obj, and 151585172 marks a usable
				// result.
				if (url == null || url.trim().equals("")) {
					msg.what = 151585170;
					msg.obj = null;
				}else{
					if (!url.trim().startsWith("http://") && !url.trim().startsWith("https://")) {
						if(cache_type != NONE){
							try {
								msg.what = 151585172;
								msg.obj = new BitmapUtil().revitionImageSize(url.replaceAll("file:"+File.separator+File.separator, ""));
							} catch (IOException e) {
								msg.what = 151585171;
								msg.obj = null;
							}
						}else{
							// Target size fallback chain: measured size (skipped for
							// WRAP_CONTENT), then layout param, then mMaxWidth/mMaxHeight, then
							// screen size. Non-positive values, including MATCH_PARENT (-1) and
							// WRAP_CONTENT (-2), move on to the next step.
							DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
							int width = 0;
							int height = 0;
							ViewGroup.LayoutParams params = imageView.getLayoutParams();
							if(params.width == ViewGroup.LayoutParams.WRAP_CONTENT){
							}else{
								width = imageView.getWidth();
							}
							if(width <= 0){
								width = params.width;
							}
							if(width <= 0){
								width = new BitmapUtil().getImageViewFieldValue(imageView, "mMaxWidth");
							}
							if(width <= 0){
								width = metrics.widthPixels;
							}
							if(params.height == ViewGroup.LayoutParams.WRAP_CONTENT){
							}else{
								height = imageView.getHeight();
							}
							if(height <= 0){
								height = params.height;
							}
							if(height <= 0){
								height = new BitmapUtil().getImageViewFieldValue(imageView, "mMaxHeight");
							}
							if(height <= 0){
								height = metrics.heightPixels;
							}
							msg.what = 151585172;
							msg.obj = new BitmapUtil().decodeSampledBitmapFromResource(url.replaceAll("file:"+File.separator+File.separator, ""), width, height);
						}
					} else {
						Bitmap bit = null;
						try {
							String[] ss = url.split("/");
							String fileNames = String.format("%s_%s", prefix, ss[ss.length - 1]); 
							// Only CACHE_* types use the SD copy, and only if an SD path exists.
							// NONE and NO_CACHE_* always fetch from the network.
							if(new MethodsUtil().getSDCardPath() != null && !(cache_type == NO_CACHE_NO_FILLET || cache_type == NO_CACHE_FILLET || cache_type == NO_CACHE_CIRCLE || cache_type == NONE)){
								bit = new BitmapUtil().getBitmap(fileNames, path);
								// On a miss, download to the SD file, then read it back after a
								// short pause.
								if(bit == null){
									new BitmapUtil().setBitmap(url, fileNames, path);
									Thread.sleep(200);
									bit = new BitmapUtil().getBitmap(fileNames, path);
								}
							}else{
								bit = new BitmapUtil().getUrlimg(url);
							}
							msg.what = 151585172;
							msg.obj = bit;
						} catch (Exception e) {
							msg.what = 151585171;
							msg.obj = null;
						}
					}
				}
				return msg;
			}
		});
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param fileName 文件名
	 * @param cache_type 获取图类型
	 * @param fileType 保存路径
	 * @return
	 */
	public Bitmap getImageBitmap(String url, String fileName, int cache_type, String fileType) {
		Bitmap bitmap = null;
		// Reads only the memory cache and the SD file, never the network. Returns null if both
		// miss.
		bitmap = getBitmapFromCache(fileName + url + cache_type);
		if (bitmap == null) {
			if(new MethodsUtil().getSDCardPath() != null){
				String[] ss = url.split("/");
				// A url without "/" uses the whole url as the last segment.
				String fileNames = String.format("%s_%s", fileName, ss[ss.length - 1]); 
				bitmap = new BitmapUtil().getBitmap(fileNames, fileType);
				if(bitmap != null){
					switch (cache_type) {
					case CACHE_FILLET:
					case NO_CACHE_FILLET:
						bitmap = new BitmapUtil().toRoundCorner(new BitmapUtil().zoomBitmap(bitmap, 100, 100), 10);
						break;
					case CACHE_CIRCLE:
					case NO_CACHE_CIRCLE:
						bitmap = new BitmapUtil().toOvalBitmap(bitmap);
						break;
					default:
						break;
					}
				}
			}
		}
		return bitmap;
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param cache_type 图片类型
	 */
	public void loadImageNotCache2SD(final String url, final ImageView imageView, final int cache_type) {
		loadImageNotCache2SD(url, "", imageView, cache_type);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param prefix 路径前缀
	 * @param imageView 设定图片的容器
	 * @param cache_type 图片类型
	 */
	public void loadImageNotCache2SD(final String url, final String prefix, final ImageView imageView, final int cache_type) {
		loadImageNotCache2SD(url, prefix, imageView, null, cache_type);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 */
	public void loadImageNotCache2SD(final String url, final ImageView imageView,
			final View progressImage, final int cache_type) {
		loadImageNotCache2SD(url, "", imageView, progressImage, cache_type);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param prefix 路径前缀
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 */
	public void loadImageNotCache2SD(final String url, final String prefix, final ImageView imageView,
			final View progressImage, final int cache_type) {
		loadImageNotCache2SD(url, prefix, imageView, progressImage, cache_type, null);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageNotCache2SD(final String url, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId) {
		loadImageNotCache2SD(url, "", imageView, progressImage, cache_type, resId);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param prefix 路径前缀
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageNotCache2SD(final String url, final String prefix, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId) {
		loadImageNotCache2SD(url, prefix, imageView, progressImage, cache_type, resId, null);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageNotCache2SD(final String url, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId, ImageInit imageInit) {
		loadImageNotCache2SD(url, "", imageView, progressImage, cache_type, resId, imageInit);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param prefix 路径前缀
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageNotCache2SD(final String url, final String prefix, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId, ImageInit imageInit) {
		// An empty path is passed, with cache_type unchanged.
		loadImageCache2SD(url, prefix, "", imageView, progressImage, cache_type, resId, imageInit);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param cache_type 图片类型
	 */
	public void loadImageCache2SD(final String url, final String path, final ImageView imageView, final int cache_type) {
		loadImageCache2SD(url, "", path, imageView, cache_type);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param cache_type 图片类型
	 */
	public void loadImageCache2SD(final String url, final String prefix, final String path, final ImageView imageView, final int cache_type) {
		loadImageCache2SD(url, prefix, path, imageView, null, cache_type);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 */
	public void loadImageCache2SD(final String url, final String path, final ImageView imageView, final View progressImage, final int cache_type) {
		loadImageCache2SD(url, "", path, imageView, progressImage, cache_type);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 */
	public void loadImageCache2SD(final String url, final String prefix, final String path, final ImageView imageView, final View progressImage, final int cache_type) {
		loadImageCache2SD(url, prefix, path, imageView, progressImage, cache_type, null);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageCache2SD(final String url, final String path, final ImageView imageView,
			final int cache_type, final Integer resId) {
		loadImageCache2SD(url, "", path, imageView, cache_type, resId);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageCache2SD(final String url, final String prefix, final String path, final ImageView imageView, 
			final int cache_type, final Integer resId) {
		loadImageCache2SD(url, prefix, path, imageView, null, cache_type, resId);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageCache2SD(final String url, final String path, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId) {
		loadImageCache2SD(url, "", path, imageView, progressImage, cache_type, resId);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 */
	public void loadImageCache2SD(final String url, final String prefix, final String path, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId) {
		loadImageCache2SD(url, prefix, path, imageView, progressImage, cache_type, resId, null);
	}
	
	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 * @param imageInit 加载完成回调
	 */
	public void loadImageCache2SD(final String url, final String path, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId, final ImageInit imageInit) {
		loadImageCache2SD(url, "", path, imageView, progressImage, cache_type, resId, imageInit);
	}

	/**
	 * 获取网络图片
	 * @param url 路径
	 * @param imageView 设定图片的容器
	 * @param progressImage 加载进度条
	 * @param cache_type 图片类型
	 * @param resId 如果 URL 加载失败时加载的本地图片
	 * @param imageInit 加载完成回调
	 */
	public void loadImageCache2SD(final String url, final String prefix, final String path, final ImageView imageView,
			final View progressImage, final int cache_type, final Integer resId, final ImageInit imageInit) {
		// The purge timer restarts even when the call is rejected below.
		resetPurgeTimer();
		if (imageView == null || !Restriction.isAllow(imageView.getContext())) {
			return;
		}
		mViewKeys.put(imageView, prefix + url + cache_type);
		// Set the placeholder first, so a reused ImageView doesn't keep showing its previous image
		// while loading.
		if (resId != null) {
			imageView.setImageResource(resId);
		} else {
			imageView.setImageBitmap(null);
		}
		Bitmap bitmap = null;
		// NONE with a local path skips the memory lookup and always decodes again at the view's
		// size.
		if(cache_type == NONE && url != null && !url.trim().startsWith("http://") && !url.trim().startsWith("https://")){
		}else{
			bitmap = getBitmapFromCache(prefix + url + cache_type);
		}
		// On a cache hit, the view is updated synchronously and no task is started.
		if (bitmap == null) {
			imageLoadTask(url, prefix, path, imageView, progressImage, cache_type, imageInit);
		} else {
			getBtmap(imageView, bitmap, cache_type);
			if (imageInit != null) {
				imageInit.init();
			}
			if (progressImage != null) {
				progressImage.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 加载图片完成回调
	 */
	public interface ImageInit {
		public void init();
	}

	/**
	 * 原图片缓存
	 */
	public static final int NONE = 0x808080;
	/**
	 * 直角图片缓存
	 */
	public static final int CACHE_NO_FILLET = NONE + 1;
	/**
	 * 圆角图片缓存
	 */
	public static final int CACHE_FILLET = NONE + 3;
	/**
	 * 圆形图片缓存
	 */
	public static final int CACHE_CIRCLE = NONE + 5;
	/**
	 * 原图片绘出，不缓存
	 */
	public static final int NO_CACHE_NO_FILLET = NONE + 2;
	/**
	 * 圆角图片绘出，不缓存
	 */
	public static final int NO_CACHE_FILLET = NONE + 4;
	/**
	 * 圆形图片绘出，不缓存
	 */
	public static final int NO_CACHE_CIRCLE = NONE + 6;
}
