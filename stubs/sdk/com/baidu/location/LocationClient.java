// Stand-in for the Baidu location SDK's client (not served by any registry here): finds no location; each
// start reports one failed fix (a location without a province) to the listeners on the main thread.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Runnable failedFix = new Runnable() {
		@Override
		public void run() {
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				listener.onReceiveLocation(new BDLocation());
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		handler.removeCallbacks(failedFix);
		handler.post(failedFix);
	}

	public void stop() {
		handler.removeCallbacks(failedFix);
	}
}
