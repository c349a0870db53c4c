/*
 * A ViewPager that tells its parent not to intercept touches when each event arrives. It hands the
 * gesture back to the parent when the movement is mostly vertical, or when it swipes right on the
 * first page or left on the last page.
 */
package com.example.examda.module.information.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TopNewsPager extends ViewPager{
 
	private int startX;
	private int startY;
	public TopNewsPager(Context context) {
		super(context);
	}

	public TopNewsPager(Context context,AttributeSet attrs){
		super(context,attrs);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		 //请求当前的容器不要拦截我们得触摸事件
		 getParent().requestDisallowInterceptTouchEvent(true);		
		 //记录起始位置x，y坐标
		 switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startY=(int) ev.getY();
			startX=(int) ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			break;
		// Distances are measured from the ACTION_DOWN point. For example, down at (100,50) and
		// move to (160,70) gives disX=60 and disY=20, a horizontal rightward swipe, so on page 0
		// the parent may intercept again.
		case MotionEvent.ACTION_MOVE:
			int endY=(int) ev.getY();
			int endX=(int) ev.getX();
			int disY=endY-startY;
			int disX=endX-startX;
			if(Math.abs(disY)<Math.abs(disX)){
				//水平划动
				//判断是向左还是向右
				int currentItem=getCurrentItem();
				if(disX>0){//向右划动
					//第一个item,监听当前的容器对我们事件的拦截
					if(currentItem==0){
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}else{//向左
					// 获取item的总个数
					int count = getAdapter().getCount();
					if (currentItem == count - 1) {
						getParent().requestDisallowInterceptTouchEvent(false);
					}
				}
				break;
			}else{//垂直划动	
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
		
}
