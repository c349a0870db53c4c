// Stand-in for the WeChat open SDK's API (not served by any registry here): WeChat is not installed, so
// nothing registers and no request (sign-in, share or payment) is sent.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends a SendAuth.Req, SendMessageToWX.Req or PayReq to WeChat; false when it was not sent. */
	boolean sendReq(Object req);

	/**
	 * Hands the result that WeChat sent to an entry activity (extras errCode, errStr and, for a sign-in,
	 * code) to the handler as a BaseResp or SendAuth.Resp; false when the intent carries none.
	 */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
