/*
 * Template for row holders: the constructor builds the row view through initViewHolder, and
 * bindData later fills it from one item.
 */
package com.example.examda.module.information.holder;

import android.view.View;

/**
 * 类名称：BaseHolder 
 * 类描述：自定义Holder的模板
 */
public abstract class BaseHolder<T> {
	public View viewHolder;

	public BaseHolder() {
		viewHolder = initViewHolder();
	}

	public View getViewHodler() {
		return viewHolder;
	}

	public abstract View initViewHolder();

	public abstract void bindData(T subject);

}
