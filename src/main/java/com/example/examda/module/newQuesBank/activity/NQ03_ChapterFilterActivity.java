/*
 * Builds a chapter-practice filter screen. On creation it fetches the chapter's filter data in the
 * background, then lays out question-type and question-count choices as radio buttons, three to a
 * row, highlighted with colours from the theme. The chosen type id, count and redo flag live in
 * fields. Click listeners update those fields, and generateMd5 reads them when the start button
 * sends the extraction request. A successful extraction opens the exam screen with the returned
 * log id and md5 and closes this one; the chapter id passes between the two requests through
 * chapterId and controller.tikuChapterId.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.newDto.ChapterFilterEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 章节练习过滤页
 */
@SuppressLint("UseSparseArrays")
public class NQ03_ChapterFilterActivity extends BaseActivity {

	/**
	 * Resolved in inPut from the intent extra or, when that extra is missing or empty, from
	 * controller.tikuChapterId; generateMd5 reuses it for the exam request.
	 */
	private String chapterId;

	/**
	 * Question-type buttons keyed by their position in the displayed list, where position 0 is the
	 * "all" entry; changeBtnTextColor walks this map to move the highlight.
	 */
	private Map<Integer, RadioButton> qTypeMap = new HashMap<Integer, RadioButton>();
	private Map<Integer, RadioButton> qNumMap = new HashMap<Integer, RadioButton>();

	/**
	 * Stays 0 for the "all" entry; otherwise setQType fills it with the numeric type id of the
	 * clicked name.
	 */
	private int qtype = 0;// 要提取的题型
	/**
	 * Set to the first value of the server's count list once setQnum runs, then to the clicked
	 * count; passed as the count argument of extractExam.
	 */
	private int qnum;// 要提取的题量
	/**
	 * Within this class only changeCrampMode reads it, to decide which mode button is checked and
	 * red.
	 */
	private int intelOrSeq = 1;// 1 智能 2 顺序
	private LoadingDialog loadingDialog;// 加载对话框

