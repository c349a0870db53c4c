/*
 * A TextView that, on Android 6.0 and later, uses simple line breaking with no hyphenation, so
 * lines break at any character fit. Each constructor calls the same init after super.
 */
package com.example.examda.module.consult.utils;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 排版文本控件：摘要、标题等中英文混排的文字按字符断行，行尾不因英文单词整体换行而留下大段空白。
 */
public class TypesetTextView extends TextView {

	public TypesetTextView(Context context) {
		super(context);
		init();
	}

	public TypesetTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TypesetTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// setBreakStrategy and setHyphenationFrequency exist only from API 23, so older devices
		// keep the default behavior.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			setBreakStrategy(Layout.BREAK_STRATEGY_SIMPLE);
			setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
		}
	}
}
