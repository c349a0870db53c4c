/*
 * Draws a circular progress gauge. Inside a circle clip, an upper band and a lower fill meet at a
 * sine wave whose height follows the current fraction. The percentage number, an optional % sign
 * and a caption are centred on top, and a ring or a background bitmap frames the gauge. Drawing
 * happens only while the status is RUNNING; each such frame advances the wave phase and schedules
 * the next one 20 ms later, so the wave keeps moving until the status becomes NONE. The fraction
 * is set directly or stepped up by a worker thread, and a generation counter lets each new setting
 * stop any older stepping thread.
 */
package com.bravoza.library.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.bravoza.library.handler.Restriction;
import com.bravoza.library.methods.util.MethodsUtil;

/**
 * 波浪的VIEW============
 */

public class SinkingView extends View {

    /**
     * Shared by every draw step; dispatchDraw changes its color, style, size and typeface as it
     * goes, so each step sets what it needs.
     */
    private Paint mPaint = new Paint();

    private static final int DEFAULT_TEXTSIZE = 60;
    private static final int DEFAULT_TEXTCOLOT = Color.WHITE;

    private int mTextColor = DEFAULT_TEXTCOLOT;
    private int mTextSize;
    private int upColor;
    private int downColor;
    private int sideColor;
    private int sideSize;
    private Bitmap backgroundBitmap;   	//设置背景图片
    
    
    private Context context;
    
    
    
    /**
     * A fill fraction, not a percentage: 0.25 puts the surface three quarters of the way down and
     * shows "25". Volatile because the stepping thread writes it while drawing reads it.
     */
    private volatile float mPercent;     // 当前的百分数

    /**
     * Incremented under the view's lock by every setPercent and setPercentThread call. A stepping
     * thread stops as soon as this no longer matches the value it started with.
     */
    private int percentGeneration;

    /**
     * Frame counter that drives the wave's horizontal shift.
     */
    private long wavePhase = 0L;

    /**
     * Wave cycles advanced per frame: each frame shifts the wave by 0.033 of the view width, so
     * one full cycle takes about 30 frames.
     */
    private final float waveFrequency = 0.033f;
    private static final int DEFAULT_SIDESIZE = 10;

    /**
     * Wave height in pixels, used without density conversion.
     */
    private float amplitude = 20;

    private String bottomText = "";

    /**
     * When false, the % sign after the number is not drawn.
     */
    private boolean isPercentage = true;
    
    private Status mFlag = Status.NONE;

    public boolean isPercentage() {
		return isPercentage;
	}


	public void setPercentage(boolean isPercentage) {
		this.isPercentage = isPercentage;
	}


	public void  setBottomText(String s){
    	bottomText = s;
    }
    
    public void setBottomText(int s){
    	// Resolves a string resource through the context stored by init.
    	bottomText = context.getString(s);
    }
    
    
    public void setTextColor(int color) {
		mTextColor = color;
	}
	
	
	public void setTextSize(int size) {
		mTextSize = size;
	}
	
	public void setSideSizeRound(int s){
		// Goes through MethodsUtil.roundDIP with the stored context, the same call init uses for
		// the default ring width.
		sideSize = new MethodsUtil().roundDIP(context, s);
	}
	
	
	public void setTextSizeRound(int s){
		mTextSize = new MethodsUtil().roundDIP(context, s);
    }
    

	public void setSideSize(int sideSize) {
		this.sideSize = sideSize;
	}


	/**
     * 设置百分比，并将Flag设为RUNNING
     * @param percent
     */
    public void setPercent(float percent ) {
        // RUNNING plus the postInvalidate below starts the redraw loop again if it had stopped.
        mFlag = Status.RUNNING;
        synchronized (this) {
            // The generation bump makes any running setPercentThread worker stop at its next step
            // instead of overwriting this value.
            percentGeneration++;
            mPercent = percent;
        }
        postInvalidate();
    }

    /**
     * Checks and writes under one lock, so a superseded worker cannot slip in a late value after a
     * newer call.
     */
    private synchronized boolean setPercentIfCurrent(int generation, float value) {
        if (generation != percentGeneration) {
            return false;
        }
        mPercent = value;
        return true;
    }
    
