/*
 * Shows one exam reminder passed in as the "reminddata" extra and lets the user either dismiss it
 * or push it back. onCreate reads the bean before init fills the text views, so the views get
 * values only when the extra was present. Confirming the postpone dialog rewrites the bean's
 * official and remind times, saves it through the shared RemindDB handler, broadcasts a refresh
 * and then closes the screen.
 */
package com.example.examda.module.examinationRemind.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.examinationRemind.Adapter.GetTimes;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.view.dialog.StyleDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class ER03_RemindTodayActivity extends BaseActivity {

	private TextView er03_text_01;
	private TextView er03_text_02;
	private TextView er03_text_03;
	private TextView er03_text_04;
	private TextView er03_text_05;
	/**
	 * Deserialized copy taken from the intent. It is null when the extra is absent; the views then
	 * keep their layout text and confirming the dialog only closes the screen.
	 */
	private RemindBean remind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.er03_remind_activity);
		remind = (RemindBean) getIntent().getSerializableExtra("reminddata");
		init();
	}

	@SuppressLint("SimpleDateFormat")
	private void init() {
		er03_text_01 = (TextView) findViewById(R.id.er03_textview_01);
		er03_text_02 = (TextView) findViewById(R.id.er03_textview_02);
		er03_text_03 = (TextView) findViewById(R.id.er03_textview_03);
		er03_text_04 = (TextView) findViewById(R.id.er03_textview_04);
		er03_text_05 = (TextView) findViewById(R.id.er03_textview_05);
		if (remind != null) {
			er03_text_01.setText(remind.getRemind_bean_exam_type());
			// The year of the yyyy-MM-dd official time; a shorter value throws
			// StringIndexOutOfBoundsException.
			er03_text_02
					.setText(remind.getRemind_bean_offical_time().substring(0, 4)
							+ getResources().getString(
									R.string.examination_year)
							+ "\t"
							+ remind.getRemind_bean_exam_subject()
							+ "\t"
							+ remind.getRemind_bean_exam_area()
							+ getResources().getString(
									R.string.examination_remind_area));
			er03_text_05.setText(getResources().getString(
					R.string.examination_offical)
					+ remind.getRemind_bean_exam_type());
			// When the official time holds the examination_plan string, the start-end text is not
			// shown and the third view keeps its layout text.
			if (!remind.getRemind_bean_offical_time().contains(
					getResources().getString(R.string.examination_plan))) {
				er03_text_03.setText(remind.getRemind_bean_Stime_Etime());
			}
			er03_text_04.setText(getResources().getString(
					R.string.examination_remind_item_content)
					+ remind.getRemind_bean_exam_remind_contend());
		}
		findViewById(R.id.er03_btn_01).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						StyleDialog
								.getCommonDialogOneButton(
										activity,
										R.string.prompt_message,
										getResources()
												.getString(
														R.string.examination_remind_hint),
										R.string.examination_remind_ok,
										new View.OnClickListener() {
											@Override
											public void onClick(View v) {
												if (remind == null) {
													finish();
													return;
												}
												SimpleDateFormat sdf = new SimpleDateFormat(
														"yyyy-MM-dd");
												SimpleDateFormat sdf_time = new SimpleDateFormat(
														"HH:mm");
												// postpone the reminder by one hour from now
												Calendar c = Calendar
														.getInstance();
												c.setTime(new Date());
												// Example: at 23:30 the hour becomes 24, and the
												// lenient Calendar rolls that to 00:30 on the next
												// day, so both day and time below come from the
												// rolled date.
												int hour = c
														.get(Calendar.HOUR_OF_DAY) + 1;
												c.set(Calendar.HOUR_OF_DAY,
														hour);
												Date date = c.getTime();
												String day = sdf.format(date);
												String time = sdf_time
														.format(date);
												// The reminder fires its lead days before the
												// official time, so that is moved as far past the
												// new day; other text it held is dropped.
												remind.setRemind_bean_offical_time(GetTimes.getdate(day,
														-GetTimes.getIntervalDay(remind.getRemind_bean_time_type_day())));
												remind.setRemind_bean_remind_time(time);
												remind.setRemind_is_overdue("0");
												// The row is matched by the bean's own _id. The
												// boolean result is not checked, so the screen
												// closes even when no row was updated.
												RemindDB.getDatabaseHandler(
														activity).updata(
														remind,
														remind.get_id());
												// Sent after the write, so any receiver that reloads
												// from RemindDB sees the postponed row.
												UpdateUI("");
												finish();
											}
										});
					}
				});
		// Closes without changing the reminder or the database.
		findViewById(R.id.er03_btn_02).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

	}

	/**
	 * Sends an implicit broadcast with the action android.intent.action.test, carrying isparm
	 * under "up_ui". Only receivers registered for that action get it, and this screen passes an
	 * empty string.
	 */
	public void UpdateUI(String isparm) {
		Intent intent = new Intent();
		intent.putExtra("up_ui", isparm);
		intent.setAction("android.intent.action.test");
		sendBroadcast(intent);
	}

}
