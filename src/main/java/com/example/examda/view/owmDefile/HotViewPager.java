package com.example.examda.view.owmDefile;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 热门广告滚动页：放在可滚动的列表或滚动视图里时，横向拖动期间不让父视图拦截触摸。
 */
public class HotViewPager extends ViewPager {

	public HotViewPager(Context context) {
		super(context);
	}

	public HotViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
}
