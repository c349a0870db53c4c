/*
 * Hosts four bottom tabs, each an embedded child activity whose decor view is placed in
 * data_layout through the local activity manager. setRadioButton is the single path for switching
 * tabs. It redirects a request for a tab the user's marks disable (news class id "0", courseShow
 * not 1, tikuFlag 3) either to another enabled tab or back to the shown one, and it records the
 * shown tab in oldID. On creation it also runs the version check, starts a one-shot location
 * lookup that may offer to change area, and asks accounts of type 1 or 3 to set a password. Back
 * on the news tab exits only after two presses within two seconds.
 */
package com.example.examda.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.example.examda.R;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.information.activity.IF01_InformationActivity;
import com.example.examda.module.newQuesBank.activity.NQ01_NewQuestionDbActivity;
import com.example.examda.module.newlesson.activity.NL04_MyCourseListActivity;
import com.example.examda.module.newlesson.activity.NL08_LessonHomeActivity;
import com.example.examda.module.own.newActivity.NO08_SetAccountPwdActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("NewApi")
public class E03_HomeActivity extends BaseActivityGroup {

	private ViewGroup tabcontent;
	/**
	 * Resource id of the tab on display. It is 0 until the first switch, which lets setRadioButton
	 * skip the warning dialog and use fallback order at startup.
	 */
	private int oldID;
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no instance is live.
	 */
	public static E03_HomeActivity e03_HomeActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e03_homeactivity);
		init();
		// Assigned only after init() has already built the first tab.
		e03_HomeActivity = this;
		controller.isVersionDialog(activity);
		starLocation();
		initUserAccount();
	}

	/** 增加帐号的安全系数 */
	private void initUserAccount() {
		// Only logged-in users are checked. Type 1 is asked to set a password, type 3 a password
		// and username, and type 2 gets nothing. Any other type runs the security-level request on
		// a background thread, keeping that network call off the main thread.
		if (!controller.noUser(activity)) {
			if (Allocation.getAllocation(activity).getAccountType() == 1) {
				showPwdDialog(NO08_SetAccountPwdActivity.SET_PWD);
			} else if (Allocation.getAllocation(activity).getAccountType() == 3) {
				showPwdDialog(NO08_SetAccountPwdActivity.SET_PWD_AND_USERNAME);
			} else if (Allocation.getAllocation(activity).getAccountType() != 2) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						new ClientOwn().securityLevel(activity);
					}
				}).start();
			}
		}
	}

	/** 设置密码 */
	private void showPwdDialog(final int type) {
		// The dialog's button opens the password screen and passes along the requested type as the
		// "type" extra.
		StyleDialog.getSetPwdDialog(activity, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity,
						NO08_SetAccountPwdActivity.class);
				intent.putExtra("type", type);
				activity.startActivity(intent);
			}
		});
	}

	/** 设置图标大小 */
	private void setDrawableSize(Drawable drawable) {
		// setCompoundDrawables uses whatever bounds a drawable carries, so the 22dp square must be
		// set before reattaching. Index 1 is the top drawable in left, top, right, bottom order,
		// so each button needs a top drawable.
		drawable.setBounds(0, 0,
				(int) getResources().getDimension(R.dimen.dp22),
				(int) getResources().getDimension(R.dimen.dp22));
	}

	private void init() {
		RadioButton radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		RadioButton radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		RadioButton radio_button3 = (RadioButton) findViewById(R.id.radio_button3);
		RadioButton radio_button4 = (RadioButton) findViewById(R.id.radio_button4);
		Drawable[] drawables1 = radio_button1.getCompoundDrawables();
		Drawable[] drawables2 = radio_button2.getCompoundDrawables();
		Drawable[] drawables3 = radio_button3.getCompoundDrawables();
		Drawable[] drawables4 = radio_button4.getCompoundDrawables();
		// 设置图标大小
		setDrawableSize(drawables1[1]);
		setDrawableSize(drawables2[1]);
		setDrawableSize(drawables3[1]);
		setDrawableSize(drawables4[1]);
		radio_button1.setCompoundDrawables(drawables1[0], drawables1[1],
				drawables1[2], drawables1[3]);
		radio_button2.setCompoundDrawables(drawables2[0], drawables2[1],
				drawables2[2], drawables2[3]);
		radio_button3.setCompoundDrawables(drawables3[0], drawables3[1],
				drawables3[2], drawables3[3]);
		radio_button4.setCompoundDrawables(drawables4[0], drawables4[1],
				drawables4[2], drawables4[3]);
		tabcontent = (ViewGroup) findViewById(R.id.data_layout);
		((RadioGroup) findViewById(R.id.main_radio))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setRadioButton(checkedId);
					}
				});
		// Order of the initial tab: a positive tabid extra (a radio button id), then the one-shot
		// isFromTiKu flag (reset here), otherwise the news tab.
		if (getIntent().getIntExtra("tabid", 0) > 0) {
			setRadioButton(getIntent().getIntExtra("tabid", 0));
		} else if (controller.isFromTiKu == 1) {// 直接跳转到题库界面
			controller.isFromTiKu = 0;
			setRadioButton(R.id.radio_button3);
		} else {
			setRadioButton(R.id.radio_button1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A flag set elsewhere requests the course tab on the next resume; clearing it makes the
		// request fire once.
		if (controller.isNR01) {
			setRadioButton(R.id.radio_button2);
			controller.isNR01 = false;
		}
	}

	/**
	 * Removing any pending message 1 before posting merges rapid calls into one restore, run 100
	 * ms later.
	 */
	public void setOldIDRadioButton() {// 延时切回之前的Tab
		eventProcessHandler.removeMessages(1);
		eventProcessHandler.sendEmptyMessageDelayed(1, 100);
	}

	public Handler eventProcessHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// what 1 restores the tab in oldID; any other what is treated as a tab id to show.
			if (msg.what == 1) {
				setRadioButton(oldID);
			} else {
				setRadioButton(msg.what);
			}
		}
	};

	/**
	 * Tab切换
	 * 
	 */
	private void setRadioButton(int tabId) {
		((RadioButton) findViewById(R.id.radio_button1)).setChecked(false);
		((RadioButton) findViewById(R.id.radio_button2)).setChecked(false);
		((RadioButton) findViewById(R.id.radio_button3)).setChecked(false);
		((RadioButton) findViewById(R.id.radio_button4)).setChecked(false);
		// Marks are read on every switch, so a change to them applies from the next tab change.
		GetMarks marks = controller.getMarks(activity);
		switch (tabId) {
		case R.id.radio_button1:// 考试资讯
			// Example: with oldID on the course tab, tapping news with news class id "0" shows
			// e03_string_13 and tabId returns to the course tab. At startup (oldID 0) no dialog
			// appears and the first enabled tab in the order course, question bank, personal is
			// taken.
			if (marks.getNewsClassId().equals("0")) {
				if (oldID != 0) {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							getString(R.string.e03_string_13),
							R.string.confirm, null);
				}
				if (oldID == 0 || oldID == R.id.radio_button1) {
					if (marks.getCourseShow() == 1) {
						tabId = R.id.radio_button2;// 考试课程
					} else if (marks.getTikuFlag() != 3) {
						tabId = R.id.radio_button3;// 题库
					} else {
						tabId = R.id.radio_button4;// 个人
					}
				} else {
					tabId = oldID;
				}
			}
			break;
		case R.id.radio_button2:// 考试课程
			// Course tab disabled: the fallback order is news, question bank, then personal.
			if (marks.getCourseShow() != 1) {
				if (oldID != 0) {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							getString(R.string.e03_string_14),
							R.string.confirm, null);
				}
				if (oldID == 0 || oldID == R.id.radio_button2) {
					if (!marks.getNewsClassId().equals("0")) {
						tabId = R.id.radio_button1;// 考试资讯
					} else if (marks.getTikuFlag() != 3) {
						tabId = R.id.radio_button3;// 题库
					} else {
						tabId = R.id.radio_button4;// 个人
					}
				} else {
					tabId = oldID;
				}
			}
			break;
		case R.id.radio_button3:// 题库
			// Question bank disabled when tikuFlag is 3; the fallback order is news, course, then
			// personal. The personal tab has no case and is never redirected.
			if (marks.getTikuFlag() == 3) {
				if (oldID != 0) {
					StyleDialog.getCommonDialogOneButton(activity,
							R.string.prompt_message,
							getString(R.string.e03_string_15),
							R.string.confirm, null);
				}
				if (oldID == 0 || oldID == R.id.radio_button3) {
					if (!marks.getNewsClassId().equals("0")) {
						tabId = R.id.radio_button1;// 考试资讯
					} else if (marks.getCourseShow() == 1) {
						tabId = R.id.radio_button2;// 考试课程
					} else {
						tabId = R.id.radio_button4;// 个人
					}
				} else {
					tabId = oldID;
				}
			}
			break;
		}
		((RadioButton) findViewById(tabId)).setChecked(true);
		// Only a change of tab rebuilds the content; choosing the shown tab again just rechecks
		// its button.
		if (oldID != tabId) {
			oldID = tabId;
			tabcontent.removeAllViews();
			tabcontent.addView(getTabView(tabId));
		}
	}

	/**
	 * 获取Tab页视图
	 * 
	 */
	private View getTabView(int tabid) {
		Intent intent = null;
		switch (tabid) {
		case R.id.radio_button1:
			intent = new Intent(activity, IF01_InformationActivity.class);
			break;
		case R.id.radio_button2:
			// A logged-in user with isBuyCourse nonzero sees their course list, otherwise the
			// lesson home; both get fromType 3.
			if (!controller.noUser(activity) && controller.isBuyCourse != 0) {
				intent = new Intent(activity, NL04_MyCourseListActivity.class);
			} else {
				intent = new Intent(activity, NL08_LessonHomeActivity.class);
			}
			intent.putExtra("fromType", 3);
			break;
		case R.id.radio_button3:
			intent = new Intent(activity, NQ01_NewQuestionDbActivity.class);
			break;
		case R.id.radio_button4:
			intent = new Intent(activity, E07_MyPronActivity.class);
			break;
		}
		View view = null;
		try {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setExtrasClassLoader(activity.getClassLoader());
			// The tab id as a string keys the child activity, so each tab reuses its own embedded
			// activity. On a RuntimeException that child is destroyed and the call repeats to
			// start it fresh.
			view = getLocalActivityManager().startActivity(tabid + "", intent)
					.getDecorView();
		} catch (RuntimeException e) {
			getLocalActivityManager().destroyActivity(tabid + "", true);
			return view = getTabView(tabid);
		}
		return view;
	}

	private long mExitTime;

	@SuppressLint("SimpleDateFormat")
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// On the news tab, or when news is disabled, Back needs two presses: the first shows a
		// toast and stamps the time. A second press within 2000 ms stores the time as "yyyy-MM-dd
		// HH:mm" and exits. On any other tab, Back switches to news. Returning false keeps the
		// default Back handling from running.
		if ((event.getAction() == KeyEvent.ACTION_DOWN)
				&& (event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			RadioButton radio = (RadioButton) findViewById(R.id.radio_button1);
			if (radio.isChecked()
					|| controller.getMarks(activity).getNewsClassId()
							.equals("0")) {
				if (System.currentTimeMillis() - mExitTime > 2000) {
					ToastUtil.show(activity, R.string.exit_process_message);
					mExitTime = System.currentTimeMillis();
				} else {
					SimpleDateFormat formatter = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm");
					Date curDate = new Date(System.currentTimeMillis());
					String time = formatter.format(curDate);
					Allocation.getAllocation(activity).setIndexTime(time);
					controller.directExit(activity);
				}
				return false;
			} else {// 选择index
				setRadioButton(R.id.radio_button1);
				return false;
			}
		}
		return super.dispatchKeyEvent(event);
	}

	private LocationClient mLocClient;

	/**
	 * 开启定位
	 * 
	 */
	private void starLocation() {
		// The client and its listener are built once; later calls only start it again.
		if (mLocClient == null) {
			mLocClient = new LocationClient(activity);
			mLocClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Province suffixes held in e11_string_08 and e11_string_12 are stripped
					// first. A prompt appears only when noAreas is false and the chosen area name
					// is not contained in the province.
					if (location != null && location.getProvince() != null
							&& !location.getProvince().equals("")) {
						// 省
						String provinceName = location
								.getProvince()
								.replace(
										getString(R.string.e11_string_08), "")
								.replace(
										getString(R.string.e11_string_12), "");
						// 判断是否选过地区
						if (!controller.noAreas(activity)
								&& !provinceName
										.trim()
										.contains(
												controller
														.getAreas(activity)
														.getAreaName().trim())) {// 定位到的省和选到的市不一致时弹出提示
							StyleDialog.getCommonDialogTowButton(
									activity,
									R.string.prompt_message,
									getString(R.string.e11_string_10,
											provinceName, provinceName),
									R.string.cancel,
									R.string.e11_string_11,
									null,
									new View.OnClickListener() {
										@Override
										public void onClick(View v) {
											// 跳转到选择地区
											Intent intent = new Intent(
													activity,
													E11_SelectCityActivity.class);
											// Type 1 marks this as a change of area, while the
											// welcome screen's routing uses type 0.
											intent.putExtra("type", 1);
											startActivity(intent);
										}
									});
						}
					}
					// Stopping after the first callback, whatever it delivers, limits each start
					// to one lookup and at most one prompt, despite the 1000 ms scan span.
					mLocClient.stop();
				}

				@Override
				public void onReceivePoi(BDLocation poiLocation) {
					// POI results go through the same province check.
					onReceiveLocation(poiLocation);
				}
			});
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setLocationNotify(true);
			option.setPoiExtraInfo(true);
			option.setAddrType("all");
			option.setPriority(LocationClientOption.NetWorkFirst);
			option.setCoorType("bd09ll");
			option.setScanSpan(1000);
			option.disableCache(true);
			mLocClient.setLocOption(option);
		}
		mLocClient.start();
	}

	@Override
	protected void onDestroy() {
		// The location client is stopped and the static reference is cleared before the base
		// teardown.
		if (mLocClient != null) {
			mLocClient.stop();
		}
		e03_HomeActivity = null;
		super.onDestroy();
	}
}
