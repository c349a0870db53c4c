/*
 * Downloads a whole e-book for offline use on background threads. It fetches the catalog first,
 * then each chapter in reading order, and fetches each chapter's images on a thread of its own. A
 * chapter leads to the next through its next-chapter id, and the walk stops when that id is "0" or
 * null. EBookImage is committed once the walk ends.
 */
package com.example.examda.module.eBook.dataCache;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Message;
import android.util.DisplayMetrics;

import com.example.examda.module.eBook.entitys.BookContent;
import com.example.examda.module.eBook.networking.EBookClientService;
import com.example.examda.module.newQuesBank.utils.ImageCache;
import com.example.examda.module.newQuesBank.utils.MemoryCache;
import com.example.examda.util.BravozaUtil;

import java.util.List;

/**
 * 电子书籍缓存线程
 *
 */

public class EBookDataAndBitmapCache {
	//缓存图片类
	private ImageCache imageCache;
	private Context context;

	private MemoryCache memoryCache=new MemoryCache();

	/**
	 * This counter is shared by the whole walk and reset only on moving to the next chapter, so
	 * each chapter gets up to five retries.
	 */
	private int retryCount = 0;
	
	private int mScreenWidth;
	
	/**
	 * 缓存线程 
	 * @param context
	 */
	public EBookDataAndBitmapCache(Context context){
		this.context=context;
		imageCache=new ImageCache(context,"/.233/233/eBook");
		// The context must be an Activity, because it is cast to one to read the display size.
		DisplayMetrics metric = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metric);
		
		// Images are sized to 4/5 of the screen width. For example, a width of 1080 px gives 864
		// px.
		mScreenWidth = metric.widthPixels * 4 / 5;
	}
	/**
	 * 用作缓存数据和图片
	 * @param bookId 	当前电子书籍id
	 */
	public void startThread(final String bookId){
		new Thread(new Runnable() {
			@Override
			public void run() {
				new EBookClientService().getBookCatalog(context, bookId,0);
				get(bookId,"0");
			}
		}).start();
	}
	/**
	 * 发送请求，逐章缓存内容，失败最多重试5次
	 * @param bookId 		当前电子书籍id
	 * @param catalogId 	电子书籍内容id
	 */
	private void get(final String bookId,String catalogId){
		Message message=new EBookClientService().getBookContent(context, catalogId,bookId, 0);
		if ((message.what==151585172)&&(message.obj instanceof BookContent)){
			BookContent content=(BookContent) message.obj;
			startThreadImage(content.getCatalogId());
			if (content!=null)
				if (content.getNextCatalogId()!=null)
					if (!content.getNextCatalogId().equals("0")){
						// Each chapter calls get for the next one, so the call depth grows with
						// the number of chapters.
						retryCount=0;
						get(bookId,content.getNextCatalogId());
						return;
					}
			EBookImage.getAllocation(context).commit();
		}else
			if (retryCount<5){
				retryCount++;
				get(bookId,catalogId);
			}else{
				EBookImage.getAllocation(context).commit();
			}
				
	}
	/**
	 * 发送请求，缓存目录中的图片
	 * @param catalogId 	电子书籍内容id
	 */
	private void startThreadImage(final String catalogId){
	new Thread(new Runnable() {
				@Override
				public void run() {
					Message message=new EBookClientService().getCatalogImages(context,catalogId);
					if ((message.what==151585172)&&(message.obj instanceof List<?>)){
						List<String> s=(List<String>) message.obj;
						for (String source:s){
							source=new BravozaUtil().getDrawableSource(source);
							Bitmap bitmap=memoryCache.get(source);
							// Sources already in memoryCache are skipped. Image threads for
							// different chapters can run at the same time and share memoryCache.
							if (bitmap==null)
								imageCache.getBitmap(memoryCache,source,mScreenWidth);
						}
			
					}
				}
		}).start();
	}

}
