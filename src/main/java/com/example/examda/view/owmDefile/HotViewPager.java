/*
 * Keeps parents from taking a gesture while it runs more across than down, so pages can be swiped
 * inside a vertically scrolling parent.
 */
package com.example.examda.view.owmDefile;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 热门广告滚动页：放在可滚动的列表或滚动视图里时，横向拖动期间不让父视图拦截触摸。
 */
public class HotViewPager extends ViewPager {

	private float mDownX;
	private float mDownY;

	public HotViewPager(Context context) {
		super(context);
	}

	public HotViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			switch (ev.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getX();
				mDownY = ev.getY();
				getParent().requestDisallowInterceptTouchEvent(true);
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = Math.abs(ev.getX() - mDownX);
				float dy = Math.abs(ev.getY() - mDownY);
				// Example: 30 px across and 10 down (dx ≥ dy) keeps the pager's hold, while 5
				// across and 20 down releases it so the parent can scroll.
				getParent().requestDisallowInterceptTouchEvent(dx >= dy);
				break;
			default:
				break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
