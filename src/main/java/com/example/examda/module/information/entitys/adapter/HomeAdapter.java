/*
 * Supplies a list adapter over NewsListEntity items in which every row, whatever its position,
 * gets a new HomeHolder; the list is handed to the BasicAdapter superclass.
 */
package com.example.examda.module.information.entitys.adapter;

import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.holder.BaseHolder;
import com.example.examda.module.information.holder.HomeHolder;

import java.util.ArrayList;

public class HomeAdapter extends BasicAdapter<NewsListEntity>{

	public HomeAdapter(ArrayList<NewsListEntity> list) {
		super(list);
	}

	@Override
	public BaseHolder<NewsListEntity> getviewHolder(int position) {
		return new HomeHolder();
	}

}
