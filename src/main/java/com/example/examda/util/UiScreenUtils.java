/*
 * Reads the default display's density, the scale from dp to pixels, for example 2.0 on a 320 dpi
 * screen.
 */
package com.example.examda.util;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 屏幕参数
 */
public class UiScreenUtils {

	/**
	 * 屏幕的实际密度（像素/dp）
	 */
	public static float getRealDensity(Activity activity) {
		DisplayMetrics metrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		return metrics.density;
	}
}
