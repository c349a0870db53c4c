/*
 * Lets the user create or edit an exam reminder by picking a reminder type, a subject, an area, a
 * lead time and a time of day, then querying the server for the official dates and saving the
 * result to the local RemindDB. The picker controls write into shared select_* fields. The query
 * callback (mutual) turns the server's ExanTime into select_offical_time through PlaySchedule. The
 * save menu then combines that date with selectDat and select_remind_time, checks the result
 * against the current time, and inserts or updates a RemindBean. Changing the type, subject or
 * area clears select_offical_time and isselecttime, so the user must query again before saving.
 */
package com.example.examda.module.examinationRemind.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E10_SelectClustersActivity;
import com.example.examda.activity.E11_SelectCityActivity;
import com.example.examda.entitys.Areas;
import com.example.examda.entitys.ExanTime;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.examinationRemind.Adapter.GetTimes;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.module.examinationRemind.view.DateSelectorPopupWindow;
import com.example.examda.networking.ClientConsult;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

@SuppressLint("SimpleDateFormat")
public class ER02_AddExamination extends BaseActivity {

	private ViewFlipper viewFlipper;
	/**
	 * Holds the text label of the chosen lead-time button. setSelectExamRemindTime copies the
	 * label in, and the save handler passes it to GetTimes.getIntervalDay.
	 */
	private String selectDat = "";
	/**
	 * popuWindow shows the lead-time picker (view1) and popuWindow1 shows the type picker (view2).
	 * Both take viewFlipper as content.
	 */
	private PopupWindow popuWindow, popuWindow1;
	private View view1, view2, view3;
	private DateSelectorPopupWindow data_pop;
	/**
	 * select_offical_time holds the first 10 characters of the date chosen by PlaySchedule. It is
	 * null whenever the last query no longer matches the current type, subject or area. select__id
	 * is rebuilt by setID just before each save.
	 */
	private String select_exam_type = "", select_exam_subject = "",
			select_exam_area = "", select_exam_content = "",
			select_remind_time = "", select_offical_time = "",
			select__id = "";
	private LoadingDialog dialog;

	/**
	 * Set by the supplementary-query button (er02_textView_07) before the request starts. It makes
	 * the type1 branch of operationWin and PlaySchedule use the Bbm window and its messages, and
	 * it is reset after every response or error.
	 */
	private boolean isSupplementaryQuery = false;

	private EditText er02_edit_01;
	private TextView er02_textView_01, er02_textView_02, er02_textView_03,
			er02_textView_04, er02_textView_05, er02_textView_06,
			er02_textView_07, er02_textView_08;
	private Button remind_select_time_ok_01, remind_select_time_ok_02;
	private TextView remind_time_type_one_day, remind_time_type_three_day,
			remind_time_type_a_week, remind_time_type_bm, remind_time_type_ks,
			remind_time_type_cj;
	private LinearLayout er02_lin_click_gone1, er02_lin_click_gone2;

	private GetMarks getmark = new GetMarks();

	private Areas areas;

	Message time_msg;

	/**
	 * Becomes true when a query response arrives and is cleared by any change of type, subject or
	 * area. The save handler uses it to tell "queried but no date" apart from "not queried yet".
	 */
	private boolean isselecttime;

	/**
	 * Read from the "type" extra. The value 1 means edit mode: the reminder comes from the
	 * "updataremind" extra and is saved with updata instead of insertRemind.
	 */
	private int INTENT_TYPE;

	private RemindBean mremind = new RemindBean();

	/**
	 * The id of the reminder being edited, captured before any field changes. upRemindData passes
	 * it to updata as the row to replace.
	 */
	private String select_id_xg ;
	
	/**
	 * Text of the form "start-end", built from the server's dates through GetTimes.format1 and
	 * format2, and stored with the reminder.
	 */
	private String start_end_time;
	
