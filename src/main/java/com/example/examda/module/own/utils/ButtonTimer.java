/*
 * Runs a one-second countdown on a button by having a Handler post a message to itself each
 * second. Each tick lowers the remaining time, greys the button and shows the count, and once the
 * count reaches zero the button is made clickable and restyled. startMessage begins the ticks, and
 * clearMessage zeroes the count and restores the button at once. The most recently built instance
 * is kept in a static field so getButtonTimer can return it.
 */
package com.example.examda.module.own.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import com.example.examda.R;

/**
 *获取动态验证码倒计时 
 */
public class ButtonTimer {
	
	private Context context;
	private Button button;
	private OnTimeCompleteListener listener;
	
	private int time;
	/**
	 * Holds the last constructed instance, and each constructor call overwrites it.
	 */
	private static ButtonTimer timer;
	
	public ButtonTimer(Context context, Button button, int time) {
		this.context = context;
		this.button = button;
		this.time = time;
		timer = this;
	}
	
	public static ButtonTimer getButtonTimer() {
		if (timer != null) {
			return timer;
		}else {
			return null;
		}
	}
	
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Example: with time 3, ticks show 2, 1 and 0, and a fourth pass finds 0 and restores
			// the button. The listener gets the new remaining count.
			if (time > 0) {
				button.setClickable(false);
				time -= 1;
				if (listener != null) {
					listener.onTimeComplete(time);
				}
				button.setBackgroundColor(context.getResources().getColor(R.color.typeface_res_cccc));
				button.setText(context.getString(R.string.no01_string_01) + time + context.getString(R.string.no01_string_02));
				button.setTextColor(context.getResources().getColor(R.color.white_button));
				// Reposting message 0 keeps the loop alive, and clearMessage stops it by removing
				// that same what value.
				handler.sendEmptyMessageDelayed(0, 1000);
			}else {
				button.setClickable(true);
				button.setBackgroundResource(R.drawable.radius_white_solid_redeb_stroke_btn);
				button.setText(context.getString(R.string.nr15_string_getdynamiccode));
				button.setTextColor(context.getResources().getColor(R.color.default_red_typeface_color));
			}
		};
	};
	
	public void startMessage(){
		handler.sendEmptyMessage(0);
	}
	
	public void clearMessage(){
		// Any tick already queued is dropped, and the button is restored at once.
		this.time = 0;
		handler.removeMessages(0);
		// With time set to 0, this direct call on the calling thread takes the restore branch.
		handler.handleMessage(handler.obtainMessage(0));
	}

	public void setOnTimeCompleteListener(OnTimeCompleteListener listener) {
		this.listener = listener;
	}
	
	public interface OnTimeCompleteListener{
		public void onTimeComplete(int time);
	}

	/**
	 * No tick is posted here, so the new value is only used at the next tick or after
	 * startMessage.
	 */
	public void setTime(int time) {
		this.time = time;
	}
}
