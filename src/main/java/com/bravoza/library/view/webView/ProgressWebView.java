/*
 * Draws a horizontal progress bar three dp tall across the top of the page and keeps it in step
 * with loading through a WebChromeClient wrapper. init builds the bar and installs a wrapper with
 * no inner client. The overridden setWebChromeClient wraps any client set later, so the bar keeps
 * moving whatever client the caller supplies. The wrapper updates the bar first, then passes each
 * callback to the inner client, or to the WebChromeClient default when there is none. Scroll
 * changes are reported separately through the optional OnScrollChangedCallback, with the deltas
 * added.
 */
package com.bravoza.library.view.webView;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.bravoza.library.handler.Restriction;

/**
 * WebView with a thin loading bar along its top, hidden once the page is loaded. The bar keeps
 * working when a WebChromeClient is set: the client given still hears the progress, the title
 * and every other callback (script dialogs, file chooser, permissions, custom view, windows...).
 * setOnScrollChangedCallback hears every scroll of the page.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	/**
	 * Null when init returned early; setWebChromeClient reads that as a sign that no wrapper is
	 * wanted.
	 */
	private ProgressBar progressbar;
	/**
	 * Optional listener; while it is null, scrolls are not reported.
	 */
	private OnScrollChangedCallback mOnScrollChangedCallback;

	public ProgressWebView(Context context) {
		super(context);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ProgressWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		// When Restriction.isAllow is false, no bar is made and no wrapper installed, leaving this
		// a plain WebView.
		if (!Restriction.isAllow(getContext()))
			return;
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		// Converts 3 dp to pixels for the current screen, e.g. 6 px at a density of 2.0; the cast
		// drops any fraction, so at density 1.5 the 4.5 px becomes 4.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		// WebView lays out its children with absolute-layout parameters, so x 0 and y 0 pin the
		// full-width bar to the top-left corner.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		// Starts hidden; onProgressChanged shows it only while the page is below 100.
		progressbar.setVisibility(View.GONE);
		addView(progressbar);
		// Calls the superclass directly so the override below does not wrap the wrapper again;
		// with a null inner client the bar works even if the caller never sets a client.
		super.setWebChromeClient(new ProgressChromeClient(null));
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		// Each call replaces the previous wrapper with a fresh one around the new client; passing
		// null still installs a wrapper with no inner client, so the bar keeps moving.
		super.setWebChromeClient(progressbar == null ? client : new ProgressChromeClient(client));
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			// The last two arguments are the change since the previous position, e.g. t 300 after
			// oldt 250 gives dy 50.
			mOnScrollChangedCallback.onScroll(l, t, oldl, oldt, l - oldl, t - oldt);
		}
	}

	/**
	 * Moves the bar, then hands the call on to the client that was set; with none set, the
	 * other callbacks keep their default.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		/**
		 * The caller's client, or null; every override checks it before delegating.
		 */
		private final WebChromeClient client;

		ProgressChromeClient(WebChromeClient client) {
			this.client = client;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any value of 100 or more hides the bar; below that it is shown and set, e.g. 40
			// shows the bar at 40 of ProgressBar's default maximum of 100.
			if (newProgress >= 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			// The bar is updated before the caller's client hears the same value.
			if (client != null) {
				client.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			// Only forwarded; with no client the title goes nowhere.
			if (client != null) {
				client.onReceivedTitle(view, title);
			}
		}

		@Override
		public void onReceivedIcon(WebView view, Bitmap icon) {
			if (client != null) {
				client.onReceivedIcon(view, icon);
			}
		}

		@Override
		public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
			if (client != null) {
				client.onReceivedTouchIconUrl(view, url, precomposed);
			}
		}

		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			// The result is whatever the inner client returns, or the WebChromeClient default when
			// there is none, so the caller keeps control of whether the dialog is handled.
			return client != null ? client.onJsAlert(view, url, message, result) : super.onJsAlert(view, url, message, result);
		}

		@Override
		public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
			return client != null ? client.onJsConfirm(view, url, message, result) : super.onJsConfirm(view, url, message, result);
		}

		@Override
		public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
			return client != null ? client.onJsPrompt(view, url, message, defaultValue, result) : super.onJsPrompt(view, url, message, defaultValue, result);
		}

		@Override
		public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
			return client != null ? client.onJsBeforeUnload(view, url, message, result) : super.onJsBeforeUnload(view, url, message, result);
		}

		@Override
		public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
			// The callback reaches the caller's client unchanged, so answering it is left to that
			// client.
			return client != null ? client.onShowFileChooser(view, callback, params) : super.onShowFileChooser(view, callback, params);
		}

		@Override
		public void onPermissionRequest(PermissionRequest request) {
			// Void callbacks fall back to the superclass when no client is set, so the default
			// behaviour is kept.
			if (client != null) client.onPermissionRequest(request); else super.onPermissionRequest(request);
		}

		@Override
		public void onPermissionRequestCanceled(PermissionRequest request) {
			if (client != null) client.onPermissionRequestCanceled(request); else super.onPermissionRequestCanceled(request);
		}

		@Override
		public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
			if (client != null) client.onGeolocationPermissionsShowPrompt(origin, callback); else super.onGeolocationPermissionsShowPrompt(origin, callback);
		}

		@Override
		public void onGeolocationPermissionsHidePrompt() {
			if (client != null) client.onGeolocationPermissionsHidePrompt(); else super.onGeolocationPermissionsHidePrompt();
		}

		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
			if (client != null) client.onShowCustomView(view, callback); else super.onShowCustomView(view, callback);
		}

		@Override
		public void onHideCustomView() {
			if (client != null) client.onHideCustomView(); else super.onHideCustomView();
		}

		@Override
		public boolean onConsoleMessage(ConsoleMessage message) {
			return client != null ? client.onConsoleMessage(message) : super.onConsoleMessage(message);
		}

		@Override
		public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
			// Window creation is left to the caller's client, and resultMsg is passed on as given.
			return client != null ? client.onCreateWindow(view, isDialog, isUserGesture, resultMsg) : super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
		}

		@Override
		public void onCloseWindow(WebView window) {
			if (client != null) client.onCloseWindow(window); else super.onCloseWindow(window);
		}

		@Override
		public void onRequestFocus(WebView view) {
			if (client != null) client.onRequestFocus(view); else super.onRequestFocus(view);
		}

		@Override
		public Bitmap getDefaultVideoPoster() {
			return client != null ? client.getDefaultVideoPoster() : super.getDefaultVideoPoster();
		}

		@Override
		public View getVideoLoadingProgressView() {
			return client != null ? client.getVideoLoadingProgressView() : super.getVideoLoadingProgressView();
		}

		@Override
		public void getVisitedHistory(ValueCallback<String[]> callback) {
			if (client != null) client.getVisitedHistory(callback); else super.getVisitedHistory(callback);
		}
	}

	/**
	 * Listener for page scrolls: the new left and top, the old left and top, then the horizontal
	 * and vertical change.
	 */
	public interface OnScrollChangedCallback {
		public void onScroll(int l, int t, int oldl, int oldt, int dx, int dy);
	}
}
