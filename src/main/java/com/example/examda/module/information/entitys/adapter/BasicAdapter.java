package com.example.examda.module.information.entitys.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.example.examda.module.information.holder.BaseHolder;

import java.util.ArrayList;

/**
 * A list adapter whose rows are drawn by a BaseHolder: the subclass gives the holder, this class
 * keeps it as the row's tag and binds the row's item. The item id is the row's index in list.
 */
public abstract class BasicAdapter<T> extends BaseAdapter {

	protected ArrayList<T> list;

	public BasicAdapter(ArrayList<T> list) {
		this.list = list;
	}

	public abstract BaseHolder<T> getviewHolder(int position);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getviewHolder(position);
			convertView = holder.getViewHodler();
			convertView.setTag(holder);
		} else {
			holder = (BaseHolder<T>) convertView.getTag();
		}
		holder.bindData(list.get(position));
		return convertView;
	}
}
