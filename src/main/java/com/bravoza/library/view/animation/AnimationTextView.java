/*
 * Gives a TextView a press effect: while it is clickable, touching it shrinks it about its centre
 * and releasing grows it back. The stored click listener runs only when the release lands inside
 * the visible area. onTouchEvent sets the down flag on a press and sends release, moving out and
 * other actions to the private clearAnimation, which resets the flag and decides whether to click.
 * getF computes the shrink factor from a fixed dp inset and the current width. If
 * Restriction.isAllow returns false, touches are not consumed and no animation starts.
 */
package com.bravoza.library.view.animation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.bravoza.library.handler.Restriction;

public class AnimationTextView extends TextView {

	/**
	 * Amount in dp taken off the width while pressed; getF converts it into a scale factor.
	 */
	private float scaleInsetDp = 10.0f;
	private OnClickListener clickListener;
	/**
	 * Set by the first ACTION_DOWN and reset by clearAnimation, so a press is shrunk once and ends
	 * once, whichever event ends it.
	 */
	private boolean down = false;
	private boolean isAnimationEffect = true;
	
	public AnimationTextView(Context context) {
		super(context);
	}

	public AnimationTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimationTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Kept here, not passed to super, so the listener only runs from clearAnimation; the view
		// is made clickable, as super would, so that a touch reaches it.
		clickListener = l;
		setClickable(true);
	}
	
	public boolean isAnimationEffect() {
		return isAnimationEffect;
	}

	public void setAnimationEffect(boolean isAnimationEffect) {
		this.isAnimationEffect = isAnimationEffect;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(!Restriction.isAllow(getContext())){
			return false;
		}
		// Returning true for every event while clickable keeps the rest of the gesture coming
		// here; only ACTION_DOWN builds an animation, so clearAnimation always receives a null sa
		// and creates its own.
		if (isClickable()) {
			ScaleAnimation sa = null;
			Rect rect = new Rect();
			getLocalVisibleRect(rect);	//本地可视区域
			boolean stillInBounds;
			// Points exactly on the rectangle's edges fail these strict tests and count as out of
			// bounds.
			if (event.getX()<rect.right &&
					event.getX()>rect.left &&
					event.getY()<rect.bottom &&
					event.getY()>rect.top) {
				stillInBounds = true;
			} else {
				stillInBounds = false;
			}
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:	//按钮按下的时候
					if (!down) {	//避免多点触控的ACTION_DOWN多次调用
						sa = new ScaleAnimation(1, getF(), 1, getF(), ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
						sa.setDuration(100);	//ms
						sa.setFillAfter(true);	//结束动作后保留结束的状态
						if (isAnimationEffect) {
							startAnimation(sa);	//执行动画
						}
						down = true;	//下按状态
						setPressed(true);
					}
					break;
				case MotionEvent.ACTION_UP:	//按钮弹起的时候
					clearAnimation(sa, stillInBounds, true);
					break;
				case MotionEvent.ACTION_MOVE:	//按钮滑动的时候
					// Leaving the area cancels the press at once, so lifting the finger later
					// produces no click.
					if (!stillInBounds) {
						clearAnimation(sa, stillInBounds, false);
					}
					break;
				// Any other action, ACTION_CANCEL for example, ends the press without clicking.
				default:
					clearAnimation(sa, stillInBounds, false);
					break;
			}
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/***
	 * 获得缩小的比例
	 */
	public float getF() {
		if(!Restriction.isAllow(getContext())){
			return 0;
		}
		// The inset is rounded to pixels and taken as a share of the width: 10 dp at density 3 is
		// 30 px, and on a 300 px view that gives 1 - 30/300 = 0.9.
		float scaleX = (float) Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaleInsetDp, getResources().getDisplayMetrics()));	//缩小的尺寸
		return 1 - (scaleX / getWidth());
	}

	/***
	 * 缩放动画
	 */
	private void clearAnimation(ScaleAnimation sa, final boolean stillInBounds, boolean triggerListener) {
		if(!Restriction.isAllow(getContext())){
			return;
		}
		// The pressed state is cleared whenever the check passes, whether or not a press was
		// active.
		setPressed(false);
		if (down) {
			down = false;	//没有非法操作
			sa = new ScaleAnimation(getF(), 1, getF(), 1, ScaleAnimation.RELATIVE_TO_SELF, 0.5F, ScaleAnimation.RELATIVE_TO_SELF, 0.5F);
			sa.setDuration(100);	//ms
			if (triggerListener) {
				Animation.AnimationListener al = new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					// The listener fires only once the 100 ms grow-back animation ends, not at the
					// moment of release.
					@Override
					public void onAnimationEnd(Animation animation) {
						if (clickListener!=null && stillInBounds) {	//按钮弹起，并且没有移出可视区域时，执行OnClickListener
							clickListener.onClick(AnimationTextView.this);
						}
					}
				};
				sa.setAnimationListener(al);
			}
			if (isAnimationEffect) {
				startAnimation(sa);	//执行动画
			} else {
				// No animation runs when the effect is off, so the click happens immediately
				// instead.
				if (triggerListener && clickListener!=null && stillInBounds) {	//按钮弹起，并且没有移出可视区域时，执行OnClickListener
					clickListener.onClick(this);
				}
			}
		}
	}
	
}
