/*
 * Lays out every adapter item in a single row, each measured at its natural width and the view's
 * full height. It shifts the row left by offsetX, which drags update within bounds. Each layout
 * pass drops all children and asks the adapter for fresh views, because getView always gets a null
 * convertView. A data change or a new adapter only requests a layout, and onLayout rebuilds the
 * row.
 */
package com.example.examda.module.own.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 横向排列的列表：适配器的各项从左到右排开，内容比控件宽时可以左右拖动。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
	private ListAdapter adapter;
	/**
	 * Pixels the row is scrolled left; kept between 0 and contentWidth minus the view width.
	 */
	private int offsetX;
	/**
	 * Total measured width of all children, set by the last onLayout and read when clamping drags.
	 */
	private int contentWidth;
	private float lastX;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		// A new adapter starts scrolled fully left.
		offsetX = 0;
		requestLayout();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Children are rebuilt from scratch each pass, so the old ones must go before the new ones
		// are added.
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		int height = bottom - top;
		int x = 0;
		for (int i = 0; i < count; i++) {
			View child = adapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
			}
			addViewInLayout(child, -1, params, true);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			// Each child starts where the previous one ended, shifted by offsetX.
			child.layout(x - offsetX, 0, x - offsetX + child.getMeasuredWidth(), child.getMeasuredHeight());
			x += child.getMeasuredWidth();
		}
		contentWidth = x;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			// Returning true claims the gesture, so MOVE events arrive.
			return true;
		case MotionEvent.ACTION_MOVE:
			// With content 800 px wide in a 480 px view, offsetX stays between 0 and 320. When the
			// content is narrower than the view, max is 0 and no drag has any effect.
			int max = Math.max(0, contentWidth - getWidth());
			// Dragging the finger left makes lastX - x positive, which raises the offset and
			// reveals items further right.
			offsetX = Math.max(0, Math.min(max, offsetX + (int) (lastX - event.getX())));
			lastX = event.getX();
			requestLayout();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}
}
