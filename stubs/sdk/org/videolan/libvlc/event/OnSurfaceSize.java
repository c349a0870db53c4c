// Stand-in for the player's surface sizing (org.videolan.libvlc.event; not served by any registry here):
// there is no video, so the surface keeps the size its layout gives it.
package org.videolan.libvlc.event;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.SurfaceView;

import org.videolan.libvlc.MediaPlayer;

public abstract class OnSurfaceSize {

	public OnSurfaceSize(Activity activity, SurfaceView surfaceView, SurfaceView subtitlesView,
			MediaPlayer mediaPlayer) {
	}

	public abstract void showCurrentSize(int cutDownSize);

	public abstract boolean isPerformed();

	public void setSurfaceSize(int width, int height, int visibleWidth, int visibleHeight, int sarNum,
			int sarDen) {
	}

	public void sendMouseEvent(MotionEvent event) {
	}

	public void changeSurfaceSize() {
	}
}
