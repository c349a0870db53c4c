/*
 * Swipes by setting translationX on the surface child only, kept between minus the menu width
 * (open) and 0 (closed). onInterceptTouchEvent takes the gesture after a horizontal move past 16
 * pixels. onTouchEvent then drags the surface, and on release snaps it through open() or close(),
 * which notify the listener only on a real state change.
 */
package com.example.examda.module.newQuesBank.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 可左滑露出菜单的列表项：第一个子 View 是底部菜单（靠右），最后一个子 View 是表层内容。
 * 左滑超过菜单宽度一半松手即打开，否则收回。
 */
public class SwipeLayout extends FrameLayout {

    /** 打开/关闭时通知（适配器据此只保留一个打开项） */
    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private SwipeListener swipeListener;
    private boolean open;
    private float downX, startTranslation;
    private boolean dragging;

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    private View getSurfaceView() {
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    /**
     * With fewer than two children there is no menu, so the width is 0 and the surface cannot
     * move.
     */
    private int getMenuWidth() {
        return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Translation is applied on every call, but onOpen fires only on a closed-to-open change, so
     * repeated calls during binding do not repeat the callback.
     */
    public void open() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(-getMenuWidth());
        }
        if (!open) {
            open = true;
            if (swipeListener != null) {
                swipeListener.onOpen(this);
            }
        }
    }

    public void close() {
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(0);
        }
        if (open) {
            open = false;
            if (swipeListener != null) {
                swipeListener.onClose(this);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            dragging = false;
            View surface = getSurfaceView();
            startTranslation = surface != null ? surface.getTranslationX() : 0;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - downX) > 16) {
            dragging = true;
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View surface = getSurfaceView();
        if (surface == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                startTranslation = surface.getTranslationX();
                return true;
            case MotionEvent.ACTION_MOVE:
                // downX and startTranslation are set on ACTION_DOWN, here or during interception.
                // With a 200-pixel menu, starting closed and moving 250 pixels left gives -250,
                // which is clamped to -200.
                float x = startTranslation + ev.getX() - downX;
                surface.setTranslationX(Math.max(-getMenuWidth(), Math.min(0, x)));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Opens when more than half the menu is exposed: with a 200-pixel menu, -120 snaps
                // open to -200, while -80 snaps back to 0.
                if (-surface.getTranslationX() > getMenuWidth() / 2f) {
                    open();
                } else {
                    close();
                }
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
