/*
 * Declares the controls for an animated number: its target value, duration, start and an end
 * callback.
 */
package com.example.examda.module.integral.utils;

import com.example.examda.module.integral.view.RiseNumberTextView;

public interface IRiseNumber {

	public void start();

	public void withNumber(int number);

	public void setDuration(long duration);
	public void setOnEndListener(RiseNumberTextView.EndListener callback);

}
