/*
 * Shows a popup with a year wheel and a month wheel that offer the current month and up to two
 * months before it, reaching into last year in months 1 and 2. setYears, getMonth and
 * getLastYearMonth fill lists that the adapters hold by reference. formatData reads both wheel
 * positions back from those lists into arg and data. Wheel selection and the year fling listener
 * both call formatData, and the submit button passes arg and data to the subclass through setDate.
 * Building the popup dims the host window to half alpha, and dismissing it restores full alpha.
 */
package com.example.examda.module.own.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.ViewFlipper;

import com.example.examda.R;
import com.bravoza.library.view.galleryWidget.TosAdapterView;
import com.bravoza.library.view.galleryWidget.TosGallery;
import com.bravoza.library.view.galleryWidget.WheelTextView;
import com.bravoza.library.view.galleryWidget.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * Popup with a year wheel and a month wheel covering the last three months. The subclass receives
 * the chosen year and month through setDate.
 */
@SuppressLint({ "ViewConstructor", "DefaultLocale" })
public abstract class DateSelectorPopupWindow extends PopupWindow {

	// Holds the inflated layout as the popup's content view; showAtLocation starts it flipping.
	private ViewFlipper viewfipper;

	private Button btn_submit;
	private Button btn_cancel;

	private Activity mContext;

	// Kept as a field because formatData and setcurrentTime switch which month list it shows.
	private NumberAdapter monthAdapter;

	private WheelView years = null;
	private WheelView months = null;

	// Both wheels share this listener. It sets the selected item's text to 15 and its two
	// neighbours to 14, then rebuilds arg and data so they follow the wheel positions.
	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {

			((WheelTextView) view).setTextSize(15);
			// The view's tag is parsed as its index among the parent's children; the bounds checks
			// keep pos + 1 and pos - 1 within 0..count-1.
			int pos = Integer.parseInt(view.getTag().toString());
			int count = parent.getChildCount();
			if (pos < count - 1)
				((WheelTextView) parent.getChildAt(pos + 1)).setTextSize(14);
			if (pos > 0)
				((WheelTextView) parent.getChildAt(pos - 1)).setTextSize(14);

			formatData();
		}

