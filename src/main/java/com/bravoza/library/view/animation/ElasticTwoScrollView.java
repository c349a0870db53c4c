/*
 * onTouchEvent keeps a signed offset in pull and applies it as the child's vertical translation.
 * On release the child animates back to 0 over 200 ms. Moves that do not stretch the child go to
 * ScrollView for normal scrolling.
 */
package com.bravoza.library.view.animation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

import com.bravoza.library.handler.Restriction;

/**
 * 可拉伸ScrollView，只能包含一个子View：在顶部下拉或在底部上推时子View跟着移动（手指距离的一半），松手后弹回。
 */
public class ElasticTwoScrollView extends ScrollView {

	private View inner;
	private float y;
	/** How far the child is pulled: above 0 pulled down at the top, below 0 pushed up at the bottom. */
	private float pull = 0;

	public ElasticTwoScrollView(Context context) {
		super(context);
	}

	public ElasticTwoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (getChildCount() > 0) {
			// Only the first child is stretched; with no child, inner stays null and every touch
			// goes straight to ScrollView.
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!Restriction.isAllow(getContext())) {
			return false;
		}
		if (inner == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				y = ev.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				float deltaY = y - ev.getY();	// above 0 when the finger moves up
				y = ev.getY();
				int scrollY = getScrollY();
				// At the top, a 40 px move down gives deltaY = -40 and pull grows by 20. Once
				// stretched, moves in either direction adjust pull, clamped at 0, so it never
				// crosses to the other sign.
				if (pull > 0 || (pull == 0 && scrollY == 0 && deltaY < 0)) {
					pull = Math.max(0, pull - deltaY / 2);
				} else if (pull < 0 || (pull == 0 && scrollY >= inner.getMeasuredHeight() - getHeight() && deltaY > 0)) {
					pull = Math.min(0, pull - deltaY / 2);
				} else {
					break;
				}
				inner.setTranslationY(pull);
				// Consumed so that ScrollView does not also scroll while stretched.
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (pull != 0) {
					pull = 0;
					inner.animate().translationY(0).setDuration(200).start();
				}
				break;
			default:
				break;
		}
		return super.onTouchEvent(ev);
	}
}
