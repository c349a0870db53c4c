/*
 * Keeps a copy of the current group's header pinned over the top of an expandable list. After each
 * layout and scroll, configureHeaderView asks the HeaderAdapter for the state of the first visible
 * row, lets it fill the header, and places the header at the top or pushed up by the next group.
 * The header is not a real child; it is measured and laid out by hand and drawn after the rows in
 * dispatchDraw. dispatchTouchEvent catches a tap on the header and toggles that group instead of
 * clicking the row beneath.
 */
package com.bravoza.library.view.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.bravoza.library.handler.Restriction;

/**
 * ExpandableListView that draws a header for the group of the top row over the list. The
 * adapter (a HeaderAdapter) says for each row whether the header is gone, shown, or pushed up by
 * the next group, and fills the header. Tapping the header collapses or expands its group.
 */
public class PinnedHeaderExpandableListView extends ExpandableListView {

	/**
	 * Never added with addView; it is only measured, laid out and drawn by this class.
	 */
	private View mHeaderView;
	/**
	 * Gates both drawing the header and catching taps on it.
	 */
	private boolean mHeaderVisible = false;
	private int mHeaderWidth, mHeaderHeight;
	/**
	 * Null when the adapter is not a HeaderAdapter, and then no header is shown.
	 */
	private HeaderAdapter mAdapter;

	private float mDownX, mDownY;
	/**
	 * True from a DOWN inside the header's vertical span until the finger passes the touch slop.
	 */
	private boolean mHeaderTouched = false;

	public PinnedHeaderExpandableListView(Context context) {
		super(context);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置悬浮在顶部的组头
	 */
	public void setHeaderView(View view) {
		// When Restriction.isAllow is false, the header view is not stored.
		if (!Restriction.isAllow(getContext()))
			return;
		mHeaderView = view;
		if (mHeaderView != null) {
			setFadingEdgeLength(0);
		}
		requestLayout();
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		// The header works only when the adapter implements HeaderAdapter.
		mAdapter = adapter instanceof HeaderAdapter ? (HeaderAdapter) adapter : null;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if (mHeaderView != null) {
			// The header is measured with the list's own specs so it has a size before the first
			// configureHeaderView.
			measureChild(mHeaderView, widthMeasureSpec, heightMeasureSpec);
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// The header is re-placed after every layout and every scroll, so it follows the top row.
		configureHeaderView();
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		configureHeaderView();
	}

	/**
	 * Places and fills the header for the top row, as the adapter's header state says.
	 */
	private void configureHeaderView() {
		if (mHeaderView == null || mAdapter == null || getChildCount() == 0) {
			mHeaderVisible = false;
			return;
		}
		// The header always describes the row at the top of the list.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		if (getPackedPositionType(packed) == PACKED_POSITION_TYPE_NULL) {
			mHeaderVisible = false;
			return;
		}
		int groupPosition = getPackedPositionGroup(packed);
		int childPosition = getPackedPositionChild(packed);
		switch (mAdapter.getHeaderState(groupPosition, childPosition)) {
			case HeaderAdapter.PINNED_HEADER_GONE:
				mHeaderVisible = false;
				break;
			case HeaderAdapter.PINNED_HEADER_VISIBLE:
				// Alpha 255 is fully opaque.
				mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, 255);
				layoutHeader(0);
				break;
			case HeaderAdapter.PINNED_HEADER_PUSHED_UP:
				// The bottom of the group's last row pushes the header up and out.
				int bottom = getChildAt(0).getBottom();
				// With a header 50 px tall and the first row's bottom at 30, y = -20, so the
				// header slides up by 20 and alpha = 255 * 30 / 50 = 153. Once the bottom is at 50
				// or more, y stays 0.
				int y = bottom < mHeaderHeight ? bottom - mHeaderHeight : 0;
				// The zero-height check guards the division before the header has been measured.
				int alpha = mHeaderHeight > 0 ? 255 * (mHeaderHeight + y) / mHeaderHeight : 255;
				mAdapter.configureHeader(mHeaderView, groupPosition, childPosition, alpha);
				layoutHeader(y);
				break;
			default:
				break;
		}
		invalidate();
	}

