/*
 * Implements a floating circular menu: a center view rests in the bottom-right corner and, when
 * opened, slides to the middle of the layout while its sub views fan out onto a circle around it.
 * open() and close() run chains of view animations guarded by isStart. When the last animation
 * ends, onAllAnimationsEnd clears the animation transforms, stores the new isExpanded state and
 * requests layout. onLayout then places every child at its final spot through getAddView and
 * computeChildFrame. The angle step perDegrees is only computed during layout, so a layout pass
 * must run before open() or close() can place sub views correctly.
 */
package com.bravoza.library.view.menu;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bravoza.library.handler.Restriction;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class CircularMenu extends RelativeLayout {
	
	private Context context;
	private View centerView;
	private List<View> subViews = new ArrayList<View>();;
	
	/**
	 * Only onAllAnimationsEnd, fastOpen, fastClose and getAddView (when there is no center view)
	 * change this; the animations themselves leave it untouched until they finish.
	 */
	private boolean isExpanded =false;	//기본값 접힘상태
	/**
	 * True from the start of open() or close() until onAllAnimationsEnd; while set, children
	 * swallow touches and a second open or close call is ignored.
	 */
	private boolean isStart;
	private float radius = 160f;	// 근처에 배치될 뷰
	/**
	 * Angle between neighbouring sub views, set in getAddView to 360 divided by their count, e.g.
	 * 4 sub views give 90.
	 */
	private float perDegrees;
	private String openBackgroundColor = "#50000000";
	private String closeBackgroundColor = "#00000000";
	private int duration = 500;	// milisecond
	private OnCircuarAnimationListener listener;
	/**
	 * Start angle in degrees for the first sub view. Because screen y grows downward, 270 puts it
	 * straight above the center, and each later one follows clockwise.
	 */
	private float degrees = 270f;
	private boolean isFast = false;
	private float closeViewHPadding = 10f;
	private float closeViewWPadding =10f;

	public CircularMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public CircularMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CircularMenu(Context context) {
		super(context);
		init(context);
	}
	
	/**
	 * No layout is requested here, so the new angle shows at the next layout pass or animation.
	 */
	public void setDegrees(float degrees){
		this.degrees = degrees;
	}
	
	public void setFast(boolean isFast){
		this.isFast = isFast;
	}
	/**
	 * Stores raw pixels, unlike setRadius, which passes the value through roundDIP.
	 */
	public void setRadiusData(float radius){
		this.radius = radius;
		requestLayout();
	}
	
	/**
	 * Resolves a dimension resource id to pixels.
	 */
	public  void setRadiusRes(int radius){
		this.radius = getResources().getDimension(radius);
		requestLayout();
	}
	
	/**
	 * DPI 계산을 한다.
	 * @param radius 원하는 픽셀
	 */
	public void setRadius(float radius){
		// The cast drops the fraction before conversion, so 10.7 is treated as 10.
		this.radius = new MethodsUtil().roundDIP(context, (int) radius);	//거리
		requestLayout();
	}
	
	public void setCloseViewWPaddingData(float closeViewWPadding){
		this.closeViewWPadding = closeViewWPadding;
		requestLayout();
	}
	public void setCloseViewWPaddingRes(int closeViewWPadding){
		this.closeViewWPadding = getResources().getDimension(closeViewWPadding);
		requestLayout();
	}
	public void setCloseViewWPadding(float closeViewWPadding){
		this.closeViewWPadding = new MethodsUtil().roundDIP(context, (int) closeViewWPadding);
		requestLayout();
	}
	public void setCloseViewHPaddingData(float closeViewHPadding){
		this.closeViewHPadding = closeViewHPadding;
		requestLayout();
	}
	public void setCloseViewHPaddingRes(int closeViewHPadding){
		this.closeViewHPadding = getResources().getDimension(closeViewHPadding);
		requestLayout();
	}
	public void setCloseViewHPadding(float closeViewHPadding){
		this.closeViewHPadding = new MethodsUtil().roundDIP(context, (int) closeViewHPadding);
		requestLayout();
	}
	
	/**
	 * The string is only parsed by Color.parseColor in open() or during layout, so a malformed
	 * value throws there, not here.
	 */
	public void setOpenBackgroundColor(String openBackgroundColor){
		this.openBackgroundColor = openBackgroundColor;
		requestLayout();
	}
	
	public void setCloseBackgroundColor(String closeBackgroundColor){
		this.closeBackgroundColor= closeBackgroundColor;
		requestLayout();
	}
	
	/**
	 * Used in full for the center view's move and rotation; each sub view animates for half of it.
	 */
	public void setDuration(int duration){
		this.duration= duration;
		requestLayout();
	}

	/**
	 * The defaults are converted once here. Later *Data or *Res setters bypass this conversion.
	 */
	private void init(Context context){
		this.context = context;
		
		this.radius = new MethodsUtil().roundDIP(context, (int) radius);	//거리
		this.closeViewWPadding = new MethodsUtil().roundDIP(context, (int) closeViewWPadding);
		this.closeViewHPadding = new MethodsUtil().roundDIP(context, (int) closeViewHPadding);
	}
	
	public void setCenterView(View centerView) {
		this.centerView = centerView;
		
		// Returning isStart consumes every touch while an animation runs, so the center view
		// cannot be clicked mid-animation.
		centerView.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return isStart;	//animation이 진행중일경우
			}
		});
		
		// Added last, so it draws above sub views that were already added.
		addView(centerView);
		
		invalidate();
	}
	
	@Override
	public void removeAllViews() {
		// Both list and reference must be dropped too, otherwise later layout passes would still
		// position views that are no longer children.
		super.removeAllViews();
		subViews.clear();
		centerView = null;
	}

	public void putSubViews(View view) {
		// Starts hidden; getAddView makes it visible only when the menu is expanded and idle.
		view.setVisibility(GONE);
		
		view.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return isStart;	//animation이 진행중일경우
			}
		});

		subViews.add(view);
		
		// Rebuilds the child list with super.removeAllViews, which leaves subViews and centerView
		// intact, so the center view stays the last child and is drawn on top of every sub view.
		if(centerView != null){
			super.removeAllViews();
			for(View v:subViews){
				addView(v);
			}
			addView(centerView);
		}else{
			addView(view);
		
		}
		invalidate();
		
	}
	
	/**
	 * Also true while closing, because isStart is set during both directions.
	 */
	public boolean isOpen(){
		return (isExpanded || isStart);
	}
	
	/**
	 * 빠르게 메뉴를 펼친다.
	 */
	public void fastOpen(){
		// onStart reports the state before the change. onEnd fires right after requestLayout,
		// before the layout pass has actually moved anything.
		if (listener != null)
			listener.onStart(isOpen());
		isExpanded = true;
		requestLayout();
		
		if (listener != null)
			listener.onEnd(isOpen());
	}
	
	public void setOnCircuarAnimationListener(OnCircuarAnimationListener listener){
		this.listener = listener;
	}
	
	/**
	 * 열리는 애니메이션을 실행한다.
	 */
	public void open(){
		if(!Restriction.isAllow(getContext()))
			return;
		
		// Ignored without a center view, without sub views, or while an animation is already
		// running.
		if (centerView == null || subViews.size() <=0)
			return;
		if (isStart)
			return;
		
		// isStart is still false here, so the listener receives the old isExpanded value.
		if (listener != null)
			listener.onStart(isOpen());
		
		isStart = true;

		final int w = getWidth();
		final int h = getHeight();
				
		final int centerX = w/2;
		final int centerY = h/2;
		setBackgroundColor(Color.parseColor(openBackgroundColor));
		
		AnimationSet animationSet = new AnimationSet(true);
		// Delta from the center view's current corner position to the middle of this layout. With
		// width 400, center width 60 and left 330, it is 200 - 30 - 330 = -160.
		float toXDelta =  centerX-centerView.getWidth()/2f - centerView.getLeft();
		float toYDelta =  centerY-centerView.getHeight()/2f - centerView.getTop();

		Animation animation = new TranslateAnimation(0, toXDelta, 0, toYDelta); 
				
		animation.setStartOffset(0);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		
		animationSet.addAnimation(animation);

		// Keeps the center view drawn at the middle after the move, until onAllAnimationsEnd
		// clears it and layout puts it there for real.
		animationSet.setFillAfter(true);
		
		animationSet.setAnimationListener(new AnimationListener() {
			
			@Override
			public void onAnimationStart(Animation animation) {
				
				
			}
			
			@Override
			public void onAnimationRepeat(Animation animation) {}
			
			@Override
			public void onAnimationEnd(Animation anim) {
				// Fast mode starts all sub views together once the center view arrives; otherwise
				// setStartAnmiation moves them one after another.
				if(isFast){
					for(int i=0; i <subViews.size(); i++){
						
						final int j = i;

						final View v = subViews.get(i);
						
						// Sub views currently sit at the center with radius 0, so the delta below
						// is the pure outward offset to their slot on the circle.
						Rect frame = computeChildFrame(centerX, centerY, radius, degrees + (i*perDegrees) , v.getWidth(), v.getHeight());

						int toXDelta = frame.left-v.getLeft();
						int toYDelta = frame.top-v.getTop();
						
						long duration2 =  duration*j/2;
						
						// Inside this branch isFast is true, so the offset always evaluates to 0
						// and every sub view moves at once.
						Animation animation = getAnimation(0, toXDelta, 0, toYDelta, isFast?0:duration2==0?duration2:duration2-(duration/4), duration/2);
						animation.setFillAfter(true);
						
						animation.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								v.setVisibility(VISIBLE);
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								
								v.setVisibility(VISIBLE);
								// All sub views share one duration and start time, so the last
								// index finishing marks the whole open as done.
								if(j==subViews.size()-1){
									onAllAnimationsEnd(true);
								}
							}
						});
						
						v.startAnimation(animation);
						
					}
				}else{
					setStartAnmiation(0);
				}
				
			}
		});

		centerView.startAnimation(animationSet);
	}
	
	/**
	 * Animates the sub view at index i outward, and on its end recurses with i + 1. The final
	 * index ends the open sequence. If Restriction refuses, the chain stops and isStart stays
	 * true.
	 */
	private void setStartAnmiation(final int i) {
		if(Restriction.isAllow(getContext())){
			
			final int w = getWidth();
			final int h = getHeight();
					
			final int centerX = w/2;
			final int centerY = h/2;
			
			final View v = subViews.get(i);
			v.setVisibility(VISIBLE);
			
			Rect frame = computeChildFrame(centerX, centerY, radius, degrees + (i*perDegrees) , v.getWidth(), v.getHeight());

			int toXDelta = frame.left-v.getLeft();
			int toYDelta = frame.top-v.getTop();
			
			Animation animation = getAnimation(0, toXDelta, 0, toYDelta, 0, duration/2);
			animation.setFillAfter(true);
			
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					
					
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					if(i==subViews.size()-1){
						onAllAnimationsEnd(true);
					}else{
						setStartAnmiation(i+1);
					}
				}
			});
			
			v.startAnimation(animation);
			
		}
	}

	/**
	 * 닫히는 애니메이션을 실행한다.
	 */
	public void close(){
		if(!Restriction.isAllow(getContext()))
			return;
		
		if (centerView == null || subViews.size() <=0)
			return;
		if (isStart)
			return;
		if (listener != null)
			listener.onStart(isOpen());
		isStart = true;

		final int w = getWidth();
		final int h = getHeight();
				
		final int centerX = w/2;
		final int centerY = h/2;
		
		// Undoes the -45 degree tilt that getAddView applies to the center view while the menu is
		// expanded.
		ObjectAnimator.ofFloat(centerView, "rotation", -45, 0f).setDuration(duration).start();
		
		for(int i=0; i <subViews.size(); i++){
			// Reverses the order for the start delays, so the last sub view retracts first and
			// index 0 retracts last.
			final int j= subViews.size()-1-i; // shift 0-> n, 1-> n-1 , 2->n-2
			
			final View v = subViews.get(i);
			
			// A radius of 0 targets the circle's center, pulling each sub view back onto the
			// center view.
			Rect frame = computeChildFrame(centerX, centerY, 0, degrees + (i*perDegrees) , v.getWidth(), v.getHeight());

			int toXDelta = frame.left-v.getLeft();
			int toYDelta = frame.top-v.getTop();
			
			// Integer math then widening. With duration 500 and 3 sub views, the offsets for
			// indexes 0, 1, 2 are 375, 125 and 0, each lasting 250 ms. Fast mode uses 0 for all.
			long duration2 =  duration*j/2;

			Animation animation = getAnimation(0, toXDelta, 0, toYDelta, isFast?0:duration2==0?duration2:duration2-(duration/4), duration/2);

			// No fill-after here. The view snaps back at the end, but it is hidden by setting GONE
			// in the same callback.
			animation.setAnimationListener(new AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {}
				
				@Override
				public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation anim) {
					v.setVisibility(GONE);
					// j equals n - 1 only for index 0, which is the last to finish (or finishes
					// with the rest in fast mode). Its end starts the center view's trip back to
					// the corner.
					if(j==subViews.size()-1){
						AnimationSet animationSet = new AnimationSet(true);
						// Target is the bottom-right corner inset by the paddings, which is the
						// same spot getAddView uses when collapsed.
						float toXDelta =  w-centerView.getWidth()-closeViewWPadding - centerView.getLeft();
						float toYDelta =  h-centerView.getHeight()-closeViewHPadding - centerView.getTop();
				
						Animation animation = new TranslateAnimation(0, toXDelta, 0, toYDelta); 
						animation.setStartOffset(0);
						animation.setDuration(duration);
						animation.setInterpolator(new AccelerateDecelerateInterpolator());
						
						animationSet.addAnimation(animation);
				
						animationSet.setFillAfter(true);

						animationSet.setAnimationListener(new AnimationListener() {
							
							@Override
							public void onAnimationStart(Animation animation) {
								
							}
							
							@Override
							public void onAnimationRepeat(Animation animation) {}
							
							@Override
							public void onAnimationEnd(Animation animation) {
								// Only after the center view reaches the corner does the menu
								// count as collapsed.
								onAllAnimationsEnd(false);
								
							}
						});

						centerView.startAnimation(animationSet);
					}
				}
			});
			v.startAnimation(animation);
		}
	}
	
	/**
	 * 빠르게 메뉴를 닫는다.
	 */
	public void fastClose(){
		// Unlike fastOpen, this checks Restriction, and it does not check isStart.
		if(!Restriction.isAllow(getContext()))
			return;
		
		if (listener != null)
			listener.onStart(isOpen());
		if(isExpanded)
			ObjectAnimator.ofFloat(centerView, "rotation", -45f, 0).setDuration(duration).start();
		isExpanded = false;
		requestLayout();
		
		if (listener != null)
			listener.onEnd(isOpen());
	}
	

	/**
	 * Clearing the fill-after transforms before requestLayout matters: layout then puts the views
	 * at their real final positions. Without this, they would be drawn with the animation offset
	 * added on top of the new layout.
	 */
	private void onAllAnimationsEnd(boolean isExpanded){
		if (centerView == null || subViews.size() <=0)
			return;		
				
		// isStart is cleared before isExpanded is set, so onEnd's isOpen() reports the new state.
		isStart = false;
		centerView.clearAnimation();
		for(View v: subViews){
			v.clearAnimation();
		}
		
		this.isExpanded = isExpanded;
		requestLayout();

		if (listener != null)
			listener.onEnd(isOpen());
	}
	
	private Animation getAnimation(float fromXDelta, float toXDelta,
			float fromYDelta, float toYDelta, long startOffset, long duration) {
		Animation animation = new TranslateAnimation(fromXDelta, toXDelta, fromYDelta, toYDelta); 
				
		animation.setStartOffset(startOffset);
		animation.setDuration(duration);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		return animation;
	}

	/**
	 * The parameter shadows the field, so the angle advanced in the loop is local and each pass
	 * restarts from the field's start angle.
	 */
	private void getAddView(float degrees) {
		if (!Restriction.isAllow(getContext()))
			return;
		
		int w = getWidth();
		int h = getHeight();
		int centerX = w/2;
		int centerY = h/2;	
		
		if (centerView != null){
			if (isExpanded){
				if (!isStart)
					setBackgroundColor(Color.parseColor(openBackgroundColor));
				centerView.layout((int) (centerX-(centerView.getWidth()/2f)), (int) (centerY-(centerView.getHeight()/2f)), (int) (centerX+(centerView.getWidth()/2f)), (int) (centerY+(centerView.getHeight()/2f)));
				// Runs on every layout pass while expanded and idle, including the one after an
				// open animation, which tilts the center view to -45 degrees.
				if (!isStart)
					ObjectAnimator.ofFloat(centerView, "rotation", 0f, -45).setDuration(duration).start();
			}else{
				if (!isStart){
					setBackgroundColor(Color.parseColor(closeBackgroundColor));
				}
				// Collapsed: the center view's right and bottom edges sit closeViewWPadding and
				// closeViewHPadding pixels inside the layout's edges.
				centerView.layout((int) (w-(centerView.getWidth())-closeViewWPadding), (int) (h-(centerView.getHeight())-closeViewHPadding), (int) (w-closeViewWPadding), (int) ( h-closeViewHPadding));
			}
		}else{
			setBackgroundColor(Color.parseColor(closeBackgroundColor));
			isExpanded = false;
			return;
		}
		
		if (subViews.size() > 0){
			// Shrinks the radius, and keeps it shrunk, when the circle would not fit. For example,
			// w=400, h=800 and a 60-pixel center view give centerX=200, so the radius becomes 140.
			if(radius > centerX-centerView.getWidth() || radius > centerY-centerView.getHeight() ){
				radius = (w<h)?centerX-centerView.getWidth():centerY-centerView.getHeight(); // w가 줄어들면 당연히 centerX가 줄어들어서 정렬이 종료되는 기준이 된다.
			}
			
			float r;
			// Collapsed sub views are laid out stacked on the center point, which is where open()
			// animates them from.
			if (isExpanded)	r = radius;
			else r = 0f;
		
			
			if(subViews.size()!=0)
				perDegrees = 360f/subViews.size();
			else
				perDegrees = 360f;
			
			for(View v: subViews){
				Rect frame = computeChildFrame(centerX, centerY, r, degrees, v.getWidth(), v.getHeight());
				
				degrees+=perDegrees;

				v.layout(frame.left, frame.top, frame.right, frame.bottom);
				
				if (!isStart){
					if (isExpanded)
						v.setVisibility(VISIBLE);
					else
						v.setVisibility(GONE);
				}
			}
		}else{
			return;
		}
		
		// Set only after at least one sub view exists; each tap toggles based on the stored state,
		// and open or close ignore it mid-animation.
		centerView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (isExpanded){
					close();
				}else{
					open();
				}				
			}
		});
	}

	/**
	 * Returns a w-by-h rectangle centered on the point at the given angle and distance from the
	 * center. Center (200,400), radius 140, 270 degrees and 60x60 give Rect(170,230,230,290),
	 * allowing for truncation toward zero.
	 */
	private Rect computeChildFrame(int centerX, int centerY, float radius, float degrees, float w, float h) {

		double childCenterX = centerX+ radius*Math.cos(Math.toRadians(degrees));
		double childCenterY = centerY+ radius*Math.sin(Math.toRadians(degrees));

		return new Rect(
				(int)(childCenterX-(w/2f)), 
				(int)(childCenterY-(h/2f)), 
				(int)((w/2f)+childCenterX), 
				(int)((h/2f)+childCenterY)
						);
	}
	

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// RelativeLayout positions children first; getAddView then overrides them with its own
		// layout() calls.
		super.onLayout(changed, l, t, r, b);
					
		getAddView(degrees);

	}
	
	/**
	 * 메뉴가 열려 있거나 애니메이션 중이면 터치를 소비한다.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Consumes touches on the background while the menu is open or animating, so they do not
		// reach views beneath it.
		return (isExpanded || isStart);
	}
	
	
	/**
	 * onStart and onEnd both receive isOpen() at the moment they fire: the old state for onStart
	 * and the new state for onEnd after animated changes.
	 */
	public interface OnCircuarAnimationListener{
		public void onStart(boolean isOpen);
		public void onEnd(boolean isOpen);
	}
}
