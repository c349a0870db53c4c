// Stand-in for the player's brightness gesture (org.videolan.libvlc.event; not served by any registry here):
// a drag changes nothing.
package org.videolan.libvlc.event;

import android.app.Activity;

public abstract class OnBrightness {

	public OnBrightness(Activity activity) {
	}

	public abstract void setBrightness(float brightness);

	public abstract boolean isPerformed();

	public void onMove(float downY) {
	}

	public void clear() {
	}
}
