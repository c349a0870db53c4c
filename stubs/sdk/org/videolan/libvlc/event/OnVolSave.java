// Stand-in for the player's volume gesture (org.videolan.libvlc.event; not served by any registry here): a
// drag changes nothing.
package org.videolan.libvlc.event;

import android.content.Context;

public abstract class OnVolSave {

	public OnVolSave(Context context) {
	}

	public abstract void setAudioVolume(int direction, int vol);

	public abstract boolean isPerformed();

	public void onDown() {
	}

	public void onMove(float downY) {
	}

	public void clear() {
	}
}
