// Stand-in for the WeChat open SDK's factory (not served by any registry here): hands out an API that finds
// WeChat not installed, so no sign-in, share or payment ever goes through (a payment stays unpaid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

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

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra("errCode")) {
					return false;
				}
				BaseResp resp;
				if (intent.hasExtra("code")) {
					SendAuth.Resp auth = new SendAuth.Resp();
					auth.code = intent.getStringExtra("code");
					resp = auth;
				} else {
					resp = new BaseResp();
				}
				resp.errCode = intent.getIntExtra("errCode", 0);
				resp.errStr = intent.getStringExtra("errStr");
				handler.onResp(resp);
				return true;
			}
		};
	}
}
