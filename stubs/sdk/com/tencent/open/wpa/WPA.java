// Stand-in for the Tencent QQ chat (WPA) SDK (not served by any registry here): QQ is not installed, so no
// conversation opens and every start answers an error code.
package com.tencent.open.wpa;

import android.app.Activity;
import android.content.Context;

public class WPA {

	/** The code answered when QQ is not there to open the conversation. */
	public static final int QQ_NOT_INSTALLED = -1;

	public WPA(Context context, Object qqToken) {
	}

	public int startWPAConversation(Activity activity, String qq, String message) {
		return QQ_NOT_INSTALLED;
	}
}
