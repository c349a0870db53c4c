/*
 * Holds how one swipe-menu button looks: its title, title size in sp, title colour, background and
 * width in pixels. SwipeMenuListView reads these once, when it builds a row's menu buttons.
 */
package com.bravoza.library.view.swipemenulistview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * One button of a row's swipe menu: a title on a background, of a given width (px).
 */
public class SwipeMenuItem {

	private final Context mContext;
	private String title;
	private int titleSize = 14;
	private int titleColor = Color.WHITE;
	private Drawable background;
	/**
	 * A width of 0 gives a button with no width, which also adds nothing to the row's menuWidth.
	 */
	private int width;

	public SwipeMenuItem(Context context) {
		mContext = context;
	}

	public String getTitle() {
		return title;
	}

	/**
	 * The resource id is turned into a string right away, with the item's context.
	 */
	public void setTitle(int resId) {
		title = mContext.getString(resId);
	}

	public int getTitleSize() {
		return titleSize;
	}

	/** 文字大小（sp） */
	public void setTitleSize(int titleSize) {
		this.titleSize = titleSize;
	}

	public int getTitleColor() {
		return titleColor;
	}

	public void setTitleColor(int titleColor) {
		this.titleColor = titleColor;
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
