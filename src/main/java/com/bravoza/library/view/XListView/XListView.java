/*
 * Follows one touch gesture at a time. onTouchEvent turns downward moves at the top of the list
 * into header height and records upward moves while the last row shows; on release it starts a
 * refresh, collapses the header, or starts a load. beginRefresh and startLoadMore set their busy
 * flag and then call the listener. The host ends either one with onLoad, which clears both flags,
 * collapses the header and resets the footer text. The header's height lives only in its layout
 * params and is read back through getHeaderHeight.
 */
package com.bravoza.library.view.XListView;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bravoza.library.handler.Restriction;

/**
 * ListView with pull-to-refresh and load-more. The refresh header is the list's first header
 * view, so adapter rows start at position 1. The load-more footer is added with the adapter and
 * shows only while setPullLoadEnable(true). onLoad() ends a running refresh or load.
 */
public class XListView extends ListView {

	/** 下拉超过这个高度（dp）松手即刷新；也是加载更多一栏的高度 */
	private static final int PULL_DP = 60;
	/** 拉动距离与手指移动距离之比 */
	private static final float OFFSET_RADIO = 1.8f;

	private IXListViewListener mListViewListener;
	/**
	 * -1 means no gesture is being followed; release resets it, and the next event re-reads the
	 * finger position.
	 */
	private float mLastY = -1;
	/** Header height during a pull, as a float so that slow moves add up. */
	private float mPulled = 0;
	/**
	 * PULL_DP in pixels, for example 120 px at density 2.0. It is the refresh threshold, the
	 * height the header keeps while refreshing, and the height of the footer text.
	 */
	private int mPullHeight;

	private LinearLayout mHeaderView;
	private TextView mHeaderText;
	private boolean mPullRefreshing = false;

	private LinearLayout mFooterView;
	private TextView mFooterText;
	private boolean mEnablePullLoad = false;
	private boolean mPullLoading = false;
	/**
	 * Set once the footer is added, so a second setAdapter call does not add it again.
	 */
	private boolean mIsFooterReady = false;
	/** 本次手势在列表末尾向上推过 */
	private boolean mPushedUp = false;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// If this check fails, the header and footer are never built; mFooterView stays null, so
		// setAdapter skips the footer.
		if (!Restriction.isAllow(getContext()))
			return;
		mPullHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, PULL_DP,
				getResources().getDisplayMetrics());

		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderText = newStateText(context);
		mHeaderView.addView(mHeaderText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		// Starts at height 0, so the header stays invisible until a pull or a refresh sets its
		// height; setHeaderHeight casts to this exact params type.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, 0));
		// Because this is the first, non-selectable header, getFirstVisiblePosition() == 0 in
		// onTouchEvent means the list is at its top.
		addHeaderView(mHeaderView, null, false);

		mFooterView = new LinearLayout(context);
		mFooterView.setGravity(Gravity.CENTER);
		mFooterText = newStateText(context);
		mFooterView.addView(mFooterText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, mPullHeight));
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The footer is built here but only enters the list in setAdapter.
		setFooterState();
	}

	private TextView newStateText(Context context) {
		TextView text = new TextView(context);
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.GRAY);
		text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		return text;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, as the last view, before the adapter is wrapped.
		if (mFooterView != null && !mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	/**
	 * 是否可以上拉加载更多
	 */
	public void setPullLoadEnable(boolean enable) {
		if (!Restriction.isAllow(getContext()))
			return;
		mEnablePullLoad = enable;
		if (!enable) {
			// Disabling also drops a running load, so the footer shows its idle text if loading is
			// enabled again.
			mPullLoading = false;
		}
		setFooterState();
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/**
	 * 显示刷新头并开始刷新（调用 onRefresh）
	 */
	public void startRefresh() {
		if (!Restriction.isAllow(getContext()))
			return;
		// A refresh already running is left alone, so onRefresh is not called twice.
		if (mPullRefreshing)
			return;
		// Jumps to the top so the expanded header is on screen.
		setSelection(0);
		beginRefresh();
	}

	/**
	 * 停止刷新和加载，收起刷新头，恢复加载更多
	 */
	public void onLoad() {
		if (!Restriction.isAllow(getContext()))
			return;
		mPullRefreshing = false;
		mPullLoading = false;
		setHeaderHeight(0);
		setFooterState();
	}

	private void beginRefresh() {
		mPullRefreshing = true;
		setHeaderHeight(mPullHeight);
		mHeaderText.setText("正在刷新...");
		if (mListViewListener != null) {
			mListViewListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// The footer click and the push-up on release both come through here; a load never
		// overlaps a refresh or another load.
		if (!mEnablePullLoad || mPullLoading || mPullRefreshing)
			return;
		mPullLoading = true;
		setFooterState();
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		AbsListView.LayoutParams lp = (AbsListView.LayoutParams) mHeaderView.getLayoutParams();
		// The clamp keeps negative values out of the layout params, where -1 and -2 mean
		// MATCH_PARENT and WRAP_CONTENT.
		lp.height = Math.max(0, height);
		mHeaderView.setLayoutParams(lp);
	}

	private int getHeaderHeight() {
		// Returns the requested height, not the measured one, so it changes as soon as
		// setHeaderHeight runs, without waiting for a layout pass.
		return mHeaderView.getLayoutParams().height;
	}

	private void setFooterState() {
		// A disabled footer stays in the list with no height and no text.
		mFooterText.setVisibility(mEnablePullLoad ? View.VISIBLE : View.GONE);
		mFooterView.setClickable(mEnablePullLoad);
		// The text is updated even while hidden, so re-enabling shows the current state.
		mFooterText.setText(mPullLoading ? "正在加载..." : "查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!Restriction.isAllow(getContext()))
			return false;
		// Covers a gesture whose ACTION_DOWN did not arrive here, so the first move gives a delta
		// of 0 instead of a jump measured from -1.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				mPushedUp = false;
				break;
			case MotionEvent.ACTION_MOVE:
				final float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// Pulling down at the top of the list opens the header.
				if (!mPullRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					// Finger travel is damped: a 90 px move down adds 50 px of header. Moves up
					// shrink it, floored at 0, and the float keeps fractions between events.
					mPulled = Math.max(0, mPulled + deltaY / OFFSET_RADIO);
					setHeaderHeight((int) mPulled);
					// The text flips once the header passes mPullHeight, and the release then
					// picks refresh or collapse by the same test.
					mHeaderText.setText(getHeaderHeight() > mPullHeight ? "松开刷新数据" : "下拉刷新");
					// Keeps the list pinned to the top while the header grows.
					setSelection(0);
					// The event is consumed without reaching ListView, so the list does not scroll
					// during the pull.
					return true;
				}
				// getCount includes the header and footer, so this is true while the last row, the
				// footer once added, is visible and the finger moves up.
				if (deltaY < 0 && getLastVisiblePosition() == getCount() - 1) {
					mPushedUp = true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mLastY = -1;
				mPulled = 0;
				// An open header that is not refreshing decides the outcome: a release past
				// mPullHeight starts a refresh, a shorter one collapses the header. The push-up
				// load runs only when no such header is open.
				if (!mPullRefreshing && getHeaderHeight() > 0) {
					if (getHeaderHeight() > mPullHeight) {
						beginRefresh();
					} else {
						setHeaderHeight(0);
					}
				} else if (mPushedUp) {
					// Pushing up at the end of the list loads the next page.
					startLoadMore();
				}
				mPushedUp = false;
				break;
			default:
				break;
		}
		// All other events, and moves that are not pulls, reach ListView for normal scrolling and
		// row clicks.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新和加载更多的回调
	 */
	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
