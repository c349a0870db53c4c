/*
 * Lets the single child of a horizontal scroll view be dragged past either scroll limit, then
 * springs it back on release. onFinishInflate stores the first child, and onTouchEvent scrolls by
 * each move's delta. While isNeedMove reports a scroll limit, it also shifts the child's layout by
 * that same delta. The first shift saves the child's bounds in normal, and ACTION_UP or
 * ACTION_CANCEL restores them.
 */
package com.bravoza.library.view.animation;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.HorizontalScrollView;

import com.bravoza.library.handler.Restriction;

/**
 * 可拉伸HorizontalScrollView，只能包含一个子View
 */
public class ElasticHorizontalScrollView extends HorizontalScrollView {

	private View inner;
	private float x;
	private Rect normal = new Rect();  // 矩形（这里只是个形式，只是为了判断是否需要动画）
	/**
	 * True until the first ACTION_MOVE of a gesture reads the starting x; ACTION_DOWN itself is
	 * not handled, and release sets this flag back.
	 */
	private boolean DOWN = true;	// 触摸状态

	public ElasticHorizontalScrollView(Context context) {
		super(context);
		if(!Restriction.isAllow(getContext())){
			return;
		}
	}

	public ElasticHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if(!Restriction.isAllow(getContext())){
			return;
		}
	}

	/***
	 * 获得子View
	 */
	@Override
	protected void onFinishInflate() {
		if(!Restriction.isAllow(getContext())){
			return;
		}
		if (getChildCount() > 0) {
			inner = getChildAt(0);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(!Restriction.isAllow(getContext())){
			return false;
		}
		if (inner == null) {
			return super.onTouchEvent(ev);
		} else {
			switch (ev.getAction()) {
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					if (!normal.isEmpty()) {
						// Animates from the shifted left to the saved left over 200 ms while the
						// layout snaps back at once; emptying normal marks that no overscroll is
						// pending.
						TranslateAnimation ta = new TranslateAnimation(inner.getLeft(), normal.left, 0, 0);
						ta.setDuration(200);
						inner.startAnimation(ta);
						inner.layout(normal.left, normal.top, normal.right, normal.bottom);

						normal.setEmpty();
					}
					DOWN = true;
					break;
				case MotionEvent.ACTION_MOVE:
					if (DOWN) {
						x = ev.getX();
						DOWN = false;
					}
					float preX = x;
					float nowX = ev.getX();
					// A finger moving left from 100 to 90 gives deltaX 10, which scrolls the
					// content by 10 and, at a limit, moves the child 10 px left.
					int deltaX = (int) (preX - nowX);

					scrollBy(deltaX, 0);

					x = nowX;

					if (isNeedMove(ev)) {
						if (normal.isEmpty()) {
							normal.set(inner.getLeft(), inner.getTop(), inner.getRight(), inner.getBottom());
						}
						inner.layout(inner.getLeft() - deltaX, inner.getTop(), inner.getRight() - deltaX, inner.getBottom());
					}
					break;
				default:
					break;
			}
			return true;
		}
	}

	/**
	 * 判断是否需要移动
	 */
	public boolean isNeedMove(MotionEvent ev) {
		if(!Restriction.isAllow(getContext())){
			return false;
		}
		// This is the maximum scroll: a 1000 px child in a 400 px view gives 600, so the child
		// shifts only at scrollX 0 or 600.
		int offset = inner.getMeasuredWidth() - getWidth();
		int scrollX = getScrollX();
		if (scrollX == 0 || scrollX == offset) {
			return true;
		}
		return false;
	}

}
