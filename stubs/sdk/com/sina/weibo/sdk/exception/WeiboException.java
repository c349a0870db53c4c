// Stand-in for the Sina Weibo SDK's exception (not served by any registry here).
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
