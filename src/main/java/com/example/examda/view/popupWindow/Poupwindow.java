/*
 * Shows a full-screen input popup at the bottom of the screen, with an edit field, an action
 * button and an optional text option. The soft keyboard is shown 10 ms after opening through a
 * handler message. Each dismissal path posts a hide message 10 ms ahead before closing. The button
 * and the text option both forward their click to the caller's listener and then close. A tap
 * above the `popup_top` view also closes the popup. `getEditText` reads what was typed.
 */
package com.example.examda.view.popupWindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.bravoza.library.view.animation.AnimationButton;

public class Poupwindow {
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		@SuppressLint("HandlerLeak")
		public void dispatchMessage(Message msg) {
			InputMethodManager inputManager = (InputMethodManager) edit.getContext()
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (msg.what == 1) {
				inputManager.showSoftInput(edit, 0);
			} else if (msg.what == 2) {
				inputManager.hideSoftInputFromWindow(edit.getWindowToken(), 0);
			}
		};
	};
	private View mMenuview;
	@SuppressLint("InlinedApi")
	public Poupwindow(Activity context, View titleTop, final OnClickListener itemsOnclick, boolean bool, String buttonName) {
		LayoutInflater s = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuview = s.inflate(R.layout.poup01_poupwindow, null);
		this.popupWindow = new PopupWindow(mMenuview, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		button_send = (AnimationButton) mMenuview.findViewById(R.id.popup_button);
		popup_textview = (TextView) mMenuview.findViewById(R.id.popup_textview);
		edit = (EditText) mMenuview.findViewById(R.id.popup_edit);
		this.popupWindow.setFocusable(true);
		this.popupWindow.setOutsideTouchable(true);
		this.popupWindow.setBackgroundDrawable(new BitmapDrawable(null, ""));
		this.popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		this.popupWindow.showAtLocation(titleTop, Gravity.BOTTOM, 0, 0);
		if (bool) {
			popup_textview.setVisibility(View.VISIBLE);
		} else {
			popup_textview.setVisibility(View.GONE);
		}
		button_send.setText(buttonName);
		button_send.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (itemsOnclick != null)
					itemsOnclick.onClick(v);
				// The hide request is queued before `dismiss`, so the keyboard is closed for the
				// field's window token as well as the popup.
				mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 10);
				popupWindow.dismiss();
			}
		});
		this.popup_textview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (itemsOnclick != null)
					itemsOnclick.onClick(v);
				mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 10);
				popupWindow.dismiss();
			}
		});
		// On `ACTION_UP` above the top edge of `popup_top` the popup closes; for example, with
		// that edge at 600 px, a release at y = 300 closes it and one at y = 700 does not.
		// Returning true consumes every touch that reaches the root.
		this.mMenuview.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int height = mMenuview.findViewById(R.id.popup_top).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 10);
						popupWindow.dismiss();
					}
				}
				return true;
			}
		});
		this.popupWindow.update();
		// The 10 ms delay lets the window finish showing before the keyboard is requested for the
		// field.
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}

	private AnimationButton button_send;
	private EditText edit;
	private PopupWindow popupWindow;
	private TextView popup_textview;

	/**
	 * Reads the field's current text; the view is kept after dismissal, so this still works once
	 * the popup has closed.
	 */
	public String getEditText() {
		return this.edit.getText().toString();
	}
}
