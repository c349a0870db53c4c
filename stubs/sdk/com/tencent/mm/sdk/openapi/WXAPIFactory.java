// Stand-in for the WeChat open SDK's factory (not served by any registry here): hands out an API that finds
// WeChat not installed, so no sign-in, share or payment ever goes through (a payment stays unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				return false;
			}

			@Override
			public boolean sendReq(Object req) {
				return false;
			}
		};
	}
}
