/*
 * onTouchEvent drives the down flag: a press starts the shrink, and a release, a cancel or a move
 * out of the view starts the grow-back through release(). The grow animation's end callback
 * performs the click, so the click comes about 100 ms after the finger lifts. The down flag allows
 * only one grow-back per press.
 */
package com.bravoza.library.view.animation;

import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * The press animation of AnimationButton and AnimationLinearLayout: the view shrinks while pressed
 * and grows back on release; a release inside the view then clicks it.
 */
class PressScale {

	private final View view;
	/**
	 * Inset in dp that getF converts to pixels.
	 */
	private float scaleInsetDp = 10.0f;
	private boolean down = false;

	PressScale(View view) {
		this.view = view;
	}

	/**
	 * 处理可点击视图的触摸，总是消费事件
	 */
	boolean onTouchEvent(MotionEvent event) {
		// Local coordinates: a value out of this range means the finger has left the view.
		boolean stillInBounds = event.getX() >= 0 && event.getX() < view.getWidth()
				&& event.getY() >= 0 && event.getY() < view.getHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:	//按下的时候
				if (!down) {
					down = true;
					view.setPressed(true);
					startScale(1, getF(), null);
				}
				break;
			case MotionEvent.ACTION_UP:	//弹起的时候
				release(stillInBounds);
				break;
			case MotionEvent.ACTION_MOVE:	//移出时恢复，不点击
				if (!stillInBounds) {
					release(false);
				}
				break;
			case MotionEvent.ACTION_CANCEL:
				release(false);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * 恢复大小，click 为 true 时动画结束后点击
	 */
	private void release(final boolean click) {
		view.setPressed(false);
		// setPressed(false) runs on every call, but the animation and the click happen only once
		// per press.
		if (!down)
			return;
		down = false;
		startScale(getF(), 1, new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				if (click) {
					view.performClick();
				}
			}
		});
	}

	private void startScale(float from, float to, Animation.AnimationListener listener) {
		ScaleAnimation sa = new ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
		sa.setDuration(100);	//ms
		// Fill-after keeps the shrunk size once the shrink ends, so the view stays small while
		// held.
		sa.setFillAfter(true);
		sa.setAnimationListener(listener);
		view.startAnimation(sa);
	}

	/***
	 * 获得缩小的比例：每边缩进 10dp
	 */
	private float getF() {
		float inset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaleInsetDp,
				view.getResources().getDisplayMetrics()));
		// At density 2 the inset is 20 px, so a 200 px wide view scales to 1 - 20/200 = 0.9 on
		// both axes. A view no wider than the inset is not scaled.
		return view.getWidth() > inset ? 1 - (inset / view.getWidth()) : 1;
	}
}
