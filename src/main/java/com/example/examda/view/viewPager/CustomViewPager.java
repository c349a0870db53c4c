/*
 * Lets a caller turn swiping between pages off and on; while it is off, touches reach the pages as
 * if the pager were not there.
 */
package com.example.examda.view.viewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 课程详情的分页容器（介绍、目录、评价），作为布局中可引用的ViewPager。
 */
public class CustomViewPager extends ViewPager {

	public CustomViewPager(Context context) {
		super(context);
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** False while a page's web view takes the finger (WebViewModule): swipes then do not page. */
	private boolean pagingEnabled = true;

	public void setPagingEnabled(boolean pagingEnabled) {
		this.pagingEnabled = pagingEnabled;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// The && short-circuits, so while paging is off the pager neither takes gestures from its
		// children nor drags itself, and both methods return false.
		return pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return pagingEnabled && super.onTouchEvent(ev);
	}
}
