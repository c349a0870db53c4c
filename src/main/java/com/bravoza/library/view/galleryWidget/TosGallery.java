/*
 * Shows one child per adapter item in a vertical strip, with the strip's offset deciding which
 * item sits in the middle slot. A drag moves the offset directly. On release, a fast gesture
 * flings through the Scroller; otherwise, or after the fling, settle snaps to the nearest item.
 * endFling then picks that item, reports a changed selection and calls onEndFling. mScrollStep
 * drives each animation frame, and mSettling tells afterScroll whether a finished scroll was the
 * fling, which still needs a snap, or the snap itself. With scroll cycle on, the offset is
 * unbounded and item positions wrap around the strip's total height.
 */
package com.bravoza.library.view.galleryWidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Scroller;

import com.bravoza.library.handler.Restriction;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical strip of the adapter's items, scrolled by dragging and flinging. The item that stops
 * at the middle is the selected one; each stop snaps to an item, reports a changed selection and
 * then calls the OnEndFlingListener. Each child's tag holds its index as a string. With scroll
 * cycle on, the last item is followed by the first.
 */
public class TosGallery extends TosAdapterView<Adapter> {

	/** 高度不定时显示的项数 */
	private static final int VISIBLE_ITEMS = 5;

	/**
	 * On by default. While on, the offset is never clamped and items wrap.
	 */
	private boolean mScrollCycle = true;
	/**
	 * 1 by default, so unselected items look the same as the selected one until this is set.
	 */
	private float mUnselectedAlpha = 1f;
	private OnEndFlingListener mOnEndFlingListener;

	/**
	 * The height of the tallest child. It stays 0 until the first measure, and positioning and
	 * touch do nothing while it is 0.
	 */
	private int mItemHeight;
	/** Scroll offset: offset / mItemHeight is the item at the middle. */
	private int mOffset;
	/**
	 * The same scroller runs both the fling and the snap.
	 */
	private final Scroller mScroller;
	/**
	 * True while the snap animation runs. When it finishes, endFling picks the item; when a fling
	 * finishes instead, settle starts the snap.
	 */
	private boolean mSettling = false;
	/**
	 * Obtained on the first touch and recycled at UP or CANCEL.
	 */
	private VelocityTracker mVelocityTracker;
	private float mLastY;
	/**
	 * Both are read once from ViewConfiguration, scaled to the screen.
	 */
	private final int mTouchSlop, mMinFling;
	private boolean mDragging = false;

