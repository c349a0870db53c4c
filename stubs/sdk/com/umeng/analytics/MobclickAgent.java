// Stand-in for the Umeng analytics SDK (not served by any registry here): records nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void onResume(Context context, String appKey, String channelId) {
	}

	public static void onEvent(Context context, String eventId) {
	}
}
