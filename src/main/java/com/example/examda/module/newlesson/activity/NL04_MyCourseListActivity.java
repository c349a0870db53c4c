/*
 * Hosts two course tabs, applied courses (NL05) and trial courses (NL06), by starting the chosen
 * one as an embedded activity through the LocalActivityManager and placing its window's decor view
 * in r15_tabcontent. The starting intent's fromType sets the title style and is passed on to each
 * tab, and tabid picks the first tab. The tab choice also sets type, which the consultation menu
 * passes to ThirdParties.callAndQQ.
 */
package com.example.examda.module.newlesson.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.example.examda.R;
import com.example.examda.activity.BaseActivityGroup;
import com.example.examda.view.ToastUtil;
import com.example.examda.wxapi.ThirdParties;

/**
 * 我的课程列表
 */
public class NL04_MyCourseListActivity extends BaseActivityGroup {
	private ViewGroup r15_tabcontent;
	/**
	 * Defaults to the applied-courses tab when the intent has no tabid.
	 */
	private int tabid = R.id.r15_course_myrecord_swich_left;

	/**
	 * 0 for the applied tab and 1 for the trial tab, set in getIntent(int) each time a tab is
	 * shown.
	 */
	private int type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.r14__myordersactivity);
		// With fromType 3 the header turns red, the gesture detector is turned off and the back
		// button shows a logo with no click action.
		if (getIntent().getIntExtra("fromType", 0) != 3) {
			setTitleText(getString(R.string.r13_string_01), Integer.valueOf(R.color.title_head), Integer.valueOf(R.color.title_text_black));
			setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
		} else {
			setTitleText(getString(R.string.r13_string_01), Integer.valueOf(R.color.title_red), Integer.valueOf(R.color.title_text_white));
			setGestureDetector(false);
			ImageButton back = (ImageButton) findViewById(R.id.back);
			back.setVisibility(View.VISIBLE);
			int m = (int) getResources().getDimension(R.dimen.title_button_leftmargin);
			back.setPadding(m, m, m, m);
			back.setImageResource(R.drawable.nav_logo2);
			back.setOnClickListener(null);
		}
		setImageMenu(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new ThirdParties().callAndQQ(activity, type, getString(R.string.r13_string_03), null, null);
					}

				}, getIntent().getIntExtra("fromType", 0) != 3 ? R.drawable.ico_shopping_consultation : R.drawable.ico_shopping_consultation_w);
		findViewById(R.id.nl04_addcourselayout).setVisibility(View.VISIBLE);
		initView();
	}

	public void initView() {
		findViewById(R.id.nl04_addcourselayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				controller.startLessonHomeActivity(activity);
			}
		});
		tabid = getIntent()
				.getIntExtra("tabid", R.id.r15_course_myrecord_swich_left);
		((RadioButton) findViewById(R.id.r15_course_myrecord_swich_left)).setText(getString(R.string.nl04_string_applied));
		((RadioButton) findViewById(R.id.r15_course_myrecord_swich_right)).setText(getString(R.string.nl04_string_appshixue));
		r15_tabcontent = (ViewGroup) findViewById(R.id.r15_tabcontent);
		((RadioGroup) findViewById(R.id.r15_course_myrecord_swich))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setRadioButton(checkedId);
					}
				});
		setRadioButton(tabid);

	}

	/**
	 * 选中标签并显示对应的页面
	 */
	private void setRadioButton(int id) {
		((RadioButton) findViewById(id)).setChecked(true);
		r15_tabcontent.removeAllViews();
		// Swaps in the decor view of the tab's embedded activity; the old tab's view is removed
		// first so only one is shown.
		r15_tabcontent.addView(getIntent(id));
	}

	/**
	 * Overloads Activity.getIntent with an int argument; the getIntent() calls inside still read
	 * the activity's own starting intent.
	 */
	private View getIntent(int id) {
		View view;
		Intent it = null;
		switch (id) {

		case R.id.r15_course_myrecord_swich_left:
			type = 0;
			it = new Intent(activity, NL05_AppliedCourseActivity.class);
			break;

		case R.id.r15_course_myrecord_swich_right:
			type = 1;
			it = new Intent(activity, NL06_AuditionListActivity.class);
			break;
		default:
			break;
		}
		try {
			it.putExtra("fromType", getIntent().getIntExtra("fromType", 0));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			it.setExtrasClassLoader(activity.getClassLoader());
			// The embedded activity is keyed by the tab's view id as a string, and the same key is
			// used to destroy it on failure.
			Window window = getLocalActivityManager().startActivity(
					String.valueOf(id), it);
			view = window.getDecorView();
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity(String.valueOf(id), true);
			view = getIntent(id);
		}
		return view;
	}

	@Override
	protected void getBroadcastReceiver(Context context, int action) {
		switch (action) {
		case 2:
			// Broadcast action 2 closes this list with a toast, except when opened with fromType 3
			// or when controller.noUser returns false.
			if (getIntent().getIntExtra("fromType", 0) != 3&&controller.noUser(activity)) {
				ToastUtil.show(activity, R.string.o01_string_09);
				finish();
			}
			break;

		default:
			break;
		}
	}
}
