package com.bravoza.library.view.animation;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;

import com.bravoza.library.handler.Restriction;

/**
 * Button that shrinks while pressed and grows back on release; a release inside the button then
 * clicks it. setRectAdius rounds its corners.
 */
public class AnimationButton extends Button {

	private float scaleInsetDp = 10.0f;
	private boolean down = false;
	private float rectAdius = 0;

	public AnimationButton(Context context) {
		super(context);
	}

	public AnimationButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 设置圆角半径（px），0 为直角
	 */
	public void setRectAdius(float rectAdius) {
		if (!Restriction.isAllow(getContext()))
			return;
		this.rectAdius = rectAdius;
		setOutlineProvider(new ViewOutlineProvider() {
			@Override
			public void getOutline(View view, Outline outline) {
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AnimationButton.this.rectAdius);
			}
		});
		setClipToOutline(rectAdius > 0);
		invalidateOutline();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!Restriction.isAllow(getContext())) {
			return false;
		}
		if (!isClickable() || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		boolean stillInBounds = event.getX() >= 0 && event.getX() < getWidth()
				&& event.getY() >= 0 && event.getY() < getHeight();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:	//按钮按下的时候
				if (!down) {
					down = true;
					setPressed(true);
					startScale(1, getF(), null);
				}
				break;
			case MotionEvent.ACTION_UP:	//按钮弹起的时候
				release(stillInBounds);
				break;
			case MotionEvent.ACTION_MOVE:	//移出按钮时恢复，不点击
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
		setPressed(false);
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
					performClick();
				}
			}
		});
	}

	private void startScale(float from, float to, Animation.AnimationListener listener) {
		ScaleAnimation sa = new ScaleAnimation(from, to, from, to, ScaleAnimation.RELATIVE_TO_SELF, 0.5F,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
		sa.setDuration(100);	//ms
		sa.setFillAfter(true);
		sa.setAnimationListener(listener);
		startAnimation(sa);
	}

	/***
	 * 获得缩小的比例：每边缩进 10dp
	 */
	private float getF() {
		float inset = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaleInsetDp,
				getResources().getDisplayMetrics()));
		return getWidth() > inset ? 1 - (inset / getWidth()) : 1;
	}
}
