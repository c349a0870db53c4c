/*
 * Shows the chapter-exercise screen for one subject: it fetches chapter data through asyncTask,
 * and the onMutual callbacks turn each reply into a subject label, a version label and an
 * expandable list of chapters with their sub-chapters. The first load runs with start type 1 and
 * every later reload with start type 2, and the callbacks pick full-page or inline loading and
 * failure views by that type. Two drop-down popups let the user pick a subject, with an optional
 * second level, or a question-bank version; each pick updates the shared fields chapterClassId,
 * year and chapterName and then reloads. Tapping a chapter that has questions sets isre and opens
 * NQ03_ChapterFilterActivity, and onResume reloads when isre or controller.isNQ02 is set.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionChapterEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 章节练习
 */
@SuppressLint({ "SimpleDateFormat", "NewApi" })
public class NQ02_ChapterExerciseActivity extends BaseActivity {

	private View line;
	// Sent as the class id in getChapterListNew and passed on as the "classId" extra; filled from
	// the "secondId" extra, from the marks class id in inPut, or from a popup pick.
	private String chapterClassId = ""; // 当前科目id
	// Text of the chosen version, copied from years; shown in nq02_yrar_tv and restored there in
	// onResume.
	private String chapterVersion = ""; // 当前版本名
	// selChapterPos indexes quesList (first-level subjects) and subSelChapterPos indexes the
	// chosen subject's children; both drive highlighting in the popup adapters.
	private int selChapterPos = 0, subSelChapterPos = 0;

	private TextView nq02_subject_tv, nq02_yrar_tv;
	private PopupWindow popup;

	private MyExpandListView nq02_chapter_question_elv; // 列表
	private ChapterExerciseAdapter chapterAdapter; // 适配器
	private List<QuestionChapterEntity> chapterlist; // 章节列表
	private List<QuestionCategoryEntity> quesList; // 科目列表

