/*
 * The clear icon is the right-hand compound drawable, which updateClearIcon sets or removes on
 * every text or focus change while keeping the other three. onTouchEvent treats a release inside
 * the band between the total right padding and the plain right padding, where that drawable sits,
 * as a tap on the icon. No icon shows until setClearDrawable supplies one.
 */
package com.bravoza.library.view.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.bravoza.library.handler.Restriction;

/**
 * EditText with a clear icon at its right end. The icon shows while the field has focus and
 * text; tapping it empties the field.
 */
public class ClearEditText extends EditText {

	private Drawable mClearDrawable;

	public ClearEditText(Context context) {
		super(context);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				updateClearIcon();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * 设置清除图标（调用前设置好 bounds）
	 */
	public void setClearDrawable(Drawable drawable) {
		if (!Restriction.isAllow(getContext()))
			return;
		mClearDrawable = drawable;
		// Applied at once, so the icon shows if the field already has focus and text.
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	private void updateClearIcon() {
		if (mClearDrawable == null)
			return;
		Drawable[] d = getCompoundDrawables();
		boolean show = hasFocus() && length() > 0;
		// setCompoundDrawables uses each drawable's bounds as they are, which is why the icon's
		// bounds must be set before it is passed in.
		setCompoundDrawables(d[0], d[1], show ? mClearDrawable : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A release over the icon clears the text.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// Emptying the text fires onTextChanged, which hides the icon; returning true keeps
			// EditText from handling this release as well.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}
}
