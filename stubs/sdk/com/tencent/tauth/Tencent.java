// Stand-in for the Tencent QQ open SDK (not served by any registry here): QQ sign-in and share are never
// carried out; each answers its listener with onCancel.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, IUiListener listener) {
		listener.onCancel();
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		listener.onCancel();
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
}
