package com.bravoza.library.view.webView;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.bravoza.library.handler.Restriction;

/**
 * WebView with a thin loading bar along its top, hidden once the page is loaded. The bar keeps
 * working when a WebChromeClient is set: the client given still hears the progress and the
 * title. setOnScrollChangedCallback hears every scroll of the page.
 */
@SuppressWarnings("deprecation")
public class ProgressWebView extends WebView {

	private ProgressBar progressbar;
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
		if (!Restriction.isAllow(getContext()))
			return;
		progressbar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.MATCH_PARENT, height, 0, 0));
		progressbar.setVisibility(View.GONE);
		addView(progressbar);
		super.setWebChromeClient(new ProgressChromeClient(null));
	}

	@Override
	public void setWebChromeClient(WebChromeClient client) {
		super.setWebChromeClient(progressbar == null ? client : new ProgressChromeClient(client));
	}

	public void setOnScrollChangedCallback(OnScrollChangedCallback callback) {
		mOnScrollChangedCallback = callback;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		if (mOnScrollChangedCallback != null) {
			mOnScrollChangedCallback.onScroll(l, t, oldl, oldt, l - oldl, t - oldt);
		}
	}

	/**
	 * Moves the bar, then hands the call on to the client that was set.
	 */
	private class ProgressChromeClient extends WebChromeClient {
		private final WebChromeClient client;

		ProgressChromeClient(WebChromeClient client) {
			this.client = client;
		}

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			if (newProgress >= 100) {
				progressbar.setVisibility(View.GONE);
			} else {
				progressbar.setVisibility(View.VISIBLE);
				progressbar.setProgress(newProgress);
			}
			if (client != null) {
				client.onProgressChanged(view, newProgress);
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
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
	}

	public interface OnScrollChangedCallback {
		public void onScroll(int l, int t, int oldl, int oldt, int dx, int dy);
	}
}
