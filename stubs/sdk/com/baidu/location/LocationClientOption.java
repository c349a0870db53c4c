// Stand-in for the Baidu location SDK's options (not served by any registry here): accepts and ignores them.
package com.baidu.location;

public class LocationClientOption {

	/** Network first (the priority the callers pass as 2). */
	public static final int NetWorkFirst = 2;

	public void setOpenGps(boolean openGps) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void setPriority(int priority) {
	}

	public void setCoorType(String coorType) {
	}

	public void setScanSpan(int scanSpan) {
	}

	public void disableCache(boolean disable) {
	}
}
