/*
 * A horizontal row of equal-width TextViews, one for each entry of TEXTS, built in the
 * constructor. setSelectedIndex keeps selectedIndex and the views' colours in step, and both taps
 * and callers go through it. A tap selects first and notifies afterwards, so the listener already
 * sees the tapped index from getSelectedIndex.
 */
package com.example.examda.module.information.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of segments of which one is selected (the article's font size: small, middle, large).
 * Tapping a segment selects it and tells the listener its index.
 */
public class SegmentControl extends LinearLayout {

	public interface OnSegmentControlClickListener {
		void onSegmentControlClick(int index);
	}

	/**
	 * The number of entries sets the number of segments, shown left to right in index order.
	 */
	private static final String[] TEXTS = { "小", "中", "大" };
	/**
	 * Used both as the selected background and as the text colour of unselected segments, so the
	 * two states swap colours.
	 */
	private static final int SELECTED = Color.rgb(217, 61, 43);

	private OnSegmentControlClickListener listener;
	private int selectedIndex;

	public SegmentControl(Context context) {
		this(context, null);
	}

	public SegmentControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		for (int i = 0; i < TEXTS.length; i++) {
			// Copied into a final local so that each click listener keeps its own index.
			final int index = i;
			TextView segment = new TextView(context);
			segment.setText(TEXTS[i]);
			segment.setGravity(Gravity.CENTER);
			segment.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setSelectedIndex(index);
					if (listener != null) {
						listener.onSegmentControlClick(index);
					}
				}
			});
			// A width of 0 with weight 1 splits the row equally among the segments.
			addView(segment, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
		}
		// Starts on the first segment; calling setSelectedIndex directly never notifies the
		// listener.
		setSelectedIndex(0);
	}

	public void setSelectedIndex(int index) {
		// Out-of-range indexes are ignored and the previous selection stays; with three segments,
		// 3 or -1 does nothing.
		if (index < 0 || index >= getChildCount()) {
			return;
		}
		selectedIndex = index;
		for (int i = 0; i < getChildCount(); i++) {
			// Assumes every child is a TextView; a child of another type would throw
			// ClassCastException here.
			TextView segment = (TextView) getChildAt(i);
			segment.setSelected(i == index);
			segment.setBackgroundColor(i == index ? SELECTED : Color.WHITE);
			segment.setTextColor(i == index ? Color.WHITE : SELECTED);
		}
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setOnSegmentControlClickListener(OnSegmentControlClickListener listener) {
		this.listener = listener;
	}
}
