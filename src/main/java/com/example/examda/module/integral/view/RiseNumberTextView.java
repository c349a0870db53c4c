/*
 * Implements IRiseNumber with a ValueAnimator. withNumber and setDuration store the target and
 * length; start then runs one animation from 0 to that target, writing each intermediate int as
 * text, and at the end sets the exact target and calls the end listener. Changes made during a run
 * do not reach the running animator, except that the final text reads number when the animation
 * ends.
 */
package com.example.examda.module.integral.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.example.examda.module.integral.utils.IRiseNumber;

/**
 * A number that counts up from 0 to the given value over the given time (the points balance).
 */
public class RiseNumberTextView extends TextView implements IRiseNumber {

	/** Told when the count has reached its number. */
	public interface EndListener {
		void onEndFinish();
	}

	private int number;
	/**
	 * 1.5 seconds when setDuration is never called.
	 */
	private long duration = 1500;
	private EndListener endListener;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public void start() {
		// Counts from 0 on every call, and a negative target counts down, for example 0, -1 ...
		// -50 for -50; each call creates a new animator, so a second start during a run leaves two
		// animators writing the text.
		ValueAnimator animator = ValueAnimator.ofInt(0, number);
		animator.setDuration(duration);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(String.valueOf(animation.getAnimatedValue()));
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// onAnimationEnd also runs after a cancel, so a cancelled count still shows the
				// full number and still notifies the listener.
				setText(String.valueOf(number));
				if (endListener != null) {
					endListener.onEndFinish();
				}
			}
		});
		animator.start();
	}

	@Override
	public void withNumber(int number) {
		this.number = number;
	}

	@Override
	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public void setOnEndListener(EndListener callback) {
		this.endListener = callback;
	}
}
