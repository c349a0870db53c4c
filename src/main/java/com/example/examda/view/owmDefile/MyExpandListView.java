/*
 * Measures the expandable list at the full height of all its shown rows rather than as a scrolling
 * window.
 */
package com.example.examda.view.owmDefile;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 嵌在滚动视图中的可展开列表：按全部内容的高度测量，不自己滚动。
 */
public class MyExpandListView extends ExpandableListView {

	public MyExpandListView(Context context) {
		super(context);
	}

	public MyExpandListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// A MeasureSpec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
		// it holds, and AT_MOST with it lets every row count.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
