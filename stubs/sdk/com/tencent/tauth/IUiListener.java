// Stand-in for the Tencent QQ open SDK's result listener (not served by any registry here).
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
