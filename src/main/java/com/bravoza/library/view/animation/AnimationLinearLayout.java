package com.bravoza.library.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.bravoza.library.handler.Restriction;

/**
 * LinearLayout that shrinks while pressed and grows back on release; a release inside it then
 * clicks it. setClickEvent(false) turns the press effect and the click off.
 */
public class AnimationLinearLayout extends LinearLayout {

	private final PressScale pressScale = new PressScale(this);
	private boolean clickEvent = true;

	public AnimationLinearLayout(Context context) {
		super(context);
	}

	public AnimationLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 是否响应点击（按下缩放与点击）
	 */
	public void setClickEvent(boolean clickEvent) {
		this.clickEvent = clickEvent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!Restriction.isAllow(getContext()) || !clickEvent) {
			return false;
		}
		if (!isClickable() || !isEnabled()) {
			return super.onTouchEvent(event);
		}
		return pressScale.onTouchEvent(event);
	}
}
