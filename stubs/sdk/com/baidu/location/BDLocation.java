// Stand-in for the Baidu location SDK's fix (not served by any registry here): always a failed fix, with no
// province.
package com.baidu.location;

public class BDLocation {

	public String getProvince() {
		return null;
	}
}