	private void layoutHeader(int y) {
		// The header is re-measured and moved only when its top changes or it asks for layout,
		// which saves work while scrolling inside one group.
		if (mHeaderView.getTop() != y || mHeaderView.isLayoutRequested()) {
			// The header spans the list's width exactly and may be at most as tall as the list.
			measureChild(mHeaderView, MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST));
			mHeaderWidth = mHeaderView.getMeasuredWidth();
			mHeaderHeight = mHeaderView.getMeasuredHeight();
			mHeaderView.layout(0, y, mHeaderWidth, y + mHeaderHeight);
		}
		mHeaderVisible = true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (mHeaderVisible) {
			// Drawn after the rows so it covers them.
			drawChild(canvas, mHeaderView, getDrawingTime());
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mHeaderVisible) {
			switch (ev.getActionMasked()) {
				case MotionEvent.ACTION_DOWN:
					mDownX = ev.getX();
					mDownY = ev.getY();
					// Only the vertical position is tested, since the header spans the list's full
					// width.
					mHeaderTouched = mDownY >= mHeaderView.getTop() && mDownY <= mHeaderView.getBottom();
					break;
				case MotionEvent.ACTION_MOVE:
					int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
					// A move past the slop in either direction turns the gesture into a scroll,
					// not a tap on the header.
					if (Math.abs(ev.getX() - mDownX) > slop || Math.abs(ev.getY() - mDownY) > slop) {
						mHeaderTouched = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (mHeaderTouched) {
						// A tap on the header is for its group, not for the row under it.
						mHeaderTouched = false;
						// The list gets a CANCEL so the row it was pressing is neither clicked nor
						// left pressed.
						MotionEvent cancel = MotionEvent.obtain(ev);
						cancel.setAction(MotionEvent.ACTION_CANCEL);
						super.dispatchTouchEvent(cancel);
						cancel.recycle();
						toggleHeaderGroup();
						// The UP is consumed here and never reaches the list.
						return true;
					}
					break;
				default:
					break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	private void toggleHeaderGroup() {
		// Reads the same first visible row that configureHeaderView used, so it toggles the group
		// the header is showing.
		long packed = getExpandableListPosition(getFirstVisiblePosition());
		int groupPosition = getPackedPositionGroup(packed);
		if (groupPosition < 0)
			return;
		if (isGroupExpanded(groupPosition)) {
			collapseGroup(groupPosition);
			// Status 0 is recorded for a collapsed group and 1 for an expanded one.
			mAdapter.setGroupClickStatus(groupPosition, 0);
		} else {
			expandGroup(groupPosition);
			mAdapter.setGroupClickStatus(groupPosition, 1);
		}
		// Scrolls so that the toggled group's own row is at the top.
		setSelectedGroup(groupPosition);
	}

	/**
	 * 悬浮组头的数据来源（由列表的 ExpandableListAdapter 实现）
	 */
	public interface HeaderAdapter {
		/** 隐藏头部 */
		public static final int PINNED_HEADER_GONE = 0;
		/** 显示头部 */
		public static final int PINNED_HEADER_VISIBLE = 1;
		/** 头部被推上 */
		public static final int PINNED_HEADER_PUSHED_UP = 2;

		/**
		 * 头部状态：childPosition 为 -1 时是组本身那一行
		 */
		public int getHeaderState(int groupPosition, int childPosition);

		/**
		 * 填充头部
		 */
		public void configureHeader(View header, int groupPosition, int childPosition, int alpha);

		/**
		 * Receives 0 when the header tap collapses the group and 1 when it expands it.
		 */
		public void setGroupClickStatus(int groupPosition, int status);

		public int getGroupClickStatus(int groupPosition);
	}
}
