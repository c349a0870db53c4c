// Stand-in for the Alipay payment SDK (not served by any registry here): no payment is made; every pay
// answers unpaid (status 6001, cancelled) in the result form resultStatus={…};memo={…};result={…}.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** The status of a payment that was not made (cancelled by the user). */
	public static final String STATUS_CANCELLED = "6001";

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		return "resultStatus={" + STATUS_CANCELLED + "};memo={用户中途取消};result={}";
	}
}
