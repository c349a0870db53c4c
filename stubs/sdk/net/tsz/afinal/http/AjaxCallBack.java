// Stand-in for afinal's HTTP callback (not served by any registry here): the callback that a download reports
// through (start, progress, success, failure); each step does nothing unless overridden.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {

	public void onStart() {
	}

	/** count: the whole length in bytes; current: the bytes that are there so far. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	public void onFailure(Throwable t, String strMsg) {
	}

	/** A failure with its error number (e.g. the HTTP status); passed on to onFailure(t, strMsg). */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
		onFailure(t, strMsg);
	}
}
