// Stand-in for the WeChat open SDK's payment request (not served by any registry here): plain fields.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String nonceStr;
	public String timeStamp;
	public String sign;
}
