/*
 * A vertical LinearLayout that measures to the full height of its content. After any layout that
 * follows newly added children, it reports that height and the newest child to a listener on a
 * later turn of the message loop. reportedCount ensures each rise in the child count triggers
 * exactly one report, so relayouts from other causes stay silent.
 */
package com.example.examda.module.eBook.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 阅读器的一页：竖排的行（TextView）。每加入一行并完成布局后，把所有行的总高度和最后加入的行
 * 报给 HeightListener，阅读页据此决定这一行是否还放得下。高度按内容测量，不受父容器限制。
 */
public class CustomReadView extends LinearLayout {

	public interface HeightListener {
		void getTotalHeight(int totalHeight, View view);
	}

	private HeightListener heightListener;
	/**
	 * Never lowered when children are removed, so after removals a report only comes once the
	 * count passes its earlier high.
	 */
	private int reportedCount;

	public CustomReadView(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public CustomReadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setHeightListener(HeightListener heightListener) {
		this.heightListener = heightListener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// An UNSPECIFIED spec lets the height grow past the parent's bound, so the listener gets
		// the true content height to compare with the page.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (heightListener != null && getChildCount() > reportedCount) {
			reportedCount = getChildCount();
			final int totalHeight = getMeasuredHeight();
			// If several children were added before one layout pass, only the last one is
			// reported, together with the height of all of them.
			final View view = getChildAt(reportedCount - 1);
			// 回调会增删视图，放到本次布局之后
			post(new Runnable() {
				@Override
				public void run() {
					// Checked again because the listener may have been cleared between posting and
					// running.
					if (heightListener != null)
						heightListener.getTotalHeight(totalHeight, view);
				}
			});
		}
	}
}
