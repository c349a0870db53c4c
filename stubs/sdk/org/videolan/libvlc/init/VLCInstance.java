// Stand-in for the libvlc instance holder (not served by any registry here): one plain instance; nothing is
// loaded.
package org.videolan.libvlc.init;

import android.content.Context;

public class VLCInstance {

	private static VLCInstance instance;

	public static synchronized VLCInstance get(Context context) {
		if (instance == null) {
			instance = new VLCInstance();
		}
		return instance;
	}

	public static synchronized void restart(Context context) {
		instance = new VLCInstance();
	}

	/** The audio output that the player is given. */
	public static String getAout() {
		return "android_audiotrack";
	}

	/** Whether the native window is used for video: there is no video here. */
	public static void setAnw(boolean anw) {
	}
}
