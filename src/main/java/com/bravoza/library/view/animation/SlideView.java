/*
 * track() follows one gesture for both onInterceptTouchEvent and onTouchEvent. A horizontal move
 * beyond the touch slop starts a drag, which scrolls the row left by up to the delete button's
 * width; on release the row snaps fully open or closed. Status changes go to the OnSlideListener,
 * and shrink() closes the row from outside.
 */
package com.bravoza.library.view.animation;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravoza.library.handler.Restriction;

/**
 * List row that slides left on a horizontal swipe to show a delete button at its right end.
 * Listeners hear the status: 0 closed, 1 sliding, 2 slid open.
 */
public class SlideView extends LinearLayout {

	public static final int SLIDE_STATUS_OFF = 0;
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	public static final int SLIDE_STATUS_ON = 2;

	private static final int DELETE_WIDTH_DP = 80;

	private TextView mDeleteView;
	/**
	 * The delete button's width in pixels, which is also the largest scroll offset.
	 */
	private int mDeleteWidth;
	/**
	 * The system touch slop in pixels; a horizontal move no longer than this is not a drag.
	 */
	private int mTouchSlop;
	private OnSlideListener mOnSlideListener;

	private float mDownX, mDownY;
	/**
	 * Scroll offset at the down event, so a drag on an open row continues from its open position.
	 */
	private int mStartScrollX;
	private boolean mDragging = false;

	public SlideView(Context context) {
		super(context);
		init(context);
	}

	public SlideView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		if (!Restriction.isAllow(getContext()))
			return;
		setOrientation(HORIZONTAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mDeleteWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DELETE_WIDTH_DP,
				getResources().getDisplayMetrics());
		mDeleteView = new TextView(context);
		mDeleteView.setText("删除");
		mDeleteView.setTextColor(Color.WHITE);
		mDeleteView.setGravity(Gravity.CENTER);
		mDeleteView.setBackgroundColor(Color.rgb(0xE5, 0x39, 0x35));
		// The button is added first, and setContentView later inserts the content before it.
		addView(mDeleteView, new LayoutParams(mDeleteWidth, LayoutParams.MATCH_PARENT));
	}

	/**
	 * 设置行的内容（占满整行，删除按钮在其右侧）
	 */
	public void setContentView(View view) {
		if (!Restriction.isAllow(getContext()))
			return;
		// Index 0 places the content ahead of the delete button that init added.
		addView(view, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	public void setOnSlideListener(OnSlideListener listener) {
		mOnSlideListener = listener;
	}

	public void setDeleteOnClickListener(OnClickListener listener) {
		if (!Restriction.isAllow(getContext()))
			return;
		mDeleteView.setOnClickListener(listener);
	}

	/**
	 * 收起删除按钮
	 */
	public void shrink() {
		// Only a row that is open or partly open is reset, so listeners hear OFF only when
		// something changes.
		if (getScrollX() != 0) {
			scrollTo(0, 0);
			notifySlide(SLIDE_STATUS_OFF);
		}
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	/**
	 * Follows one gesture; coordinates are raw, so the same event seen twice does no harm.
	 */
	private void track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mDownX = ev.getRawX();
				mDownY = ev.getRawY();
				mStartScrollX = getScrollX();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// A positive dx means the finger moved left, which opens the row.
				float dx = mDownX - ev.getRawX();
				float dy = mDownY - ev.getRawY();
				// A drag starts only when horizontal travel beats both the slop and the vertical
				// travel, so vertical swipes stay with the parent list.
				if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
					mDragging = true;
					setPressed(false);
					// Keeps the parent from taking the gesture for its own scrolling.
					getParent().requestDisallowInterceptTouchEvent(true);
					notifySlide(SLIDE_STATUS_START_SCROLL);
				}
				if (mDragging) {
					// With mDeleteWidth 160 px (80 dp at density 2), a 100 px drag left from
					// closed scrolls to 100; further drags left stop at 160, and drags right stop
					// at 0.
					scrollTo((int) Math.max(0, Math.min(mDeleteWidth, mStartScrollX + dx)), 0);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (mDragging) {
					// Past half the button it opens, otherwise it closes.
					boolean open = getScrollX() > mDeleteWidth / 2;
					scrollTo(open ? mDeleteWidth : 0, 0);
					notifySlide(open ? SLIDE_STATUS_ON : SLIDE_STATUS_OFF);
				}
				break;
			default:
				break;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!Restriction.isAllow(getContext()))
			return false;
		track(ev);
		// Children keep receiving the gesture until a drag starts, so taps on the content reach
		// them.
		return mDragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!Restriction.isAllow(getContext()))
			return false;
		// A drag already running, or one that starts with this event, is consumed without reaching
		// LinearLayout's handling, so a swipe does not click the row.
		boolean wasDragging = mDragging;
		track(ev);
		if (wasDragging || mDragging) {
			return true;
		}
		// Otherwise the default handling runs, covering press state and clicks on the row.
		super.onTouchEvent(ev);
		// The whole gesture is kept, so a swipe that starts on the content still slides.
		return true;
	}

	public interface OnSlideListener {
		public void onSlide(View view, int status);
	}
}
