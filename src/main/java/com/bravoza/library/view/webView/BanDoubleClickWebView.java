package com.bravoza.library.view.webView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

import com.bravoza.library.handler.Restriction;

/**
 * WebView that drops the second tap of a double tap, so a double tap neither zooms the page nor
 * clicks twice.
 */
public class BanDoubleClickWebView extends WebView {

	private long mLastUpTime = Long.MIN_VALUE / 2;
	private boolean mIgnoring = false;

	public BanDoubleClickWebView(Context context) {
		super(context);
	}

	public BanDoubleClickWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BanDoubleClickWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!Restriction.isAllow(getContext()))
			return false;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			// A press this soon after the last passed release is the second tap: its whole
			// gesture is dropped.
			mIgnoring = ev.getEventTime() - mLastUpTime < ViewConfiguration.getDoubleTapTimeout();
		}
		if (mIgnoring) {
			if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
				mIgnoring = false;
			}
			return true;
		}
		if (action == MotionEvent.ACTION_UP) {
			mLastUpTime = ev.getEventTime();
		}
		return super.onTouchEvent(ev);
	}
}
