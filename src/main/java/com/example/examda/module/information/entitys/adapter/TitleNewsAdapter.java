/*
 * Supplies a list adapter over NewsListEntity items in which every row, whatever its position,
 * gets a new TitleNewsHolder; the list is handed to BasicAdapter.
 */
package com.example.examda.module.information.entitys.adapter;

import com.example.examda.module.information.entitys.NewsListEntity;
import com.example.examda.module.information.holder.BaseHolder;
import com.example.examda.module.information.holder.TitleNewsHolder;

import java.util.ArrayList;

public class TitleNewsAdapter extends BasicAdapter<NewsListEntity> {

	public TitleNewsAdapter(ArrayList<NewsListEntity> list) {
		super(list);
	}

	@Override
	public BaseHolder getviewHolder(int position) {
		return new TitleNewsHolder();
	}

}
