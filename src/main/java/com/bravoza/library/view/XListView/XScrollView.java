/*
 * onTouchEvent follows vertical moves, grows the header TextView while the view is scrolled to the
 * top, and on release either starts a refresh or collapses the header. mRefreshing blocks new
 * pulls until the host calls onLoad. Content must go through addChildView: ScrollView accepts one
 * direct child, and that child is the inner layout. The header's height lives only in the
 * TextView's layout params.
 */
package com.bravoza.library.view.XListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bravoza.library.handler.Restriction;

/**
 * ScrollView with pull-to-refresh. Its one child is a vertical layout holding the refresh header
 * and the views given to addChildView. onLoad() closes the header after a refresh.
 */
public class XScrollView extends ScrollView {

	/** 下拉超过这个高度（dp）松手即刷新 */
	private static final int PULL_DP = 60;
	/**
	 * Ratio of finger travel to header growth: 1.8 px of finger movement gives 1 px of header.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private LinearLayout mLayout;
	private TextView mHeaderText;
	private OnRefreshListener mListener;
	private boolean mRefreshing = false;
	/**
	 * -1 means no gesture is being followed; the finger position is read again at the next down or
	 * move.
	 */
	private float mLastY = -1;
	/** Header height during a pull, as a float so that slow moves add up. */
	private float mPulled = 0;
	/**
	 * PULL_DP in pixels: the refresh threshold and the height the header keeps while refreshing.
	 */
	private int mPullHeight;

	public XScrollView(Context context) {
		super(context);
		init(context);
	}

	public XScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// If this check fails, mLayout is never created, and addChildView returns early on the
		// same check.
		if (!Restriction.isAllow(getContext()))
			return;
		mPullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DP,
				getResources().getDisplayMetrics());
		mLayout = new LinearLayout(context);
		mLayout.setOrientation(LinearLayout.VERTICAL);
		mHeaderText = new TextView(context);
		mHeaderText.setGravity(Gravity.CENTER);
		mHeaderText.setTextColor(Color.GRAY);
		mHeaderText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		// Height 0 hides the header until a pull sets its height.
		mLayout.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		// The vertical wrapper is the single child ScrollView permits; WRAP_CONTENT lets it grow
		// with the header and the content.
		addView(mLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/**
	 * 在刷新头下面加入内容
	 */
	public void addChildView(View child) {
		if (!Restriction.isAllow(getContext()))
			return;
		mLayout.addView(child, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		mListener = listener;
	}

	/**
	 * 刷新结束，收起刷新头
	 */
	public void onLoad() {
		if (!Restriction.isAllow(getContext()))
			return;
		// Clearing the flag lets the next pull start.
		mRefreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderText.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderText.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		return mHeaderText.getLayoutParams().height;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!Restriction.isAllow(getContext()))
			return false;
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Set here as well because the ACTION_DOWN may have gone to a child view, leaving
				// mLastY at -1.
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Pulling down at the top opens the header.
				if (!mRefreshing && getScrollY() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
					// A 90 px move down adds 50 px of header; moves up shrink it, floored at 0.
					mPulled = Math.max(0, mPulled + deltaY / OFFSET_RADIO);
					setHeaderHeight((int) mPulled);
					mHeaderText.setText(getHeaderHeight() > mPullHeight ? "松开刷新数据" : "下拉刷新");
					// Consumed so that ScrollView does not scroll while the header is being
					// pulled.
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				mPulled = 0;
				if (!mRefreshing && getHeaderHeight() > 0) {
					// Past the threshold, the header holds at mPullHeight with the refreshing text
					// until onLoad; a shorter pull collapses it.
					if (getHeaderHeight() > mPullHeight) {
						mRefreshing = true;
						setHeaderHeight(mPullHeight);
						mHeaderText.setText("正在刷新...");
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				break;
			default:
				break;
		}
		// Non-pull moves and the other events reach ScrollView for normal scrolling.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新的回调
	 */
	public interface OnRefreshListener {
		public void onRefresh();
	}
}
