/*
 * Reads the display size in pixels from the given context's resources; these are instance methods,
 * so callers need a ScreenUtils object.
 */
package com.bravoza.library.methods.util;

import android.content.Context;

/**
 * 屏幕尺寸工具类
 */
public class ScreenUtils {

	/**
	 * 获取屏幕宽度（px）
	 */
	public int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * 获取屏幕高度（px）
	 */
	public int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
