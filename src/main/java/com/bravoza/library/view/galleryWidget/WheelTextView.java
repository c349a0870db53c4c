/*
 * A TextView subclass with the two standard constructors and nothing else.
 */
package com.bravoza.library.view.galleryWidget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 滚轮（WheelView）中的一项文字。
 */
public class WheelTextView extends TextView {

	public WheelTextView(Context context) {
		super(context);
	}

	public WheelTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
