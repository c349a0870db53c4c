// Stand-in for the libvlc media (not served by any registry here): nothing is opened.
package org.videolan.libvlc;

import android.net.Uri;

import org.videolan.libvlc.init.VLCInstance;

public class Media {

	public Media(VLCInstance instance, Uri uri) {
	}

	public void setEventListener(MediaPlayer.EventListener listener) {
	}

	public void release() {
	}
}
