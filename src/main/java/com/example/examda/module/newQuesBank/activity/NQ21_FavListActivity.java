/*
 * Shows the user's favorited questions for one category, either as a flat list grouped by question
 * type or as an expandable list grouped by chapter, and for either ordinary or VIP favorites. On
 * creation it starts request type 1, which loads the category tree. A successful reply picks a
 * starting classId and chains request type 3, the by-type favorites. Dropdown popups let the user
 * change the category (two levels) or switch between the type and chapter views, and each change
 * restarts request type 2 or 3 through the shared onMutual callbacks. Row taps open the exercise
 * screen through toExerciseActivity, with classId and isVip as shared state.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.ChapterFavEntity;
import com.example.examda.module.newQuesBank.entitys.QuesTypeFavEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.newQuesBank.vipdbActivity.VA01_VipQuesListActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.service.ClientController;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NQ21_FavListActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Anchor view under which both dropdown popups open.
	 */
	private View line;
	/**
	 * Holds the most recently opened dropdown; row click handlers close it through this field, so
	 * it must be assigned before any row in it can be clicked.
	 */
	private PopupWindow popup;
	private ListView mylistview;
	/**
	 * After a successful favorites load, only one of these is visible: mylistview for the by-type
	 * view and expandlistview for the by-chapter view.
	 */
	private ExpandableListView expandlistview;
	private TextView nq20_subject_tv, nq20_type_tv;
	private VipQuesTypeAdapter vipQtAdapter;
	private ChapterSubSumpAdapter chapterSubSumpAdapter;
	private List<QuesTypeFavEntity> qtFavList;// 最外层
	/**
	 * Chapter groups, each with its own child chapters, filled by request type 2 and read by
	 * ChapterSubSumpAdapter.
	 */
	private List<ChapterFavEntity> chapterFavList;
	/**
	 * Category tree from request type 1; its entries are the first-level rows of the subject popup
	 * and their children are the second-level rows.
	 */
	private List<QuestionCategoryEntity> quesList;
	/**
	 * Two menu entries built after request type 1: index 0 is the by-type title and index 1 the
	 * by-chapter title. The clicked index becomes typeId.
	 */
	private ArrayList<HashMap<String, Object>> strArr;
	/**
	 * classId is the category every favorites request is made for; it starts from the saved marks
	 * and is replaced after the tree loads and on each popup pick. selChapterName is the name of
	 * the last first-level row clicked, used only for highlighting.
	 */
	private String classId, selChapterName;
	/**
	 * Each flag flips on every folderArrow call, so it is true while the matching popup is open.
	 */
	private boolean subjectExpand = false, yearExpand = false;
	/**
	 * typeId 0 means the by-type view and 1 the by-chapter view. selChapterPos indexes quesList,
	 * and subSelChapterPos indexes the second-level list; clicking a new first-level row does not
	 * reset subSelChapterPos.
	 */
	private int typeId, selChapterPos = 0, subSelChapterPos = 0;
	private int isVip = 0;// 0：非会员收藏，1：会员收藏
	/**
	 * Shared callbacks for every request: inPut builds the reply Message for the current start
	 * type, and operationWin applies that reply to the screen.
	 */
	private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		@Override
		public void showView() {
			// Shows the loading view while a request runs.
			showUploadView();
		}

		@Override
		public void hideView() {

		}

		@Override
		public void serviceExceptionError(Message msg) {
			// A service error shows the 404 feedback view and hands it onMutual.
			showFailView(
					Integer.valueOf(R.drawable.bg_404_datafeedback),
					getString(R.string.failview_str2), onMutual, true);
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message msg) {
			// Branches on the start type the finished request was launched with: 1 is the category
			// tree, 2 is favorites by chapter, 3 is favorites by question type.
			switch (asyncTask.getStartType()) {
			case 1: {
				showSucceedView();
				ChapterConditionEntity chapterConditionEntity = (ChapterConditionEntity)msg.obj;
				// A null reply entity is treated the same as an empty category list.
				quesList = chapterConditionEntity != null ? chapterConditionEntity.getClasses() : null;
				if (quesList == null || quesList.size() == 0) {
					// With no categories the top filter bar is hidden, a no-data view is shown,
					// and no favorites request follows.
					findViewById(R.id.nq21_toplayout).setVisibility(View.GONE);
					showFailView(
							Integer.valueOf(R.drawable.bg_data_datafeedback),
							getString(R.string.failview_str9), onMutual, false);
				} else {
					findViewById(R.id.nq21_toplayout).setVisibility(View.VISIBLE);

					QuestionCategoryEntity quesCate = quesList.get(0);
					// The type label is reset to the by-type title to match the type-3 request
					// started below.
					nq20_type_tv.setText(getString(R.string.q08_type));
					if (quesCate != null) {
						strArr = new ArrayList<HashMap<String, Object>>();

						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("title", getString(R.string.q08_type));
						strArr.add(map);

						HashMap<String, Object> map1 = new HashMap<String, Object>();
						map1.put("title", getString(R.string.q08_chapter));
						strArr.add(map1);

						// The first child of the first category is the starting subject when one
						// exists. For example, children [A, B] give A's id and name; with no
						// children the category itself is used.
						if (quesCate.getChildrenList() != null && quesCate.getChildrenList().size() > 0) {
							classId = quesCate.getChildrenList().get(0).getClassId();
							nq20_subject_tv.setText(quesCate.getChildrenList().get(0).getClassName());
						} else {
							classId = quesCate.getClassId();
							nq20_subject_tv.setText(quesCate.getClassName());
						}
						// Chains the by-type favorites request, so the first list shown after the
						// tree loads is the by-type one.
						asyncTask.startThread(3, onMutual);
					}
				}
				break;
			}
			case 2: {
				showSucceedView();
				// A reply is taken as chapter data only when arg1 is 3 and arg2 is 10006. Any
				// other reply, or an empty list, goes to setFailView with the same start type.
				if (msg.arg1 == 3 && msg.arg2 == 10006) {
					chapterFavList = (List<ChapterFavEntity>) msg.obj;
					if (chapterFavList != null && chapterFavList.size() > 0) {
						// Switches to the expandable list and hides the default page before
						// redrawing from the new chapterFavList.
						mylistview.setVisibility(View.GONE);
						expandlistview.setVisibility(View.VISIBLE);
						findViewById(R.id.nq21_defaultpage).setVisibility(View.GONE);
						chapterSubSumpAdapter.notifyDataSetChanged();
					} else {
						setFailView(asyncTask.getStartType());
					}
				} else {
					setFailView(asyncTask.getStartType());
				}

				break;
			}
			case 3: {
				showSucceedView();
				// Same acceptance rule as the chapter case, but by-type data must carry arg1 2.
				if (msg.arg1 == 2 && msg.arg2 == 10006) {
					qtFavList = (List<QuesTypeFavEntity>) msg.obj;
					if (qtFavList == null || qtFavList.size() == 0) {
						setFailView(asyncTask.getStartType());
					} else {
						mylistview.setVisibility(View.VISIBLE);
						expandlistview.setVisibility(View.GONE);
						findViewById(R.id.nq21_defaultpage).setVisibility(View.GONE);
						vipQtAdapter.notifyDataSetChanged();
					}
				} else {
					setFailView(asyncTask.getStartType());
				}
				break;
			}
			default:
				break;
			}
		}


		@Override
		public Message inPut() {
			// Builds the request for the current start type, and a start type with no case returns
			// a null Message. Both favorites requests send the current isVip value and a constant
			// 1.
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				msg = new ClientNewQuesBank().getSubCategory(activity, classId);
				break;
			case 2:
				msg = new ClientNewQuesBank().getFavErrorListByChapter(activity, classId, isVip, 1);
				break;
			case 3:
				msg = new ClientNewQuesBank().getFavErrorListByQuesType(activity, classId, isVip, 1);
				break;
			default:
				break;
			}
			return msg;
		}
	};

	@Override
	public void onClick(View v) {
		// Opening a popup also flips its arrow, and the dismiss listener set in usePopup flips it
		// back.
		switch (v.getId()) {
		case R.id.nq21_subject_tv:
			usePopup(line, 0);
			folderArrow(0);
			break;
		case R.id.nq21_type_tv:
			usePopup(line, 1);
			folderArrow(1);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq21_favlistactivity);

		setTitleText(R.string.exam_collect, R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		setImageMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the marks selection screen with request code 2.
				startActivityForResult(new Intent(activity, NQ19_QuestSelectMarksActivity.class), 2);
			}
		}, R.drawable.center_change_normal);
		// The starting classId comes from the saved marks and is sent with the first category-tree
		// request.
		classId = ClientController.getController().getMarks(activity).getClassId();
		line = findViewById(R.id.topbottomline);
		nq20_subject_tv = (TextView) findViewById(R.id.nq21_subject_tv);
		nq20_type_tv = (TextView) findViewById(R.id.nq21_type_tv);
		nq20_subject_tv.setOnClickListener(this);
		nq20_type_tv.setOnClickListener(this);
		expandlistview = (ExpandableListView) findViewById(R.id.expandlistview);
		mylistview = (ListView) findViewById(R.id.mylistview);
		// Removing the default group indicator leaves only the plus/minus icon that getGroupView
		// draws.
		expandlistview.setGroupIndicator(null);
		// Both adapters are attached before the first request so that notifyDataSetChanged in
		// operationWin redraws them.
		vipQtAdapter = new VipQuesTypeAdapter();
		mylistview.setAdapter(vipQtAdapter);
		chapterSubSumpAdapter = new ChapterSubSumpAdapter();
		expandlistview.setAdapter(chapterSubSumpAdapter);
		// Starts the load chain: the category tree first, which then starts the by-type favorites.
		asyncTask.startThread(1, onMutual);

		// 会员收藏/非会员收藏
		boolean isVipFlag = getIntent().getBooleanExtra("isVip", false);
		isVip = isVipFlag ? 1 : 0;
		final CheckBox checkvip_ckb = (CheckBox) findViewById(R.id.checkvip_ckb);
		checkvip_ckb.setChecked(isVipFlag);
		// A CheckBox toggles itself before its click listener runs, so isChecked already holds the
		// new state. The view named by typeId is then reloaded with the new isVip.
		checkvip_ckb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isVip = checkvip_ckb.isChecked()?1:0;
				if(typeId==1){
					asyncTask.startThread(2, onMutual);
				}else{
					asyncTask.startThread(3, onMutual);
				}
			}
		});
		LinearLayout checkviplayout = (LinearLayout) findViewById(R.id.nq21_checkviplayout);
		// setChecked does not fire the box's OnClickListener, so tapping the surrounding row
		// toggles the box and repeats the reload itself.
		checkviplayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				checkvip_ckb.setChecked(!checkvip_ckb.isChecked());
				isVip = checkvip_ckb.isChecked() ? 1:0;
				if(typeId==1){
					asyncTask.startThread(2, onMutual);
				}else{
					asyncTask.startThread(3, onMutual);
				}
			}
		});
		
		// Clears the controller's cached activities, opens the VIP question list and closes this
		// screen.
		findViewById(R.id.nq21_openrightbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				controller.clearCacheActivity();
				startActivity(new Intent(activity, VA01_VipQuesListActivity.class));

				finish();
			}
		});
	}

	/**
	 * Builds a new full-width dropdown on each call and shows it below the anchor. Flag 0 is the
	 * two-level subject picker over quesList, and flag 1 is the type picker over strArr.
	 */
	@SuppressLint("HandlerLeak")
	private void usePopup(View anchor, final int flag) {
		Display display = getWindowManager().getDefaultDisplay();
		final ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.nq07_mockexam_dropdown, null);
		rootView.setLayoutParams(new ViewGroup.LayoutParams(display.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT));
		popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set along with outside-touchable, so taps outside the popup
		// close it.
		popup.setBackgroundDrawable(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
		popup.setContentView(rootView);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(anchor);

		LinearLayout nq07_view = (LinearLayout) rootView.findViewById(R.id.nq07_view);
		// Tapping the nq07_view container also closes the popup.
		nq07_view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		if (flag == 0) {
			ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
			ListView nq07_class_secondlv = (ListView) rootView.findViewById(R.id.nq07_class_secondlv);
			LinearLayout secondll = (LinearLayout) rootView.findViewById(R.id.secondll);

			if (nq07_popup_lv != null) {
				PopupAdapter adapter = new PopupAdapter(flag);
				adapter.setExamClass(quesList);
				nq07_popup_lv.setAdapter(adapter);
				if (subSelChapterPos >= 0) {
					nq07_class_secondlv.setSelection(subSelChapterPos);
				}
				// The first-level adapter keeps the second-level list and its container so its row
				// clicks can fill them in.
				adapter.setSecondLv(nq07_class_secondlv, secondll);
				adapter.notifyDataSetChanged();

				List<QuestionCategoryEntity> subClass = null;
				// The second level shows the children of the selChapterPos row, falling back to
				// row 0. For example, with selChapterPos 2 and three categories, the third
				// category's children are shown; a null child list hides the container.
				if (selChapterPos > -1 && quesList != null && quesList.get(selChapterPos) != null) {
					subClass = quesList.get(selChapterPos).getChildrenList();
				} else if (quesList != null && quesList.get(0) != null) {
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
		} else if (flag == 1) {
			ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
			if (nq07_popup_lv != null) {
				PopupAdapter adapter = new PopupAdapter(flag);
				// The type picker lists strArr, so its row positions match typeId values.
				adapter.setYears(strArr);
				nq07_popup_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		// Each open flipped the arrow once, so the dismiss flips the same arrow back to closed.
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
		// After a 10 ms delay, which gives the popup time to lay out so getHeight reports a
		// measured size, the inner layout's height is capped at the dp350 dimension when the
		// layout is taller.
		Handler mHandler = new Handler() {
			@Override
			@SuppressLint("HandlerLeak")
			public void dispatchMessage(Message msg) {
				LinearLayout layout = (LinearLayout) rootView.findViewById(R.id.layout);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
				if (new MethodsUtil().roundDIP(activity, layout.getHeight()) > getResources().getDimensionPixelOffset(
						R.dimen.dp350)) {
					lp.height = getResources().getDimensionPixelOffset(R.dimen.dp350);
				}
			}
		};

		mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}

	@SuppressLint("NewApi")
	private void folderArrow(int flag) {
		Drawable drawable;
		switch (flag) {
		case 0:
			subjectExpand = subjectExpand?false:true;
			if (nq20_subject_tv != null) {
				drawable = subjectExpand ? getResources().getDrawable(R.drawable.icon_arrow_sel) : getResources()
						.getDrawable(R.drawable.icon_arrow_nor);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				nq20_subject_tv.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		case 1:
			yearExpand = yearExpand?false:true;
			if (nq20_type_tv != null) {
				drawable = yearExpand ? getResources().getDrawable(R.drawable.icon_arrow_sel) : getResources()
						.getDrawable(R.drawable.icon_arrow_nor);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				nq20_type_tv.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		}
	}

	// 跳转到练习界面
		private void toExerciseActivity(String objectId, int examType, int extractType,
				boolean isDisplayAnalyze) {
			// The exercise screen receives the current classId and an examFlag chosen by isVip.
			// Type rows pass objectId "0" with the exam type id and extractType 3; chapter rows
			// pass the chapter id with examType 0 and extractType 1.
			Intent intent = new Intent(activity, NQ04_NewExActivity.class);
			intent.putExtra("classId", classId);
			intent.putExtra("objectId", objectId);
			if (isVip == 1) {
				intent.putExtra("examFlag", ExamTypeEnum.VIPFAVQUES.TYPEVALUE);
			} else {
				intent.putExtra("examFlag", ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE);
			}
			intent.putExtra("examType", examType);
			intent.putExtra("extractType", extractType);
			intent.putExtra("isDisplayAnalyze", isDisplayAnalyze);
			intent.putExtra("isVip", isVip);
			startActivity(intent);
		}

	// 失败
	private void setFailView(final int startType) {
		// In VIP mode only the default page is shown. Otherwise the no-data view is filled in, and
		// tapping it reruns the same start type.
		findViewById(R.id.uploadview).setVisibility(View.GONE);
		if (isVip == 1) {
			findViewById(R.id.nq21_defaultpage).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.failview).setVisibility(View.VISIBLE);
			findViewById(R.id.nq21_defaultpage).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.failimage)).setImageResource(R.drawable.bg_data_datafeedback);
			((TextView) findViewById(R.id.failtext)).setText(getString(R.string.failview_str9));
			findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					asyncTask.startThread(startType, onMutual);
				}
			});
		}
		findViewById(R.id.succeedview).setVisibility(View.VISIBLE);
	}

	@Override
	public void onResume() {
		// Reloads the view named by typeId when either refresh flag is set. Only one flag is
		// cleared per resume, refreshFavList first, so when both are set the VIP flag causes one
		// more reload on the next resume.
		if(controller.refreshFavList || controller.refreshVipFavList){	//普通和vip收藏刷新
			if(typeId==1){
				asyncTask.startThread(2, onMutual);
			}else{
				asyncTask.startThread(3, onMutual);
			}
			if(controller.refreshFavList){
				controller.refreshFavList = false;
			}else if(controller.refreshVipFavList){
				controller.refreshVipFavList = false;
			}
		}
		super.onResume();
	}

	/**
	 * Second-level rows of the subject popup. A click makes that child the current subject and
	 * reloads the favorites.
	 */
	class ChapterSubNameAdapter extends BaseAdapter {
		private List<QuestionCategoryEntity> categorylist;

		public ChapterSubNameAdapter(List<QuestionCategoryEntity> categorylist) {
			this.categorylist = categorylist;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			final QuestionCategoryEntity category = categorylist != null ? categorylist.get(position) : null;
			if (category != null) {
				final String className = category.getClassName();
				TextView nq02_pop_chaptername = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);

				// A row is highlighted when its position equals subSelChapterPos or its class name
				// is empty.
				boolean isSatisfy = subSelChapterPos == position || className.equals("");

				if (nq02_pop_chaptername != null) {
					nq02_pop_chaptername.setText(className);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2)
							: getResources().getColor(R.color.typeface_black));
				}
				convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white)
						: getResources().getColor(R.color.listview_bgColor));
				convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						subSelChapterPos = position;
						classId = category.getClassId();
						if (nq20_subject_tv != null) {
							nq20_subject_tv.setText(className);
						}
						// The reload is chosen from the type label's text, not from typeId: the
						// by-type title starts type 3, the by-chapter title starts type 2, and any
						// other text starts type 4.
						if (getString(R.string.q08_type).equals(nq20_type_tv.getText())) {
							asyncTask.startThread(3, onMutual);
						} else if (getString(R.string.q08_chapter).equals(nq20_type_tv.getText())) {
							asyncTask.startThread(2, onMutual);
						} else {
							asyncTask.startThread(4, onMutual);
						}

						popup.dismiss();
					}
				});
			}
			return convertView;
		}
	}

	/**
	 * One adapter serves both popups. With flag 0 its rows are the quesList categories; with flag
	 * 1 they are the titles in the strArr list passed to setYears, which shadows the activity
	 * field.
	 */
	class PopupAdapter extends BaseAdapter {
		private ArrayList<HashMap<String, Object>> strArr;
		int flag;
		LinearLayout secondll;
		private List<QuestionCategoryEntity> examClass;
		private ListView secondLv;

		public PopupAdapter(int flag) {
			this.flag = flag;
		}

		private void updateUiView() {
			notifyDataSetChanged();
		}

		public void setSecondLv(ListView lv, LinearLayout secondll) {
			this.secondLv = lv;
			this.secondll = secondll;
		}

		public void setExamClass(List<QuestionCategoryEntity> quesList) {
			this.examClass = quesList;
		}

		public void setYears(ArrayList<HashMap<String, Object>> strArr) {
			this.strArr = strArr;
		}

		@Override
		public int getCount() {
			// The count comes from whichever list matches flag, and it is 0 when that list is null
			// or flag is neither value.
			int i = 0;
			if (flag == 0) {
				i = examClass != null ? examClass.size() : 0;
			} else if (flag == 1) {
				i = strArr != null ? strArr.size() : 0;
			}
			return i;
		}

		@Override
		public Object getItem(int position) {
			Object o = null;
			if (flag == 0) {
				o = examClass != null ? examClass.get(position) : null;
			} else if (flag == 1) {
				o = strArr != null ? strArr.get(position).get("title") : null;
			}
			return o;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));
			TextView nq02_pop_chaptername = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);
			if (flag == 0) {
				QuestionCategoryEntity quesCate = examClass != null ? examClass.get(position) : null;
				String classname = quesCate != null ? quesCate.getClassName() : "";
				String subJect = nq20_subject_tv != null ? nq20_subject_tv.getText().toString() : "";
				// A category row is highlighted when its name matches the subject label while
				// selChapterPos is 0, or when it matches selChapterName. For example, right after
				// load, with a childless first category, row 0's name equals the label, so row 0
				// is highlighted.
				boolean isSatisfy = (classname.equals(subJect) && selChapterPos == 0) || classname.equals(selChapterName);
				if (classname != null) {
					nq02_pop_chaptername.setText(classname);
					nq02_pop_chaptername.setTextColor(isSatisfy ? getResources().getColor(R.color.typeface_orange_2)
							: getResources().getColor(R.color.typeface_black));
					
				}
				ImageView nq02_right_arrow = (ImageView) convertView.findViewById(R.id.nq02_right_arrow);
				nq02_right_arrow.setImageResource(isSatisfy ? R.drawable.icon_chose_arrow_sel
						: R.drawable.icon_chose_arrow_nor);
				// The right arrow appears only on categories that have children.
				if (quesCate != null && quesCate.getChildrenList() != null && quesCate.getChildrenList().size() > 0) {
					nq02_right_arrow.setVisibility(View.VISIBLE);
				} else {
					nq02_right_arrow.setVisibility(View.GONE);
				}
				convertView.setBackgroundColor(isSatisfy ? getResources().getColor(android.R.color.white)
						: getResources().getColor(R.color.listview_bgColor));
			} else if (flag == 1) {
				final String title = strArr.get(position).get("title") + "";
				String yearStr = nq20_type_tv != null ? nq20_type_tv.getText().toString() : "";
				nq02_pop_chaptername.setText(title);
				// With the by-type title in the label, only row 0 is highlighted; any other label
				// highlights the row whose title equals it, such as row 1 for the by-chapter
				// title.
				boolean isEquals = (position == 0 && yearStr.equals(getString(R.string.q08_type)))
						|| (!yearStr.equals(getString(R.string.q08_type)) && strArr.get(position).get("title")
								.equals(yearStr));
				nq02_pop_chaptername.setTextColor(isEquals ? getResources().getColor(R.color.typeface_orange_2)
						: getResources().getColor(R.color.typeface_black));
				convertView.setBackgroundColor(isEquals ? getResources().getColor(android.R.color.white)
						: getResources().getColor(R.color.listview_bgColor));
			}
			final View view = convertView;
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (flag == 0) {
						// The clicked row turns white at once. updateUiView later redraws all rows
						// so the highlight follows selChapterName.
						view.setBackgroundColor(getResources().getColor(android.R.color.white));
						final QuestionCategoryEntity quesCate = examClass != null ? examClass.get(position) : null;
						selChapterName = quesCate.getClassName();
						selChapterPos = position;
						final List<QuestionCategoryEntity> subClass = quesCate != null ? quesCate.getChildrenList() : null;
						// With children, the popup stays open to show the second level, and classId
						// and the subject label change only when a child is picked. Without
						// children, both are set, the list reloads and the popup closes.
						if (subClass != null) {

							final ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
							secondLv.setAdapter(subAdapter);
							subAdapter.notifyDataSetInvalidated();
							if (secondll != null) {
								secondll.setVisibility(View.VISIBLE);
							}
						} else {
							if (secondll != null) {
								secondll.setVisibility(View.GONE);
							}
							classId = quesCate.getClassId();
							if (nq20_subject_tv != null) {
								String s = quesCate != null ? quesCate.getClassName() : "";
								nq20_subject_tv.setText(s);
							}
							if (getString(R.string.q08_type).equals(nq20_type_tv.getText())) {
								asyncTask.startThread(3, onMutual);
							} else if (getString(R.string.q08_chapter).equals(nq20_type_tv.getText())) {
								asyncTask.startThread(2, onMutual);
							}
							popup.dismiss();
						}
						// Redraws the first-level rows so the highlight moves to the newly picked
						// row.
						updateUiView();
					} else if (flag == 1) {
						view.setBackgroundColor(getResources().getColor(android.R.color.white));
						// The clicked position becomes typeId: row 0 loads favorites by type
						// (start type 3) and row 1 loads them by chapter (start type 2).
						typeId = position;
						if (nq20_type_tv != null) {
							nq20_type_tv.setText(strArr.get(position).get("title") + "");
						}
						if (position == 0) {
							asyncTask.startThread(3, onMutual);
						} else if (position == 1) {
							asyncTask.startThread(2, onMutual);
						}
						popup.dismiss();
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Groups are chapterFavList entries and children are each entry's child list. Both levels
	 * carry a button that opens the exercise screen for that chapter.
	 */
	private class ChapterSubSumpAdapter extends BaseExpandableListAdapter {

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns null when the list, the group or its child list is null.
			return chapterFavList != null && chapterFavList.get(groupPosition)!=null&&
					chapterFavList.get(groupPosition).getChildList()!=null?chapterFavList.get(groupPosition).getChildList().get(childPosition):null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder childViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.nq21_chapterchild_item, null);
				childViewHolder = new ChildViewHolder();
				childViewHolder.nq21_childtitle = (TextView) convertView.findViewById(R.id.nq21_childtitle);
				childViewHolder.nq21_bond_childtitle = (TextView) convertView.findViewById(R.id.nq21_bond_childtitle);
				childViewHolder.nq21_child_line = convertView.findViewById(R.id.nq21_child_line);
				childViewHolder.nq21_showgropimg = (ImageView) convertView.findViewById(R.id.nq21_showgropimg);
				childViewHolder.nq21_buttredo = convertView.findViewById(R.id.nq21_buttredo);
				convertView.setTag(childViewHolder);
			} else {
				childViewHolder = (ChildViewHolder) convertView.getTag();
			}
			ChapterFavEntity vipError = null;
			// The divider, group image and item are read only after checking the index range and
			// nulls at every level.
			if (chapterFavList != null && groupPosition < chapterFavList.size() && chapterFavList.get(groupPosition)!=null&&
					chapterFavList.get(groupPosition).getChildList()!=null&&childPosition<chapterFavList.get(groupPosition)
					.getChildList().size()&&chapterFavList.get(groupPosition).getChildList().get(childPosition)!=null) {
				if(childPosition==(chapterFavList.get(groupPosition).getChildList().size()-1)){//画底部白线的情况
					childViewHolder.nq21_child_line.setVisibility(View.VISIBLE);
				}else{
					childViewHolder.nq21_child_line.setVisibility(View.INVISIBLE);
				}
				if(childPosition==0){//第一个孩子需要显示父节点的item
					childViewHolder.nq21_showgropimg.setVisibility(View.VISIBLE);
				}else{
					childViewHolder.nq21_showgropimg.setVisibility(View.GONE);
				}
				vipError= chapterFavList.get(groupPosition).getChildList().get(childPosition);
			}
			if (vipError != null) {
				childViewHolder.nq21_childtitle.setText(vipError.getChapterName());
				// The favorite count is shown in a colored font through Html.fromHtml.
				Spanned text_name = Html.fromHtml("<font color=#f64f00>收藏："+vipError.getExamCount()+"</font>");
				childViewHolder.nq21_bond_childtitle.setText(text_name);
			}
			// Opens exercises for this child chapter with examType 0, extractType 1 and analysis
			// shown.
			childViewHolder.nq21_buttredo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					toExerciseActivity(chapterFavList.get(groupPosition).getChildList().get(childPosition).getChapterId(), 0, 1,true);
				}
			});

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A missing group or child list counts as zero children.
			return chapterFavList != null && chapterFavList.get(groupPosition)!=null&&
					chapterFavList.get(groupPosition).getChildList()!=null?chapterFavList.get(groupPosition).getChildList().size():0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapterFavList!=null? chapterFavList.get(groupPosition):null;
		}

		@Override
		public int getGroupCount() {
			return chapterFavList != null ? chapterFavList.size() : 0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
			GroupViewHolder groupViewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.nq21_chaptergrop_item, null);
				groupViewHolder = new GroupViewHolder();
				groupViewHolder.nq21_title = (TextView) convertView.findViewById(R.id.nq21_title);
				groupViewHolder.nq21_bond_title = (TextView) convertView.findViewById(R.id.nq21_bond_title);
				groupViewHolder.nq21_grop_line = convertView.findViewById(R.id.nq21_grop_line);
				groupViewHolder.nq21_imgbutt = (ImageView) convertView.findViewById(R.id.nq21_imgbutt);
				groupViewHolder.nq21_buttredo = convertView.findViewById(R.id.nq21_buttredo);
				convertView.setTag(groupViewHolder);
			} else {
				groupViewHolder = (GroupViewHolder) convertView.getTag();
			}
			ChapterFavEntity vipError=null;
			if(chapterFavList!=null){
				vipError = chapterFavList.get(groupPosition);
			}
			
			if (vipError != null) {
				groupViewHolder.nq21_title.setText(vipError.getChapterName());
				Spanned text_name = Html.fromHtml("<font color=#f64f00>收藏："+vipError.getExamCount()+"</font>");
				groupViewHolder.nq21_bond_title.setText(text_name);
				List<ChapterFavEntity> vipErrorChildList = vipError.getChildList();
				// The icon shows minus when the group has no children or is expanded, and plus
				// otherwise. The divider is hidden while the group is expanded.
				if (vipErrorChildList == null || vipErrorChildList.size() < 1 || isExpanded) {
					groupViewHolder.nq21_imgbutt.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jian));
					if(isExpanded){
						groupViewHolder.nq21_grop_line.setVisibility(View.INVISIBLE);
					}
				} else {
					groupViewHolder.nq21_imgbutt.setImageDrawable(getResources().getDrawable(R.drawable.tk_ico_jia));
					if(!isExpanded){
						groupViewHolder.nq21_grop_line.setVisibility(View.VISIBLE);
					}
				}
			}
			
			
			
			// Tapping the row toggles the group using the isExpanded value from bind time;
			// expanding or collapsing redraws the row, which refreshes that value.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (!isExpanded) {
						expandlistview.expandGroup(groupPosition);
					} 
					else{
						expandlistview.collapseGroup(groupPosition);
					}
				}
			});
			groupViewHolder.nq21_buttredo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens exercises for the whole group chapter with the same settings as a
					// child row.
					toExerciseActivity(chapterFavList.get(groupPosition).getChapterId(), 0, 1,true);
				}
			});
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Returns false, so ids are not treated as stable across changes to chapterFavList.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children cannot be selected through the list, so child taps act only through the
			// redo button listener.
			return false;
		}

		private class ChildViewHolder {
			private TextView nq21_childtitle, nq21_bond_childtitle;
			private View nq21_buttredo, nq21_child_line;
			private ImageView nq21_showgropimg;
		}

		private class GroupViewHolder {
			private TextView nq21_title, nq21_bond_title;
			private View nq21_buttredo, nq21_grop_line;
			private ImageView nq21_imgbutt;

		}

	}

	// 最外层
	private class VipQuesTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return qtFavList != null ? qtFavList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return qtFavList != null ? qtFavList.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Reuses the ViewHolder stored in the row's tag and rebinds the title, count and button
		 * for this position.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				convertView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE)).inflate(
						R.layout.nq21_list_item, null);
				viewHolder = new ViewHolder(convertView);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			final QuesTypeFavEntity subFav = qtFavList != null ? qtFavList.get(position) : null;
			if (subFav != null) {
				viewHolder.nq21_title.setText(subFav.getExamTypeName());
				// The label shows the number of favorited questions of this type between the two
				// fixed characters.
				viewHolder.nq21_titleview.setText("共" + subFav.getExamCount() + "道");
				viewHolder.nq21_anbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// getExamTypeId must hold a decimal integer string, or Integer.parseInt
						// throws NumberFormatException.
						toExerciseActivity("0", Integer.parseInt(subFav.getExamTypeId()), 3,true);
					}
				});
			}
			return convertView;
		}

		/**
		 * Looks up the row's views once when it is inflated, so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			private TextView nq21_title, nq21_titleview;

			private Button nq21_anbtn;

			private ViewHolder(View view) {
				this.nq21_title = (TextView) view.findViewById(R.id.nq21_title);
				this.nq21_titleview = (TextView) view.findViewById(R.id.nq21_titleview);
				this.nq21_anbtn = (Button) view.findViewById(R.id.nq21_anbtn);
			}
		}
	}

}
