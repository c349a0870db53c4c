// Stand-in for the libvlc media player (not served by any registry here): plays nothing. Length and time
// stay 0, it is never playing, and each play() ends in an EncounteredError event (type 266) that reaches the
// listener on the main thread.
package org.videolan.libvlc;

import android.os.Handler;
import android.os.Looper;

import org.videolan.libvlc.init.VLCInstance;

public class MediaPlayer {

	public interface EventListener {
		void onEvent(Event event);
	}

	public static class Event {
		public static final int EncounteredError = 266;

		public final int type;

		Event(int type) {
			this.type = type;
		}

		/** Percent buffered: nothing is buffered here. */
		public int getBuffering() {
			return 0;
		}
	}

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final IVLCVout vout = new IVLCVout();
	private Media media;
	private volatile EventListener listener;

	public MediaPlayer(VLCInstance instance) {
	}

	public IVLCVout getVLCVout() {
		return vout;
	}

	public Media getMedia() {
		return media;
	}

	public void setMedia(Media media) {
		this.media = media;
	}

	public void setEventListener(EventListener listener) {
		this.listener = listener;
	}

	public boolean setAudioOutput(String aout) {
		return true;
	}

	public boolean setAudioOutputDevice(String id) {
		return true;
	}

	public void play() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				EventListener current = listener;
				if (current != null) {
					current.onEvent(new Event(Event.EncounteredError));
				}
			}
		});
	}

	public void pause() {
	}

	public void stop() {
	}

	public void release() {
		listener = null;
	}

	public boolean isPlaying() {
		return false;
	}

	public long getTime() {
		return 0;
	}

	public void setTime(long time) {
	}

	public long getLength() {
		return 0;
	}

	public void setRate(float rate) {
	}
}
