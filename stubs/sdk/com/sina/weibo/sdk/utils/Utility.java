// Stand-in for the Sina Weibo SDK's utilities (not served by any registry here): a fresh unique id.
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

	public static String generateGUID() {
		return UUID.randomUUID().toString().replace("-", "");
	}
}
