/*
 * Adds nothing to ScrollView beyond its two constructors: the context-only one for code, and the
 * one with attributes that layout inflation uses.
 */
package com.example.examda.module.newQuesBank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 考点详情页的滚动容器
 */
public class StickyScrollView extends ScrollView {

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
