// Stand-in for the WeChat open SDK's sign-in request (not served by any registry here): plain fields.
package com.tencent.mm.sdk.modelmsg;

public class SendAuth {

	public static class Req {
		public String scope;
		public String state;
	}
}
