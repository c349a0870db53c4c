// Stand-in for the iFlytek speech SDK's set-up listener (not served by any registry here).
package com.iflytek.cloud;

public interface InitListener {

	void onInit(int code);
}
