/*
 * Draws one month as a seven-column grid of square cells, each width/7 on a side. showDate, always
 * the first of the shown month, drives both drawing and hit-testing. Every month change goes
 * through update(), which reports changeDate before redrawing. Sign-in marks come from the static
 * sign_day list, which all instances share and which setSign_day replaces.
 */
package com.example.examda.module.own.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 签到日历的一个月：7 列的日期格，已签到的日子画红底，今天画红圈。点一天回调 clickDate，换月回调 changeDate。
 */
public class CalendarCard extends View {

	public interface OnCellClickListener {
		/** 点击了某一天 */
		void clickDate(CustomDate date);

		/** 显示的月份变了 */
		void changeDate(CustomDate date);
	}

	/** 所显示月份的签到记录：第 i 项是 i+1 日，非 0 为已签到 */
	private static List<Integer> sign_day = new ArrayList<Integer>();

	private final OnCellClickListener listener;
	private final DateUtil dateUtil = new DateUtil();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private CustomDate showDate;

	public CalendarCard(Context context, OnCellClickListener listener) {
		super(context);
		this.listener = listener;
		textPaint.setTextAlign(Paint.Align.CENTER);
		circlePaint.setColor(Color.parseColor("#e13b29"));
		// The constructor sets the current month without calling changeDate, so the listener hears
		// only later changes.
		showDate = new CustomDate(dateUtil.getYear(), dateUtil.getMonth(), 1);
	}

	public static void setSign_day(List<Integer> signDay) {
		// A null list becomes empty, so onDraw can index it without a null check.
		sign_day = signDay == null ? new ArrayList<Integer>() : signDay;
	}

	/** 显示某年某月 */
	public void updateCurrntMonth(int year, int month) {
		showDate = new CustomDate(year, month, 1);
		update();
	}

	/** 下一个月 */
	public void rightSlide() {
		moveMonth(1);
	}

	/** 上一个月 */
	public void leftSlide() {
		moveMonth(-1);
	}

	/** 往前两个月 */
	public void leftTowSlide() {
		moveMonth(-2);
	}

	private void moveMonth(int months) {
		// Months are flattened to one index. For year Y, moving back one from January gives 12Y -
		// 1, which divides back to year Y - 1, month 12. Moving forward from December gives 12Y +
		// 12, which is year Y + 1, month 1.
		int index = showDate.year * 12 + showDate.month - 1 + months;
		showDate = new CustomDate(index / 12, index % 12 + 1, 1);
		update();
	}

	private void update() {
		if (listener != null) {
			listener.changeDate(showDate);
		}
		invalidate();
	}

	private float cellSize() {
		return getWidth() / 7f;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cell = cellSize();
		int first = DateUtil.getWeekDayFromDate(showDate.year, showDate.month);
		int days = DateUtil.getMonthDays(showDate.year, showDate.month);
		boolean thisMonth = showDate.year == dateUtil.getYear() && showDate.month == dateUtil.getMonth();
		textPaint.setTextSize(cell / 3);
		for (int day = 1; day <= days; day++) {
			// Day d sits at grid index first + d - 1. With first 3, day 1 is row 0 column 3, and
			// day 5 wraps to row 1 column 0.
			float cx = ((first + day - 1) % 7 + 0.5f) * cell;
			float cy = ((first + day - 1) / 7 + 0.5f) * cell;
			// Days beyond the list's length count as not signed. A day that is both signed and
			// today is drawn filled.
			boolean signed = day - 1 < sign_day.size() && sign_day.get(day - 1) != 0;
			boolean today = thisMonth && day == dateUtil.getCurrentMonthDay();
			if (signed || today) {
				circlePaint.setStyle(signed ? Paint.Style.FILL : Paint.Style.STROKE);
				canvas.drawCircle(cx, cy, cell * 0.4f, circlePaint);
			}
			textPaint.setColor(signed ? Color.WHITE : Color.parseColor("#333333"));
			// Subtracting half of ascent plus descent centres the digits vertically on cy, since
			// ascent is negative.
			canvas.drawText(String.valueOf(day), cx, cy - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the gesture's later events, including ACTION_UP, coming here.
		// Before layout the width is 0, so the size check skips hit-testing.
		if (event.getAction() == MotionEvent.ACTION_UP && cellSize() > 0) {
			int col = (int) (event.getX() / cellSize());
			int row = (int) (event.getY() / cellSize());
			// Inverts the drawing formula: with first 3, a tap in row 1 column 0 gives 7 + 0 - 3 +
			// 1 = 5. The col < 7 test drops a tap on the right edge, and days outside the month
			// are ignored.
			int day = row * 7 + col - DateUtil.getWeekDayFromDate(showDate.year, showDate.month) + 1;
			if (col < 7 && day >= 1 && day <= DateUtil.getMonthDays(showDate.year, showDate.month) && listener != null) {
				listener.clickDate(new CustomDate(showDate.year, showDate.month, day));
			}
		}
		return true;
	}
}
