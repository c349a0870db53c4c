// Stand-in for the player's touch detector (org.videolan.libvlc.event; not served by any registry here): a
// tap gives onClick, a second tap within 300 ms onDoubleClick, and a drag a slide of one kind: 43777
// sideways (seek), 43778 up or down on the left half (brightness), 43779 on the right half (volume).
package org.videolan.libvlc.event;

import android.view.MotionEvent;
import android.view.View;

public abstract class OnDetector {

	public static final int SEEK = 43777;
	public static final int BRIGHTNESS = 43778;
	public static final int VOLUME = 43779;
	private static final int TOUCH_SLOP = 20;
	private static final long DOUBLE_CLICK_TIME = 300;

	private float downX;
	private float downY;
	private int slide;
	private long lastClickTime;

	public abstract void onClick();

	public abstract void onDoubleClick();

	public abstract void slippageDown(MotionEvent event);

	public abstract void slippageMove(int LEFT_OR_RIGHT, MotionEvent event, float downX, float downY);

	public abstract void slippageUp(int LEFT_OR_RIGHT, MotionEvent event, float downX, float downY);

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			slide = 0;
			slippageDown(event);
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(event.getX() - downX);
			float dy = Math.abs(event.getY() - downY);
			if (slide == 0 && Math.max(dx, dy) > TOUCH_SLOP) {
				slide = dx > dy ? SEEK : (downX < v.getWidth() / 2f ? BRIGHTNESS : VOLUME);
			}
			if (slide != 0) {
				slippageMove(slide, event, downX, downY);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (slide != 0) {
				slippageUp(slide, event, downX, downY);
			} else if (event.getEventTime() - lastClickTime < DOUBLE_CLICK_TIME) {
				lastClickTime = 0;
				onDoubleClick();
			} else {
				lastClickTime = event.getEventTime();
				onClick();
			}
			break;
		}
		return true;
	}
}
