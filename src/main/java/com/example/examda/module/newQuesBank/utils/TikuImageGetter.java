/*
 * Supplies images for Html-parsed text shown in one TextView. A bitmap already in the shared
 * MemoryCache is returned at once. Any other URL gets a placeholder drawable, and the download is
 * submitted to a pool of 5 threads. When the download returns a bitmap, the placeholder's inner
 * drawable is swapped on the UI thread and the TextView's text is set again so it is measured and
 * drawn with the real image. Images wider than 50 pixels are scaled to four fifths of the screen
 * width, keeping the aspect ratio.
 */
package com.example.examda.module.newQuesBank.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.util.BravozaUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TikuImageGetter implements Html.ImageGetter {
	private Activity context;
	private TextView tv;
	private int mScreenWidth; 
	private ExecutorService executorService; // 线程池
	private ImageCache imageCache;
	private MemoryCache memoryCache = new MemoryCache();

	public TikuImageGetter(Context context, TextView tv) {
		this(context, tv, "/.233/233/TIKU");
	}

	public TikuImageGetter(Context context, TextView tv, String savePath) {
		// The context must be an Activity; the cast fails otherwise, and the Activity is later
		// needed for runOnUiThread.
		this.context = (Activity)context;
		this.tv = tv;

		DisplayMetrics metric = new DisplayMetrics();

		((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(metric); // 获取屏幕宽度  
		// E.g. a 1080-pixel-wide screen gives a target width of 864.
		mScreenWidth = metric.widthPixels * 4 / 5;   
		// A fixed 5 threads with an unbounded queue. allowCoreThreadTimeOut lets even these
		// threads end after 60 seconds idle.
		ThreadPoolExecutor pool = new ThreadPoolExecutor(5, 5, 60L, TimeUnit.SECONDS,
				new LinkedBlockingQueue<Runnable>());
		pool.allowCoreThreadTimeOut(true);
		executorService = pool; 
		imageCache = new ImageCache(context, savePath);
	}

	@Override
	public Drawable getDrawable(String url) {
		tv.setClickable(true);
		tv.setFocusable(true);
		Drawable drawable = null;
		
		// The URL is resolved through BravozaUtil before lookup, so cache keys and downloads use
		// the resolved form.
		String finalURL = new BravozaUtil().getDrawableSource(url);
		Bitmap bmp = memoryCache.get(finalURL);
		if(bmp != null){
			drawable = new BitmapDrawable(context.getResources(), bmp);
			// 根据Bitmap信息设置图片的实际宽度和高度  
			int w = drawable.getIntrinsicWidth();  
			int h = drawable.getIntrinsicHeight();  
			// E.g. a 200x100 bitmap with a target width of 864 becomes 864 by 100 * 864 / 200 =
			// 432. Multiplying before dividing keeps the integer result exact enough, and widths
			// of 50 or less keep their natural size.
			if(w > 50){
				h = h * mScreenWidth / w;
				w = mScreenWidth;
			}
			drawable.setBounds(0, 0, w, h);  
		}else{
			Resources res = context.getResources();
			URLDrawable urlDrawable = new URLDrawable(res.getDrawable(R.drawable.bg_logo_datafeedback));
			drawable = urlDrawable;
			// 使用多线程来异步处理下载图片过程
			executorService.submit(new PhotosLoader(urlDrawable, finalURL));
		}

		return drawable;
	}

	/**
	 * 图片下载类 */
	private class PhotosLoader implements Runnable {
		private URLDrawable drawableUrl;
		private String url;

		PhotosLoader(URLDrawable drawableUrl, String url) {
			this.drawableUrl = drawableUrl;
			this.url = url;
		}

		@Override
		public void run() {
			// Runs on a pool thread. A null bitmap leaves the placeholder in place, because the UI
			// update below is skipped.
			Bitmap bmp = imageCache.getBitmap(memoryCache, url, mScreenWidth);  
			final Drawable drawable = new BitmapDrawable(context.getResources(), bmp);

			if (bmp != null) {
				// 更新TextView，重新测量并绘制  
				context.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						drawableUrl.setDrawable(drawable);
						new BitmapDisplayer().run();
					}
				});
			}
		}
	}

	/**
	 * Setting the TextView's own text again makes it lay out and redraw with the new drawable
	 * bounds.
	 */
	private class BitmapDisplayer implements Runnable {  
		@Override  
		public void run() {
			// 当图片下载完成后，用新的图片信息刷新tv  
			tv.setText(tv.getText());  
		}  
	}  

	/**
	 * 自定义Drawable对象，在下载完成前使用
	 */
	@SuppressWarnings("deprecation")
	private class URLDrawable extends BitmapDrawable {

		/**
		 * Inner drawable that draw delegates to, so swapping it changes what the already-placed
		 * span shows.
		 */
		private Drawable drawable;
		// 构造方法，设置默认展示图片  
		@SuppressWarnings("deprecation")
		public URLDrawable(Drawable defaultDraw) {
			setDrawable(defaultDraw);
		}

		@SuppressWarnings("deprecation")
		private void setDrawable(final Drawable nDrawable){
			drawable = nDrawable;
			int w = drawable.getIntrinsicWidth();  
			int h = drawable.getIntrinsicHeight();  
			if(w > 50){
				h = h * mScreenWidth / w;
				w = mScreenWidth;
			}
			drawable.setBounds(0, 0, w, h);  
			setBounds(0, 0, w,  h);  
		}

		@Override
		public void draw(Canvas canvas) {
			drawable.draw(canvas);
		}
	}
}
