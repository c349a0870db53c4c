/*
 * Draws two grey lines across the gallery, one at the top and one at the bottom of the centre slot
 * where the selected item stops.
 */
package com.bravoza.library.view.galleryWidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮：竖直的 TosGallery，中间选中项上下各画一条线。
 */
public class WheelView extends TosGallery {

	private final Paint mLinePaint = new Paint();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mLinePaint.setColor(Color.parseColor("#cccccc"));
		// The stroke width is one density-independent pixel, but never thinner than 1 px.
		mLinePaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		View first = getChildAt(0);
		if (first == null)
			return;
		// The first child's height stands for every slot, and (height - itemHeight) / 2 is the
		// same centre top that TosGallery lays items at.
		float itemHeight = first.getHeight();
		float top = (getHeight() - itemHeight) / 2;
		canvas.drawLine(0, top, getWidth(), top, mLinePaint);
		canvas.drawLine(0, top + itemHeight, getWidth(), top + itemHeight, mLinePaint);
	}
}
