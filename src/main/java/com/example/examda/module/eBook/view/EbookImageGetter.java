/*
 * Supplies drawables for images in HTML that is shown in a TextView. If the bitmap for a source is
 * already in this instance's memory cache, it is returned at once, scaled. Otherwise a placeholder
 * wrapper is returned, and a pool of five threads shared by all instances loads the bitmap through
 * ImageCache. The loaded image is then swapped into the wrapper on the UI thread, and the TextView
 * text is set again so it re-lays out. Each call also makes the TextView clickable and opens the
 * image viewer for that source. The context must be an Activity.
 */
package com.example.examda.module.eBook.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.newQuesBank.utils.ImageCache;
import com.example.examda.module.newQuesBank.utils.MemoryCache;
import com.example.examda.util.BravozaUtil;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class EbookImageGetter implements Html.ImageGetter {
	private Activity context;
	private TextView tv;
	private int mScreenWidth;
	/**
	 * Static, so every getter instance queues its loads on the same five threads.
	 */
	private static final ExecutorService SHARED_POOL = Executors.newFixedThreadPool(5);
	private ExecutorService executorService;
	private ImageCache imageCache;
	private MemoryCache memoryCache = new MemoryCache();

    public EbookImageGetter(Context c, TextView txt,String localirl) {
	    // A context that is not an Activity throws ClassCastException here.
	    this.context = (Activity) c;
	    this.tv = txt;

	    DisplayMetrics metric = new DisplayMetrics();
	    ((Activity) c).getWindowManager().getDefaultDisplay().getMetrics(metric);
	    // Target image width is four fifths of the screen; for example, 1080 px gives 864.
	    this.mScreenWidth = metric.widthPixels*4/5; 
	    executorService= SHARED_POOL;
	    this.imageCache=new ImageCache(c, localirl);
    }
    
    public EbookImageGetter(Context c, TextView txt) {
    	this(c, txt, "/.233/233/TIKU");
    }

    public Drawable getDrawable(String source) {
	    tv.setClickable(true);    
	    tv.setFocusable(true);
	    final String finalSource = source;
    
    	// The listener is replaced on every call, so in text with several images a click opens
    	// only the last source requested.
    	tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				E04_CoolViewActivity.startCoolViewActivity(context, context.getString(R.string.eb03_string_01), "/.233/233/COURSE", 0, new String[]{finalSource});
			}
		});
	    
	    // The derived source is both the memory-cache key and the address handed to the loader.
	    final String drawableSource=new BravozaUtil().getDrawableSource(source);
	    URLDrawable urlDrawable = null;
	    Bitmap bitmap=memoryCache.get(drawableSource);
	    Drawable drawable;
	    if (bitmap != null) {
		    drawable= new BitmapDrawable(context.getResources(), bitmap);
		    int w = drawable.getIntrinsicWidth();
		    int h = drawable.getIntrinsicHeight();
     
		    // Images wider than 50 px are scaled to the target width with their aspect ratio kept:
		    // 400x300 becomes 864x648. Narrower images keep their own size.
		    if (w > 50){
		    	h = mScreenWidth * h / w;
		    	w = mScreenWidth;
		    }
     
		    drawable.setBounds(0, 0, w, h);

	    } else {
	    	Resources res=context.getResources();
	    	// The placeholder gets bounds by the same rule, and the TextView lays the text out
	    	// with those bounds until the reload.
	    	drawable =  urlDrawable = new URLDrawable(res.getDrawable(R.drawable.bg_logo_datafeedback));
	    	// Nothing waits for the task; the placeholder is returned at once.
	    	executorService.submit(new PhotosLoader(urlDrawable, drawableSource));
	    }
	    return drawable;
    }

    private class PhotosLoader implements Runnable {
        private URLDrawable drawableUrl;
        private String url;

        PhotosLoader(URLDrawable urlDrawable, String url) {
	        this.drawableUrl = urlDrawable;
	        this.url = url;
	    }
        @Override
        public void run() {
	        // Runs on a pool thread; the drawable swap and the redraw are posted to the
	        // UI thread.
	        Bitmap bmp = imageCache.getBitmap(memoryCache,url,mScreenWidth);
	        // When no bitmap comes back, the placeholder stays in place.
	        if(bmp!=null){
		        final Drawable drawable = new BitmapDrawable(context.getResources(), bmp);
		        final BitmapDisplayer bd=new BitmapDisplayer();
		        context.runOnUiThread(new Runnable() {
			        @Override
			        public void run() {
				        // setDrawable resets the wrapper's bounds, but the layout still holds the
				        // old size; running the displayer right after forces a new layout.
				        drawableUrl.setDrawable(drawable);
				        bd.run();
			        }
		        });
	        }
	    }
    }
    
    @SuppressWarnings("deprecation")
	private class URLDrawable extends BitmapDrawable {
        private Drawable drawable;

        public URLDrawable(Drawable defaultDraw) {
	        setDrawable(defaultDraw);
        }
        
        @SuppressWarnings("deprecation")
		private void setDrawable(Drawable nDrawable) {
	        drawable = nDrawable;
	    
	        int w = drawable.getIntrinsicWidth();
	        int h = drawable.getIntrinsicHeight();
	     
	        if (w > 50){
	        	h = mScreenWidth * h / w;
	        	w = mScreenWidth;
	        }
	        drawable.setBounds(0, 0, w, h);
	        setBounds(0, 0, w, h);
	    }
        
        @Override
        public void draw(Canvas canvas) {
	        drawable.draw(canvas);
	    }
    }
    
    private class BitmapDisplayer implements Runnable {
    	 public void run() {
    		 // Setting the existing text again re-lays out the spans at their new bounds without
    		 // parsing the HTML again, so getDrawable is not called a second time.
    		 tv.setText(tv.getText());
    	}
    }
    
}
