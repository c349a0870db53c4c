package com.example.examda.module.information.entitys.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * A pager adapter over a list whose pages are views: the subclass builds each page in
 * instantiateItem and returns it; a page that is not a view (an empty list's placeholder) is
 * never shown.
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	protected ArrayList<T> list;

	public BasePagerAdapter(ArrayList<T> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}
}
