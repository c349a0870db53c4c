// Stand-in for the Getui push SDK (not served by any registry here): keeps the service state, client id and
// tags in memory and receives nothing; messages reach the app only through its own PushReceiver.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

	private static final PushManager INSTANCE = new PushManager();

	private boolean started;
	private String clientId;
	private Tag[] tags = new Tag[0];

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public synchronized void initialize(Context context) {
		started = true;
		if (clientId == null) {
			clientId = UUID.randomUUID().toString().replace("-", "");
		}
	}

	public synchronized void stopService(Context context) {
		started = false;
	}

	/** The client id, or null while the service has not been started. */
	public synchronized String getClientid(Context context) {
		return started ? clientId : null;
	}

	/** Keeps the tags; 0 means they were accepted. */
	public synchronized int setTag(Context context, Tag[] tags) {
		this.tags = tags.clone();
		return 0;
	}
}
