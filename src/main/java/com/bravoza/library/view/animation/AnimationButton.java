/*
 * Touches on a clickable, enabled button go to a PressScale, which plays the shrink and grow
 * animation and performs the click itself. A disabled or non-clickable button falls back to
 * Button's own handling.
 */
package com.bravoza.library.view.animation;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.Button;

import com.bravoza.library.handler.Restriction;

/**
 * Button that shrinks while pressed and grows back on release; a release inside the button then
 * clicks it. setRectAdius rounds its corners.
 */
public class AnimationButton extends Button {

	private final PressScale pressScale = new PressScale(this);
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
				// Reads the field each time the outline is built, so the latest radius applies.
				outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), AnimationButton.this.rectAdius);
			}
		});
		// A radius of 0 or less turns clipping off and leaves the corners square.
		setClipToOutline(rectAdius > 0);
		// Makes the view ask the provider again, so the new radius shows at once.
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
		return pressScale.onTouchEvent(event);
	}
}
