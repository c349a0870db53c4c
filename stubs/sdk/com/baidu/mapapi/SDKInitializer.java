// Stand-in for the Baidu map SDK's set-up (not served by any registry here): sets up nothing.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	public static void initialize(Context context) {
	}
}
