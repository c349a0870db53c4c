// Stand-in for the WeChat open SDK's API (not served by any registry here): WeChat is not installed, so
// nothing registers and no request (sign-in, share or payment) is sent.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Sends a SendAuth.Req, SendMessageToWX.Req or PayReq to WeChat; false when it was not sent. */
	boolean sendReq(Object req);
}