	boolean isNight = false;
	private int themeOption = 0;
	/**
	 * Flipped by the checkbox, and set to true when the user accepts the redo prompt in
	 * generateMd5; sent to extractExam.
	 */
	private boolean isRedo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 解析主题
		themeOption = controller.getThemeOption(this.activity);
		if (themeOption == 2) {
			this.setTheme(R.style.chapterexfilter_nighttheme);
		} else if (themeOption == 1) {
			this.setTheme(R.style.chapterexfilter_eyeshieldtheme);
		} else {
			this.setTheme(R.style.chapterexfilter_defaulttheme);
		}
		setContentView(R.layout.nq03_chapterfilter);
		initView();
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});

		TextView title = (TextView) findViewById(R.id.title);
		if (title != null) {
			title.setText(getString(R.string.nq02_string_filter_title));
		}

		// Start type 1 is the chapter filter load: onMutual.inPut makes the request and
		// operationWin builds the option rows from its result.
		this.asyncTask.startThread(1, this.onMutual);

		Button nq02_startdo_btn = (Button) findViewById(R.id.nq02_startdo_btn);
		if (nq02_startdo_btn != null) {
			nq02_startdo_btn.setOnClickListener(this.btnClickListener);
		}

		final RadioButton intelligentbtn = (RadioButton) findViewById(R.id.intelligentbtn);
		final RadioButton sequencebtn = (RadioButton) findViewById(R.id.sequencebtn);

		if (intelligentbtn != null) {
			// Applied once up front so that the default mode 1 already shows as checked and red
			// before any click.
			changeCrampMode(intelligentbtn, sequencebtn);
			intelligentbtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intelOrSeq = 1;
					changeCrampMode(intelligentbtn, sequencebtn);
				}
			});
		}

		if (sequencebtn != null) {
			sequencebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					intelOrSeq = 2;
					changeCrampMode(intelligentbtn, sequencebtn);
				}
			});
		}

		CheckBox onlydo_ckb = (CheckBox) findViewById(R.id.onlydo_ckb);
		// Checked maps to isRedo false and unchecked to true; until the box changes, isRedo keeps
		// its initial false.
		onlydo_ckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					isRedo = false;
				} else {
					isRedo = true;
				}
			}
		});
	}

	/**
	 * Resets both mode buttons to unchecked and normal colour, then checks and reddens the one
	 * matching intelOrSeq; a value other than 1 or 2 leaves both cleared.
	 */
	private void changeCrampMode(RadioButton intelligentbtn, RadioButton sequencebtn) {
		intelligentbtn.setChecked(false);
		sequencebtn.setChecked(false);

		TypedValue normalValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.normaltypefacecolor, normalValue,
				true);
		TypedValue redValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.redtypefacecolor, redValue, true);

		intelligentbtn.setTextColor(normalValue.data);
		sequencebtn.setTextColor(normalValue.data);

		if (intelOrSeq == 1) {
			intelligentbtn.setTextColor(redValue.data);
			intelligentbtn.setChecked(true);
		} else if (intelOrSeq == 2) {
			sequencebtn.setTextColor(redValue.data);
			sequencebtn.setChecked(true);
		}
	}

	/**
	 * Type 0 selects the question-type map and 2 the count map. Every button is reset to normal,
	 * then the one whose key equals selPos is checked and coloured red, so only the clicked
	 * position stays selected in that group.
	 */
	public void changeBtnTextColor(int selPos, int type) {
		Map<Integer, RadioButton> map = null;
		if (type == 0) {
			if (qTypeMap != null && qTypeMap.size() > 0)
				map = qTypeMap;
		} else if (type == 2) {
			if (qNumMap != null && qNumMap.size() > 0)
				map = qNumMap;
		}
		TypedValue normalValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.normaltypefacecolor, normalValue,
				true);
		TypedValue redValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.redtypefacecolor, redValue, true);
		Iterator<Map.Entry<Integer, RadioButton>> iterator = map.entrySet()
				.iterator();
		while (iterator.hasNext()) {
			Map.Entry<Integer, RadioButton> entry = iterator.next();
			Integer key = entry.getKey();
			RadioButton btn = entry.getValue();
			if (btn != null) {
				btn.setTextColor(normalValue.data);
				btn.setChecked(false);
				if (key == selPos) {
					btn.setTextColor(redValue.data);
					btn.setChecked(true);
				}
			}
		}
	}

	// 设置Qtype过滤
	private void setQtype(List<String> typeNameList,
			ViewGroup.LayoutParams params,
			final List<ChapterFilterEntity.TypesName> qTypesName) {
		// A null or empty list builds no rows and leaves qtype as it was.
		int tnlist = 0;
		if (typeNameList != null && typeNameList.size() > 0) {
			tnlist = typeNameList.size();
		}
		// Clearing before refilling keeps the keys in step with the new positions if the rows are
		// built again.
		qTypeMap.clear();
		TypedValue normalValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.normaltypefacecolor, normalValue,
				true);
		TypedValue redValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.redtypefacecolor, redValue, true);
		LinearLayout nq02_filter_questype_layout = (LinearLayout) findViewById(R.id.nq02_filter_questype_layout);
		LinearLayout sub_llayout = new LinearLayout(activity);
		// 题型
		for (int i = 0; i < tnlist; i++) {
			View view = View.inflate(activity,
					R.layout.nq03_chapterfilter_layoutitem, null);
			RadioButton nq02_filter_condition_btn = (RadioButton) view
					.findViewById(R.id.nq02_filter_condition_btn);
			final String typeNameStr = typeNameList.get(i);
			// The first entry is the "all" option prepended in operationWin, so it starts selected
			// with qtype 0.
			if (i == 0) {
				nq02_filter_condition_btn.setTextColor(redValue.data);
				nq02_filter_condition_btn.setChecked(true);
				qtype = 0;
			} else {
				nq02_filter_condition_btn.setTextColor(normalValue.data);
				nq02_filter_condition_btn.setChecked(false);
			}
			if (!qTypeMap.containsKey(i)) {
				qTypeMap.put(i, nq02_filter_condition_btn);
			}
			nq02_filter_condition_btn.setText(typeNameStr);
			final int selPos = i;
			nq02_filter_condition_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeBtnTextColor(selPos, 0);
							// The label is mapped back to an id by name because the "all" entry at
							// index 0 shifts every position by one relative to qTypesName.
							setQType(typeNameStr, qTypesName);
						}
					});
			view.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
			// Rows hold three views. When the current row is full it is attached and a new row
			// starts, and the last item attaches whatever row is open. For four names, items 0 to
			// 2 fill row one; item 3 attaches that row and starts row two, which is added at i ==
			// 3.
			if (sub_llayout.getChildCount() < 3) {
				sub_llayout.addView(view);
			} else if (sub_llayout.getChildCount() == 3) {
				nq02_filter_questype_layout.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(view);
			}
			if (i == tnlist - 1) {
				nq02_filter_questype_layout.addView(sub_llayout);
			}
		}
	}

	private void setQType(String typeNameStr,
			List<ChapterFilterEntity.TypesName> qTypesName) {
		// Scans by name; no match, as for the "all" entry, leaves qtype 0, and if names repeat the
		// last match wins. The type id must be numeric text for Integer.parseInt.
		qtype = 0;
		for (ChapterFilterEntity.TypesName typesName : qTypesName) {
			if (typeNameStr.equals(typesName.getTypeName())) {
				qtype = Integer.parseInt(typesName.getTypeId());
			}
		}
	}

	// 设置Qnum过滤
	private void setQnum(final List<Integer> qNumList,
			ViewGroup.LayoutParams params) {
		int qNumSize = 0;
		if (qNumList != null && qNumList.size() > 0) {
			qNumSize = qNumList.size();
		}
		qNumMap.clear();
		LinearLayout nq02_filter_quesnum_layout = (LinearLayout) findViewById(R.id.nq02_filter_quesnum_layout);
		LinearLayout subQnum_llayout = new LinearLayout(activity);
		TypedValue normalValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.normaltypefacecolor, normalValue,
				true);
		TypedValue redValue = new TypedValue();
		getTheme().resolveAttribute(R.attr.redtypefacecolor, redValue, true);
		for (int i = 0; i < qNumSize; i++) {
			View view = View.inflate(activity,
					R.layout.nq03_chapterfilter_layoutitem, null);
			RadioButton nq02_filter_condition_btn = (RadioButton) view
					.findViewById(R.id.nq02_filter_condition_btn);
			if (!qNumMap.containsKey(i)) {
				qNumMap.put(i, nq02_filter_condition_btn);
			}
			// The count itself serves as both the button label and the value stored in qnum.
			final int qnumId = qNumList.get(i);
			if (i == 0) {
				nq02_filter_condition_btn.setTextColor(redValue.data);
				nq02_filter_condition_btn.setChecked(true);
				// Preselects the first count so a start tap without any choice still sends a
				// count.
				qnum = qnumId;
			} else {
				nq02_filter_condition_btn.setTextColor(normalValue.data);
				nq02_filter_condition_btn.setChecked(false);
			}
			nq02_filter_condition_btn.setText(new StringBuilder().append(
					qnumId).toString());
			final int selPos = i;
			nq02_filter_condition_btn
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							changeBtnTextColor(selPos, 2);
							qnum = qnumId;
						}
					});
			view.setLayoutParams(params);
			subQnum_llayout.setOrientation(LinearLayout.HORIZONTAL);
			// Same three-per-row layout as the question-type rows in setQtype.
			if (subQnum_llayout.getChildCount() < 3) {
				subQnum_llayout.addView(view);
			} else if (subQnum_llayout.getChildCount() == 3) {
				nq02_filter_quesnum_layout.addView(subQnum_llayout);
				subQnum_llayout = new LinearLayout(activity);
				subQnum_llayout.addView(view);
			}
			if (i == qNumSize - 1) {
				nq02_filter_quesnum_layout.addView(subQnum_llayout);
			}
		}
	}

	private View.OnClickListener btnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nq02_startdo_btn:
				// When controller.noUser returns true, the login screen opens and no exam is
				// extracted.
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity,
							NO01_UserLoginActivity.class));
					return;
				} else {
					// Sends the count currently selected; qnum is still 0 if no count list was
					// loaded.
					generateMd5(qnum);
				}
				break;
			}

		}
	};

	/** 章节回调 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			showUploadView();
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// For start type 1, each error shows a fail view that retries through onMutual. Other
			// start types fall through the wifi, link, local and service handlers in turn.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), onMutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), onMutual, true);
			} else {
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), onMutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), onMutual, true);
			} else if (msg != null && msg.obj instanceof String) {
				StyleDialog.getCommonDialogOneButton(activity,
						R.string.warm_prompt_message, (String) msg.obj,
						R.string.confirm, new View.OnClickListener() {
							public void onClick(View v) {
								finish();
							}
						});
			}
		}

		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
				// Only arg2 10006 with a non-null entity builds the options; any other code shows
				// the no-data view.
				if (msg.arg2 == 10006) {
					if (!NQ03_ChapterFilterActivity.this.controller.tikuChapterId
							.equals("")) {
						// Clears the fallback chapter id once the load has gone through, so a
						// later open without an intent extra no longer picks it up in inPut.
						NQ03_ChapterFilterActivity.this.controller.tikuChapterId = "";
					}
					ChapterFilterEntity chapterFilterEntity = (ChapterFilterEntity) msg.obj;
					if (chapterFilterEntity == null) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual,
								false);
					} else {
						showSucceedView();
						Display display = getWindowManager()
								.getDefaultDisplay();

						// Three buttons share the screen width minus two dp4 margins. For example,
						// 1080 px wide with dp4 at 12 px gives (1080 - 24) / 3 = 352 px per
						// button, each dp52 tall.
						int width = (display.getWidth() - (int) getResources()
								.getDimension(R.dimen.dp4) * 2) / 3;
						ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
								width,
								(int) getResources().getDimension(R.dimen.dp52));
						if (chapterFilterEntity != null) {
							List<ChapterFilterEntity.TypesName> qTypesName = chapterFilterEntity
									.getqTypesName();
							List<Integer> qNumList = chapterFilterEntity
									.getqNum();
							List<String> typeNameList = new ArrayList<String>();
							// The localized "all" entry is prepended, so typeNameList is one
							// longer than qTypesName.
							typeNameList.add(getString(R.string.q_all));
							if (qTypesName != null && qTypesName.size() > 0) {
								for (ChapterFilterEntity.TypesName typesName : qTypesName) {
									typeNameList.add(typesName.getTypeName());
								}
							}
							if (typeNameList != null) {// Qtype
								setQtype(typeNameList, params, qTypesName);
							}
							if (qNumList != null) {// Qnum
								setQnum(qNumList, params);
							}
						}
						// Fills the totals line by formatting getExamCount and getDownExamCount
						// from the statistics block.
						ChapterFilterEntity.Statistics statistics = chapterFilterEntity
								.getStatistics();
						String questotal = String.format(
								getString(R.string.nq03_string_questotal),
								statistics.getExamCount(),
								statistics.getDownExamCount());
						((TextView) findViewById(R.id.questotal_tv))
								.setText(questotal);
					}
				} else {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), onMutual, false);
				}
				break;
			}
		}

		@Override
		public Message inPut() {
			// The intent extra takes precedence; the controller's tikuChapterId is used only when
			// the extra is missing or empty and that stored id is not empty.
			chapterId = getIntent().getStringExtra("chapterId");
			if (chapterId == null || chapterId.length() == 0) {
				if (!NQ03_ChapterFilterActivity.this.controller.tikuChapterId
						.equals("")) {
					chapterId = NQ03_ChapterFilterActivity.this.controller.tikuChapterId;
				}
			}
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				msg = new ClientNewDb().getChapterByChapterId(activity,
						chapterId);
				break;
			}
			return msg;
		}

	};

	/** 生成试卷MD5 */
	private void generateMd5(final int count) {
		// Each call starts a fresh task, so a retry from the redo prompt repeats the request with
		// the same count and the updated isRedo.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				// Dismisses any dialog left from an earlier call before showing a new one, so
				// repeated taps don't stack loading dialogs.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(activity, R.string.load,
						false);
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message msg) {
				// Code 20001 leads to the redo path. If redo was already requested, a one-button
				// dialog ends the screen; otherwise the user is asked, where yes retries with
				// isRedo true and no finishes. Any other code only shows msg.obj as a toast.
				if (msg.arg2 == 20001) {
					if (isRedo) {
						StyleDialog.getCommonDialogOneButton(
								activity,
								getString(R.string.warm_prompt_message),
								getString(R.string.va09_string_finishques_tips),
								getString(R.string.confirm),
								new View.OnClickListener() {
									public void onClick(View v) {
										finish();
									}
								});
					} else {
						StyleDialog.getCommonDialogTowButton(activity,
								R.string.warm_prompt_message,
								msg.obj.toString(), R.string.string_yes,
								R.string.string_no,
								new View.OnClickListener() {
									public void onClick(View v) {
										isRedo = true;
										generateMd5(count);
									}
								}, new View.OnClickListener() {
									public void onClick(View v) {
										finish();
									}
								});
					}
				} else {
					ToastUtil.show(activity, msg.obj.toString());
				}
			}

			@Override
			public void operationWin(Message msg) {
				String md5 = (String) msg.obj;
				// Proceeds only on arg2 10006 with a non-empty string. It stores chapterId in
				// controller.tikuChapterId, which inPut can fall back to, gives the exam screen
				// the chapter, class and md5 extras, and closes this screen.
				if (msg.arg2 == 10006 && md5 != null && md5.length() > 0) {
					NQ03_ChapterFilterActivity.this.controller.tikuChapterId = chapterId;
					Intent intent = new Intent(activity,
							NQ04_NewExActivity.class);
					intent.putExtra("logId", msg.obj.toString());
					intent.putExtra("chapterId", chapterId);
					intent.putExtra("classId",
							getIntent().getStringExtra("classId"));
					intent.putExtra("md5", md5);
					intent.putExtra("examFlag",
							ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE);
					startActivity(intent);
					finish();
				} else {
					ToastUtil.show(activity, msg.obj.toString());
				}
			}

			@Override
			public Message inPut() {
				// Sends the class id from the intent, the chapter exam type, chapterId, qtype,
				// isRedo and the chosen count; the remaining literal arguments are fixed for this
				// screen.
				return new ClientNewDb().extractExam(
						activity,
						getIntent().getStringExtra("classId"),
						ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE,
						chapterId,
						qtype, // 题型
						1,
						1, isRedo, false, count,
						"0");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The maps hold the inflated buttons; clearing and nulling them drops those references
		// once the activity is destroyed.
		if (qTypeMap != null) {
			qTypeMap.clear();
			qTypeMap = null;
		}
		if (qNumMap != null) {
			qNumMap.clear();
			qNumMap = null;
		}
	}
}
