/*
 * A frame layout for a reading page that keeps its RelativeLayout children pinned to its bottom
 * edge and turns gestures into listener calls. onMeasure stores the size that
 * onInterceptTouchEvent uses to split the width into a left quarter, a middle half and a right
 * quarter. A one-finger tap is judged in onInterceptTouchEvent from downX1, downY1 and isTap. Any
 * two-finger event is intercepted, so onTouchEvent receives it and reports horizontal or vertical
 * drags, using downX and downY as the previous position. Each callback is skipped while no
 * listener is set.
 */
package com.example.examda.module.eBook.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bravoza.library.methods.util.MethodsUtil;

@SuppressLint("ClickableViewAccessibility")
public class CustomFrameLayout extends FrameLayout {
	/**
	 * Codes passed to the listener: NEXT and PRE go to openPager, UP_DOWN and LEFT_RIGHT go to
	 * doubleTouch.
	 */
	public static int NEXT = 1, PRE = 2, UP_DOWN = 3, LEFT_RIGHT = 4;
	private int sizeWidth;// 控件宽度
	private int sizeHeight;// 控件高度
	private boolean isTap = true;

	/**
	 * Down position of a one-finger gesture; downX and downY below belong to two-finger drags,
	 * where 0 means no start point is recorded yet.
	 */
	private int downX1;
	private int downY1;
	private int downX = 0;
	private int downY = 0;

	private BottomLayoutVisibilityListener listener;

	public CustomFrameLayout(Context context) {
		super(context);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setBottomLayoutVisibilityListener(
			BottomLayoutVisibilityListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Stores the spec sizes rather than the measured size; these are the bounds for the tap
		// zones.
		sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
		sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		for (int i = 0, count = getChildCount(); i < count; i++) {
			View v = getChildAt(i);
			if (v instanceof RelativeLayout) {
				// Keeps each RelativeLayout child's measured height but places it so it spans l to
				// r with its bottom at b; other children keep the position FrameLayout gave them.
				v.layout(l, b - v.getMeasuredHeight(), r, b);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// For example, a width of 1080 gives minX 540 - 270 = 270 and maxX 540 + 270 = 810, so the
		// middle zone is the central half.
		int minX = (sizeWidth / 2 - sizeWidth / 4);
		int maxX = (sizeWidth / 2 + sizeWidth / 4);
		int minY = 0;
		int maxY = sizeHeight;
		// The tap tolerance is 10 dip converted by roundDIP, not the system touch slop used in
		// onTouchEvent.
		int SCROLL_SLOP = new MethodsUtil().roundDIP(getContext(), 10);

		if (ev.getPointerCount() == 1) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:// 按下事件
				downX1 = (int) ev.getX();
				downY1 = (int) ev.getY();
				isTap = true;
				break;
			case MotionEvent.ACTION_MOVE:// 移动事件
				int moveX = (int) ev.getX();
				int moveY = (int) ev.getY();
				int tempX = Math.abs(downX1 - moveX);
				int tempY = Math.abs(downY1 - moveY);
				// 当X与Y轴移动距离都不超过最小距离时为点击事件
				if ((tempX > SCROLL_SLOP) || (tempY > SCROLL_SLOP)) {
					isTap = false;
				} else {// 可能是点击
					isTap = true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:// 事件取消
			case MotionEvent.ACTION_UP:// 弹起事件
				if (!isTap)// 移动不是点击
					break;
				// Cleared so a later up or cancel that has no new down cannot fire a second
				// callback.
				isTap = false;
				// Bounds are strict, so a tap exactly at x = minX or x = maxX fits no zone and
				// falls through to super.
				if (downX1 < maxX && downX1 > minX && downY1 < maxY
						&& downY1 > minY) {// 点击事件为中间区域
					if (listener != null) {
						listener.bottomLayoutVisibilityChange();
						break;
					}
				} else if (downX1 < minX && downY1 < maxY && downY1 > minY) {// 点击事件左侧区域
					if (listener != null) {
						listener.openPager(PRE);
					}
					// Returning true for side taps takes the event from the children; a middle tap
					// is not intercepted.
					return true;
				} else if (downX1 > maxX && downY1 < maxY && downY1 > minY) {// 点击事件右侧区域
					if (listener != null) {
						listener.openPager(NEXT);
					}
					return true;
				}
				break;
			}
		} else if (ev.getPointerCount() == 2) {// 双指
			// Intercepting two-finger events sends the rest of the gesture to onTouchEvent.
			return true;// 直接拦截
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * 
	 * PointerCount:记录触屏设备触摸的点数 getPointerId:记录触摸点的Id
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getPointerCount() == 2) {
			int SCROLL_SLOP = ViewConfiguration.get(getContext())
					.getScaledTouchSlop();
			int currentX;
			int currentY;
			switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:// 按下事件
				downX = (int) ev.getX();
				downY = (int) ev.getY();
				break;
			case MotionEvent.ACTION_POINTER_UP:
				downX = 0;
				downY = 0;
				break;
			case MotionEvent.ACTION_MOVE:// 移动事件

				// 尚未记录按下位置时，以当前位置作为起点
				if (downX == 0) {
					downX = (int) ev.getX();
				}
				if (downY == 0) {
					downY = (int) ev.getY();
				}
				currentX = (int) ev.getX();
				currentY = (int) ev.getY();
				int xDiff = currentX - downX;
				int yDiff = Math.abs(currentY - downY);
				// 拖动的距离超过最小滚动距离
				if (Math.abs(xDiff) > SCROLL_SLOP && yDiff < SCROLL_SLOP) {
					if (listener != null) {
						listener.doubleTouch(LEFT_RIGHT, xDiff);
					}
				} else if (Math.abs(xDiff) < SCROLL_SLOP && yDiff > SCROLL_SLOP) {
					if (listener != null) {
						listener.doubleTouch(UP_DOWN, currentY - downY);
					}
				}
				// 以当前位置作为下次移动的起点
				downX = currentX;
				downY = currentY;
				break;
			case MotionEvent.ACTION_CANCEL:// 事件取消
			case MotionEvent.ACTION_UP:// 弹起事件
				break;
			}
			// Every two-finger event is consumed here, including the ones that produce no
			// callback.
			return true;
		}
		return super.onTouchEvent(ev);
	}

	public interface BottomLayoutVisibilityListener {
		public void bottomLayoutVisibilityChange();

		public void doubleTouch(int type, int distance);

		public void openPager(int type);
	}

}
