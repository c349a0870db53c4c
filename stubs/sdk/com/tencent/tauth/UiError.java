// Stand-in for the Tencent QQ open SDK's error (not served by any registry here): the texts of a failure.
package com.tencent.tauth;

public class UiError {

	public String errorMessage;
	public String errorDetail;
}
