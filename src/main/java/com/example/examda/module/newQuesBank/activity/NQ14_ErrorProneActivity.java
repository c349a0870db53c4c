/*
 * Lets the user pick a class from a two-level popup, loads that class's error-prone chapter data
 * into an expandable list, and starts an extraction that opens the exam screen. The shared
 * onMutual callback has two modes, chosen by the asyncTask start type. Mode 1 fetches the class
 * tree, settles secondId on a concrete class and then chains into mode 2. Mode 2 fetches the
 * chapter data for secondId and refills easyErrorList for ErrorProneAdapter. Popup taps write the
 * selection fields that rendering and reloads read, and generateMd5 passes a non-empty 10006 reply
 * string to NQ04_NewExActivity.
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
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.EasyError;
import com.example.examda.module.newQuesBank.entitys.PublicEasy;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.dialog.WrongfolderDialog;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 易错模拟卷
 */
public class NQ14_ErrorProneActivity extends BaseActivity {
	
	/**
	 * Created in onCreate after the adapter is attached. The adapter reads this field directly,
	 * and mode 2 clears and refills the same list rather than replacing it.
	 */
	private List<EasyError> easyErrorList;
	private ErrorProneAdapter errorProneAdapter;
	private LoadingDialog loadingDialog;
	
	/**
	 * Replaced on each usePopup call; the click handlers in both popup adapters dismiss whichever
	 * instance is current.
	 */
	private PopupWindow popup;
	private TextView nq14_subject_tv;
	private MyExpandListView nq14_chapterList;
	/**
	 * Class tree from mode 1, stays null until the first load succeeds, which onResume checks to
	 * decide whether a default selection is needed.
	 */
	private List<QuestionCategoryEntity> quesList;
	/**
	 * Name of the top-level class last tapped or matched during a restore; PopupAdapter highlights
	 * the row whose name equals it.
	 */
	private String chapterName;
	/**
	 * Name of the chosen child class; ChapterSubNameAdapter highlights the row with this name even
	 * when its position differs.
	 */
	private String selChapterName;
	/**
	 * Class id sent to both getEasyError and extractExam; "0" or empty tells mode 1 to pick the
	 * first class (or its first child) instead of searching.
	 */
	private String secondId = ""; // 专业
	/**
	 * Index in quesList whose children the popup's second pane shows when it opens; out-of-range
	 * values fall back to index 0.
	 */
	private int selChapterPos = 0;
	/**
	 * Index of the highlighted child row; a restore by id sets it to -1 so only the name match in
	 * ChapterSubNameAdapter applies.
	 */
	private int subSelChapterPos = 0;
	private View line;
	/**
	 * Flipped once when the popup opens and once when it is dismissed, so it tracks whether the
	 * title arrow should point open.
	 */
	private boolean subjectExpand = false;
	/**
	 * Passed to extractExam as the redo flag; it is set only after the user accepts the redo
	 * dialog raised by a 20001 reply.
	 */
	private boolean isRedo = false; // 重做模拟

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq14_errorprone);
		setTitleText(R.string.icon_yct, R.color.title_red, R.color.title_text_white);
		setBackButton(R.drawable.btn_arrow_left);
		// The image menu shows the help dialog for this screen.
		setImageMenu(new OnClickListener() {
			@Override
			public void onClick(View v) {
				StyleDialog.getErrorProneDialog(activity);
			}
		}, R.drawable.ico_invite_details_q);

		// The adapter is attached before easyErrorList exists; getGroupCount returns 0 for a null
		// list, which covers that order.
		initView();
		easyErrorList = new ArrayList<EasyError>();
	}

	private void initView() {
		line = findViewById(R.id.nq14_chapter_rl_btmview);
		nq14_subject_tv = (TextView) findViewById(R.id.nq14_subject_tv);
		// Opening the popup and flipping the arrow here pairs with the dismiss listener in
		// usePopup, which flips it back.
		nq14_subject_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				usePopup(line);
				folderArrow();
			}
		});

		nq14_chapterList = (MyExpandListView) findViewById(R.id.nq14_chapterList);
		nq14_chapterList.setGroupIndicator(null);

		errorProneAdapter = new ErrorProneAdapter();
		nq14_chapterList.setAdapter(errorProneAdapter);

		// Extracts across the whole class: objectId "0" with extraction type 3. Mode 2 fills
		// nq14_error_tatolnum from getExamCount and nq14_error_tatolnum1 from getDownCount, so
		// equal texts mean every paper is done.
		findViewById(R.id.nq14_choices_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String downCount = ((TextView) findViewById(R.id.nq14_error_tatolnum)).getText().toString();
				String examCount = ((TextView) findViewById(R.id.nq14_error_tatolnum1)).getText().toString();
				// When the two counters match, the dialog (mode 1) receives the listener that
				// starts the extraction; otherwise the extraction starts directly.
				if (downCount.equals(examCount)) {
					StyleDialog.getErrorProneDialog(activity, new OnClickListener() {
						@Override
						public void onClick(View v) {
							generateMd5(secondId, "0", 3);
						}
					}, 1);
				} else {
					generateMd5(secondId, "0", 3);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Until a class list has loaded, "0" makes its success handler pick the first class, or that
		// class's first child; on a later resume it searches for the earlier selection instead.
		if (quesList == null) secondId = "0";
		// Each resume restarts at mode 1, which refetches the class tree and then chains into mode
		// 2 for the resolved secondId.
		asyncTask.startThread(1, onMutual);
	}

	// 生成Md5
	private void generateMd5(final String classId, final String objectId, final int extractType) {
		// Runs on its own AsyncTask, leaving the shared asyncTask and the start type that onMutual
		// dispatches on untouched.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				// Any earlier loading dialog is dismissed before a new one is made, so the redo
				// path, which calls generateMd5 again, does not stack dialogs.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(activity, R.string.load, false);
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message message) {
				// A 20001 reply offers a redo while isRedo is false; confirming sets it and
				// repeats the same extraction with the flag passed to extractExam. isRedo is
				// cleared again once that extraction gets any other reply.
				if (message.arg2 == 20001 && !isRedo) {
					// reset
					WrongfolderDialog.getEasyerrorSwipeDialog(activity, false, getString(R.string.nq20_string_swiperedo),
							getString(R.string.cancel), new OnClickListener() {
								@Override
								public void onClick(View v) {
									isRedo = true;
									generateMd5(classId, objectId, extractType);
								}
							}, new OnClickListener() {
								@Override
								public void onClick(View v) {
								}
							});
				} else {
					isRedo = false;
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public void operationWin(Message message) {
				String md5 = (String) message.obj;
				isRedo = false;
				// Only reply code 10006 with a non-empty string opens the exam screen; any other
				// reply shows its message object as a toast.
				if (message.arg2 == 10006 && md5 != null && md5.length() > 0) {
					Intent i = new Intent(activity, NQ04_NewExActivity.class);
					i.putExtra("classId", classId); // 专业Id
					i.putExtra("objectId", objectId); // 标记Id
					i.putExtra("md5", md5);
					i.putExtra("examFlag", ExamTypeEnum.EASYERROR.TYPEVALUE);// 易错
					i.putExtra("extractType", extractType);
					startActivity(i);
					controller.addCacheActivity(activity);
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public Message inPut() {
				// Only the class id, the objectId, the extraction type and isRedo vary. The type
				// is 3 for the whole-class button, 4 for a chapter whose id is "0", and 1 for
				// other chapters.
				return new ClientNewDb().extractExam(activity, classId, ExamTypeEnum.EASYERROR.TYPEVALUE, objectId, 0,
						extractType, 1, isRedo, false, 0, "0");
			}
		});
	}

	// popup
	@SuppressLint("HandlerLeak")
	private void usePopup(final View anchor) {
		// The default display width sizes both the root layout and the popup, so the dropdown
		// spans the screen.
		Display display = getWindowManager().getDefaultDisplay();
		// 视图
		final ViewGroup rootView = (ViewGroup) LayoutInflater.from(this)
				.inflate(R.layout.nq07_mockexam_dropdown, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));

		// 弹窗页面
		popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set together with outside-touchable and focusable so outside
		// taps and the back key can dismiss the popup.
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		popup.setContentView(rootView);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(anchor);

		// 透明区域
		((LinearLayout) rootView.findViewById(R.id.nq07_view)).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
		ListView nq07_class_secondlv = (ListView) rootView.findViewById(R.id.nq07_class_secondlv);
		LinearLayout secondll = (LinearLayout) rootView.findViewById(R.id.secondll);

		// 显示考试分类
		if (nq07_popup_lv != null) {
			PopupAdapter adapter = new PopupAdapter();
			adapter.setExamClass(quesList);
			nq07_popup_lv.setAdapter(adapter);
			// 二级列表选中项
			if (subSelChapterPos >= 0) {
				// Skipped when subSelChapterPos is -1, the value a restore by id leaves behind.
				nq07_class_secondlv.setSelection(subSelChapterPos);
			}
			// PopupAdapter keeps the second list and its container so a tap on a parent row can
			// swap in that parent's children.
			adapter.setSecondLv(nq07_class_secondlv, secondll);
			adapter.notifyDataSetChanged();

			// Uses the children of selChapterPos, or of the first class when the index is out of
			// range; e.g. selChapterPos 5 with three classes shows class 0's children. A null tree
			// or null child list hides the second pane.
			List<QuestionCategoryEntity> subClass = null;
			if (selChapterPos > -1 && quesList != null && selChapterPos < quesList.size()
					&& quesList.get(selChapterPos) != null) {
				subClass = quesList.get(selChapterPos).getChildrenList();
			} else if (quesList != null && quesList.size() > 0) {
				subClass = quesList.get(0).getChildrenList();
			}

			if (subClass != null) {
				if (secondll != null) {
					secondll.setVisibility(View.VISIBLE);
				}
				ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
				nq07_class_secondlv.setAdapter(subAdapter);
				subAdapter.notifyDataSetInvalidated();
			} else {
				if (secondll != null) {
					secondll.setVisibility(View.GONE);
				}
			}
		}

		// 弹窗关闭监听
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Runs on every dismissal, whether from a leaf tap, the transparent strip or an
				// outside touch, undoing the flip made when the popup opened.
				folderArrow();
			}
		});

		// 10毫秒后检查布局的高度
		Handler mHandler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void dispatchMessage(Message msg) {
				// Runs on the UI thread about 10 ms after showing, once the layout has a measured
				// height. When the roundDIP result exceeds 350dp in pixels, the height parameter
				// is capped at 350dp.
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				if (new MethodsUtil().roundDIP(activity, layout.getHeight())
						> getResources().getDimensionPixelOffset(R.dimen.dp350)) {
					lp.height = getResources().getDimensionPixelOffset(R.dimen.dp350);
				}
			}

		};
		// 告诉handler你现在需要开始工作了!
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}

	/**
	 * Every call toggles the state, so opens and dismissals must stay paired or the arrow shows
	 * the opposite state.
	 */
	@SuppressLint("NewApi")
	private void folderArrow() {
		subjectExpand = !subjectExpand;
		if (nq14_subject_tv != null) {
			Drawable drawable;
			if (subjectExpand) {
				drawable = getResources().getDrawable(R.drawable.icon_arrow_sel);
			} else {
				drawable = getResources().getDrawable(R.drawable.icon_arrow_nor);
			}
			// setCompoundDrawables draws using the drawable's own bounds, so they are set to its
			// minimum size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			nq14_subject_tv.setCompoundDrawables(null, null, drawable, null);
		}
	}

	// ------------------------------------------分类弹窗适配器---------------------------------------------
	private class PopupAdapter extends BaseAdapter {
		/**
		 * Top-level classes shown in the popup's first list; it is the same list object as
		 * quesList, not a copy made here.
		 */
		private List<QuestionCategoryEntity> examClass;
		private ListView secondLv;
		LinearLayout secondll;

		public PopupAdapter() {
			super();
		}

		/**
		 * Needed before any row tap, because the click handler writes the children adapter into
		 * secondLv.
		 */
		public void setSecondLv(ListView lv, LinearLayout secondll) {
			this.secondLv = lv;
			this.secondll = secondll;
		}

		public void setExamClass(List<QuestionCategoryEntity> quesList) {
			this.examClass = quesList;
		}

		/**
		 * Re-renders the rows so the highlight follows the updated chapterName and selChapterPos
		 * after a tap.
		 */
		private void updateUiView() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			int count = 0;
			if (examClass != null) {
				count = examClass.size();
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (examClass != null) {
				obj = examClass.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			QuestionCategoryEntity quesCate = null;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) NQ14_ErrorProneActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);

			}
			// 列表项背景色
			convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));

			// The background is reset first because rows are recycled, then overwritten below
			// according to the highlight rule.
			TextView nq02_pop_chaptername = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);

			if (examClass != null) {
				quesCate = examClass.get(position);
			}

			int color;
			String classname = "";
			boolean isSatisfy;
			if (quesCate != null) {
				classname = quesCate.getClassName();
			}
			String subJect = "";
			if (nq14_subject_tv != null) {
				subJect = nq14_subject_tv.getText().toString();
			}
			// A row is highlighted when its name equals chapterName, or when it equals the title
			// text while selChapterPos is 0. E.g. with chapterName "A", row "A" gets orange text,
			// the selected arrow and a white background.
			if ((classname.equals(subJect) && selChapterPos == 0) || classname.equals(chapterName)) {
				isSatisfy = true;
				color = getResources().getColor(R.color.typeface_orange_2);
			} else {
				isSatisfy = false;
				color = getResources().getColor(R.color.typeface_black);
			}

			if (classname != null) {
				nq02_pop_chaptername.setText(classname);
				nq02_pop_chaptername.setTextColor(color);
			}

			ImageView nq02_right_arrow = (ImageView) convertView.findViewById(R.id.nq02_right_arrow);
			nq02_right_arrow.setImageResource((isSatisfy) ? R.drawable.icon_chose_arrow_sel
					: R.drawable.icon_chose_arrow_nor);
			// 右指箭头
			if (quesCate != null && quesCate.getChildrenList() != null && quesCate.getChildrenList().size() > 0) {
				// Only rows whose child list is non-empty show the right arrow.
				nq02_right_arrow.setVisibility(View.VISIBLE); // 父节点，显示向右箭头
			} else {
				nq02_right_arrow.setVisibility(View.GONE); // 子节点，不显示向右箭头
			}
			int bgColor;
			if (isSatisfy) {
				bgColor = getResources().getColor(android.R.color.white);
			} else {
				bgColor = getResources().getColor(R.color.listview_bgColor);
			}
			convertView.setBackgroundColor(bgColor);

			// 点击事件
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					// A parent row (child list non-null) records chapterName and selChapterPos and
					// fills the second pane, keeping the popup open. A row with a null child list
					// becomes the selection itself and reloads. A non-null empty list takes the
					// parent branch, showing an empty pane and loading nothing.
					QuestionCategoryEntity quesCate = null;
					if (examClass != null) {
						quesCate = examClass.get(position);
					}
					chapterName = quesCate.getClassName();
					selChapterPos = position;
					List<QuestionCategoryEntity> subClass = null;
					if (quesCate != null) {
						subClass = quesCate.getChildrenList();
					}
					if (subClass != null) {
						ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
						secondLv.setAdapter(subAdapter);
						subAdapter.notifyDataSetInvalidated();
						if (secondll != null) {
							secondll.setVisibility(View.VISIBLE);
						}
					} else {
						if (secondll != null) {
							secondll.setVisibility(View.GONE);
						}
						if (nq14_subject_tv != null) {
							String s = "";
							if (quesCate != null) {
								s = quesCate.getClassName();
							}
							nq14_subject_tv.setText(s);
						}
						// Clearing the child selection makes the first child row highlight by
						// position the next time any parent's children are shown.
						selChapterName = "";
						subSelChapterPos = 0;
						secondId = quesCate.getClassId();
						// Restarts the shared callback in mode 2 so the chapter list reloads for
						// the new secondId.
						asyncTask.startThread(2, onMutual);
						popup.dismiss();
					}
					updateUiView();
				}
			});

			return convertView;
		}
	}

	// --------------------------------------章节名称类别适配器--------------------------------------
	private class ChapterSubNameAdapter extends BaseAdapter {
		/**
		 * Child classes of one parent, shown in the popup's second pane; a new adapter is built
		 * each time a different parent's children are displayed.
		 */
		private List<QuestionCategoryEntity> categorylist;

		public ChapterSubNameAdapter(List<QuestionCategoryEntity> categorylist) {
			this.categorylist = categorylist;
		}

		@Override
		public int getCount() {
			int size = 0;
			if (categorylist != null) {
				size = categorylist.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (categorylist != null) {
				obj = categorylist.get(position);
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) NQ14_ErrorProneActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			// 列表项背景色
			convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));

			int color;

			QuestionCategoryEntity quesCate = null;
			if (categorylist != null) {
				quesCate = categorylist.get(position);
			}
			if (quesCate != null) {
				final String className = quesCate.getClassName();
				TextView nq02_pop_chaptername = ((TextView) convertView.findViewById(R.id.nq02_pop_chaptername));
				boolean isSatisfy;
				// Position or name can each trigger the highlight. With subSelChapterPos 0, the
				// first row of whichever parent is shown is highlighted, since the position alone
				// matches.
				if (subSelChapterPos == position || className.equals(selChapterName)) {
					isSatisfy = true;
					color = getResources().getColor(R.color.typeface_orange_2);
				} else {
					isSatisfy = false;
					color = getResources().getColor(R.color.typeface_black);
				}

				if (nq02_pop_chaptername != null) {
					nq02_pop_chaptername.setText(className);
					nq02_pop_chaptername.setTextColor(color);
				}

				int bgColor;
				if (isSatisfy) {
					bgColor = getResources().getColor(android.R.color.white);
				} else {
					bgColor = getResources().getColor(R.color.listview_bgColor);
				}
				convertView.setBackgroundColor(bgColor);

				// 点击事件
				final QuestionCategoryEntity entity = quesCate;
				convertView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The parent row tapped earlier has already set selChapterPos and
						// chapterName; this tap fixes the child, updates the title and reloads
						// chapter data in mode 2.
						subSelChapterPos = position;
						selChapterName = className; // 当前章
						secondId = entity.getClassId();
						nq14_subject_tv.setText(className);
						// 后台请求易错列表
						asyncTask.startThread(2, onMutual);
						popup.dismiss();
					}
				});
			}
			return convertView;
		}
	}

	// ------------------------------------------易错章节列表适配器---------------------------------------------
	private class ErrorProneAdapter extends BaseExpandableListAdapter {

		/**
		 * Groups are the entries of easyErrorList and children are each entry's getChlidList; both
		 * are read at render time with no copy.
		 */
		public ErrorProneAdapter() {

		}

		/**
		 * Called after mode 2 refills easyErrorList so the list redraws with the new groups.
		 */
		public void setChapterList() {
			notifyDataSetChanged();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Reads through without null checks; getChildrenCount reports 0 for null groups or
			// child lists, so the list does not ask for children there.
			return easyErrorList.get(groupPosition).getChlidList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			SubViewHolder subViewHolder;
			// Views are inflated once and their children cached in a SubViewHolder tag, so
			// recycled rows skip findViewById.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) NQ14_ErrorProneActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq14_chapterexercise_lvsubitem, null);
				subViewHolder = new SubViewHolder();
				subViewHolder.nq14_showgropimg = (ImageView) convertView.findViewById(R.id.nq14_showgropimg);
				subViewHolder.nq14_imgbutt = (ImageView) convertView.findViewById(R.id.nq14_imgbutt);
				subViewHolder.nq14_lvitem_title = ((TextView) convertView.findViewById(R.id.nq14_lvitem_title));
				subViewHolder.nq14_child_line = convertView.findViewById(R.id.nq14_child_line);
				subViewHolder.ugdoExProgress_tv = ((TextView) convertView.findViewById(R.id.ugdoExProgress_tv));
				subViewHolder.ugdoExProgress_pb = ((ProgressBar) convertView.findViewById(R.id.ugdoExProgress_pb));
				subViewHolder.nq14_childdown = convertView.findViewById(R.id.nq14_childdown);
				subViewHolder.nq14_daxian = (LinearLayout) convertView.findViewById(R.id.nq14_daxian);
				subViewHolder.nq14_dashed = (LinearLayout) convertView.findViewById(R.id.nq14_dashed);

				convertView.setTag(subViewHolder);
			} else {
				subViewHolder = (SubViewHolder) convertView.getTag();
			}
			EasyError easyError = easyErrorList.get(groupPosition);
			if (easyError != null && easyError.getChlidList() != null && childPosition < easyError.getChlidList().size()) {
				final EasyError childEasyError = easyError.getChlidList().get(childPosition);
				if (childEasyError != null) {
					// The last child shows the solid divider and hides the dashed one; other
					// children show the dashed line and keep the child line's space as INVISIBLE.
					if (childPosition == easyError.getChlidList().size() - 1) {
						subViewHolder.nq14_child_line.setVisibility(View.GONE);
						subViewHolder.nq14_daxian.setVisibility(View.VISIBLE);
						subViewHolder.nq14_dashed.setVisibility(View.GONE);
					} else {
						subViewHolder.nq14_daxian.setVisibility(View.GONE);
						subViewHolder.nq14_dashed.setVisibility(View.VISIBLE);// 虚线
						subViewHolder.nq14_child_line.setVisibility(View.INVISIBLE);
					}
					// Only the first child shows the connector image.
					if (childPosition == 0) {
						subViewHolder.nq14_showgropimg.setVisibility(View.VISIBLE);
					} else {
						subViewHolder.nq14_showgropimg.setVisibility(View.GONE);
					}
					subViewHolder.nq14_lvitem_title.setText(childEasyError.getChapterName());

					// The progress text formats the done and total counts as they arrive, before
					// any numeric parsing.
					String charpterTip = String.format(getString(R.string.vq14_string_doex_progress),
							childEasyError.getDownCount(), childEasyError.getExamCount());
					subViewHolder.ugdoExProgress_tv.setText(charpterTip);
					// A done count of "" or "null" shows zero progress; otherwise both counts are
					// parsed as integers, e.g. "3" of "10" fills the bar to 3/10. A non-numeric
					// string makes Integer.valueOf throw NumberFormatException.
					if (childEasyError.getDownCount().equals("") || childEasyError.getDownCount().equals("null")) {
						subViewHolder.ugdoExProgress_pb.setProgress(0);
					} else {
						subViewHolder.ugdoExProgress_pb.setMax(Integer.valueOf(childEasyError.getExamCount()));
						subViewHolder.ugdoExProgress_pb.setProgress(Integer.valueOf(childEasyError.getDownCount()));
					}
					// Three icon states: none done ("", "0" or "null"), all done (done equals
					// total as strings), and partly done, e.g. "3" of "10".
					if (childEasyError.getDownCount().equals("") || childEasyError.getDownCount().equals("0")
							|| childEasyError.getDownCount().equals("null")) {
						subViewHolder.nq14_imgbutt.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.tk_btn_error_nor));
					} else if (childEasyError.getDownCount().equals(childEasyError.getExamCount())) {
						subViewHolder.nq14_imgbutt.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.tk_ico_grade_sel));
					} else {
						subViewHolder.nq14_imgbutt.setBackgroundDrawable(
								getResources().getDrawable(R.drawable.tk_ico_grade_no));
					}
					// Tapping the row or its nq14_childdown view starts the same extraction for
					// this chapter within the current class secondId.
					convertView.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							int extractType = 1;
							if (childEasyError.getChapterId().equals("0")) {
								extractType = 4;
							}
							generateMd5(secondId, childEasyError.getChapterId(), extractType);
						}
					});
					subViewHolder.nq14_childdown.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							int extractType = 1;
							if (childEasyError.getChapterId().equals("0")) {
								extractType = 4;
							}
							generateMd5(secondId, childEasyError.getChapterId(), extractType);
						}
					});

				}
			}
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null group or null child list counts as zero children.
			return !(easyErrorList.get(groupPosition) == null || easyErrorList.get(groupPosition).getChlidList() == null)
					? easyErrorList.get(groupPosition).getChlidList().size() : 0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return easyErrorList.get(groupPosition);
		}

		@Override
		public int getGroupCount() {
			// A null list counts as zero groups.
			return !(easyErrorList == null) ? easyErrorList.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@SuppressLint({ "InflateParams", "NewApi" })
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) NQ14_ErrorProneActivity.this
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.nq02_chapterexercise_lvitem, null);
				viewHolder = new ViewHolder();
				viewHolder.nq02_lvitem_arrow = (ImageView) convertView.findViewById(R.id.nq02_lvitem_arrow);
				viewHolder.nq02_lvitem_title = (TextView) convertView.findViewById(R.id.nq02_lvitem_title);
				viewHolder.nq02_grop_line = convertView.findViewById(R.id.nq02_grop_line);
				viewHolder.nq02_lvitem_btn = convertView.findViewById(R.id.nq02_lvitem_btn);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final EasyError easyError = easyErrorList.get(groupPosition);
			if (easyError != null) {
				if (viewHolder.nq02_lvitem_title != null) {
					viewHolder.nq02_lvitem_title.setText(easyError.getChapterName());
				}

				// When expanded, the group divider shows only if there are no children, since
				// child rows draw their own lines. When collapsed, the plus icon marks groups that
				// have children, and the divider is always shown.
				if (isExpanded) {
					if (easyError.getChlidList() == null || easyError.getChlidList().size() <= 0) {
						viewHolder.nq02_grop_line.setVisibility(View.VISIBLE);
					} else {
						viewHolder.nq02_grop_line.setVisibility(View.INVISIBLE);
					}
					viewHolder.nq02_lvitem_arrow.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jian));
				} else {
					if (easyError.getChlidList() == null || easyError.getChlidList().size() <= 0) {
						viewHolder.nq02_lvitem_arrow
								.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jian));
					} else {
						viewHolder.nq02_lvitem_arrow
								.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jia));
					}
					viewHolder.nq02_grop_line.setVisibility(View.VISIBLE);
				}
				// The listener captures this group's EasyError; recycled views get a fresh
				// listener on every bind, so taps always act on the row currently shown.
				viewHolder.nq02_lvitem_btn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// When every paper in the chapter is done, dialog mode 0 receives the
						// extraction listener; otherwise the extraction starts at once. Chapter id
						// "0" uses type 4, others type 1.
						if (easyError.getDownCount().equals(easyError.getExamCount())) {
							StyleDialog.getErrorProneDialog(activity, new OnClickListener() {
								@Override
								public void onClick(View v) {
									int type = 1;
									if (easyError.getChapterId().equals("0")) {
										type = 4;
									}
									generateMd5(secondId, easyError.getChapterId(), type);
								}
							}, 0);
						} else {
							int type = 1;
							if (easyError.getChapterId().equals("0")) {
								type = 4;
							}
							generateMd5(secondId, easyError.getChapterId(), type);
						}
					}
				});
			}

			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are plain positions, so they change whenever easyErrorList is refilled.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children react through their own click listeners instead of list selection.
			return false;
		}

		private class SubViewHolder {
			ImageView nq14_showgropimg;
			ImageView nq14_imgbutt;
			TextView nq14_lvitem_title;
			View nq14_child_line;
			TextView ugdoExProgress_tv;
			ProgressBar ugdoExProgress_pb;
			View nq14_childdown;
			LinearLayout nq14_daxian;
			LinearLayout nq14_dashed;
		}

		private class ViewHolder {
			public ImageView nq02_lvitem_arrow;
			public TextView nq02_lvitem_title;
			public View nq02_grop_line;
			public View nq02_lvitem_btn;
		}
	}

	/**
	 * The three _two views are shown one at a time; any exception from a lookup or cast is caught
	 * and ignored.
	 */
	private void showUploadView_two() {
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {

		}

	}

	private void showSucceedView_two() {
		try {
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.VISIBLE);
			findViewById(R.id.failview_two).setVisibility(View.GONE);
		} catch (Exception e) {

		}

	}

	private void showFailView_two(Integer image, String text, final AsyncTask.OnMutual onMutual, boolean down) {
		try {
			// The shared start type is set to 1 before the failure view is shown.
			asyncTask.setStartType(1);
			findViewById(R.id.uploadview_two).setVisibility(View.GONE);
			findViewById(R.id.succeedview_two).setVisibility(View.GONE);
			findViewById(R.id.failview_two).setVisibility(View.VISIBLE);
			// 图片
			if (image != null) {
				((ImageView) findViewById(R.id.failimage_two)).setImageResource(image);
			}
			// 文本提示
			if (text != null) {
				((TextView) findViewById(R.id.failtext_two)).setText(text);
			}
			// 重新连接
			if (down && onMutual != null) {
				// With a retry allowed, tapping the failure view restarts mode 2; otherwise the
				// listener is cleared so a retry from an earlier failure does not remain.
				findViewById(R.id.failview_two).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						asyncTask.startThread(2, onMutual);
					}
				});
			} else {
				findViewById(R.id.failview_two).setOnClickListener(null);
			}
		} catch (Exception e) {

		}

	}

	// 网络连接后台处理数据
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		// Every callback branches on the start type: mode 1 uses the page-level views from
		// BaseActivity, mode 2 the _two set.
		@Override
		public void showView() {
			if (asyncTask.getStartType() == 1)
				showUploadView();
			else
				showUploadView_two();
		}

		@Override
		public Message inPut() {
			Message message = null;
			// Mode 1 asks for categories under the class id from controller.getMarks; mode 2 asks
			// for error-prone data for secondId. Any other start type returns null.
			switch (asyncTask.getStartType()) {
			case 1:
				// 获得课程列表
				message = new ClientNewQuesBank()
						.getSubCategory(activity, controller.getMarks(activity).getClassId());
				break;
			case 2:
				// 获取易错数据
				message = new ClientNewQuesBank().getEasyError(activity, secondId);
				break;
			}
			return message;
		}

		@Override
		public void operationWin(Message message) {
			// A reply with no object returns early and leaves every view as it is.
			if (message.obj == null) {
				return;
			}
			switch (asyncTask.getStartType()) {
			case 1:
				// Mode 1 acts only on a ChapterConditionEntity reply; other object types are
				// ignored without a view change.
				if (message.obj instanceof ChapterConditionEntity) {
					showSucceedView();
					ChapterConditionEntity chapterCondition = (ChapterConditionEntity) message.obj;
					quesList = chapterCondition != null ? chapterCondition.getClasses() : null;
					// An empty or missing tree shows the no-data view with no retry and stops
					// before mode 2.
					if (quesList == null || quesList.size() <= 0) {
						// 展示无数据界面
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual, false);
						return;
					}
					String subName = "";
					// Default pick: the first class, or its first child when its child list is
					// non-null. E.g. [A(id "5", children [A1 id "51"]), B] yields secondId "51"
					// and title "A1".
					if (secondId == null || secondId.equals("") || secondId.equals("0")) {
						QuestionCategoryEntity firstName = quesList.get(0);
						subName = firstName.getClassName();
						secondId = firstName.getClassId();

						if (firstName.getChildrenList() != null) {
							subName = (firstName.getChildrenList().get(0)).getClassName();
							secondId = (firstName.getChildrenList().get(0)).getClassId();
						}
					} else {
						// Restores an earlier selection by id, first against top-level ids, then
						// against each class's children, with index tracking the top-level
						// position. When nothing matches, subName stays empty, so the title is
						// cleared while secondId keeps its value.
						int index = 0;
						for (QuestionCategoryEntity entity : quesList) {
							String id = entity.getClassId();
							List<QuestionCategoryEntity> thirdlist = null;
							if (entity.getChildrenList() != null && entity.getChildrenList().size() > 0) {
								thirdlist = entity.getChildrenList();
							}
							if (id.equals(secondId)) {
								// A matched top-level id is replaced by its first child's id, or
								// kept when it has no children.
								secondId = (thirdlist != null && thirdlist.size() > 0)
										? thirdlist.get(0).getClassId()
										: id;
								subName = entity.getClassName();
								chapterName = subName;
								break;
							} else if (thirdlist != null) {
								int pos = 0;
								boolean isSatisfy = false;
								for (QuestionCategoryEntity childCate : thirdlist) {
									if (childCate.getClassId().equals(secondId)) {
										isSatisfy = true;
										break;
									}
									pos++;
								}
								// A child match, e.g. "51" under A at index 0, sets chapterName
								// "A", selChapterName "A1", selChapterPos 0 and subSelChapterPos
								// -1, so the popup highlights by name.
								if (isSatisfy) {
									chapterName = entity.getClassName();
									secondId = thirdlist.get(pos).getClassId();
									selChapterName = thirdlist.get(pos).getClassName();
									subName = selChapterName;
									selChapterPos = index;
									subSelChapterPos = -1;
								}
							}
							index++;
						}
					}
					// 设置顶部导航栏的课程
					nq14_subject_tv.setText(subName);
					// The title is set first, then mode 2 starts for the resolved secondId.
					asyncTask.startThread(2, onMutual);
				}
				break;
			case 2:
				// The success view shows before the reply code is checked; only 10006 with a
				// PublicEasy fills the counters and list, and anything else shows the no-data view
				// without a retry.
				showSucceedView_two();
				if (message.arg2 == 10006
						&& message.obj instanceof PublicEasy) {// 易错成功
					PublicEasy publicEasy = (PublicEasy) message.obj;
					((TextView) findViewById(R.id.nq14_error_tatolnum)).setText(publicEasy.getExamCount());
					((TextView) findViewById(R.id.nq14_error_tatolnum1)).setText(publicEasy.getDownCount());
					// 公共监测列表数据
					easyErrorList.clear();
					// A null or empty incoming list leaves easyErrorList empty after the clear, so
					// the adapter shows no groups.
					if (publicEasy.getEasyErrorList() != null && publicEasy.getEasyErrorList().size() > 0) {
						easyErrorList.addAll(publicEasy.getEasyErrorList());
					}
					errorProneAdapter.setChapterList();
				} else {
					showFailView_two(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), onMutual,
							false);
				}
				break;
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// A network failure shows the network image and message with a retry, on the view set
			// for the current mode.
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			else
				showFailView_two(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
			else
				showFailView_two(R.drawable.bg_network_datafeedback, getString(R.string.failview_str1), onMutual, true);
		}

		// A local error shows the logo image and general message with a retry, routed by mode like
		// the network errors.
		@Override
		public void localAnomaliesError(Message msg) {
			if (asyncTask.getStartType() == 1)
				showFailView(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
			else
				showFailView_two(R.drawable.bg_logo_datafeedback, getString(R.string.failview_str), onMutual, true);
		}

		@Override
		public void serviceExceptionError(Message message) {
			// Code 10001 shows a two-button prompt: the first listener does nothing and the second
			// opens NO01_UserLoginActivity. No failure view is shown in this case.
			if (message.arg2 == 10001) {
				StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,
						getString(R.string.q_login), R.string.poup03_string_03, R.string.o01_string_04,
						new OnClickListener() {
							@Override
							public void onClick(View v) {

							}
						},
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(activity, NO01_UserLoginActivity.class);
								startActivity(i);
							}
						});
			} else {
				if (asyncTask.getStartType() == 1)
					showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual, true);
				else {
					// In mode 2, code 10007 uses the page-level failure view rather than the _two
					// one; other codes stay on the _two set.
					if (message.arg2 == 10007)
						showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual,
								true);
					else
						showFailView_two(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), onMutual,
								true);
				}
			}
		}
	};
}
