// Stand-in for the libvlc video output (not served by any registry here): draws nothing, so no surface or
// layout event ever reaches its callbacks.
package org.videolan.libvlc;

import android.view.SurfaceView;

public class IVLCVout {

	public interface Callback {
		void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum,
				int sarDen);

		void onSurfacesCreated(IVLCVout vlcVout);

		void onSurfacesDestroyed(IVLCVout vlcVout);

		void onHardwareAccelerationError(IVLCVout vlcVout);
	}

	private boolean attached;

	IVLCVout() {
	}

	public void addCallback(Callback callback) {
	}

	public void removeCallback(Callback callback) {
	}

	public void setVideoView(SurfaceView videoView) {
	}

	public void attachViews() {
		attached = true;
	}

	public void detachViews() {
		attached = false;
	}

	public boolean areViewsAttached() {
		return attached;
	}
}
