// Stand-in for the Sina Weibo SDK's app authorisation data (not served by any registry here): holds nothing.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
	}
}
