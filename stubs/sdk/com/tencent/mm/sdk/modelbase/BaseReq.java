// Stand-in for the WeChat open SDK's request (not served by any registry here): carries nothing.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