	// Parallel to years by position; the entry at the picked position becomes year, the value sent
	// with the request.
	private List<Integer> yearArr; // 版本号
	private List<String> years; // 题库版本列表
	// selChapterName is the last second-level name picked, and it is cleared when a subject
	// without children is picked; chapterName is the text shown in the subject label and matched
	// for highlighting.
	private String selChapterName, chapterName;
	// Arrow state for each label; folderArrow flips it once when a popup opens and once more when
	// it is dismissed, so it ends where it started.
	private boolean subjectExpand = false, yearExpand = false;
	// -1 means no version chosen yet; it is still sent as is, and the next successful reply then
	// takes the first entry of yearArr. Every subject pick resets it to -1.
	private int year = -1;
	// Set when a chapter is opened, so that returning to this screen reloads progress counts in
	// onResume.
	private boolean isre = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq02_chapterexercise);

		setTitleText(R.string.icon_zjlx, Integer.valueOf(R.color.title_red),
				Integer.valueOf(R.color.title_text_white)); // 头部text
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_left)); // 设置后退按钮

		// An empty or missing extra leaves chapterClassId empty, and inPut then falls back to the
		// marks class id.
		String secondId = getIntent().getStringExtra("secondId");

		if (!TextUtils.isEmpty(secondId)) {
			chapterClassId = secondId;
		}

		this.initView();
		// Start type 1 makes the callbacks use the full-page loading and failure views instead of
		// the inline _two views.
		asyncTask.startThread(1, onMutual);
	}

	@Override
	protected void onResume() {
		// Reloads with start type 2 after coming back from a chapter or when controller.isNQ02 was
		// raised elsewhere; both flags are cleared so the reload happens only once.
		if (isre || controller.isNQ02) {
			isre = false;
			asyncTask.startThread(2, onMutual);

			controller.isNQ02 = false;
		}

		// Puts the chosen version back on the label, since it is only set in the reply handler and
		// the popup click.
		if (nq02_yrar_tv != null && !TextUtils.isEmpty(chapterVersion)) {
			nq02_yrar_tv.setText(chapterVersion);
		}

		super.onResume();
	};

	/**
	 * 初始化视图
	 */
	private void initView() {
		line = findViewById(R.id.nq02_chapter_rl_btmview);
		nq02_subject_tv = (TextView) findViewById(R.id.nq02_subject_tv);
		nq02_yrar_tv = (TextView) findViewById(R.id.nq02_yrar_tv);
		nq02_subject_tv.setOnClickListener(viewClickListener);
		nq02_yrar_tv.setOnClickListener(viewClickListener);
		// ExpandableListView
		nq02_chapter_question_elv = (MyExpandListView) this
				.findViewById(R.id.nq20_chapterList);
		// The default group indicator is removed because getGroupView draws its own plus and minus
		// icon.
		nq02_chapter_question_elv.setGroupIndicator(null);

		chapterAdapter = new ChapterExerciseAdapter();
		nq02_chapter_question_elv.setAdapter(chapterAdapter);
	}

	/**
	 * @Description 下拉框
	 * @param anchor
	 *            当前视图
	 * @param flag
	 *            0，1
	 */
	@SuppressLint("HandlerLeak")
	private void usePopup(View anchor, final int flag) {
		// The display width is used so the drop-down spans the whole screen under the anchor.
		final Display display = getWindowManager().getDefaultDisplay();
		final ViewGroup mTopView = (ViewGroup) LayoutInflater.from(
				NQ02_ChapterExerciseActivity.this).inflate(
				R.layout.nq07_mockexam_dropdown, null);
		mTopView.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(),
				ViewGroup.LayoutParams.WRAP_CONTENT));
		popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable, together with setOutsideTouchable and setFocusable, lets touches
		// outside the window and the back key dismiss the popup.
		popup.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(android.R.color.transparent)));
		popup.setContentView(mTopView);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(anchor);

		// Tapping the nq07_view area inside the drop-down also closes it.
		LinearLayout view = (LinearLayout) mTopView
				.findViewById(R.id.nq07_view);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				popup.dismiss();
			}
		});

		// Flag 0 builds the subject list and its second-level list; flag 1 builds the version list
		// from years and yearArr.
		if (flag == 0) {
			ListView nq07_popup_lv = (ListView) mTopView
					.findViewById(R.id.nq07_popup_lv);
			ListView nq07_class_secondlv = (ListView) mTopView
					.findViewById(R.id.nq07_class_secondlv);
			LinearLayout secondll = (LinearLayout) mTopView
					.findViewById(R.id.secondll);
			if (nq07_popup_lv != null) {
				PopupAdapter adapter = new PopupAdapter(flag);
				adapter.setExamClass(quesList);
				nq07_popup_lv.setAdapter(adapter);

				// 二级分类列表显示
				if (subSelChapterPos >= 0) {
					nq07_class_secondlv.setSelection(subSelChapterPos);
				}
				// The adapter keeps the second list and its container so that a subject click can
				// fill or hide them without rebuilding the popup.
				adapter.setSecondLv(nq07_class_secondlv, secondll);
				adapter.notifyDataSetChanged();

				// Opens with the children of the selected subject; if selChapterPos is out of
				// range it falls back to the first subject (selChapterPos 3 with 2 subjects uses
				// quesList.get(0)), and with no subjects subClass stays null and the second panel
				// is hidden.
				List<QuestionCategoryEntity> subClass = null;
				if (selChapterPos > -1
						&& quesList != null
						&& selChapterPos < quesList.size()
						&& quesList.get(selChapterPos) != null) {
					subClass = quesList.get(selChapterPos).getChildrenList();
				} else if (quesList != null && quesList.size() > 0) {
					subClass = quesList.get(0).getChildrenList();
				}

				// A non-null children list shows the second panel even when it is empty; only null
				// hides it.
				if (subClass != null) {
					if (secondll != null) {
						secondll.setVisibility(View.VISIBLE);
					}

					ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(
							subClass);
					nq07_class_secondlv.setAdapter(subAdapter);
					subAdapter.notifyDataSetInvalidated();
				} else {
					if (secondll != null) {
						secondll.setVisibility(View.GONE);
					}
				}
			}
		} else if (flag == 1) {
			ListView nq07_popup_lv = (ListView) mTopView
					.findViewById(R.id.nq07_popup_lv);
			if (nq07_popup_lv != null) {
				PopupAdapter adapter = new PopupAdapter(flag);
				nq07_popup_lv.setAdapter(adapter);

				adapter.notifyDataSetChanged();
			}
		}

		// 关闭事件
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (flag == 0) {
					folderArrow(0);
				} else if (flag == 1) {
					folderArrow(1);
				}
			}
		});

		// 下拉内容过高时限制高度
		Handler mHandler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void dispatchMessage(Message msg) {
				LinearLayout layout = (LinearLayout) mTopView
						.findViewById(R.id.layout);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				if (new MethodsUtil().roundDIP(activity, layout.getHeight()) > getResources()
						.getDimensionPixelOffset(R.dimen.dp350)) {
					lp.height = getResources().getDimensionPixelOffset(
							R.dimen.dp350);
				}
			}
		};
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}

	/**
	 * @Description 下拉
	 * @param flag
	 *            0，1
	 */
	@SuppressLint("NewApi")
	private void folderArrow(int flag) {
		// Each case flips its own flag and swaps the label's right-hand icon between the selected
		// and normal arrow.
		switch (flag) {
		case 0:
			subjectExpand = (subjectExpand ? false : true);

			if (nq02_subject_tv != null) {
				Drawable drawable = null;
				if (subjectExpand) {
					drawable = getResources()
							.getDrawable(R.drawable.icon_arrow_sel);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.icon_arrow_nor);
				}

				// setCompoundDrawables draws with the drawable's bounds, so they are set to its
				// minimum size first or the icon would not show.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nq02_subject_tv.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		case 1:
			yearExpand = (yearExpand ? false : true);

			if (nq02_yrar_tv != null) {
				Drawable drawable = null;
				if (yearExpand) {
					drawable = getResources()
							.getDrawable(R.drawable.icon_arrow_sel);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.icon_arrow_nor);
				}

				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nq02_yrar_tv.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// The popup is dismissed so its window does not stay attached after the activity is gone;
		// quesList is cleared and released with the adapter and list.
		super.onDestroy();
		this.nq02_chapter_question_elv = null;
		this.chapterAdapter = null;
		if (quesList != null) {
			quesList.clear();
			quesList = null;
		}
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	/**
	 * 显示进度
	 */
	private void showUploadView_two() {
		// Any exception, such as a missing view, is swallowed so a view switch cannot end the
		// activity.
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception ex) {
		}
	}

	/**
	 * 显示成功
	 */
	private void showSucceedView_two() {
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception ex) {
		}
	}

	/**
	 * 显示错误提示
	 * 
	 * @param image
	 * @param text
	 * @param onMutual
	 * @param isClick
	 */
	private void showFailView_two(Integer image, String text,
			final AsyncTask.OnMutual onMutual, boolean isClick) {
		try {
			// The onMutual callbacks read this value back through getStartType, so it decides
			// which view they use.
			asyncTask.setStartType(1);

			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.VISIBLE);

			if (image != null) {
				ImageView failimage = (ImageView) findViewById(R.id.failimage_two);
				failimage.setImageResource(image);
			}

			if (text != null) {
				TextView failtext = (TextView) findViewById(R.id.failtext_two);
				failtext.setText(text);
			}

			// A retry reloads with start type 2; when no retry is wanted the listener is cleared
			// so one left by an earlier failure does not fire.
			if (isClick && onMutual != null) {
				findViewById(R.id.failview_two).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// 重新加载
								asyncTask.startThread(2, onMutual);
							}
						});
			} else {
				findViewById(R.id.failview_two).setOnClickListener(null);
			}
		} catch (Exception ex) {
		}
	}

	// Both labels open their popup under the line view and then flip their arrow to the open
	// state.
	private View.OnClickListener viewClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.nq02_subject_tv:
				usePopup(line, 0);
				folderArrow(0);
				break;
			case R.id.nq02_yrar_tv:
				usePopup(line, 1);
				folderArrow(1);
				break;
			}
		}
	};

	/**
	 * 自定义进入异步线程协议
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Type 1 is the first load and covers the page; reloads show only the inline loading
			// view.
			if (asyncTask.getStartType() == 1) {
				// 显示正在加载页面
				showUploadView();
			} else {
				showUploadView_two();
			}
		}

		@Override
		public Message inPut() {
			// 得到操作消息
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
				// Falls back to the marks class id and stores it, so later reloads and the
				// "classId" extra use the same id; the request sends 0 and the current year.
				chapterClassId = !TextUtils.isEmpty(chapterClassId) ? chapterClassId
						: controller.getMarks(activity).getClassId();
				msg = new ClientNewDb().getChapterListNew(activity, chapterClassId, 0,
						year);
				break;
			}
			return msg;
		}

		@SuppressLint({ "SimpleDateFormat", "ResourceAsColor" })
		@Override
		public void operationWin(Message msg) {
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
				// 获得消息成功,显示结果为成功,隐藏页面内容为成功时页面
				showSucceedView();

				// Success needs arg2 equal to 10006 and a ChapterConditionEntity in obj; any other
				// reply shows the inline failure view without retry, after showSucceedView has
				// already run.
				if (msg.arg2 == 10006
						&& msg.obj != null
						&& msg.obj instanceof ChapterConditionEntity) {
					showSucceedView_two();

					final ChapterConditionEntity chapterCondition = (ChapterConditionEntity) msg.obj;

					if (chapterCondition == null) {
						showFailView_two(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual,
								false);
						return;
					}

					// The subject list is taken only from the first reply that has one; later
					// replies refresh chapters and versions but leave quesList, so popup positions
					// keep matching it.
					if (quesList == null) {
						quesList = chapterCondition.getClasses();
					}

					chapterlist = chapterCondition.getChapterList();
					List<Integer> replyYearArr = chapterCondition.getYearArr();
					// Version labels are built from yearArr: 0 gives the old-version label, 1
					// gives the new-version label, and any other value adds nothing. Positions in
					// years match positions in yearArr only while every entry is 0 or 1. If
					// the reply's yearArr is null or empty, the previous yearArr and years lists are kept.
					if (replyYearArr != null && replyYearArr.size() > 0) {
						yearArr = replyYearArr;
						years = new ArrayList<String>();
						for (int i = 0; i < yearArr.size(); i++) {
							if (yearArr.get(i) == 0) {
								years.add(getString(R.string.nq_string_oldversion));
							} else if (yearArr.get(i) == 1) {
								years.add(getString(R.string.nq_string_newversion));
							}
						}
					}
					// Example: year -1 and yearArr [1, 0] gives the new-version label, year 1 and
					// chapterVersion set to it; once a version was chosen the label keeps
					// chapterVersion.
					if(years != null && years.size() > 0){
						if (year == -1 && yearArr != null) {
							nq02_yrar_tv.setText(years.get(0) + "");
							year = yearArr.get(0);
							chapterVersion = years.get(0);
						} else {
							nq02_yrar_tv.setText(chapterVersion);
						}
					}

					if (nq02_subject_tv != null && quesList != null
							&& quesList.size() > 0) {

						// When the id differs from the marks class id, the name is looked up among
						// first-level subjects only; a second-level id finds no match, so
						// chapterName keeps the name set by the click. Otherwise the first
						// subject's name is used only if chapterName is still empty.
						if (!TextUtils.isEmpty(chapterClassId)
								&& controller.getMarks(activity) != null
								&& !chapterClassId.equals(controller.getMarks(
										activity).getClassId())) {

							for (QuestionCategoryEntity category : quesList) {
								if (chapterClassId.equals(category.getClassId())) {
									chapterName = category.getClassName();
									break;
								}
							}

						} else {
							if (TextUtils.isEmpty(chapterName)) {
								chapterName = quesList.get(0) != null ? quesList
										.get(0).getClassName() : "";
							}
						}

						nq02_subject_tv.setText(chapterName);
					}

					// 更新列表显示class_chapter数据
					chapterAdapter.setChapterList();
				} else {
					showFailView_two(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), onMutual, false);
				}
				break;
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Type 1 covers the page with the failure view; otherwise the inline one is used. Both
			// allow retry.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), onMutual, true);
			} else {
				showFailView_two(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), onMutual, true);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), onMutual, true);
			} else {
				showFailView_two(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), onMutual, true);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), onMutual, true);
			} else {
				showFailView_two(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), onMutual, true);
			}
		}

		@Override
		public void serviceExceptionError(Message arg0) {
			// Code 10001 asks the user to log in: the first button's listener does nothing and the
			// second opens NO01_UserLoginActivity.
			if (arg0.arg2 == 10001) {
				// 提示用户未登录
				StyleDialog.getCommonDialogTowButton(activity,
						R.string.prompt_message,
						getString(R.string.q_login),
						R.string.poup03_string_03, R.string.o01_string_04,
						new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
							}
						}, new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {// 跳转至用户登陆
								startActivity(new Intent(activity,
										NO01_UserLoginActivity.class));
							}
						});
			} else {
				if (asyncTask.getStartType() == 1) {
					showFailView(R.drawable.bg_404_datafeedback,
							getString(R.string.failview_str2), onMutual, true);
				} else {
					// On a reload, code 10007 still uses the full-page failure view; other codes
					// use the inline one.
					if (arg0.arg2 == 10007) {
						showFailView(R.drawable.bg_404_datafeedback,
								getString(R.string.failview_str2), onMutual,
								true);
					} else {
						showFailView_two(R.drawable.bg_404_datafeedback,
								getString(R.string.failview_str2), onMutual,
								true);
					}
				}
			}
		}
	};

	/**
	 * 章节列表
	 * 
	 */
	class ChapterExerciseAdapter extends BaseExpandableListAdapter {
		/**
		 * Groups and children come straight from the outer chapterlist, so any change there needs
		 * setChapterList to redraw.
		 */
		public ChapterExerciseAdapter() {
		}

		public void setChapterList() {
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Unlike getChildrenCount, this has no null checks on chapterlist or the child list.
			return chapterlist.get(groupPosition).getChapterlist()
					.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			// 定义ViewHolder变量
			SubViewHolder subViewHolder;

			// 通过系统服务实例化布局转换器
			if (convertView == null) {

				LayoutInflater layoutInflater = (LayoutInflater) NQ02_ChapterExerciseActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// 通过布局转换器，将布局文件找出来
				convertView = layoutInflater.inflate(
						R.layout.nq02_chapterexercise_lvsubitem, null);

				subViewHolder = new SubViewHolder();

				subViewHolder.nq02_showgropimg = (ImageView) convertView
						.findViewById(R.id.nq02_showgropimg);

				subViewHolder.nq02_imgbutt = (ImageView) convertView
						.findViewById(R.id.nq02_imgbutt);

				subViewHolder.nq02_childbtnimg = (ImageView) convertView
						.findViewById(R.id.nq02_childbtnimg);

				subViewHolder.nq02_lvitem_title = (TextView) convertView
						.findViewById(R.id.nq02_lvitem_title);

				subViewHolder.nq02_childbtntext = (TextView) convertView
						.findViewById(R.id.nq02_childbtntext);

				subViewHolder.nq02_childdown = convertView
						.findViewById(R.id.nq02_childdown);

				subViewHolder.nq02_child_line = convertView
						.findViewById(R.id.nq02_child_line);

				convertView.setTag(subViewHolder);

			} else {
				// 使用过的布局文件就不用在找了，使用缓存，增加效率
				subViewHolder = (SubViewHolder) convertView.getTag();
			}

			List<QuestionChapterEntity> sublist = null;

			if (chapterlist != null && chapterlist.get(groupPosition) != null
					&& chapterlist.get(groupPosition).getChapterlist() != null) {
				sublist = chapterlist.get(groupPosition).getChapterlist();
			}

			// With an empty or missing child list, entity is null and the recycled view is
			// returned without rebinding.
			final QuestionChapterEntity entity = (sublist != null && sublist
					.size() > 0) ? sublist.get(childPosition) : null;

			if (entity != null) {

				// The bottom line shows only under the last child and the header image only above
				// the first, so a group's children read as one block.
				if (childPosition == sublist.size() - 1) {
					subViewHolder.nq02_child_line.setVisibility(View.VISIBLE);
				} else {
					subViewHolder.nq02_child_line.setVisibility(View.INVISIBLE);
				}

				if (childPosition == 0) {
					subViewHolder.nq02_showgropimg.setVisibility(View.VISIBLE);
				} else {
					subViewHolder.nq02_showgropimg.setVisibility(View.GONE);
				}

				subViewHolder.nq02_lvitem_title.setText(sublist.get(
						childPosition).getChapterName());

				// The text "暂无" is what the click listener compares against, so it also marks the
				// row as not clickable.
				if (entity.getExamNum() < 1) { // 没有试题
					subViewHolder.nq02_childbtntext.setText("暂无");
					subViewHolder.nq02_childbtntext.setTextColor(getResources()
							.getColor(R.color.typeface_res_cccc));
					subViewHolder.nq02_childdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_icon_test_bg_nor));
					subViewHolder.nq02_childbtnimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_icon_test_off));
					subViewHolder.nq02_imgbutt.setImageDrawable(getResources()
							.getDrawable(R.drawable.tk_btn_error_nor));
				} else { // 有试题可以做
					int downNum = entity.getDoneNum();
					int totalNum = entity.getExamNum();
					// Example with 10 questions: 3 done shows continue, 10 done shows practise
					// again, 0 done shows start; a done count above the total also falls to the
					// start branch.
					if (downNum > 0 && downNum < totalNum) { // 中途退出
						subViewHolder.nq02_imgbutt.setImageDrawable(getResources()
								.getDrawable(R.drawable.tk_ico_grade_sel));
						subViewHolder.nq02_childbtntext.setText(getString(R.string.q3_jixu));
					} else if (downNum > 0 && downNum == totalNum) { // 做完
						subViewHolder
								.nq02_imgbutt.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.tk_btn_error_nor));
						subViewHolder.nq02_childbtntext.setText(getString(R.string.q3_agin)); // 再次练习
					} else { // 没做
						subViewHolder
								.nq02_imgbutt.setImageDrawable(getResources()
										.getDrawable(
												R.drawable.tk_btn_error_nor));
						subViewHolder.nq02_childbtntext.setText(getString(R.string.q2_done));
					}
					subViewHolder.nq02_childbtntext.setTextColor(getResources()
							.getColor(R.color.title_red));
					subViewHolder.nq02_childdown.setBackgroundDrawable(getResources().getDrawable(R.drawable.tk_btn_icon_test_bg_nor));
					subViewHolder.nq02_childbtnimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tk_btn_icon_test_nor));
				}

				// The listener is set again on every bind because rows are recycled and must open
				// the chapter now shown.
				final SubViewHolder holder = subViewHolder;

				subViewHolder.nq02_childdown
						.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								if (!holder.nq02_childbtntext.getText().equals(
										"暂无")) { // 可练习
									// Raised before leaving so onResume reloads and the progress
									// texts are current.
									isre = true;
									Intent intent = new Intent(activity,
											NQ03_ChapterFilterActivity.class);
									intent.putExtra("chapterId",
											entity.getChapterId());
									intent.putExtra("classId",
											chapterClassId);
									startActivity(intent);
								}
							}
						});
			}
			return convertView;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded,
				View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// 通过系统服务实例化布局转换器
			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) NQ02_ChapterExerciseActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// 通过布局转换器，将布局文件找出来
				convertView = layoutInflater.inflate(
						R.layout.nq02_chapterexercise_lvitem, null);

				viewHolder = new ViewHolder(convertView);

				// 让这个布局集合带有缓存功能，可以向里面设置布局
				convertView.setTag(viewHolder);
			} else {
				// 使用过的布局文件就不用在找了，使用缓存，增加效率
				viewHolder = (ViewHolder) convertView.getTag();
			}

			QuestionChapterEntity classChapter = null;
			if (chapterlist != null) {
				// chapterlist.get is called without a range check, so groupPosition must be below
				// chapterlist.size().
				classChapter = chapterlist.get(groupPosition);
			}

			if (classChapter != null) {
				ImageView nq02_lvitem_arrow = viewHolder.nq02_lvitem_arrow;// 判断组列表打开关闭标记
				TextView nq02_lvitem_doexercise = viewHolder.nq02_lvitem_doexercise;// 练习按钮内容
				TextView nq02_lvitem_title = viewHolder.nq02_lvitem_title;// 组列表标题
				View nq02_lvitem_btn = viewHolder.nq02_lvitem_btn;// 练习按钮
				// ---------------------进入设置each属性-----------------------
				View nq02_grop_line = viewHolder.nq02_grop_line; // 自定义分割线
				ImageView nq02_lvitem_doimg = viewHolder.nq02_lvitem_doimg;// 按钮背景

				final ViewHolder holder = viewHolder;
				final QuestionChapterEntity entity = classChapter;

				if (nq02_lvitem_btn != null) {
					nq02_lvitem_btn.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!holder.nq02_lvitem_doexercise.getText()
									.equals("暂无")) { // 可练习
								isre = true;
								Intent intent = new Intent(activity,
										NQ03_ChapterFilterActivity.class);
								intent.putExtra("chapterId",
										entity.getChapterId());
								intent.putExtra("classId",
										chapterClassId);
								startActivity(intent);
							}
						}
					});
				}

				if (nq02_lvitem_title != null) {
					nq02_lvitem_title.setText(classChapter.getChapterName());
				}

				// Open: the divider shows only when the chapter's child list is non-null and
				// empty, and the icon is minus. Closed: plus only when children exist, otherwise
				// minus, and the divider shows.
				if (isExpanded) { // 打开状态
					if (classChapter.getChapterlist() != null && classChapter.getChapterlist().size() < 1) {
						nq02_grop_line.setVisibility(View.VISIBLE);
					} else {
						nq02_grop_line.setVisibility(View.INVISIBLE);
					}
					nq02_lvitem_arrow.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jian));
				} else {
					if (classChapter.getChapterlist() != null && classChapter.getChapterlist().size() > 0) {
						nq02_lvitem_arrow.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jia));
					} else {
						nq02_lvitem_arrow.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jian));
					}
					nq02_grop_line.setVisibility(View.VISIBLE);
				}

				// Besides the "暂无" text checked by the listener, the button is also made
				// unclickable; the else branch makes it clickable again for recycled rows.
				if (classChapter.getExamNum() < 1) { // 没有试题
					nq02_lvitem_doexercise.setText("暂无");
					nq02_lvitem_doexercise.setTextColor(getResources().getColor(R.color.typeface_res_cccc));
					nq02_lvitem_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_icon_test_bg_nor));
					nq02_lvitem_doimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_icon_test_off));
					nq02_lvitem_btn.setClickable(false);
				} else { // 有试题可以做
					int downNum = classChapter.getDoneNum();
					int totalNum = classChapter.getExamNum();
					if (downNum > 0 && downNum < totalNum) { // 中途退出
						nq02_lvitem_doexercise.setText(getString(R.string.q3_jixu));
					} else if (downNum > 0 && downNum == totalNum) { // 做完
						nq02_lvitem_doexercise.setText(getString(R.string.q3_agin));
					} else { // 没做
						nq02_lvitem_doexercise.setText(getString(R.string.q2_done));
					}
					nq02_lvitem_doexercise.setTextColor(getResources().getColor(R.color.title_red));
					nq02_lvitem_btn.setBackgroundDrawable(getResources().getDrawable(R.drawable.tk_btn_icon_test_bg_nor));
					nq02_lvitem_doimg.setBackgroundDrawable(getResources().getDrawable(R.drawable.tk_btn_icon_test_nor));
					nq02_lvitem_btn.setClickable(true);
				}
			}
			return convertView;
		}

		@Override
		// 获取当前父item下的子item的个数
		public int getChildrenCount(int groupPosition) {
			// Returns 0 when the list, the group or its child list is null, so such groups cannot
			// expand into rows.
			return (chapterlist != null && chapterlist.get(groupPosition) != null && chapterlist
					.get(groupPosition).getChapterlist() != null) ? chapterlist
					.get(groupPosition).getChapterlist().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapterlist != null ? chapterlist.get(groupPosition) : null;
		}

		@Override
		public int getGroupCount() {
			return chapterlist != null ? chapterlist.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, which change whenever the list is reloaded.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		/**
		 * 组列表视图缓存
		 * 
		 */
		private class ViewHolder {
			/**
			 * Looks each group-row view up once, when the row is first inflated.
			 */
			private ViewHolder(View convertView) {
				nq02_lvitem_arrow = (ImageView) convertView
						.findViewById(R.id.nq02_lvitem_arrow);
				nq02_lvitem_doexercise = (TextView) convertView
						.findViewById(R.id.nq02_lvitem_doexercise);
				nq02_lvitem_title = (TextView) convertView
						.findViewById(R.id.nq02_lvitem_title);
				nq02_lvitem_btn = convertView
						.findViewById(R.id.nq02_lvitem_btn);
				nq02_grop_line = convertView.findViewById(R.id.nq02_grop_line);
				nq02_lvitem_doimg = (ImageView) convertView
						.findViewById(R.id.nq02_lvitem_doimg);
			}

			public ImageView nq02_lvitem_arrow;// 判断组列表打开关闭标记

			public TextView nq02_lvitem_doexercise;// 练习按钮内容

			public TextView nq02_lvitem_title;// 组列表标题

			public View nq02_lvitem_btn;// 练习按钮

			// ---------------------进入设置each属性-----------------------
			public View nq02_grop_line;

			public ImageView nq02_lvitem_doimg;// 按钮背景
		}

		/**
		 * Filled in getChildView when a child row is inflated, then reused through the view tag.
		 */
		private class SubViewHolder {
			private ImageView nq02_showgropimg;// 组头显示

			private ImageView nq02_imgbutt; // 显示start

			private ImageView nq02_childbtnimg; // 按钮图标

			private TextView nq02_lvitem_title; // 列表每项显示

			private TextView nq02_childbtntext; // 按钮显示

			private View nq02_childdown;

			private View nq02_child_line;
		}
	}

	// Lists the second-level categories of one subject inside the subject popup.
	class ChapterSubNameAdapter extends BaseAdapter {
		private List<QuestionCategoryEntity> categorylist;

		public ChapterSubNameAdapter(List<QuestionCategoryEntity> list) {
			this.categorylist = list;
		}

		@Override
		public int getCount() {
			return categorylist != null ? categorylist.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return categorylist != null ? categorylist.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) NQ02_ChapterExerciseActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// 通过布局转换器，将布局文件找出来
				convertView = layoutInflater.inflate(
						R.layout.nq02_chapterexercise_pop_subitem, null);
			}

			// The background is reset first because recycled rows may still carry the highlight
			// colour.
			convertView.setBackgroundColor(getResources().getColor(
					R.color.listview_bgColor));

			final QuestionCategoryEntity entity = categorylist != null ? categorylist
					.get(position) : null;

			if (entity != null) {
				final String className = entity.getClassName();

				TextView nq02_pop_chaptername = (TextView) convertView
						.findViewById(R.id.nq02_pop_chaptername);

				boolean isSatisfy = false;

				// A row is highlighted when its position equals subSelChapterPos or its name
				// equals selChapterName; subSelChapterPos starts at 0, so the first row can be
				// highlighted before any second-level pick.
				if (subSelChapterPos == position
						|| className.equals(selChapterName)) {
					isSatisfy = true;
				}

				if (nq02_pop_chaptername != null) {
					nq02_pop_chaptername.setText(className);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2)
										  : getResources().getColor(R.color.typeface_black));
				}

				// 判断设置背景颜色
				convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white)
										   : getResources().getColor(R.color.listview_bgColor));

				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Picking a second-level category records it, makes it the active class
						// id, resets year so the reply's first version is chosen, reloads with
						// type 2 and closes the popup.
						subSelChapterPos = position;
						selChapterName = className;

						chapterName = selChapterName;

						chapterClassId = entity.getClassId();

						year = -1;
						asyncTask.startThread(2, onMutual);
						popup.dismiss();
					}
				});
			}

			return convertView;
		}
	}

	// Flag 0 lists the subjects set through setExamClass; flag 1 lists the outer years, with
	// yearArr read for highlighting and picks.
	class PopupAdapter extends BaseAdapter {
		private List<QuestionCategoryEntity> examClass;
		private ListView secondLv;
		LinearLayout secondll;
		int flag = 0;

		public PopupAdapter(int flag) {
			this.flag = flag;
		}

		/**
		 * The subject click fills this second list and shows or hides its container.
		 */
		public void setSecondLv(ListView secondLv, LinearLayout secondll) {
			this.secondLv = secondLv;
			this.secondll = secondll;
		}

		// 科目
		public void setExamClass(List<QuestionCategoryEntity> list) {
			this.examClass = list;
		}

		private void updateUiView() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int size = 0;

			if (flag == 0) {
				size = (examClass != null) ? examClass.size() : 0;
			} else if (flag == 1) {
				size = years != null ? years.size() : 0;
			}

			return size;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;

			if (flag == 0) {
				obj = (examClass != null) ? examClass.get(position) : null;
			} else if (flag == 1) {
				obj = years != null ? years.get(position) : null;
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			if (convertView == null) {
				LayoutInflater layoutInflater = (LayoutInflater) NQ02_ChapterExerciseActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

				// 通过布局转换器，将布局文件找出来
				convertView = layoutInflater.inflate(
						R.layout.nq02_chapterexercise_pop_subitem, null);
			}

			convertView.setBackgroundColor(getResources().getColor(
					R.color.listview_bgColor));

			TextView nq02_pop_chaptername = (TextView) convertView
					.findViewById(R.id.nq02_pop_chaptername);
			// Subject rows use the same highlight colours as ChapterSubNameAdapter plus a right
			// arrow that shows only when the subject has children.
			if (flag == 0) {
				final QuestionCategoryEntity entity = (examClass != null) ? examClass
						.get(position) : null;

				String classname = (entity != null) ? entity.getClassName()
						: "";

				String subJect = nq02_subject_tv != null ? nq02_subject_tv
						.getText().toString() : "";

				boolean isSatisfy = false;

				// Highlight when the name equals the subject label while selChapterPos is 0, or
				// when it equals chapterName.
				if ((classname.equals(subJect) && selChapterPos == 0)
						|| classname.equals(chapterName)) {
					isSatisfy = true;
				}

				if (classname != null) {
					nq02_pop_chaptername.setText(classname);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2)
											: getResources().getColor(R.color.typeface_black));
				}

				ImageView nq02_right_arrow = (ImageView) convertView.findViewById(R.id.nq02_right_arrow);

				nq02_right_arrow.setImageResource(isSatisfy ? R.drawable.icon_chose_arrow_sel
														 : R.drawable.icon_chose_arrow_nor);

				if (entity != null && entity.getChildrenList() != null && entity.getChildrenList().size() > 0) {
					nq02_right_arrow.setVisibility(View.VISIBLE);
				} else {
					nq02_right_arrow.setVisibility(View.GONE);
				}

				// 判断设置背景颜色
				convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white)
										   : getResources().getColor(R.color.listview_bgColor));
			} else if (flag == 1) {
				nq02_pop_chaptername.setText(years.get(position) + "");

				boolean isEquals = false;

				// A version row is highlighted when its yearArr value equals the current year, so
				// positions in years and yearArr must line up.
				if (year == yearArr.get(position)) {
					isEquals = true;
				}

				// 判断设置背景颜色
				convertView.setBackgroundColor(isEquals ? getResources().getColor(android.R.color.white)
										    : getResources().getColor(R.color.listview_bgColor));
			}

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A subject with children only fills the second list and leaves the popup
					// open; one without children updates the label, clears the second-level
					// choice, resets year, reloads and closes. updateUiView then redraws the
					// highlights.
					if (flag == 0) {
						QuestionCategoryEntity entity = (examClass != null) ? examClass
								.get(position) : null;

						chapterName = entity.getClassName();

						selChapterPos = position; // 标记位置

						List<QuestionCategoryEntity> subClass = (entity != null) ? entity
								.getChildrenList() : null;

						chapterClassId = entity.getClassId();

						if (subClass != null) { // 有二级列表
							ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(
									subClass);
							secondLv.setAdapter(subAdapter);
							subAdapter.notifyDataSetInvalidated();

							if (secondll != null) {
								secondll.setVisibility(View.VISIBLE);
							}

						} else { // 没有二级列表
							if (secondll != null) {
								secondll.setVisibility(View.GONE);
							}

							if (nq02_subject_tv != null && entity != null) {
								nq02_subject_tv.setText(chapterName);
							}
							selChapterName = "";
							subSelChapterPos = 0;

							year = -1;
							asyncTask.startThread(2, onMutual);
							popup.dismiss();
						}

						updateUiView();
					} else if (flag == 1) {
						// A version pick keeps the current subject and reloads it with the new
						// year.
						year = yearArr.get(position);

						chapterVersion = years.get(position);

						if (nq02_yrar_tv != null) {
							nq02_yrar_tv.setText(chapterVersion + "");
						}

						asyncTask.startThread(2, onMutual);
						popup.dismiss();
					}
				}
			});
			return convertView;
		}
	}
}