	/**
	 * The ExanTime from the last successful query. PlaySchedule reads its mark text when no
	 * sign-up dates exist.
	 */
	private ExanTime siteTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.er_02_add_examinationremind);
		setTitleText(getString(R.string.time_remind_text_title),
				R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		// getExtras() is called without a null check, so the starting Intent must carry the "type"
		// extra.
		INTENT_TYPE = getIntent().getExtras().getInt("type");
		if (INTENT_TYPE == 1) {
			mremind = (RemindBean) getIntent().getSerializableExtra("updataremind");
			select_id_xg = mremind.get_id();
		}
		
		setMenu(new OnClickListener() {

			@SuppressLint("SimpleDateFormat")
			@Override
			public void onClick(View v) {
				int s_date_cp = -2;
				try {
					int inter = GetTimes.getIntervalDay(selectDat);
					String remind_day = GetTimes.getdate(
							select_offical_time, inter);
					SimpleDateFormat sDateFormat = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					String currentTime = sDateFormat.format(new Date());
					DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
					if (remind_day.equals("null") || remind_day == null) {
						s_date_cp = -2;
					} else {
						s_date_cp = GetTimes.compare_date(currentTime,
								remind_day + " " + select_remind_time, df);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (s_date_cp == -1) {
					setID();
					if (INTENT_TYPE == 1) {
						upRemindData();
					} else {
						savaData();
					}
				} else if (s_date_cp == -2) {
					if (isselecttime) {
						StyleDialog.getCommonDialogOneButton(activity,
								R.string.prompt_message,
								ER02_AddExamination.this.getResources()
										.getString(
												R.string.examination_remind_hint_offical_notime),
								R.string.confirm, new OnClickListener() {
									@Override
									public void onClick(View v) {
										finish();
									}
								});
					} else {
						StyleDialog.getCommonDialogOneButton(activity,
								R.string.prompt_message,
								ER02_AddExamination.this.getResources()
										.getString(
												R.string.erro_examination_remind_no_select_date),
								R.string.confirm, new OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								});
					}

				} else {
					// Any other comparison result shows one of two messages, chosen by whether the
					// type is examination_remind_type3.
					if (select_exam_type
							.equals(ER02_AddExamination.this.getResources()
									.getString(
											R.string.examination_remind_type3))) {
						StyleDialog.getCommonDialogOneButton(activity,
								R.string.prompt_message,
								ER02_AddExamination.this.getResources()
										.getString(
												R.string.examination_set_remind_is_now),
								R.string.confirm, new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});
					} else {
						StyleDialog.getCommonDialogOneButton(activity,
								R.string.prompt_message,
								ER02_AddExamination.this.getResources()
										.getString(
												R.string.examination_set_remind_is_over),
								R.string.confirm, new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});
					}

				}

			}
		}, getString(R.string.time_save), R.color.typeface_black_m);
		// The default subject and area come from the controller. init reads areas, so these
		// assignments must come before it.
		getmark = controller.getMarks(activity);
		areas = controller.getAreas(activity);
		select_exam_subject = getmark.getClassCname();
		init();
	}

	/**
	 * Builds the reminder id by string concatenation as class id + "0000" + area id + a type
	 * suffix. For example, class id "12" and area id "34" give "12000034001" for type1,
	 * "12000034002" for type2 and "12000034003" for any other type.
	 */
	private void setID() {
		if (select_exam_type.equals(getResources().getString(
				R.string.examination_remind_type1))) {
			select__id = getmark.getClassId() + "0000" + areas.getId() + "001";

		} else if (select_exam_type.equals(getResources().getString(
				R.string.examination_remind_type2))) {
			select__id = getmark.getClassId() + "0000" + areas.getId() + "002";

		} else {
			select__id = getmark.getClassId() + "0000" + areas.getId() + "003";

		}
	}

	/**
	 * Inserts a new reminder only when an official date is present. With a null or empty
	 * select_offical_time it returns without any message. If insertRemind returns false, the
	 * screen stays open and shows the examination_set_remind_is_exist prompt.
	 */
	private void savaData() {
		select_exam_content = er02_edit_01.getText().toString().trim();

			if (select_exam_area != null && getmark != null
					&& selectDat != null && select_offical_time != null
					&& !select_offical_time.equals("")) {
				mremind = new RemindBean(select__id, select_exam_area,selectDat,
						select_exam_type, select_exam_content,
						select_remind_time, select_offical_time,
						getmark.getClassId(), select_exam_subject, "0",start_end_time,areas.getId(),0);
				boolean isinsertok = RemindDB.getDatabaseHandler(activity)
						.insertRemind(mremind);
				if (isinsertok) {
					finish();
				} else {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							ER02_AddExamination.this.getResources().getString(
									R.string.examination_set_remind_is_exist),
							R.string.confirm, new OnClickListener() {
								@Override
								public void onClick(View v) {

								}
							});
				}
			}
	}

	/**
	 * Request code 8 returns from the subject picker and 11 from the city picker, matching the
	 * startActivityForResult calls in init. Both discard the earlier query result.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 8 && resultCode == RESULT_OK) {
			//点击选择报考成功之后，需要点击查询按钮才能获取考试时间
			er02_textView_06.setVisibility(View.GONE);
			er02_textView_07.setVisibility(View.GONE);
			er02_textView_05.setVisibility(View.VISIBLE);
			select_offical_time = null;
			isselecttime = false;
			getmark = (GetMarks) data.getSerializableExtra("data");
			if (getmark != null) {
				select_exam_subject = getmark.getClassCname();
				er02_textView_02.setText(select_exam_subject);
			}
		} else if (requestCode == 11 && resultCode == RESULT_OK) {
			//点击选择城市成功之后，需要点击查询按钮才能获取考试时间
			er02_textView_06.setVisibility(View.GONE);
			er02_textView_07.setVisibility(View.GONE);
			er02_textView_05.setVisibility(View.VISIBLE);
			select_offical_time = null;
			isselecttime = false;
			areas = (Areas) data.getSerializableExtra("data");
			select_exam_area = areas.getAreaName();
			er02_textView_03.setText(select_exam_area);
		}

	}

	/**
	 * One listener is shared by both popups and tells the views apart by identity. Option buttons
	 * only highlight and record a choice. The OK buttons copy the choice into the form and close
	 * their popup.
	 */
	View.OnClickListener btnOnClick = new View.OnClickListener() {
		public void onClick(View btnOnClickView) {

			if (btnOnClickView == remind_time_type_one_day) {
				setSelectExamRemindTime(1);
			} else if (btnOnClickView == remind_time_type_three_day) {
				setSelectExamRemindTime(2);
			} else if (btnOnClickView == remind_time_type_a_week) {
				setSelectExamRemindTime(3);
			} else if (btnOnClickView == remind_select_time_ok_01) {
				er02_textView_04.setText(selectDat);
				popuWindow.dismiss();
			} else if (btnOnClickView == remind_time_type_bm) {
				setSelectExamTypeBack(1);
			} else if (btnOnClickView == remind_time_type_ks) {
				setSelectExamTypeBack(2);
			} else if (btnOnClickView == remind_time_type_cj) {
				setSelectExamTypeBack(3);
			} else if (btnOnClickView == remind_select_time_ok_02) {

				er02_textView_01.setText(select_exam_type);
				popuWindow1.dismiss();
			} else if (btnOnClickView == er02_textView_05) {

			} else if (btnOnClickView == er02_lin_click_gone1) {
				popuWindow.dismiss();
			} else if (btnOnClickView == er02_lin_click_gone2) {
				popuWindow1.dismiss();
			}

		}
	};

	/**
	 * Inflates the two popup layouts and the date-picker anchor, binds the form views, and
	 * installs every click handler. In edit mode it then fills the form from mremind; otherwise it
	 * applies the default selections.
	 */
	private void init() {
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
		view1 = inflater.inflate(R.layout.er02_time_select_layout, null);
		view2 = inflater.inflate(R.layout.er02_select_time_tepy, null);
		view3 = inflater.inflate(R.layout.er02_timepick, null);
		remind_time_type_one_day = (TextView) view1
				.findViewById(R.id.remind_time_type_one_day);
		remind_time_type_three_day = (TextView) view1
				.findViewById(R.id.remind_time_type_three_day);
		remind_time_type_a_week = (TextView) view1
				.findViewById(R.id.remind_time_type_a_week);
		remind_select_time_ok_01 = (Button) view1
				.findViewById(R.id.remind_select_time_ok);
		popuWindow = new PopupWindow(view1, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// Both popups reuse this one flipper. Each opener calls removeAllViews before addView,
		// because Android will not add a view that already has a parent. Since it holds one child
		// at a time, startFlipping has no other view to switch to.
		viewFlipper = new ViewFlipper(activity);
		viewFlipper.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		viewFlipper.setFlipInterval(6000000);

		remind_select_time_ok_02 = (Button) view2
				.findViewById(R.id.remind_select_time_type_ok);
		remind_time_type_bm = (TextView) view2
				.findViewById(R.id.remind_time_type_bm);
		remind_time_type_ks = (TextView) view2
				.findViewById(R.id.remind_time_type_ks);
		remind_time_type_cj = (TextView) view2
				.findViewById(R.id.remind_time_type_cj);

		popuWindow1 = new PopupWindow(view2, LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		er02_edit_01 = (EditText) findViewById(R.id.er02_edite_01);
		er02_textView_01 = (TextView) findViewById(R.id.er02_remind_time_type_textview_01);
		er02_textView_02 = (TextView) findViewById(R.id.er02_remind_time_type_textview_02);
		er02_textView_03 = (TextView) findViewById(R.id.er02_remind_time_type_textview_03);
		er02_textView_04 = (TextView) findViewById(R.id.er02_remind_time_type_textview_04);
		er02_textView_05 = (TextView) findViewById(R.id.er02_remind_time_type_textview_05);
		er02_textView_06 = (TextView) findViewById(R.id.er02_remind_time_type_textview_06);
		er02_textView_07 = (TextView) findViewById(R.id.er02_remind_time_type_textview_07);
		er02_textView_08 = (TextView) findViewById(R.id.er02_remind_time_type_textview_08);
		remind_time_type_one_day.setOnClickListener(btnOnClick);
		remind_time_type_three_day.setOnClickListener(btnOnClick);
		remind_time_type_a_week.setOnClickListener(btnOnClick);
		remind_select_time_ok_01.setOnClickListener(btnOnClick);

		remind_time_type_bm.setOnClickListener(btnOnClick);
		remind_time_type_ks.setOnClickListener(btnOnClick);
		remind_time_type_cj.setOnClickListener(btnOnClick);
		remind_select_time_ok_02.setOnClickListener(btnOnClick);

		// The initial remind time is whatever text the layout puts in er02_textView_08.
		select_remind_time = er02_textView_08.getText().toString();
		select_exam_area = areas.getAreaName();

		viewFlipper.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popuWindow.isShowing()) {
					popuWindow.dismiss();
				}
				if (popuWindow1.isShowing()) {
					popuWindow1.dismiss();
				}

			}
		});
		findViewById(R.id.er02_examin_type_select_01).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Opens the type picker, dims the activity window to alpha 0.5, and
						// restores alpha 1.0 in the dismiss listener. This holds whether the popup
						// is closed by OK, by touching outside, or by the back key.
						viewFlipper.removeAllViews();
						viewFlipper.addView(view2);
						popuWindow1.setContentView(viewFlipper);
						popuWindow1.setAnimationStyle(R.style.popuStyle);
						popuWindow1.setOutsideTouchable(true);
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						popuWindow1
								.setOnDismissListener(new OnDismissListener() {
									@Override
									public void onDismiss() {
										WindowManager.LayoutParams lp = getWindow()
												.getAttributes();
										lp.alpha = 1.0f;
										getWindow().setAttributes(lp);
									}
								});
						popuWindow1.showAtLocation(view2, Gravity.BOTTOM, 0, 0);
						popuWindow1.update();
						viewFlipper.startFlipping();

					}
				});

		findViewById(R.id.er02_examin_type_select_02).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								E10_SelectClustersActivity.class);
						intent.putExtra("type", 3);// 3 表示 考试提醒中 报考
						startActivityForResult(intent, 8);
					}
				});
		findViewById(R.id.er02_examin_type_select_03).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,
								E11_SelectCityActivity.class);
						intent.putExtra("type", 3);// 3 表示 考试提醒中 地区
						startActivityForResult(intent, 11);
					}
				});
		findViewById(R.id.er02_examin_type_select_04).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						viewFlipper.removeAllViews();
						viewFlipper.addView(view1);
						popuWindow.setContentView(viewFlipper);
						popuWindow.setAnimationStyle(R.style.popuStyle);
						popuWindow.setOutsideTouchable(true);
						popuWindow.showAtLocation(view1, Gravity.BOTTOM, 0, 0);
						WindowManager.LayoutParams lp = getWindow()
								.getAttributes();
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						popuWindow.setOnDismissListener(new OnDismissListener() {
							@Override
							public void onDismiss() {
								WindowManager.LayoutParams lp = getWindow()
										.getAttributes();
								lp.alpha = 1.0f;
								getWindow().setAttributes(lp);
							}
						});

						popuWindow.update();
						viewFlipper.startFlipping();

					}

				});

		findViewById(R.id.er02_remind_time_type_textview_05).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The query button is made unclickable until hideView turns it back on, so
						// a second request cannot start while one is running.
						asyncTask.startThread(1, mutual);
						findViewById(R.id.er02_remind_time_type_textview_05).setClickable(false);
					}
				});
		findViewById(R.id.er02_examin_type_select_06).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {

						data_pop = new DateSelectorPopupWindow(activity) {
							@Override
							public void setTime(String time, String data) {
								// The picker's time text may contain "今天". It is removed so that
								// only the time part is stored and later appended to the reminder
								// day for the comparison.
								select_remind_time = time.replace("今天", "");
								er02_textView_08.setText(select_remind_time);
							}
						};
						data_pop.setcurrentTime(select_remind_time);
						data_pop.showAtLocation(view3, Gravity.BOTTOM, 0, 0);
					}
				});
		
		// The supplementary query sets isSupplementaryQuery before the request starts, because
		// operationWin reads it to choose the Bbm dates.
		findViewById(R.id.er02_remind_time_type_textview_07).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				isSupplementaryQuery = true;
				asyncTask.startThread(1, mutual);
			}
		});
		
		
		// setSelectExamTypeBack clears select_offical_time. The saved official date is therefore
		// restored only after the type is applied, and the query button is hidden again.
		// setSelectExamRemindTime then replaces selectDat with the matching button's label, and
		// any label other than the first two maps to option 3.
		if (INTENT_TYPE == 1) {
			//初始化修改的提醒界面
			select_exam_type = mremind.getRemind_bean_exam_type();
			if (select_exam_type.equals(getResources().getString(R.string.examination_remind_type1))) {
				setSelectExamTypeBack(1);
			} else if (select_exam_type.equals(getResources().getString(R.string.examination_remind_type2))) {
				setSelectExamTypeBack(2);
			} else {
				setSelectExamTypeBack(3);
			}
			selectDat = mremind.getRemind_bean_time_type_day();
			er02_textView_04.setText(selectDat);
			
			if (selectDat.equals(getResources().getString(R.string.examination_remind_time_type1))) {
				setSelectExamRemindTime(1);
			} else if (selectDat.equals(getResources().getString(R.string.examination_remind_time_type2))) {
				setSelectExamRemindTime(2);
			} else {
				setSelectExamRemindTime(3);
			}
			
			
			
			select_exam_subject = mremind.getRemind_bean_exam_subject();
			er02_textView_02.setText(select_exam_subject);

			select_exam_area = mremind.getRemind_bean_exam_area();
			er02_textView_03.setText(select_exam_area);

			select_remind_time = mremind.getRemind_bean_remind_time();
			er02_textView_08.setText(select_remind_time);

			select_exam_content = mremind.getRemind_bean_exam_remind_contend();
			er02_edit_01.setText(select_exam_content);

			
			select_offical_time = mremind.getRemind_bean_offical_time();
			er02_textView_06.setVisibility(View.VISIBLE);
			er02_textView_06.setText(select_offical_time);
			er02_textView_05.setVisibility(View.GONE);
			
			
		} else {
			//初始化添加提醒界面
			setSelectExamTypeBack(1);
			setSelectExamRemindTime(1);
			er02_textView_02.setText(select_exam_subject);
			er02_textView_03.setText(select_exam_area);

		}

	}


	/**
	 * Edits the RemindBean loaded in onCreate rather than creating a new one. The exam id and area
	 * id are replaced only while the shown subject and area still equal the current getmark and
	 * areas, which is the case after a new pick or when they happen to match. updata looks the row
	 * up by select_id_xg.
	 */
	private void upRemindData() {
		select_exam_content = er02_edit_01.getText().toString().trim();
		mremind.setRemind_bean_exam_subject(select_exam_subject);
		mremind.setRemind_bean_exam_area(select_exam_area);
		mremind.setRemind_bean_remind_time(select_remind_time);
		mremind.setRemind_bean_offical_time(select_offical_time);
		mremind.setRemind_is_overdue("0");
		if (select_exam_subject.equals(getmark.getClassCname())) {
			mremind.setRemind_bean_exam_id(getmark.getClassId());
		}
		mremind.setRemind_bean_exam_remind_contend(select_exam_content);
		mremind.setRemind_bean_time_type_day(selectDat);
		mremind.setRemind_bean_exam_type(select_exam_type);
		if (select_exam_area.equals(areas.getAreaName())) {
			mremind.setRemind_area_id(areas.getId());
		}
		mremind.setRemind_bean_Stime_Etime(start_end_time);
		setID();
		boolean is_xg_ok = RemindDB.getDatabaseHandler(activity).updata(mremind, select_id_xg);
		if (is_xg_ok) {
			finish();
		} else {
			StyleDialog.getCommonDialogOneButton(activity,
					R.string.prompt_message,
					ER02_AddExamination.this.getResources().getString(
							R.string.examination_set_remind_is_df),
					R.string.confirm, new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
		}
	}

	/**
	 * Highlights one of the three lead-time buttons in red with white text, greys the other two,
	 * and copies the chosen button's label into selectDat. Values other than 1 to 3 change
	 * nothing.
	 */
	private void setSelectExamRemindTime(int time_type) {
		switch (time_type) {
		case 1:
			remind_time_type_one_day.setTextColor(new Color().WHITE);
			remind_time_type_three_day.setTextColor(Color.parseColor("#555555"));
			remind_time_type_a_week.setTextColor(Color.parseColor("#555555"));
			remind_time_type_one_day
					.setBackgroundResource(R.drawable.btn_red_pressed);
			remind_time_type_a_week
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_three_day
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			selectDat = remind_time_type_one_day.getText().toString();
			break;
		case 2:
			remind_time_type_one_day
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_a_week
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_three_day
					.setBackgroundResource(R.drawable.btn_red_pressed);
			remind_time_type_three_day.setTextColor(new Color().WHITE);
			remind_time_type_one_day.setTextColor(Color.parseColor("#555555"));
			remind_time_type_a_week.setTextColor(Color.parseColor("#555555"));
			selectDat = remind_time_type_three_day.getText().toString();
			break;
		case 3:
			remind_time_type_one_day
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_a_week
					.setBackgroundResource(R.drawable.btn_red_pressed);
			remind_time_type_a_week.setTextColor(new Color().WHITE);
			remind_time_type_three_day
					.setTextColor(Color.parseColor("#555555"));
			remind_time_type_one_day.setTextColor(Color.parseColor("#555555"));
			remind_time_type_three_day
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			selectDat = remind_time_type_a_week.getText().toString();
			break;
		}
	}

	/**
	 * Highlights the chosen type button and stores its string. Every branch also drops the current
	 * official date and shows the query button, because the dates depend on the type. Any TYPE
	 * other than 1 or 2 selects type3.
	 */
	private void setSelectExamTypeBack(int TYPE) {
		if (TYPE == 1) {
			select_exam_type = getResources().getString(
					R.string.examination_remind_type1);
			remind_time_type_bm.setTextColor(new Color().WHITE);
			remind_time_type_ks.setTextColor(Color.parseColor("#555555"));
			remind_time_type_cj.setTextColor(Color.parseColor("#555555"));
			remind_time_type_bm
					.setBackgroundResource(R.drawable.btn_red_pressed);
			remind_time_type_ks
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_cj
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			//点击选择报考成功之后，需要点击查询按钮才能获取考试时间
			er02_textView_06.setVisibility(View.GONE);
			er02_textView_07.setVisibility(View.GONE);
			er02_textView_05.setVisibility(View.VISIBLE);
			select_offical_time = null;
			isselecttime = false;
			er02_textView_01.setText(select_exam_type);
		} else if (TYPE == 2) {
			select_exam_type = getResources().getString(
					R.string.examination_remind_type2);
			remind_time_type_ks.setTextColor(new Color().WHITE);
			remind_time_type_bm.setTextColor(Color.parseColor("#555555"));
			remind_time_type_cj.setTextColor(Color.parseColor("#555555"));
			remind_time_type_ks
					.setBackgroundResource(R.drawable.btn_red_pressed);
			remind_time_type_bm
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_cj
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			select_offical_time = null;
			//点击选择报考成功之后，需要点击查询按钮才能获取考试时间
			er02_textView_06.setVisibility(View.GONE);
			er02_textView_07.setVisibility(View.GONE);
			er02_textView_05.setVisibility(View.VISIBLE);
			isselecttime = false;
			er02_textView_01.setText(select_exam_type);
		} else {
			select_exam_type = getResources().getString(
					R.string.examination_remind_type3);
			remind_time_type_cj.setTextColor(new Color().WHITE);
			remind_time_type_bm.setTextColor(Color.parseColor("#555555"));
			remind_time_type_ks.setTextColor(Color.parseColor("#555555"));
			remind_time_type_cj
					.setBackgroundResource(R.drawable.btn_red_pressed);
			remind_time_type_bm
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			remind_time_type_ks
					.setBackgroundResource(R.drawable.btn_grey_nomal);
			select_offical_time = null;
			isselecttime = false;
			//点击选择报考成功之后，需要点击查询按钮才能获取考试时间
			er02_textView_06.setVisibility(View.GONE);
			er02_textView_07.setVisibility(View.GONE);
			er02_textView_05.setVisibility(View.VISIBLE);
			er02_textView_01.setText(select_exam_type);
		}
	}

	/**
	 * Compares today (yyyy-MM-dd) with a start and an end date through GetTimes.compare_date and
	 * returns the date to use as the official time, or null. It returns eTime when s=1 and e=-1,
	 * sTime when s=-1, and sTime for type3 when s=1 and e=-2. Every other case returns null, after
	 * a toast when either date equals 0. The caller takes substring(0, 10), so a returned string
	 * must have at least 10 characters.
	 */
	private String PlaySchedule(String sTime, String eTime) {
		SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		String currentTime = sDateFormat.format(new Date());
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		int s_date_cp = -2, e_date_cp = -2;
		try {
			// A null or "null" value leaves its result at -2. The score-date call passes a
			// null eTime, so e_date_cp is always -2 on that path.
			if (sTime != null && !sTime.equals("null")) {
				s_date_cp = GetTimes.compare_date(currentTime, sTime, df);
			}
			if (eTime != null && !eTime.equals("null")) {
				e_date_cp = GetTimes.compare_date(currentTime, eTime, df);
			}
		} catch (Exception e) {
		}

		// A zero result on either side shows the "today" toast with the type appended and gives no
		// date.
		if (s_date_cp == 0 || e_date_cp == 0) {
			ToastUtil.show(
					activity,
					this.getResources().getString(
							R.string.examination_set_remind_today)
							+ select_exam_type);
			sTime = null;
		} else if (s_date_cp == 1 && e_date_cp == -1) {
			sTime = eTime;
		} else if (s_date_cp == -1) {
			sTime = sTime;
		} else if (e_date_cp == 1) {
			if (select_exam_type.equals(this.getResources().getString(
					R.string.examination_remind_type1))) {
				er02_textView_07.setVisibility(View.VISIBLE);
				er02_textView_05.setVisibility(View.GONE);
				StyleDialog.getCommonDialogOneButton(
						activity,
						R.string.prompt_message,
						this.getResources().getString(
								R.string.examination_bm_time_isover),
						R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
							}
						});
			}
			sTime = null;
		} else if (s_date_cp == 1 && e_date_cp == -2) {
			if (select_exam_type.equals(this.getResources().getString(
					R.string.examination_remind_type1))) {
				
				er02_textView_07.setVisibility(View.VISIBLE);
				er02_textView_05.setVisibility(View.GONE);
				StyleDialog.getCommonDialogOneButton(
						activity,
						R.string.prompt_message,
						ER02_AddExamination.this.getResources().getString(
								R.string.examination_bm_time_isover),
						R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						});
			} else if (select_exam_type.equals(this.getResources().getString(
					R.string.examination_remind_type3))) {
				return sTime;
			}
			sTime = null;
		} else if (s_date_cp == -2 && e_date_cp == -2) {
			if (select_exam_type.equals(this.getResources().getString(
					R.string.examination_remind_type1))) {
				if (isSupplementaryQuery ) {
					StyleDialog.getCommonDialogOneButton(
							activity,
							R.string.prompt_message,
							this.getResources().getString(
									R.string.examination_no_bu_sign_up_time),
							R.string.confirm, new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				} else {
					er02_textView_06.setText(select_offical_time);
					er02_textView_06.setVisibility(View.VISIBLE);
					er02_textView_06.setText(ER02_AddExamination.this
							.getResources().getString(
									R.string.examination_remind_hint_sign_up)
							+ " "
							+ siteTime.getMark()
							+ ER02_AddExamination.this.getResources()
									.getString(
											R.string.examination_remind_hint1_sign_up));
				}
			} else if (select_exam_type.equals(this.getResources().getString(
					R.string.examination_remind_type2))) {
				StyleDialog.getCommonDialogOneButton(
						activity,
						R.string.prompt_message,
						this.getResources().getString(
								R.string.examination_no_bu_ks_time),
						R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			} else {
				StyleDialog.getCommonDialogOneButton(
						activity,
						R.string.prompt_message,
						this.getResources().getString(
								R.string.examination_no_cj_time),
						R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}
			sTime = null;
		} else {
			sTime = null;
		}
		return sTime;
	}

	/**
	 * The back key first dismisses both pickers if either is showing, then the date picker, and
	 * otherwise finishes. The method returns false for every key and never calls super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.KEYCODE_BACK == keyCode) {
			if (popuWindow.isShowing() || popuWindow1.isShowing()) {
				popuWindow.dismiss();
				popuWindow1.dismiss();
			} else if (data_pop != null) {
				if (data_pop.isShowing()) {
					data_pop.dismiss();
				} else {
					finish();
				}
			} else {
				finish();
			}
		}
		return false;
	}

	/**
	 * On ACTION_DOWN, a touch outside the focused EditText hides the soft keyboard, and the event
	 * then goes through the normal dispatch. Other actions go to the window first and fall back to
	 * onTouchEvent.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}

	/**
	 * Returns true only when v is an EditText and the touch lies outside its window rectangle. The
	 * bounds are strict, so the edges count as outside. For example, an EditText at (20,100) with
	 * size 200x50 gives false for a touch at (100,120) and true for (100,160).
	 */
	public  boolean isShouldHideInput(View v, MotionEvent event) {
		if (v != null && (v instanceof EditText)) {
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0];
			int top = leftTop[1];
			int bottom = top + v.getHeight();
			int right = left + v.getWidth();
			if (event.getX() > left && event.getX() < right
					&& event.getY() > top && event.getY() < bottom) {
				return false;
			} else {
				return true;
			}
		}
		return false;
	}

	/**
	 * Callbacks for the calendar query. showView opens the loading dialog, inPut performs the
	 * request with the subject's news class id and the area code, and operationWin or
	 * serviceExceptionError handles the reply. hideView dismisses the dialog created by showView.
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			dialog = new LoadingDialog(activity, R.string.ask_post_ing, false);
		}

		@Override
		public void hideView() {
			findViewById(R.id.er02_remind_time_type_textview_05).setClickable(true);
			dialog.dismiss();
			
		}

		@Override
		public Message inPut() {
			return new ClientConsult().getCalendUrl(activity, getmark.getNewsClassId(), areas.getAreaCode()+"");
		}

		@Override
		public void operationWin(Message msg) {
			// Marked before parsing, so even a reply without usable dates makes the save handler
			// show the "no official time" dialog instead of the "pick a date" prompt.
			isselecttime = true;
			time_msg = msg;
			@SuppressWarnings("unchecked")
			Map<String, Object> map = (Map<String, Object>) msg.obj;
			siteTime = (ExanTime) map
					.get("siteTime");
			if (siteTime != null) {
				if (select_exam_type
						.equals(getResources().getString(R.string.examination_remind_type1))) {
					// isSupplementaryQuery is false for a normal query, which uses the sign-up window. It
					// is true when the query comes from the supplementary button
					// (er02_textView_07), which uses the Bbm window.
					if(!isSupplementaryQuery){
						// When PlaySchedule returns null, only the query button is hidden. Its own
						// dialogs or hints explain why no date was chosen.
						String myselect = PlaySchedule(siteTime.getBmStartTime(),siteTime.getBmEndTime());
						if (myselect != null) {
							start_end_time = null;
							if(siteTime.getBmStartTime()!=null){
								Date mydate = null;
								try {
									mydate = GetTimes.format1.parse(siteTime.getBmStartTime());
									start_end_time = GetTimes.format2.format(mydate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							if(siteTime.getBmEndTime()!=null){
								Date mydate = null;
								try {
									mydate = GetTimes.format1.parse(siteTime.getBmEndTime());
									start_end_time = start_end_time+ "-" +GetTimes.format2.format(mydate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
						
							select_offical_time = myselect.substring(0, 10);
							er02_textView_06.setVisibility(View.VISIBLE);
							er02_textView_05.setVisibility(View.GONE);
							er02_textView_06.setText(select_offical_time);
						} else {
							er02_textView_05.setVisibility(View.GONE);
						}
					}else{
						// The supplementary branch shows the Bbm window in a dialog and does not
						// change select_offical_time. With no Bbm date, it shows a dialog whose
						// button closes the screen.
						String myselect2 = PlaySchedule(siteTime.getBbmStartTime(),siteTime.getBbmEndTime());
						start_end_time = null;
						if(myselect2 != null){
							if(siteTime.getBbmStartTime()!=null){
								Date mydate = null;
								try {
									mydate = GetTimes.format1.parse(siteTime.getBbmStartTime());
									start_end_time = GetTimes.format2.format(mydate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							if(siteTime.getBbmEndTime()!=null){
								Date mydate = null;
								try {
									mydate = GetTimes.format1.parse(siteTime.getBbmEndTime());
									start_end_time = start_end_time+ "-" +GetTimes.format2.format(mydate);
								} catch (ParseException e) {
									e.printStackTrace();
								}
							}
							StyleDialog.getCommonDialogOneButton(
									activity,
									R.string.prompt_message,
									ER02_AddExamination.this.getResources().getString(R.string.examination_bu_sign_up_time)
									+start_end_time,
									R.string.examination_set_remind, new OnClickListener() {
										@Override
										public void onClick(View v) {
										}
									});
				} else {
					StyleDialog.getCommonDialogOneButton(
							activity,
							R.string.prompt_message,
							ER02_AddExamination.this.getResources().getString(R.string.examination_no_bu_sign_up_time),
							R.string.examination_remind_i_know, new OnClickListener() {
								@Override
								public void onClick(View v) {
									finish();
								}
							});
				}
					}
					
				} else if (select_exam_type
						.equals(getResources().getString(R.string.examination_remind_type2))) {
					// Type2 uses the Ks window and shows the examination_ks_time_isover dialog
					// when PlaySchedule gives no date.
					String myselect = PlaySchedule(siteTime.getKsStartTime(),siteTime.getKsEndTime());
					if (myselect != null) {
						start_end_time = null;
						if(siteTime.getKsStartTime()!=null){
							Date mydate = null;
							try {
								mydate = GetTimes.format1.parse(siteTime.getKsStartTime());
								start_end_time = GetTimes.format2.format(mydate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						if(siteTime.getKsEndTime()!=null){
							Date mydate = null;
							try {
								mydate = GetTimes.format1.parse(siteTime.getKsEndTime());
								start_end_time = start_end_time+ "-" +GetTimes.format2.format(mydate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						select_offical_time = myselect.substring(0, 10);
						er02_textView_06.setVisibility(View.VISIBLE);
						er02_textView_05.setVisibility(View.GONE);
						er02_textView_06.setText(select_offical_time);
					} else {
						StyleDialog.getCommonDialogOneButton(
								activity,
								R.string.prompt_message,
								ER02_AddExamination.this.getResources().getString(R.string.examination_ks_time_isover),
								R.string.confirm, new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});
					}
				} else if (select_exam_type
						.equals(getResources().getString(R.string.examination_remind_type3))) {
					// Type3 has a single result date, so it passes a null end date and
					// start_end_time holds only the formatted start.
					String myselect = PlaySchedule(siteTime.getCjTime(),null);
					if (myselect != null) {
						start_end_time = null;
						if(siteTime.getCjTime()!=null){
							Date mydate = null;
							try {
								mydate = GetTimes.format1.parse(siteTime.getCjTime());
								start_end_time = GetTimes.format2.format(mydate);
							} catch (ParseException e) {
								e.printStackTrace();
							}
						}
						select_offical_time = myselect.substring(0, 10);
						er02_textView_06.setVisibility(View.VISIBLE);
						er02_textView_05.setVisibility(View.GONE);
						er02_textView_06.setText(select_offical_time);
					} else {
						StyleDialog.getCommonDialogOneButton(
								activity,
								R.string.prompt_message,
								ER02_AddExamination.this.getResources().getString(R.string.examination_ks_time_isover),
								R.string.confirm, new OnClickListener() {
									@Override
									public void onClick(View v) {

									}
								});
					}
				}

			} else {

				StyleDialog.getCommonDialogOneButton(
						activity,
						R.string.prompt_message,
						ER02_AddExamination.this.getResources().getString(
								R.string.examination_failed_to_get_data),
						R.string.confirm, new OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
			}
			// Reset after every reply so that a later normal query does not take the supplementary
			// path.
			isSupplementaryQuery = false;
		
		}

		@Override
		public void serviceExceptionError(Message msg) {
			// The error text is taken directly from msg.obj, which must be a String.
			StyleDialog.getCommonDialogOneButton(activity,
					R.string.prompt_message, (String) msg.obj,
					R.string.confirm, null);
			isSupplementaryQuery = false;
		}
	};
}