	/**
	 * Any data change rebuilds every child.
	 */
	private final DataSetObserver mObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			rebuild();
		}

		@Override
		public void onInvalidated() {
			rebuild();
		}
	};

	public TosGallery(Context context) {
		this(context, null);
	}

	public TosGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration vc = ViewConfiguration.get(context);
		mTouchSlop = vc.getScaledTouchSlop();
		mMinFling = vc.getScaledMinimumFlingVelocity();
		setWillNotDraw(false);
	}

	public void setScrollCycle(boolean scrollCycle) {
		mScrollCycle = scrollCycle;
	}

	/**
	 * 未选中项的透明度
	 */
	public void setUnselectedAlpha(float unselectedAlpha) {
		mUnselectedAlpha = unselectedAlpha;
		// Re-placing the children applies the new alpha at once.
		positionChildren();
	}

	public void setOnEndFlingListener(OnEndFlingListener listener) {
		mOnEndFlingListener = listener;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		if (!Restriction.isAllow(getContext()))
			return;
		// Unregistering keeps a previous adapter's changes from rebuilding this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mObserver);
		}
		rebuild();
	}

	/**
	 * 选中第 position 项（立即移到中间）
	 */
	public void setSelection(int position, boolean animate) {
		// An out-of-range position, or a call before an adapter is set, is ignored.
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount())
			return;
		// Any fling or snap in progress is stopped so it cannot overwrite the new offset.
		mScroller.forceFinished(true);
		mSettling = false;
		mOffset = position * mItemHeight;
		boolean changed = position != mSelectedPosition;
		mSelectedPosition = position;
		positionChildren();
		if (changed) {
			// Only a changed selection reaches the listener; onEndFling is not called from here.
			fireOnSelected();
		}
	}

	/**
	 * One child per item, reusing the old child at the same index. The selection is kept when it
	 * is still in range.
	 */
	private void rebuild() {
		// A running fling or snap is stopped first, because the children it moves are about to be
		// replaced.
		mScroller.forceFinished(true);
		mSettling = false;
		removeCallbacks(mScrollStep);
		// The old children are kept so the adapter can reuse the one at the same index as its
		// convertView.
		List<View> old = new ArrayList<View>();
		for (int i = 0; i < getChildCount(); i++) {
			old.add(getChildAt(i));
		}
		removeAllViewsInLayout();
		int count = mAdapter == null ? 0 : mAdapter.getCount();
		for (int i = 0; i < count; i++) {
			View child = mAdapter.getView(i, i < old.size() ? old.get(i) : null, this);
			// Each child's tag is set to its index as a string, for example "3" for the fourth
			// item.
			child.setTag(String.valueOf(i));
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			// addViewInLayout skips a layout request for each child; requestLayout is called once
			// below.
			addViewInLayout(child, i, lp == null ? generateDefaultLayoutParams() : generateLayoutParams(lp), true);
		}
		// With 3 items and selection 5, the selection becomes 2. With no items it becomes
		// INVALID_POSITION.
		mSelectedPosition = count == 0 ? INVALID_POSITION : Math.max(0, Math.min(mSelectedPosition, count - 1));
		// The max(0, ...) keeps an INVALID_POSITION selection at offset 0 instead of -mItemHeight.
		mOffset = Math.max(0, mSelectedPosition) * mItemHeight;
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int itemHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child gets exactly the view's width and the parent's height spec.
			measureChild(child, MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			itemHeight = Math.max(itemHeight, child.getMeasuredHeight());
		}
		if (itemHeight > 0 && itemHeight != mItemHeight) {
			mItemHeight = itemHeight;
			// When the item height changes, the offset is rescaled so the selected item stays in
			// the middle.
			mOffset = Math.max(0, mSelectedPosition) * mItemHeight;
		}
		// Without an exact height the wanted height is five items; with 40 px items that is 200
		// px.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(mItemHeight * VISIBLE_ITEMS, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		positionChildren();
	}

	/**
	 * Places item i at the middle less the offset; with scroll cycle on, each item takes the
	 * turn of the strip nearest the middle. The selected item is opaque, the others take the
	 * unselected alpha.
	 */
	private void positionChildren() {
		int count = getChildCount();
		// Nothing can be placed before the children are measured.
		if (count == 0 || mItemHeight == 0)
			return;
		int total = count * mItemHeight;
		// middle is the top of the centre slot. For a view 200 tall with 40 px items it is 80.
		int middle = (getHeight() - mItemHeight) / 2;
		for (int i = 0; i < count; i++) {
			int y = i * mItemHeight - mOffset;
			if (mScrollCycle) {
				// Wraps y into the range 0 to total. With 5 items of 40, total is 200; at offset
				// 0, item 4 gives y = 160, which is over 100 and so becomes -40. Item 4 therefore
				// sits just above item 0.
				y = ((y % total) + total) % total;
				if (y > total / 2) {
					y -= total;
				}
			}
			View child = getChildAt(i);
			child.layout(0, middle + y, getWidth(), middle + y + mItemHeight);
			child.setAlpha(i == mSelectedPosition ? 1f : mUnselectedAlpha);
		}
		invalidate();
	}

	private int maxOffset() {
		// With 5 items of 40 px this is 160, the offset at which the last item is in the middle.
		return Math.max(0, getChildCount() - 1) * mItemHeight;
	}

	private void scrollToOffset(int offset) {
		// Without scroll cycle the offset is clamped to 0 through maxOffset.
		mOffset = mScrollCycle ? offset : Math.max(0, Math.min(maxOffset(), offset));
		positionChildren();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mLastY = ev.getY();
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getY() - mLastY) > mTouchSlop) {
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gallery takes no touches while Restriction.isAllow is false, while it has no
		// children, or before it is measured.
		if (!Restriction.isAllow(getContext()) || getChildCount() == 0 || mItemHeight == 0)
			return false;
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A touch stops any fling or snap and holds the strip where it is.
				mScroller.forceFinished(true);
				mSettling = false;
				mLastY = ev.getY();
				mDragging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Moving the finger up gives a positive dy, which raises the offset and brings
				// later items to the middle.
				float dy = mLastY - ev.getY();
				if (!mDragging && Math.abs(dy) > mTouchSlop) {
					mDragging = true;
					// Once dragging starts, the parent may not take over the gesture.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				if (mDragging) {
					scrollToOffset(mOffset + (int) dy);
					mLastY = ev.getY();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Units of 1000 give velocity in pixels per second.
				mVelocityTracker.computeCurrentVelocity(1000);
				int velocity = (int) mVelocityTracker.getYVelocity();
				mVelocityTracker.recycle();
				mVelocityTracker = null;
				if (Math.abs(velocity) > mMinFling) {
					// The velocity is negated because a finger moving up, with negative velocity,
					// must raise the offset.
					mScroller.fling(0, mOffset, 0, -velocity, 0, 0,
							mScrollCycle ? Integer.MIN_VALUE / 2 : 0, mScrollCycle ? Integer.MAX_VALUE / 2 : maxOffset());
					// mSettling stays false, so when the fling ends afterScroll calls settle to
					// snap.
					mSettling = false;
					// Removing the callback before posting keeps only one frame step queued.
					removeCallbacks(mScrollStep);
					postOnAnimation(mScrollStep);
				} else {
					settle();
				}
				break;
			default:
				break;
		}
		return true;
	}

	/** Moves the strip along with the scroller, one step a frame. */
	private final Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// A false return means nothing is animating, so the step stops without calling
			// afterScroll.
			if (mScroller.computeScrollOffset()) {
				scrollToOffset(mScroller.getCurrY());
				if (mScroller.isFinished()) {
					afterScroll();
				} else {
					postOnAnimation(this);
				}
			}
		}
	};

	private void afterScroll() {
		if (mSettling) {
			endFling();
		} else {
			settle();
		}
	}

	/**
	 * Snaps the nearest item to the middle.
	 */
	private void settle() {
		// Rounds to the nearest item. Offset 55 with 40 px items gives round(1.375) = 1, so the
		// target is 40 and the strip scrolls by -15.
		int target = Math.round((float) mOffset / mItemHeight) * mItemHeight;
		if (!mScrollCycle) {
			target = Math.max(0, Math.min(maxOffset(), target));
		}
		mSettling = true;
		// If it is already aligned, no animation runs and the selection is made at once.
		if (target == mOffset) {
			endFling();
		} else {
			// The snap lasts 200 ms.
			mScroller.startScroll(0, mOffset, 0, target - mOffset, 200);
			removeCallbacks(mScrollStep);
			postOnAnimation(mScrollStep);
		}
	}

	private void endFling() {
		mSettling = false;
		int count = getChildCount();
		// Maps an offset that has wrapped outside 0 to total back to an item. Offset -40 with 40
		// px items and 5 items gives round(-1) = -1, then (-1 % 5 + 5) % 5 = 4.
		int position = ((Math.round((float) mOffset / mItemHeight) % count) + count) % count;
		// The offset is reset to the item's own slot, so it does not drift beyond the strip's
		// range in cycle mode.
		mOffset = position * mItemHeight;
		boolean changed = position != mSelectedPosition;
		mSelectedPosition = position;
		positionChildren();
		if (changed) {
			fireOnSelected();
		}
		if (mOnEndFlingListener != null) {
			// Called at the end of every snap, whether or not the selection changed.
			mOnEndFlingListener.onEndFling(this);
		}
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children fill the width and wrap their height by default.
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new LayoutParams(getContext(), attrs);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}

	/**
	 * checkLayoutParams accepts only this class, so added children get their params converted to
	 * it.
	 */
	public static class LayoutParams extends ViewGroup.LayoutParams {
		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
		}
	}

	public interface OnEndFlingListener {
		public void onEndFling(TosGallery v);
	}
}
