// Stand-in for the WeChat open SDK's web page object (not served by any registry here): a plain field.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {

	public String webpageUrl;
}
