/*
 * One Matrix serves as the image matrix. fit() resets it so the picture covers the frame at the
 * smallest scale, centred; pinches and drags then post changes onto it, and keepCovering scales up
 * and shifts back to close any gap. getFrame recomputes the frame from the view size, padding and
 * proportion on every call. mNeedFit defers fitting until the view has a width, and clip() draws
 * the view into a bitmap and crops the frame area.
 */
package com.bravoza.library.view.clippic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * The picture under the clip frame. It can be dragged and pinched but always covers the frame
 * that ClipImageBorderView draws (same padding and proportion); clip() returns what lies inside
 * the frame.
 */
public class ClipZoomImageView extends ImageView {

	private int mHorizontalPadding;
	private float mProportion = 1f;
	private final Matrix mMatrix = new Matrix();
	/**
	 * Set by setMatrix; cleared only when fit() runs with both a drawable and a width.
	 */
	private boolean mNeedFit = false;
	private float mLastX, mLastY;
	/**
	 * Pointer count of the previous event; when it changes, the drag anchor resets so that adding
	 * or lifting a finger does not make the picture jump.
	 */
	private int mLastPointerCount;
	private final ScaleGestureDetector mScaleDetector;

	public ClipZoomImageView(Context context) {
		this(context, null);
	}

	public ClipZoomImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The MATRIX scale type makes the view draw through setImageMatrix.
		setScaleType(ScaleType.MATRIX);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				if (getDrawable() == null)
					return true;
				// Scales about the fingers' focus point; keepCovering then undoes any shrink below
				// full cover of the frame.
				mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(),
						detector.getFocusX(), detector.getFocusY());
				keepCovering();
				return true;
			}
		});
	}

	public void setHorizontalPadding(int horizontalPadding) {
		// getFrame reads this on each call, so it applies from the next fit or gesture; nothing
		// here refits.
		mHorizontalPadding = horizontalPadding;
	}

	public void setProportion(float proportion) {
		mProportion = proportion;
		setMatrix();
	}

	/**
	 * 让图片以最小缩放铺满取景框并居中（新图片后调用）
	 */
	public void setMatrix() {
		mNeedFit = true;
		if (getWidth() > 0) {
			fit();
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Refits on the first layout after setMatrix and whenever the bounds change, which drops
		// any zoom or drag the user made.
		if (mNeedFit || changed) {
			fit();
		}
	}

	private RectF getFrame() {
		float frameW = getWidth() - 2 * mHorizontalPadding;
		// Width 1080, padding 40, proportion 1.5 gives a frame of 1000 × 666.67, with top =
		// (height − 666.67) / 2.
		float frameH = frameW / mProportion;
		float top = (getHeight() - frameH) / 2;
		return new RectF(mHorizontalPadding, top, mHorizontalPadding + frameW, top + frameH);
	}

	private void fit() {
		Drawable d = getDrawable();
		if (d == null || getWidth() == 0)
			return;
		mNeedFit = false;
		RectF frame = getFrame();
		int dw = d.getIntrinsicWidth(), dh = d.getIntrinsicHeight();
		// The larger ratio makes both sides cover the frame: a 2000 × 1000 picture in a 1000 ×
		// 1000 frame gives max(0.5, 1) = 1, so the picture is 2000 wide and cut off at the sides.
		float scale = Math.max(frame.width() / dw, frame.height() / dh);
		mMatrix.reset();
		mMatrix.postScale(scale, scale);
		// Centres the picture in the view; the frame is centred too, so the picture covers it.
		mMatrix.postTranslate((getWidth() - dw * scale) / 2, (getHeight() - dh * scale) / 2);
		setImageMatrix(mMatrix);
	}

	/**
	 * Scales up and moves back so that the picture still covers the frame.
	 */
	private void keepCovering() {
		Drawable d = getDrawable();
		RectF frame = getFrame();
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		mMatrix.mapRect(rect);
		// A value of 1 or less means the picture already covers the frame; above 1, it has become
		// smaller than the frame on at least one axis.
		float grow = Math.max(frame.width() / rect.width(), frame.height() / rect.height());
		if (grow > 1) {
			mMatrix.postScale(grow, grow, frame.centerX(), frame.centerY());
			rect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
			mMatrix.mapRect(rect);
		}
		float dx = 0, dy = 0;
		// After the grow step the picture is at least as large as the frame, so each axis can gap
		// on only one side, and the shift closes that gap.
		if (rect.left > frame.left) dx = frame.left - rect.left;
		if (rect.right < frame.right) dx = frame.right - rect.right;
		if (rect.top > frame.top) dy = frame.top - rect.top;
		if (rect.bottom < frame.bottom) dy = frame.bottom - rect.bottom;
		mMatrix.postTranslate(dx, dy);
		setImageMatrix(mMatrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (getDrawable() == null)
			return super.onTouchEvent(event);
		// The detector sees every event, and the averaged drag below runs alongside it, so a pinch
		// also pans with the fingers' centre.
		mScaleDetector.onTouchEvent(event);
		// The drag follows the centre of all fingers; a change of finger count restarts it.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		if (count != mLastPointerCount) {
			mLastX = x;
			mLastY = y;
			mLastPointerCount = count;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				mMatrix.postTranslate(x - mLastX, y - mLastY);
				keepCovering();
				mLastX = x;
				mLastY = y;
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Reset so that the first event of the next gesture re-anchors the drag.
				mLastPointerCount = 0;
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 裁剪取景框内的图片
	 */
	public Bitmap clip() {
		// Renders the whole view with the matrix applied, then crops the frame rectangle;
		// fractional frame edges are truncated by the int casts.
		Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		draw(new Canvas(bitmap));
		RectF frame = getFrame();
		return Bitmap.createBitmap(bitmap, (int) frame.left, (int) frame.top, (int) frame.width(),
				(int) frame.height());
	}
}
