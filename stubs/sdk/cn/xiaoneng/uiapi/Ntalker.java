// Stand-in for the Xiaoneng customer-chat SDK (not served by any registry here): does nothing visible; no
// chat opens.
package cn.xiaoneng.uiapi;

import android.content.Context;

import cn.xiaoneng.coreapi.ChatParamsBody;
import cn.xiaoneng.coreapi.TrailActionBody;

public class Ntalker {

	private static final Ntalker INSTANCE = new Ntalker();

	public static Ntalker getInstance() {
		return INSTANCE;
	}

	public int initSDK(Context context, String siteId, String sdkKey) {
		return 0;
	}

	public void enableDebug(boolean debug) {
	}

	public int login(String userId, String userName, int userLevel) {
		return 0;
	}

	public void logout() {
	}

	public void destroy() {
	}

	public int startAction(TrailActionBody trail) {
		return 0;
	}

	public int startChat(Context context, String settingId, String groupName, String kfUid, Object kfParams,
			ChatParamsBody chatParams, boolean showVideo) {
		return 0;
	}
}
