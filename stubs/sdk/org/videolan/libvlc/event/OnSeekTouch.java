// Stand-in for the player's seek gesture (org.videolan.libvlc.event; not served by any registry here): the
// stand-in player has no length, so a drag seeks nowhere.
package org.videolan.libvlc.event;

import android.app.Activity;

import org.videolan.libvlc.MediaPlayer;

public abstract class OnSeekTouch {

	public OnSeekTouch(Activity activity, MediaPlayer mediaPlayer) {
	}

	public abstract void showSeek(int GESTURE_TYPE, int display, long vlct);

	public abstract boolean isPerformed();

	public abstract void setTime(long time);

	public void onMove(float downX, float downY) {
	}

	public void onUp(float downX, float downY) {
	}
}
