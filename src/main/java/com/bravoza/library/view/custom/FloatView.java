/*
 * Lets a view floating in a window be dragged by touch and, on release, snaps it toward a screen
 * edge with a stepwise animation. Dragging edits the shared wmParams and pushes it to
 * WindowManager.updateViewLayout. Releasing picks a target edge, reports it through OnMove, and
 * starts a worker thread that posts one Message per pixel to the handler, which applies each
 * position. animId ties these together: each touch-down and release increments it, and both the
 * worker loop and the handler drop work whose id is stale. A release counts as a click only if no
 * move changed the position.
 */
package com.bravoza.library.view.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.RelativeLayout;

@SuppressLint("HandlerLeak")
public class FloatView extends RelativeLayout{

    private WindowManager wm;
    private WindowManager.LayoutParams wmParams;
    /**
     * Edge margin, in dp until the constructor turns it into rounded pixels, e.g. 50 dp at density
     * 3 becomes 150 px.
     */
    private float VIEW_SIZE = 50;
    private float mTouchStartX;
    private float mTouchStartY;
    private Context context;
    /**
     * Raw screen coordinates of the latest touch event, read by updateViewPosition.
     */
    private float x;
    private float y;
    
    /**
     * Receives the edge position the view is about to slide to, before the animation runs.
     */
    public interface OnMove{
    	void setXY(float x,float y);
    }
    
    private OnMove onMove;
    
    public void setOnMove(OnMove onMove) {
		this.onMove = onMove;
	}
    