		public void onNothingSelected(TosAdapterView<?> parent) {
		}
	};

	private DateUtil dateUtil;
	// dateI and dateS hold the same year labels: dateI builds data and is matched by
	// setcurrentTime, while dateS feeds the year wheel and arg.
	private List<String> dateI;
	// time1 and time2 are refilled in place with identical month labels, so whichever one the
	// month adapter holds changes along with them.
	private List<String> time1;
	private List<String> time2;
	private List<String> dateS;
	// arg is the year label, a colon and the month label; data is the two labels joined with
	// nothing between.
	private String arg;
	private String data;
	// Index 0 is Sunday, which matches Calendar.DAY_OF_WEEK minus one.
	private String[] WEEK = { "天", "一", "二", "三", "四", "五", "六" };

	// These are positions in dateI and in the month list; setcurrentTime sets them and they are
	// reused for wheel selections.
	private int yearIndex = 0, monthIndex = 0;

	public DateSelectorPopupWindow(Activity context) {
		super(context);
		this.mContext = context;
		if (dateUtil == null)
			dateUtil = new DateUtil();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = inflater.inflate(R.layout.o21_dateselcet_pop, null);

		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

		years = (WheelView) mMenuView.findViewById(R.id.o21_wheel1);
		months = (WheelView) mMenuView.findViewById(R.id.o21_wheel2);

		years.setScrollCycle(false);
		months.setScrollCycle(false);
		final NumberAdapter yearAdapter = new NumberAdapter(context);
		monthAdapter = new NumberAdapter(context);
		years.setAdapter(yearAdapter);
		months.setAdapter(monthAdapter);
		// setYears must run first, because it creates the lists that the month fillers clear and
		// append to.
		setYears();
		// yearIndex is still 0 here. With two years listed, the first year (last year) starts
		// selected, so the months come from last year.
		if (dateI.size() == 2 && yearIndex == 0)
			getLastYearMonth();
		else
			getMonth();
		yearAdapter.setData(dateS);
		// The month range depends on the year only when two years are listed. Position 0 (last
		// year) uses getLastYearMonth and position 1 uses getMonth, then formatData repoints the
		// month adapter and clamps the month position.
		years.setOnEndFlingListener(new TosGallery.OnEndFlingListener() {

			@Override
			public void onEndFling(TosGallery v) {
				if (dateI.size() == 2) {
					if (v.getSelectedItemPosition() == 0)
						getLastYearMonth();
					else
						getMonth();
					yearAdapter.setData(dateS);
					formatData();
				}
			}
		});
		years.setSelection(yearIndex, true);
		// If no months are listed, the wheel falls back to the middle of time1; otherwise
		// monthIndex, still 0 here, selects the first label.
		if (time2.size() == 0) {
			monthAdapter.setData(time1);
			months.setSelection(time1.size() / 2, true);
		} else {
			monthAdapter.setData(time2);
			months.setSelection(monthIndex, true);
		}

		years.setOnItemSelectedListener(mListener);
		months.setOnItemSelectedListener(mListener);
		years.setUnselectedAlpha(0.7f);
		months.setUnselectedAlpha(0.7f);
		// The larger text size is applied only when a selected view is returned.
		if (years.getSelectedView() != null)
			((WheelTextView) years.getSelectedView()).setTextSize(15);
		if (months.getSelectedView() != null)
			((WheelTextView) months.getSelectedView()).setTextSize(15);
		// This seeds arg and data, so a submit without touching either wheel still sends the
		// initial selection.
		formatData();

		// 设置按钮监听
		btn_submit = (Button) mMenuView.findViewById(R.id.o21_submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.o21_cancel);
		btn_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setDate(arg, data);
				dismiss();
			}
		});
		btn_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		viewfipper.addView(mMenuView);
		// 100 * 60000 ms is 6,000,000 ms, one flip every 100 minutes.
		viewfipper.setFlipInterval(100 * 60000);
		// 设置弹出窗体的View
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(new BitmapDrawable());

		// The window is dimmed at construction, not when the popup is shown; the dismiss listener
		// sets alpha back to 1.
		WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
		lp.alpha = 0.5f;
		mContext.getWindow().setAttributes(lp);
		this.setOnDismissListener(new OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContext.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				mContext.getWindow().setAttributes(lp);
			}
		});
		update();
	}

	/**
	 * 年
	 */
	private void setYears() {
		// This also replaces time1 and time2 with new empty lists. A current month above 2 lists
		// only this year; otherwise it lists last year and then this year, so year Y gives Y-1年
		// followed by Y年.
		time1 = new ArrayList<String>();
		time2 = new ArrayList<String>();
		int curyear = dateUtil.getYear();
		int mCurMonth = dateUtil.getMonth();
		dateI = new ArrayList<String>();
		dateS = new ArrayList<String>();
		if (mCurMonth > 2) {
			String t1 = new StringBuilder()
					.append(curyear).append("年")
					.toString();
			dateI.add(t1);
			dateS.add(t1);
		} else {

			for (int i = curyear-1; i <= curyear; i++) {
				String t1 = new StringBuilder()
						.append(i).append("年")
						.toString();
				dateI.add(t1);
				dateS.add(t1);
			}
		}

	}

	@SuppressWarnings("deprecation")
	private String getWeek(int num) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int weekNum = c.get(Calendar.DAY_OF_WEEK) + num;
		weekNum = (weekNum - 1) % (WEEK.length);
		return "周" + WEEK[weekNum];
	}

	// Moves both wheels to the given year and month number. Year labels are compared after
	// stripping 年, and month labels after stripping 月, so 3 matches 03月.
	public void setcurrentTime(int year, int month) {
		// The last matching year wins. If nothing matches, yearIndex keeps its previous value.
		for (int i = 0; i < dateI.size(); i++) {
			if (year == Integer.parseInt(dateI.get(i).replace("年", "")))
				yearIndex = i;
		}
		try {
			years.setSelection(yearIndex, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (time2.size() == 0) {
			monthAdapter.setData(time1);
			months.setSelection(time1.size() / 2, true);
		} else {
			// The month list is rebuilt for the chosen year before matching, because last year
			// offers different months than this year.
			if (dateI.size() == 2 && yearIndex == 0)
				getLastYearMonth();
			else
				getMonth();
			monthAdapter.setData(time2);
			months.setSelection(monthIndex, true);
			// If no label matches month, monthIndex and the selection set just above stay as they
			// were.
			for (int i = 0; i < time2.size(); i++) {
				if (month == Integer.parseInt(time2.get(i).replace("月", ""))) {
					monthIndex = i;
					months.setSelection(monthIndex, true);
				}

			}
		}
	}

	/**
	 * 获取近三月
	 */
	private void getMonth() {
		// The lists are cleared rather than replaced, so the adapter's reference to them stays
		// valid.
		if (time1 != null)
			time1.clear();
		if (time2 != null)
			time2.clear();
		// Lists the months newest first and stops at month 0. Month 2 gives 02月, 01月, and month 5
		// gives 05月, 04月, 03月; numbers below 10 get a leading zero.
		for (int i = 1; i <= 3; i++) {

			int mCurMonth = dateUtil.getMonth() - i + 1;
			if (mCurMonth > 0) {

				String t1;
				if (mCurMonth < 10)
					t1 = new StringBuilder().append("0").append(mCurMonth)
							.append("月").toString();
				else {
					t1 = new StringBuilder().append(mCurMonth).append("月")
							.toString();
				}

				time1.add(t1);
				time2.add(t1);
			} else
				break;
		}

	}

	/**
	 * 获取上一年近三月
	 */
	private void getLastYearMonth() {
		if (time1 != null)
			time1.clear();
		if (time2 != null)
			time2.clear();
		String t1;
		int month;
		int mCurMonth = dateUtil.getMonth();
		// Only offsets that reach zero or below wrap into last year. Month 1 gives 12 - 0 = 12 and
		// 12 - 1 = 11, month 2 skips i = 1 and gives only 12, and from month 3 on nothing is
		// added.
		for (int i = 1; i < 3; i++) {

			if (mCurMonth - i <= 0) {
				month = 12 - (Math.abs(mCurMonth - i));
				if (month < 10)
					t1 = new StringBuilder().append("0").append(month)
							.append("月").toString();
				else {
					t1 = new StringBuilder().append(month).append("月")
							.toString();
				}
				time1.add(t1);
				time2.add(t1);
			}
		}

	}

	@SuppressLint("DefaultLocale")
	private void formatData() {
		// If the month position is past the end of the chosen list, the wheel moves to the last
		// label first; for example, position 2 in a two-item list becomes 1.
		int pos1 = years.getSelectedItemPosition();
		int pos2 = months.getSelectedItemPosition();
		// Any exception, such as a position outside dateS, leaves arg and data at their earlier
		// values.
		try {
			// Year position 0 with a non-empty time2 uses time2; every other case uses time1.
			if (pos1 == 0 && time2.size() != 0) {
				monthAdapter.setData(time2);
				if (pos2 >= time2.size()) {
					months.setSelection(time2.size() - 1, true);
					pos2 = months.getSelectedItemPosition();
				}
				arg = new StringBuilder().append(dateS.get(pos1)).append(":")
						.append(time2.get(pos2)).toString();
				data = new StringBuilder().append(dateI.get(pos1))
						.append(time2.get(pos2)).toString();
			} else {
				monthAdapter.setData(time1);
				if (pos2 >= time1.size()) {
					months.setSelection(time1.size() - 1, true);
					pos2 = months.getSelectedItemPosition();
				}
				arg = new StringBuilder().append(dateS.get(pos1)).append(":")
						.append(time1.get(pos2)).toString();
				data = new StringBuilder().append(dateI.get(pos1))
						.append(time1.get(pos2)).toString();
			}
		} catch (Exception e) {
		}
	}

	// Receives arg and data as last computed by formatData, just before the popup is dismissed.
	public abstract void setDate(String arg, String data);

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		viewfipper.startFlipping();
	}

	// 内部类
	private class NumberAdapter extends BaseAdapter {
		/**
		 * The list is stored by reference, so the outer class's clear and add calls show up here
		 * after setData notifies.
		 */
		private List<String> data;
		private Activity context;
		/**
		 * 40 dp, converted to pixels in the constructor and used as each item's height.
		 */
		private int mHeight = 40;

		public NumberAdapter(Activity context) {
			this.context = context;
			this.data = new ArrayList<String>();
			mHeight = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, mHeight, context
							.getResources().getDisplayMetrics());
		}

		public void setData(List<String> data) {
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getItem(int position) {
			// Returns a newly built view rather than the label string.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;
			// Size, colour and gravity are set only on new views; recycled views just get new
			// text.
			if (convertView == null) {

				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;

				textView.setTextColor(context.getResources().getColor(
						R.color.typeface_black));

				textView.setTextSize(14);
				textView.setGravity(Gravity.CENTER);
			}
			String text = data.get(position);
			textView = (WheelTextView) convertView;
			textView.setText(text);

			return convertView;
		}
	}

}
