// Stand-in for the iFlytek speech SDK's set-up (not served by any registry here): sets up nothing.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
