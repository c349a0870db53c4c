/*
 * Pairs an arbitrary data object with the SlideView that shows it, so a swipe-to-delete list entry
 * can reach both. Both fields stay null until their setters are called.
 */
package com.bravoza.library.entitys;

import com.bravoza.library.view.animation.SlideView;

/**
 * 可滑动删除列表的一项：数据和显示它的SlideView
 */
public class MessageItem {

	private Object data;
	private SlideView slideView;

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public SlideView getSlideView() {
		return slideView;
	}

	public void setSlideView(SlideView slideView) {
		this.slideView = slideView;
	}
}
