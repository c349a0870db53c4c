/*
 * Adds setScanScroll to CustomViewPager. It passes the flag to setPagingEnabled, so false stops
 * swipe paging.
 */
package com.example.examda.module.own.view;

import android.content.Context;
import android.util.AttributeSet;

import com.example.examda.view.viewPager.CustomViewPager;

/**
 * 可关闭手指滑动翻页的 ViewPager（setScanScroll(false) 后只能由代码翻页）。
 */
public class IndexViewPager extends CustomViewPager {

	public IndexViewPager(Context context) {
		super(context);
	}

	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setScanScroll(boolean isCanScroll) {
		setPagingEnabled(isCanScroll);
	}
}
