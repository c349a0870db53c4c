package com.bravoza.library.view.clippic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws the clip frame over the picture: the frame is as wide as the view less the horizontal
 * padding on each side, its height follows the proportion (width / height), and it is centred.
 * Outside the frame the picture is dimmed.
 */
public class ClipImageBorderView extends View {

	private int mHorizontalPadding;
	private float mProportion = 1f;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int mBorderWidth;

	public ClipImageBorderView(Context context) {
		this(context, null);
	}

	public ClipImageBorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBorderWidth = Math.max(1, Math.round(getResources().getDisplayMetrics().density));
	}

	public void setHorizontalPadding(int horizontalPadding) {
		mHorizontalPadding = horizontalPadding;
		invalidate();
	}

	public void setProportion(float proportion) {
		mProportion = proportion;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth(), h = getHeight();
		int frameW = w - 2 * mHorizontalPadding;
		int frameH = (int) (frameW / mProportion);
		int top = (h - frameH) / 2;

		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(Color.parseColor("#aa000000"));
		canvas.drawRect(0, 0, w, top, mPaint);
		canvas.drawRect(0, top + frameH, w, h, mPaint);
		canvas.drawRect(0, top, mHorizontalPadding, top + frameH, mPaint);
		canvas.drawRect(w - mHorizontalPadding, top, w, top + frameH, mPaint);

		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(mBorderWidth);
		mPaint.setColor(Color.WHITE);
		canvas.drawRect(mHorizontalPadding, top, w - mHorizontalPadding, top + frameH, mPaint);
	}
}
