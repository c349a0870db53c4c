/*
 * Pages a ViewPager over a small fixed set of views, so many page positions share the same few
 * views. instantiateItem picks a view by position modulo the array length and moves it into the
 * pager, taking it out of any parent it still has. destroyItem leaves views attached, so the
 * detaching is left to the next instantiateItem.
 */
package com.example.examda.module.own.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * 日历翻页：很多页轮流使用同一组视图（第 position % 视图数 个）。
 */
public class CalendarViewAdapter<V extends View> extends PagerAdapter {
	private V[] views;

	public CalendarViewAdapter(V[] views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		// Fixed page count. With 3 views, position 500 maps to views[500 % 3], which is views[2].
		return 1000;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		V view = views[position % views.length];
		// A view can still be attached from an earlier page, and addView throws if the child
		// already has a parent.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// 视图会被别的页再用，留给 instantiateItem 移走
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	public V[] getAllItems() {
		return views;
	}
}