    /**
     * Animates from 0 up to percent in steps of 0.01 every 40 ms, then lands exactly on percent.
     * For example, 0.5 takes about 51 steps, roughly 2 seconds.
     */
    public void setPercentThread(final float percent){
    	mFlag = Status.RUNNING;
    	final int generation;
    	synchronized (this) {
    		generation = ++percentGeneration;
    	}
    	Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				// Restarts from 0 even if a higher value was already shown.
				if(!setPercentIfCurrent(generation, 0))
					return;
				// The loop condition reads mPercent outside the lock; the generation checks on
				// each write are what end a superseded loop.
				while(mPercent <= percent){
					if(!setPercentIfCurrent(generation, mPercent + 0.01f))
						return;
					try {
						Thread.sleep(40);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The last step can overshoot the target by up to 0.01, so the exact target is
				// written at the end.
				setPercentIfCurrent(generation, percent);
			}
		});
    	thread.start();
        // Requests the first frame; while RUNNING, each frame schedules the next.
        postInvalidate();
    }
    
    
    
    
    /**
     * RUNNING draws and keeps redrawing; NONE draws nothing inside the clip and ends the loop.
     */
    public enum Status {
        RUNNING, NONE;
    }


    public void setBackgroundBitmap(int backgroundBitmap) {
		// Decodes the resource at full size; dispatchDraw rescales it when its width differs from
		// the view's.
		setBackgroundBitmap(BitmapFactory.decodeResource(getContext().getResources(), backgroundBitmap));
	}
    
    public void setBackgroundBitmap(Bitmap backgroundBitmap) {
		this.backgroundBitmap = backgroundBitmap;
	}

    /**
     * 设置状态
     */
    public void setStatus(Status status) {
        // NONE stops the 20 ms redraw loop after the current frame and leaves the gauge undrawn on
        // later draws.
        this.mFlag = status;
    }

    
    public SinkingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    
    public SinkingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    
    public SinkingView(Context context) {
        super(context);
        init(context);
    }
    
    
    
    /**
     * Ownership: the background bitmap is recycled here even if a caller passed it in, so the
     * caller must not draw it elsewhere afterwards.
     */
    public void clear() {
        this.mFlag = Status.NONE;
        if(backgroundBitmap!=null){
        	backgroundBitmap.recycle();
        	backgroundBitmap = null;
        }
    }


    @SuppressLint("NewApi") 
    @Override
    protected void onAttachedToWindow() {
    	super.onAttachedToWindow();
    	try {
    		// A software layer is set because clipPath is not supported on
    		// hardware-accelerated canvases on older API levels.
    		setLayerType(LAYER_TYPE_SOFTWARE, null);
		} catch (Exception e) {
		}
    }
    
    
    @SuppressWarnings("deprecation")
	private void init(Context context) {
    	// When the check fails, the context, colors, text size and ring width stay unset. The
    	// setters that resolve resources or dp values read the context stored here.
    	if(!Restriction.isAllow(getContext()))
    		return;
    	this.context = context;
        mTextSize = new MethodsUtil().roundDIP(context, DEFAULT_TEXTSIZE);
        mPaint.setAntiAlias(true);
        // Default colors for the upper band, the lower fill and the ring.
        upColor = Color.parseColor("#cc493d");
        downColor = Color.parseColor("#ec5a42");
        sideColor = Color.parseColor("#f25c43");
        sideSize = new MethodsUtil().roundDIP(context, DEFAULT_SIDESIZE);
    }
    

    @Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		// The check runs after the superclass draw, so a refused view shows only what View itself
		// draws.
		if(!Restriction.isAllow(getContext()))
    		return;
		final int width = getWidth(); //获得宽度
		final int height = getHeight(); //获得高度
		// A view with zero width or height has no area, so drawing stops here.
		if(width == 0 || height == 0){ //当宽度或高度为0时直接画矩形
			canvas.drawRect(0, height/2, width, height, mPaint);
            return;
		}
		Path pathp = new Path(); 
        canvas.save();
        pathp.reset(); 
        // The clip circle has radius width/2 at the view's centre, so its size does not depend on
        // the height.
        pathp.addCircle(width / 2, height / 2, width/2, Path.Direction.CCW);//设置要裁剪的图形
        canvas.clipPath(pathp);	//以clipPath图形来剪切canvas
        
        if (mFlag == Status.RUNNING) {
        	
            //清除锯齿
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // Keeps wavePhase small so the float product wavePhase*width*waveFrequency stays
            // precise; the reset causes a single jump in the wave.
            if (wavePhase >= 0x7FFFFF) {
                wavePhase = 0;
            }
            wavePhase++;
            
            // Surface line measured from the top. A height of 400 with mPercent 0.25 gives 300, so
            // with amplitude 20 the upper band covers 0 to 320 and the lower fill starts at y1 =
            // 320.
            float yOffset = height * (1 - mPercent);
            int y1;
            y1 =  (int) (yOffset + amplitude);
            mPaint.setColor(upColor);
            mPaint.setStyle(Paint.Style.FILL);
          
            canvas.drawRect(0, 0, width , yOffset + amplitude , mPaint);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(downColor);
            
            canvas.drawRect(0, y1, width, height, mPaint);
            
           
          
            // Each column gets two lines from the wave down to y1: one at full amplitude and one
            // inverted at half amplitude, both with the same phase. Whichever reaches higher sets
            // the visible surface in that column.
            for (int i = 0; i < width; i++) {
                int startY =
                        (int) (yOffset - amplitude * Math.sin(2 * Math.PI * ((float) i + (float)wavePhase * width * waveFrequency) / width));//sin()正弦函数图像波动 
                canvas.drawLine(i, startY, i, y1, mPaint);	//连续画波浪
                
                startY =
                        (int) (yOffset +amplitude/2f* Math.sin(2 * Math.PI * ((float) i + (float)wavePhase * width * waveFrequency) / width));
                canvas.drawLine(i, startY, i, y1, mPaint);
            }
            
            canvas.drawRect(0, yOffset +amplitude, width, height, mPaint);
            
            
            final float textToDraw = mPercent;
            // Truncates rather than rounds: 0.257 shows "25".
            String text = (int)(textToDraw*100)+"";
            
            mPaint.setColor(mTextColor);
            mPaint.setTextSize(mTextSize);
            mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            
            Typeface font = Typeface.create(Typeface.DEFAULT_BOLD,Typeface.BOLD);
            mPaint.setTypeface(font);  
          
           float textWidth = mPaint.measureText(text);
			
			// Centres the number horizontally, with its baseline a quarter of the text size below
			// the middle. For example, height 400 and size 60 give 200 + 30 - 15 = 215.
			canvas.drawText(text, (getWidth() - textWidth) / 2F, getHeight() / 2 + mTextSize/2-mTextSize/4 , mPaint);
			
			
			
			font = Typeface.DEFAULT;
			mPaint.setTypeface(font); 
			
			if(isPercentage){
				mPaint.setTextSize(mTextSize/3);
				mPaint.setStyle(Paint.Style.FILL);
				// The % sign is a third of the size, starts at the number's right edge, and sits a
				// quarter size above the middle.
				canvas.drawText("%", (getWidth() + textWidth) / 2F, getHeight() / 2 - mTextSize/4 , mPaint);
			}
			
			// The caption uses the same third size and is centred below the number, e.g. at 200 +
			// 60 - 20 = 240 for the sizes above.
			mPaint.setTextSize(mTextSize/3);
            mPaint.setStyle(Paint.Style.FILL);
            
	        canvas.drawText(bottomText, (getWidth() - mPaint.measureText(bottomText)) / 2F, getHeight() / 2 + mTextSize-mTextSize/3 , mPaint);
			
	        
			// Without a bitmap, a ring of sideSize width is stroked just inside the clip circle.
			// Otherwise the bitmap is drawn centred over the wave and text, so its transparency
			// decides what shows through.
			if(backgroundBitmap==null){
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setStrokeWidth(sideSize);
            	mPaint.setColor(sideColor);
            	canvas.drawCircle(width / 2, height / 2, width/2 -2, mPaint);
            }else{
            	// Only the width is compared; a mismatch rescales the bitmap to the full view size
            	// and replaces the field, so later frames reuse the scaled copy.
            	if(backgroundBitmap.getWidth()!=getWidth()){
            		backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, getWidth(), getHeight(), false);
        		}
            	mPaint.setStyle(Paint.Style.FILL);
            	canvas.drawBitmap(backgroundBitmap,(int)(width / 2.0 - backgroundBitmap.getWidth()/2.0),
            			(int)(height / 2.0 - backgroundBitmap.getHeight()/2.0), mPaint);
            }
            
            // Scheduled only inside the RUNNING branch, so setting NONE ends the loop.
            postInvalidateDelayed(20);	// 通过递归，不断地刷新
        }
		
        // Pairs with the save before the clip, so the circle clip does not outlast this method.
        canvas.restore();
	}
    
    
	
	public int getUpColor() {
		return upColor;
	}

	public void setUpColor(int upColor) {
		this.upColor = upColor;
	}


	public int getDownColor() {
		return downColor;
	}


	public void setDownColor(int downColor) {
		this.downColor = downColor;
	}

	public int getSideColor() {
		return sideColor;
	}


	public void setSideColor(int sideColor) {
		this.sideColor = sideColor;
	}

}
