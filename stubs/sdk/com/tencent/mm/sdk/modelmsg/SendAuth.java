// Stand-in for the WeChat open SDK's sign-in request (not served by any registry here): plain fields; Resp is its answer.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}

	/** The answer to a sign-in: the code to exchange for a token. */
	public static class Resp extends BaseResp {
		public String code;
	}
}
