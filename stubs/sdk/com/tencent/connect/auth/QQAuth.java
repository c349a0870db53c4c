// Stand-in for the Tencent QQ open SDK's app authorisation (not served by any registry here): holds the app id.
package com.tencent.connect.auth;

import android.content.Context;

public class QQAuth {

	private final String appId;

	private QQAuth(String appId) {
		this.appId = appId;
	}

	public static QQAuth createInstance(String appId, Context context) {
		return new QQAuth(appId);
	}

	/** The token that WPA is opened with: here only the app id. */
	public Object getQQToken() {
		return appId;
	}
}
