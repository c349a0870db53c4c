/*
 * Shows a popup with two wheels for hour 00–23 and minute 00–59 and passes the chosen time to the
 * subclass's setTime on confirm. The constructor builds the string lists, binds them to
 * NumberAdapter instances and preselects sethous:setMin, which are 08:00 until setcurrentTime
 * changes them. Each wheel selection runs formatData, which recomputes arg as "HH:mm" and data as
 * "HH mm:00". While the popup is shown, the host window is dimmed to half opacity, and dismissing
 * it restores full opacity.
 */
package com.example.examda.module.examinationRemind.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.format.Time;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

@SuppressLint({ "ViewConstructor", "DefaultLocale" })
public abstract class DateSelectorPopupWindow extends PopupWindow {
	private WheelView mHours = null;
	private WheelView mMins = null;
	private Button btn_cancel;
	private Button btn_submit;
	private Activity mContext;
	private ViewFlipper viewfipper;
	private List<String> dateI;
	private List<String> dateS;
	private List<String> time1;
	private List<String> time2;
	private String arg;
	private String data;
	private NumberAdapter minAdapter;

	private String[] WEEK = { "天", "一", "二", "三", "四", "五", "六" };

	@SuppressWarnings("deprecation")
	public DateSelectorPopupWindow(final Activity context) {
		super(context);
		mContext = context;

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mMenuView = mInflater.inflate(R.layout.er02_dateselectorpopupwindow,
				null);
		viewfipper = new ViewFlipper(context);
		viewfipper
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));

		mHours = (WheelView) mMenuView
				.findViewById(R.id.wheel1);
		mMins = (WheelView) mMenuView.findViewById(R.id.wheel2);

		mHours.setScrollCycle(false);
		mMins.setScrollCycle(false);

		NumberAdapter hourAdapter = new NumberAdapter(context);
		minAdapter = new NumberAdapter(context);
		mHours.setAdapter(hourAdapter);
		mMins.setAdapter(minAdapter);

		// Both lists must exist before the adapters get data and before selections are set below.
		getMin();
		setHour();
		hourAdapter.setData(dateS);			

		Time t = new Time();
		t.setToNow();
		// Field initializers run before this body, so sethous is already 8 here.
		mHours.setSelection(sethous, true);

		// getMin has just filled time2 with 60 entries, so the else branch runs and selects
		// setMin.
		if (time2.size()==0) {
			minAdapter.setData(time1);
			mMins.setSelection(time1.size()/2, true);
		} else {
			minAdapter.setData(time2);
			mMins.setSelection(setMin, true);
		}

		mHours.setOnItemSelectedListener(mListener);
		mMins.setOnItemSelectedListener(mListener);
		mHours.setUnselectedAlpha(0.7f);
		mMins.setUnselectedAlpha(0.7f);

		// The selected child may not exist before layout, hence the null checks.
		if (mHours.getSelectedView() != null) {
			((WheelTextView) mHours.getSelectedView()).setTextSize(24);
		}
		if (mMins.getSelectedView() != null) {
			((WheelTextView) mMins.getSelectedView()).setTextSize(24);
		}

		// Sets arg and data from the initial selection, so confirming without scrolling still
		// passes a value.
		formatData();

		btn_submit = (Button) mMenuView.findViewById(R.id.submit);
		btn_cancel = (Button) mMenuView.findViewById(R.id.cancel);

		btn_submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				setTime(arg, data);
				dismiss();
			}
		});

		// 设置按钮监听
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		// 设置弹出窗体的View
		viewfipper.addView(mMenuView);
		viewfipper.setFlipInterval(6000000);
		this.setContentView(viewfipper);
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.popuStyle);
		// A non-null background lets the popup close on an outside touch or back press.
		this.setBackgroundDrawable(new BitmapDrawable());
		WindowManager.LayoutParams lp = mContext.getWindow()
				.getAttributes();    
		lp.alpha = 0.5f;                      
		mContext.getWindow().setAttributes(lp); 
		// 实现添加一个监听来设置当此pop窗口取消时恢复背景为原色
		this.setOnDismissListener(new OnDismissListener() {
			public void onDismiss() {
				WindowManager.LayoutParams lp = mContext
						.getWindow().getAttributes();
				lp.alpha = 1.0f;
				mContext.getWindow().setAttributes(lp);
			}
		});
		this.update();
	}

	// Fills both lists with identical zero-padded hours, such as "00", "09" and "23".
	private void setHour() {
		dateI = new ArrayList<String>();
		dateS = new ArrayList<String>();
		String t1 = "";

		for (int i = 0; i < 24; i++) {

			if (i < 10) {
				t1 = "0" + i;
			} else {
				t1 = i + "";
			}
			dateI.add(t1);
			dateS.add(t1);
		}
	}

	// On Thursday DAY_OF_WEEK is 5. With num 3 that gives (8 - 1) % 7 = 0, which returns "周天".
	private String getWeek(int num) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		int weekNum = c.get(Calendar.DAY_OF_WEEK);
		weekNum += num;
		weekNum = (weekNum - 1) % WEEK.length;
		return "周" + WEEK[weekNum];
	}
	private int sethous=8;
	private int setMin=0;
	public void setcurrentTime(String settime) {

		// Expects "HH:mm", with digits at positions 0–1 and 3–4: "07:45" gives 7 and 45. Shorter
		// or non-numeric input throws.
		int hous = Integer.parseInt(settime.substring(0,2));
		int min = Integer.parseInt(settime.substring(3,5));
		
		sethous = hous;
		setMin = min;	
			mHours.setSelection(sethous, true);
		if (time2.size()==0) {
			minAdapter.setData(time1);
			mMins.setSelection(time1.size()/2, true);
		} else {
			minAdapter.setData(time2);
			mMins.setSelection(setMin, true);
		}
		
	}

	private void getMin() {
		time1 = new ArrayList<String>();
		time2 = new ArrayList<String>();
		String t1 = "";
		for (int i = 0; i < 60; i++) {
			if (i < 10) {
				t1 = "0" + i;
			} else {
				t1 = i + "";
			}
			time1.add(t1);
			time2.add(t1);
		}
	}

	private TosAdapterView.OnItemSelectedListener mListener = new TosAdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(TosAdapterView<?> parent, View view,
				int position, long id) {
			((WheelTextView) view).setTextSize(24);
			// The view's tag must hold its child index as a number string. The selected item gets
			// size 24 and its direct neighbours 20.
			int textViewPosition = Integer.parseInt(view.getTag().toString());
			int childCount = parent.getChildCount();
			if (textViewPosition < childCount - 1) {
				((WheelTextView) parent.getChildAt(textViewPosition + 1))
						.setTextSize(20);
			}
			if (textViewPosition > 0) {
				((WheelTextView) parent.getChildAt(textViewPosition - 1))
						.setTextSize(20);
			}
			formatData();
		}

		@Override
		public void onNothingSelected(TosAdapterView<?> parent) {

		}
	};

	@SuppressLint("DefaultLocale")
	private void formatData() {
		int hour = mHours.getSelectedItemPosition();
		int min = mMins.getSelectedItemPosition();

		// Both minute lists hold the same 60 entries, so either branch yields the same text.
		if (hour == 0&&time2.size()!=0) {
			minAdapter.setData(time2);
			// If the selection is past the end of the list, it is clamped to the last item and min
			// is re-read. This keeps time2.get(min) in range.
			if (min>= time2.size()) {
				mMins.setSelection(time2.size() - 1, true);
				min = mMins.getSelectedItemPosition();
			}
			arg = dateS.get(hour) + ":" + time2.get(min);
			// Hour 8 and minute 30 give arg "08:30" and data "08 30:00".
			data = dateI.get(hour) + " " + time2.get(min) + ":00";
		} else {
			minAdapter.setData(time1);
			arg = dateS.get(hour) + ":" + time1.get(min);
			data = dateI.get(hour) + " " + time1.get(min) + ":00";

		}
	}

	public abstract void setTime(String arg, String data);

	private class NumberAdapter extends BaseAdapter {

		private List<String> data;
		private Activity context;
		/**
		 * 50 dp is converted to pixels; at a density of 2.0 this gives 100 px per row.
		 */
		private int mHeight = 50;

		public NumberAdapter(Activity context) {
			this.context = context;
			this.data = new ArrayList<String>();

			mHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, mHeight,
					context.getResources().getDisplayMetrics());
		}

		public void setData(List<String> data) {
			// Keeps the given list itself, so later changes to that list show after the next
			// refresh.
			this.data = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public View getItem(int position) {
			// Builds a fresh view on each call instead of returning list data.
			return getView(position, null, null);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			WheelTextView textView = null;
			// New views are styled only here. A recycled view keeps its style and only gets new
			// text.
			if (convertView == null) {
				convertView = new WheelTextView(context);
				convertView.setLayoutParams(new TosGallery.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, mHeight));
				textView = (WheelTextView) convertView;
				textView.setTextColor(context.getResources().getColor(R.color.typeface_black));
				textView.setTextSize(20);
				textView.setGravity(Gravity.CENTER);
			}

			String text = data.get(position);

			if (textView == null) {
				textView = (WheelTextView) convertView;
			}
			textView.setText(text);
			return convertView;
		}
	}

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// Flipping starts only once the popup is on screen.
		viewfipper.startFlipping();
	}

	
}
