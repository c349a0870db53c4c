package com.example.examda.module.information.entitys.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

/**
 * The two pages of the news home's headlines: each page is a prebuilt list view.
 */
public class HomeTitleNewAdapter extends BasePagerAdapter<View> {

	public HomeTitleNewAdapter(ArrayList<View> list) {
		super(list);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = list.get(position);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}
}