    public FloatView(Context context) { 
        super(context);
            
        wm = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        wmParams = new WindowManager.LayoutParams();
        this.context = context;
        VIEW_SIZE = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VIEW_SIZE, getResources().getDisplayMetrics()));
    }
    
    public int getVIEW_SIZE() {
		return (int)VIEW_SIZE;
	}
    
    /**
     * Returns the live params object that drags and snaps mutate and pass to updateViewLayout.
     */
    public WindowManager.LayoutParams getMywmParams(){
    	return wmParams;
    }

    
    @Override 
    public boolean onTouchEvent(MotionEvent event) { 
    	// Raw coordinates are used because the view itself moves during the drag, so view-relative
    	// coordinates would shift under the finger.
    	x = event.getRawX(); 
        y=event.getRawY(); 
        switch (event.getAction()) { 
	        case MotionEvent.ACTION_DOWN: 
	        	// Bumping animId stops any snap still running, since its loop and its queued
	        	// messages carry the old id.
	        	animId++;
	        	isClick = true;
	            mTouchStartX =x; 
	            mTouchStartY =y; 
	            break; 
	        case MotionEvent.ACTION_MOVE: 
	            updateViewPosition(); 
	            break; 
	        case MotionEvent.ACTION_UP: 
	        case MotionEvent.ACTION_CANCEL:
	        	onUP();
	            break; 
        } 
        // Consuming every event keeps the whole gesture coming to this view; clicks are raised
        // from onUP instead of the normal click path.
        return true; 
    }
    
    /**点击监听器**/
    private OnClickListener clickListener;
    
    @Override
    public void setOnClickListener(OnClickListener l) {
    	// Keeps the listener here instead of passing it to View, so only onUP fires it.
    	this.clickListener = l;
    	
    }

    private void updateViewPosition(){
        //更新浮动窗口位置参数 
    	if(x != mTouchStartX || y !=mTouchStartY)
    		isClick = false;
        // Applies the delta since the previous event, then makes the current point the new start,
        // so each move adds only its own step. For example, a start at 100 followed by events at
        // 110 and 125 shifts x by 10, then 15.
        wmParams.x=wmParams.x+(int)(x-mTouchStartX); 
        wmParams.y=wmParams.y+(int)(y-mTouchStartY); 
        mTouchStartX=x; 
        mTouchStartY=y; 
        wm.updateViewLayout(this, wmParams); //刷新显示 
    }
    
    /**
     * Bound to the thread that constructs the view, so position updates run there. The what check
     * discards messages from an animation that a newer touch or release replaced.
     */
    private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what != animId) return;
			// Any exception from updating the layout is ignored.
			try {
            	wmParams.x = msg.arg1;
            	wmParams.y = msg.arg2;
                wm.updateViewLayout(FloatView.this, wmParams);
            	Boolean isToFinish = (Boolean) msg.obj;
            } catch (Exception e) {}
		}

    };
    
    /**
     * Set on ACTION_DOWN, cleared by any move that changes the position, and read when the finger
     * lifts.
     */
    private boolean isClick = true;
    
	@SuppressLint("Deprecation")
	private void onUP(){
    	WindowManager wm = (WindowManager)context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
    	// Screen size from the deprecated Display getters, used to place the target edges.
    	final int width = wm.getDefaultDisplay().getWidth();
    	final int height = wm.getDefaultDisplay().getHeight();
    	final int startX = wmParams.x;
    	final int startY = wmParams.y;
    	// A fresh id invalidates the previous animation and tags the one started below.
    	final int id = ++animId;
    	
    	// Branches are tested in order: near the top (y under 200) wins over near the bottom
    	// (within 300 of it), and then the horizontal half decides left or right. With width 1080,
    	// height 1920 and VIEW_SIZE 150, a release at (700, 800) misses the first two, has y
    	// inside (0, 1770) and x at least 540, so it slides right from 700 to 930. A position
    	// matching no branch leaves thread unchanged.
    	if(wmParams.x > 0 && wmParams.x < width -VIEW_SIZE && wmParams.y < 200 ){
    		
    		if(onMove!=null)
    			onMove.setXY(wmParams.x, 0);
    		
    		thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// One step per pixel with a 1 ms sleep, so the slide takes at least startY ms.
					// The id check ends the loop once a newer touch or release bumps animId.
					for(int i = startY ; i >=0 && id == animId ;i--){
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
						}
						Message msg = new Message();
						msg.what = id;
						msg.arg1 = startX;
						msg.arg2 = i;
						// obj marks the final step; the handler applies the position the same way
						// either way.
						msg.obj = i==0;
						handler.sendMessage(msg);
					}
				}
			});
    		
    	}else if(wmParams.x > 0 && wmParams.x < width -VIEW_SIZE &&  height-wmParams.y < 300  ){
    		
    		if(onMove!=null)
    			onMove.setXY(wmParams.x, height-VIEW_SIZE);
    		
    		thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Counts down the screen toward the bottom edge; the float comparison with
					// height-VIEW_SIZE stops at the last whole pixel not past it.
					for(int i = startY ; i <=height-VIEW_SIZE && id == animId ;i++){
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
						}
						Message msg = new Message();
						msg.what = id;
						msg.arg1 = startX;
						msg.arg2 = i;
						msg.obj = i==height-VIEW_SIZE;
						handler.sendMessage(msg);
					}
				}
			});
    	}else if(wmParams.y > 0 && wmParams.y < height -VIEW_SIZE && wmParams.x < width/2  ){
    		
    		if(onMove!=null)
    			onMove.setXY(0, wmParams.y);
    		
    		thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Slides left one pixel per step until x reaches 0.
					for(int i = startX ; i >=0 && id == animId ;i--){
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
						}
						Message msg = new Message();
						msg.what = id;
						msg.arg1 = i;
						msg.arg2 = startY;
						msg.obj = i==0;
						handler.sendMessage(msg);
					}
				}
			});
    	}else if(wmParams.y > 0 && wmParams.y < height -VIEW_SIZE && wmParams.x >= width/2  ){
    		
    		if(onMove!=null)
    			onMove.setXY(width-VIEW_SIZE, wmParams.y);
    		
    		thread = new Thread(new Runnable() {
				@Override
				public void run() {
					// Slides right one pixel per step until x passes width-VIEW_SIZE.
					for(int i = startX ; i <=width-VIEW_SIZE && id == animId ;i++){
						try {
							Thread.sleep(time);
						} catch (InterruptedException e) {
						}
						Message msg = new Message();
						msg.what = id;
						msg.arg1 = i;
						msg.arg2 = startY;
						msg.obj = i==width-VIEW_SIZE;
						handler.sendMessage(msg);
					}
				}
			});
    	}
    
    	// Any exception from start is swallowed.
    	if(thread!=null)
    		try {
    			thread.start();
    		} catch (Exception e) {
			}
    	
    	// The click fires after the snap has started, and only when no ACTION_MOVE changed the
    	// position.
    	if(clickListener != null && isClick)
    		clickListener.onClick(this);
    	
    }
    
    /**
     * Sleep per animation step, in milliseconds.
     */
    private final int time = 1; 
    
    private Thread thread = null;

    /**
     * Volatile because the worker threads read it in their loop condition while the UI thread
     * increments it.
     */
    private volatile int animId = 0;
}
