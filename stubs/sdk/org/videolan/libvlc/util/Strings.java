// Stand-in for libvlc's Strings (not served by any registry here): a time in milliseconds as m:ss or h:mm:ss.
package org.videolan.libvlc.util;

import java.util.Locale;

public class Strings {

	public String millisToString(long millis) {
		long seconds = Math.abs(millis) / 1000;
		String sign = millis < 0 ? "-" : "";
		if (seconds >= 3600) {
			return String.format(Locale.US, "%s%d:%02d:%02d", sign, seconds / 3600, seconds / 60 % 60, seconds % 60);
		}
		return String.format(Locale.US, "%s%d:%02d", sign, seconds / 60, seconds % 60);
	}
}
