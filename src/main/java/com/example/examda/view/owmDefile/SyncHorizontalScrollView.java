/*
 * Shows or hides two arrow views as the strip scrolls: setSomeParam supplies the content, the
 * arrows and the screen width, and onScrollChanged compares the content's width and the scroll
 * offset with that width.
 */
package com.example.examda.view.owmDefile;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

/**
 * 横向滚动的导航条：内容超出屏幕时，按滚动位置显示或隐藏左右两侧的箭头。
 */
public class SyncHorizontalScrollView extends HorizontalScrollView {

	private View view;
	private ImageView leftImage;
	private ImageView rightImage;
	private int windowWitdh = 0;

	public SyncHorizontalScrollView(Context context) {
		super(context);
	}

	public SyncHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param view 滚动的内容
	 * @param leftImage 左箭头，可为null
	 * @param rightImage 右箭头，可为null
	 * @param context 用来取屏幕宽度的Activity
	 */
	public void setSomeParam(View view, ImageView leftImage, ImageView rightImage, Activity context) {
		this.view = view;
		this.leftImage = leftImage;
		this.rightImage = rightImage;
		this.windowWitdh = context.getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Until setSomeParam has run, no content is known, so scrolling changes no arrow.
		if (view == null) {
			return;
		}
		if (view.getWidth() <= windowWitdh) {
			setArrow(View.GONE, View.GONE);
		} else if (l == 0) {
			setArrow(View.GONE, View.VISIBLE);
		} else if (view.getWidth() - l == windowWitdh) {
			setArrow(View.VISIBLE, View.GONE);
		} else {
			setArrow(View.VISIBLE, View.VISIBLE);
		}
	}

	private void setArrow(int left, int right) {
		if (leftImage != null) {
			leftImage.setVisibility(left);
		}
		if (rightImage != null) {
			rightImage.setVisibility(right);
		}
	}
}
