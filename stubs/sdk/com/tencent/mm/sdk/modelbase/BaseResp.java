// Stand-in for the WeChat open SDK's response (not served by any registry here): the result code (0 is
// success) and its text.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	public int errCode;
	public String errStr;
}
