/*
 * Shows the user's wrong-question folder. A first request (start type 1) loads the subject
 * categories and picks a starting classId, then chains into a count request grouped either by
 * question type (start type 2, flat list) or by chapter (start type 3, expandable list). One
 * OnMutual callback serves all three requests and reads asyncTask.getStartType() to tell them
 * apart. The activity fields classId, typeId, isVip and the remembered popup positions are shared
 * state that the dropdown adapters change before they start a reload. Rows open NQ04_NewExActivity
 * in one of two ways: directly through toExerciseActivity, or after generateMd5 has fetched a
 * string from the server and passed it on as the "md5" extra.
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
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.ChapterFavEntity;
import com.example.examda.module.newQuesBank.entitys.QuesTypeFavEntity;
import com.example.examda.module.newQuesBank.entitys.QuestionCategoryEntity;
import com.example.examda.module.newQuesBank.newDto.ChapterConditionEntity;
import com.example.examda.module.newQuesBank.vipdbActivity.VA01_VipQuesListActivity;
import com.example.examda.module.newQuesBank.vipdbActivity.VA03_TabSubjectListActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.dialog.WrongfolderDialog;
import com.example.examda.view.owmDefile.MyExpandListView;
import com.example.examda.view.owmDefile.ScrollListview;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 错题夹Activity
 */
public class NQ20_QuestErrorActivity extends BaseActivity implements OnClickListener {
	/**
	 * Besides showing the selected subject, this text is read back by PopupAdapter, which compares
	 * it with category names to decide which row to highlight.
	 */
	private TextView nq20_subject_tv;
	/**
	 * Holds either the by-type or the by-chapter title, and the code reads that text back. The
	 * popup click handlers compare it with R.string.q08_type and R.string.q08_chapter to choose
	 * between start type 2 and start type 3.
	 */
	private TextView nq20_type_tv;
	//科目、题型下拉箭头展开状态
	private boolean subjectExpand = false;
	/**
	 * Arrow state for nq20_type_tv. folderArrow(1) flips it once when the popup opens and once
	 * more when it is dismissed.
	 */
	private boolean yearExpand = false;
	
	// popup布局
	private PopupWindow popup;
	/**
	 * Has no list of its own; it reads the activity's errorlist field on every call.
	 */
	private WrongAdapter wrongAdapter;
	/**
	 * Reads the activity's chapterList field directly, so setData only has to notify.
	 */
	private ChapterAdapter chapterAdapter;
	/**
	 * Shown only when a type-2 result has at least one entry.
	 */
	private ScrollListview nq20_errorlist;
	/**
	 * Starts GONE in initview and becomes visible only when a type-3 result has at least one
	 * entry.
	 */
	private MyExpandListView nq20_chapterList;
	// 判断是按题型或者按章节(0：题型，1：章节)
	private int typeId;
	//选中的一级分类名称
	private String selChapterName;
	//记录一级分类选择位置
	private int selChapterPos = 0;
	//记录二级分类选择位置
	private int subSelChapterPos = 0;
	/**
	 * Key for every request. It is seeded from controller marks, replaced after the category load,
	 * and replaced again by popup picks.
	 */
	private String classId;
	//是否点亮Vip
	private int isVip = 0;
	
	/**
	 * Anchor view; both dropdown popups open just below it.
	 */
	private View line;
	
	/**
	 * Rebuilt on each successful category load with two titles. Position 0 is by type and position
	 * 1 is by chapter, which matches the values typeId takes.
	 */
	private ArrayList<HashMap<String, Object>> strArr;
	/**
	 * Used only by generateMd5. Any earlier instance is dismissed before a new one is created.
	 */
	private LoadingDialog loadingDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq20_questerror);
		// 设置标题
		setTitleText(R.string.exam_wrongfolder,
				R.color.title_head,
				R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		
		//返回事件
		ImageButton back = (ImageButton)findViewById(R.id.back);
		// m is the dp16 dimension in pixels. The back button gets that padding on top, right and
		// bottom, and none on the left.
		int m = (int)getResources().getDimension(R.dimen.dp16);
		back.setPadding(0, m, m, m);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
		//设置右边图层
		setImageMenu(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Opens the mark selector with request code 1; onActivityResult reloads when a
				// result comes back.
				startActivityForResult(new Intent(activity, NQ19_QuestSelectMarksActivity.class) , 1);
			}
		} , R.drawable.center_change_normal);
		initview();
		// classId must be set before the type-1 request starts, because that request sends it.
		classId = controller.getMarks(activity).getClassId();
		// Start type 1 loads categories; on success operationWin chains straight into start type
		// 2.
		asyncTask.startThread(1, onMutual);
        
        //跳转VIP题库
        findViewById(R.id.nq20_rightnowex).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clears the controller's cached activities before opening the VIP list, and
				// finish() also closes this screen.
				controller.clearCacheActivity();
				startActivity(new Intent(activity , VA01_VipQuesListActivity.class));
				finish();
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is Activity.RESULT_OK. The requestCode is not checked, so any OK result re-reads
		// classId and restarts the full type-1 load.
		if(resultCode == -1){
			classId = controller.getMarks(activity).getClassId();
			asyncTask.startThread(1, onMutual);
		}
	}
	
	/**
	 * Binds the views and adapters once. It must run before any request, because operationWin uses
	 * these fields.
	 */
	private void initview() {
		nq20_subject_tv = (TextView) findViewById(R.id.nq20_subject_tv);
		nq20_type_tv = (TextView) findViewById(R.id.nq20_type_tv);
		line =  findViewById(R.id.topbottomline);
		nq20_errorlist = (ScrollListview) findViewById(R.id.nq20_errorlist);
		nq20_chapterList = (MyExpandListView) findViewById(R.id.nq20_chapterList);
		nq20_chapterList.setGroupIndicator(null);
		// The chapter list stays hidden until a type-3 result arrives.
		nq20_chapterList.setVisibility(View.GONE);
		wrongAdapter= new WrongAdapter();
		nq20_errorlist.setAdapter(wrongAdapter);
		chapterAdapter = new ChapterAdapter();
		nq20_chapterList.setAdapter(chapterAdapter);
		nq20_subject_tv.setOnClickListener(this);
		nq20_type_tv.setOnClickListener(this);
		
		// The "isVip" intent extra sets both the checkbox and the int flag (1 or 0) that every
		// request sends.
		boolean isVipFlag = getIntent().getBooleanExtra("isVip", false);
		isVip = isVipFlag?1:0;
		final CheckBox checkvip_ckb = (CheckBox)findViewById(R.id.checkvip_ckb);
		checkvip_ckb.setChecked(isVipFlag);
		// Clicking the box has already toggled it, so this handler only reads the new state and
		// reloads whichever grouping typeId selects.
		checkvip_ckb.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				isVip = checkvip_ckb.isChecked()?1:0;
				// typeId 0 means by type (start type 2); any other value means by chapter (start
				// type 3).
				if(typeId == 0){
					asyncTask.startThread(2, onMutual);
				}else{// 章节
					asyncTask.startThread(3, onMutual);
				}
			}
		});
		LinearLayout checkviplayout = (LinearLayout)findViewById(R.id.checkviplayout);
		checkviplayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A tap on the surrounding layout does not toggle the box, so the state is flipped
				// here before the same reload runs.
				checkvip_ckb.setChecked(!checkvip_ckb.isChecked());
				isVip = checkvip_ckb.isChecked()?1:0;
				if(typeId == 0){
					asyncTask.startThread(2, onMutual);
				}else{// 章节
					asyncTask.startThread(3, onMutual);
				}
			}
		});
	}
	/**
	 * 生成md5并抽取试题
	 * @param objectId
	 * @param examType
	 * @param count
	 * @param extractType
	 * @param isAutoDelete
	 * @param isDisplayAnalyze
	 */
	private void generateMd5(final String objectId,final int examType,final int count,final int extractType,
			final boolean isAutoDelete,final boolean isDisplayAnalyze){
		// Uses its own AsyncTask instance and callbacks, so the start type 1 here is separate from
		// the type-1 category load handled by the shared onMutual.
		new AsyncTask()
		.startThread(1, new AsyncTask.OnMutual() {
			
			@Override
			public void showView() {
				// Dismisses any dialog left from an earlier tap before showing a new one, so
				// dialogs never stack.
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(activity, R.string.load, false);
			}
			
			@Override
			public void serviceExceptionError(Message message) {
			}
			
			@Override
			public Message inPut() {
				// The exam flag sent to the server follows isVip: VIPERRORQUES when it is 1,
				// otherwise ERRORQUESDB.
				int i = isVip==1?ExamTypeEnum.VIPERRORQUES.TYPEVALUE:ExamTypeEnum.ERRORQUESDB.TYPEVALUE;
				return new ClientNewDb().extractExam(activity, classId, i, objectId,
						examType, extractType, 1, false, false, count, "0");
			}
			
			@Override
			public void operationWin(Message message) {
					String msg = (String) message.obj;
					// Opens the exam only when arg2 is 10006 and the returned string is non-empty.
					// In every other case message.obj is shown as a toast.
					if(message.arg2 == 10006 && msg != null && msg.length() > 0){
						Intent intent = new Intent(activity , NQ04_NewExActivity.class);
						Bundle vBundle = new Bundle();
						// The "typeId" key carries classId, not the activity's typeId field.
						vBundle.putString("typeId", classId);
						if(isVip==1){
							vBundle.putInt("examFlag", ExamTypeEnum.VIPERRORQUES.TYPEVALUE);
						}else{
							vBundle.putInt("examFlag", ExamTypeEnum.ERRORQUESDB.TYPEVALUE);
						}
						vBundle.putInt("examType", examType);
						vBundle.putInt("completeTF", 1);
						vBundle.putBoolean("isDisplayAnalyze", isDisplayAnalyze);
						vBundle.putBoolean("isAutoDelete", isAutoDelete);
						vBundle.putInt("isVip", isVip);
						// The string returned by the server is handed to NQ04_NewExActivity under
						// the "md5" key.
						vBundle.putString("md5", msg);
						intent.putExtras(vBundle);
						startActivity(intent);
					}else{
						ToastUtil.show(activity, msg);
					}
			}
			
			@Override
			public void hideView() {
				if(loadingDialog != null){
					loadingDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * 考试跳转数据
	 * @param objectId
	 * @param examType
	 * @param extractType
	 * @param isAutoDelete
	 * @param isDisplayAnalyze
	 */
	private void toExerciseActivity(String objectId,int examType,int extractType,boolean isAutoDelete,boolean isDisplayAnalyze){
		// Opens the exam screen with no server round trip. Chapter rows pass a chapter id,
		// examType 0 and extractType 1; type rows pass "0", the parsed examTypeId and extractType
		// 3.
		Intent intent = new Intent(activity , NQ04_NewExActivity.class);
		intent.putExtra("classId", classId);
		intent.putExtra("objectId", objectId);
		if(isVip==1){
			intent.putExtra("examFlag", ExamTypeEnum.VIPERRORQUES.TYPEVALUE);
		}else{
			intent.putExtra("examFlag", ExamTypeEnum.ERRORQUESDB.TYPEVALUE);
		}
		intent.putExtra("examType", examType);
		intent.putExtra("extractType", extractType);
		intent.putExtra("isDisplayAnalyze", isDisplayAnalyze);
		intent.putExtra("isAutoDelete", isAutoDelete);
		// isRedo is always false from this screen.
		intent.putExtra("isRedo", false);
		intent.putExtra("isVip", isVip);
		startActivity(intent);
	}
	/**
	 * One callback object for start types 1, 2 and 3. Every method branches on
	 * asyncTask.getStartType(), so the start type must still describe the request that is
	 * finishing.
	 */
	AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Type 1 drives the full-page state views; the list loads drive the "_two" views,
			// which leave the selectors visible.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else {
				showUploadView_two();
			}
		}

		@Override
		public Message inPut() {
			Message msg = null;
			switch (asyncTask.getStartType()) {
			case 1:
				// 获取考试分类与科目
				msg = new ClientNewQuesBank().getSubCategory(activity,classId + "");
				break;
			case 2:
				// 在错题夹页面获取按类型考试的错题数目
				msg = new ClientNewQuesBank().getFavErrorListByQuesType(activity , classId , isVip , 0);
				break;
			case 3:
				//在错题夹页面获取按章节考试的错题数目
				msg = new ClientNewQuesBank().getFavErrorListByChapter(activity, classId ,isVip, 0);
				break;
			}
			return msg;
		}

		@Override
		public void operationWin(Message message) {
			// A null message.obj skips every branch, so the state views stay as showView left
			// them.
			if(message.obj != null){
				switch (asyncTask.getStartType()) {
				case 1:
					showSucceedView();
					// arg2 10006 is the only status this code treats as success, and the payload
					// must also be a ChapterConditionEntity.
					if(message.arg2 == 10006 && message.obj instanceof ChapterConditionEntity){
						ChapterConditionEntity chapterConditionEntity = (ChapterConditionEntity) message.obj;
						// Stored so that usePopup can build the subject dropdown from it later.
						quesList = (chapterConditionEntity != null)?chapterConditionEntity.getClasses():null;
						if(quesList != null && quesList.size() != 0){
							QuestionCategoryEntity currentQuesCate = quesList.get(0);
							if (currentQuesCate != null) {
								// The two option titles are rebuilt here, and the type text and
								// typeId are reset to by-type, so each fresh category load starts
								// in type mode.
								strArr = new ArrayList<HashMap<String,Object>>();
								HashMap<String,Object> map = new HashMap<String, Object>();
								map.put("title", getString(R.string.q08_type));
								strArr.add(map);
								map = new HashMap<String, Object>();
								map.put("title", getString(R.string.q08_chapter));
								strArr.add(map);
								nq20_type_tv.setText(R.string.q08_type);
								typeId = 0;
								// Prefers the first child of the first category. For example, if
								// the first category has children, classId and the subject text
								// come from child 0; otherwise they come from the category itself.
								if (currentQuesCate.getChildrenList() != null && currentQuesCate.getChildrenList().size() > 0 ) {
									classId = currentQuesCate.getChildrenList().get(0).getClassId();
									nq20_subject_tv.setText(currentQuesCate.getChildrenList().get(0).getClassName());
								}else {
									classId = currentQuesCate.getClassId();
									nq20_subject_tv.setText(currentQuesCate.getClassName());
								}
								// Chains the list load. typeId was just set to 0, so the by-type
								// counts load.
								asyncTask.startThread(2, onMutual);
							}
						}else {
							showFailView(R.drawable.bg_data_datafeedback,
									getString(R.string.failview_str9), onMutual,
									false);
						}
					}else{
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), onMutual,
								false);
					}
					break;
				case 2:
					showSucceedView_two();
					// Success also needs arg1 equal to 2. The list is cast without checking, then
					// shown, or the empty state is shown if it is null or empty.
					if (message.arg2 == 10006 && message.arg1 == 2) {
						errorlist = (List<QuesTypeFavEntity>) message.obj;
						if(errorlist != null && errorlist.size() != 0){
							nq20_errorlist.setVisibility(View.VISIBLE);
							nq20_chapterList.setVisibility(View.GONE);
							findViewById(R.id.nq20_defaultpage).setVisibility(View.GONE);
							wrongAdapter.setData();
						}else {
							nq20_errorlist.setVisibility(View.GONE);
							nq20_chapterList.setVisibility(View.GONE);
							// In VIP mode an empty result shows nq20_defaultpage. Otherwise a
							// non-retryable fail view is shown, because down is false.
							if(isVip==1){
								findViewById(R.id.nq20_defaultpage).setVisibility(View.VISIBLE);
							}else{
								showFailView_two(R.drawable.bg_data_datafeedback,
									getString(R.string.failview_str9),
									onMutual, false);
							}
						}
					}else if (message.arg2 == 10009) {
						nq20_errorlist.setVisibility(View.GONE);
						nq20_chapterList.setVisibility(View.GONE);
						if(isVip==1){
							findViewById(R.id.nq20_defaultpage).setVisibility(View.VISIBLE);
						}else{
							showFailView_two(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9),
								onMutual, false);
						}
					}else {
						nq20_errorlist.setVisibility(View.GONE);
						nq20_chapterList.setVisibility(View.GONE);
						if(isVip==1){
							findViewById(R.id.nq20_defaultpage).setVisibility(View.VISIBLE);
						}else{
							showFailView_two(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9),
								onMutual, false);
						}
					}
					break;
				case 3:
					showSucceedView_two();
					// Mirrors type 2, but checks arg1 against 3 and fills the expandable chapter
					// list.
					if (message.arg2 == 10006 && message.arg1 == 3) {
						chapterList = (List<ChapterFavEntity>) message.obj;
						if(chapterList != null && chapterList.size() != 0){
							nq20_errorlist.setVisibility(View.GONE);
							nq20_chapterList.setVisibility(View.VISIBLE);
							findViewById(R.id.nq20_defaultpage).setVisibility(View.GONE);
							// The boolean argument is not read; this call only triggers
							// notifyDataSetChanged.
							chapterAdapter.setData(false);
						}else {
							nq20_errorlist.setVisibility(View.GONE);
							nq20_chapterList.setVisibility(View.GONE);
							if(isVip==1){
								findViewById(R.id.nq20_defaultpage).setVisibility(View.VISIBLE);
							}else{
								showFailView_two(R.drawable.bg_data_datafeedback,
									getString(R.string.failview_str9),
									onMutual, false);
							}
						}
					}else if (message.arg2 == 10009) {
						nq20_errorlist.setVisibility(View.GONE);
						nq20_chapterList.setVisibility(View.GONE);
						if(isVip==1){
							findViewById(R.id.nq20_defaultpage).setVisibility(View.VISIBLE);
						}else{
							showFailView_two(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9),
								onMutual, false);
						}
					}else {
						nq20_errorlist.setVisibility(View.GONE);
						nq20_chapterList.setVisibility(View.GONE);
						if(isVip==1){
							findViewById(R.id.nq20_defaultpage).setVisibility(View.VISIBLE);
						}else{
							showFailView_two(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9),
								onMutual, false);
						}
					}
					break;
				}
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// Network-off and link-failure errors show a retryable view: the full page for type 1,
			// the list area otherwise.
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
			// Local errors use the logo image and the generic failure text, and stay retryable.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), onMutual, true);
			} else {
				showFailView_two(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), onMutual, true);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			// Status 10001 also opens a two-button dialog. The first listener does nothing, and
			// the second opens NO01_UserLoginActivity. The fail view below is shown in either
			// case.
			if(message.arg2 == 10001){
				StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,
                        getString(R.string.q_login), R.string.poup03_string_03, R.string.o01_string_04,
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent vIntent = new Intent(activity, NO01_UserLoginActivity.class);
                                startActivity(vIntent);
                            }
                        });
			}
			// A type-1 failure shows the 404 image; a list failure shows the data image with text
			// failview_str9.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_404_datafeedback,
						getString(R.string.failview_str2), onMutual, true);
			} else {
				showFailView_two(R.drawable.bg_data_datafeedback,
						getString(R.string.failview_str9), onMutual, true);
			}
		}
	};
	/**
	 * Result of the last type-2 load, read by WrongAdapter.
	 */
	private List<QuesTypeFavEntity> errorlist;
	/**
	 * Result of the last type-3 load, read by ChapterAdapter.
	 */
	private List<ChapterFavEntity> chapterList;
	/**
	 * Category tree from the last successful type-1 load, read by usePopup.
	 */
	private List<QuestionCategoryEntity> quesList;
	
	/**
	 * 加载中的布局
	 * 
	 */
	private void showUploadView_two() {
	// Exceptions from the lookups are swallowed, so a missing view just leaves the layout
	// unchanged.
	try {
		findViewById(R.id.uploadview_two).setVisibility(View.VISIBLE);
		findViewById(R.id.succeedview_two).setVisibility(View.GONE);
		findViewById(R.id.failview_two).setVisibility(View.GONE);
	} catch (Exception e) {
	}
}

/**
 * Hides the loading and fail views and shows the list area.
 */
private void showSucceedView_two() {
	// "查询完成的布局";
	try {
		findViewById(R.id.uploadview_two).setVisibility(View.GONE);
		findViewById(R.id.succeedview_two).setVisibility(View.VISIBLE);
		findViewById(R.id.failview_two).setVisibility(View.GONE);
	} catch (Exception e) {
	}
}

private void showFailView_two(Integer image, String text,
	final OnMutual onMutual, boolean down) {
	// "查询失败的布局";
	try {
		// Resets the shared start type to 1 before showing the view. A retry tap restarts with
		// getStartType(), which is now 1, so a retry reloads the categories and then chains into
		// the type-2 list.
		asyncTask.setStartType(1);
		findViewById(R.id.uploadview_two).setVisibility(View.GONE);
		findViewById(R.id.succeedview_two).setVisibility(View.GONE);
		findViewById(R.id.failview_two).setVisibility(View.VISIBLE);
		if (image != null) {
			((ImageView) findViewById(R.id.failimage_two)).setImageResource(image);
		}
		if (text != null) {
			((TextView) findViewById(R.id.failtext_two)).setText(text);
		}
		// Taps retry only when down is true and a callback is given; otherwise any earlier retry
		// listener is removed.
		if (down && onMutual != null) {
			findViewById(R.id.failview_two).setOnClickListener(
					new OnClickListener() {
						public void onClick(View v) {
							asyncTask.startThread(
									asyncTask.getStartType(), onMutual);
						}
					});
		} else {
			findViewById(R.id.failview_two).setOnClickListener(null);
		}
	} catch (Exception e) {
	}
}
	
	@Override
	public void onClick(View view) {
		// Each selector opens its popup and flips its own arrow. The dismiss listener in usePopup
		// flips the arrow back.
		switch (view.getId()) {
		case R.id.nq20_subject_tv:
			usePopup(line, 0);
			folderArrow(0);
			break;
		case R.id.nq20_type_tv:
			usePopup(line,1);
			folderArrow(1);
			break;
		}
	}
	@SuppressLint("HandlerLeak")
	private void usePopup(View view,final int flag) {
		Display display = getWindowManager().getDefaultDisplay();
		// Inflated without a parent, so the full-width LayoutParams are set by hand.
		final ViewGroup rootView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.nq07_mockexam_dropdown, null);
		rootView.setLayoutParams(new LayoutParams(display.getWidth(),
				LayoutParams.WRAP_CONTENT));
		popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		// A background drawable together with outside-touchable and focusable lets a tap outside
		// the popup dismiss it.
		popup.setBackgroundDrawable(new ColorDrawable(
				getResources().getColor(android.R.color.transparent)));
		popup.setContentView(rootView);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(view);

		// nq07_view is a tappable area inside the popup content, and tapping it dismisses the
		// popup.
		LinearLayout tempView = (LinearLayout) rootView.findViewById(R.id.nq07_view);
		tempView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				popup.dismiss();
			}
		});
		// 加载列表数据
		if (flag == 0) {//科目分类的数据
			final ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
			final ListView nq07_class_secondlv = (ListView) rootView.findViewById(R.id.nq07_class_secondlv);
			final LinearLayout secondll = (LinearLayout) rootView.findViewById(R.id.secondll);
			if (nq07_popup_lv != null) {
				
				// Flag 0 uses the category tree; the second column is handed to the adapter so
				// that a row click can fill it.
				final PopupAdapter adapter = new PopupAdapter(flag);
				adapter.setExamClass(quesList);
				nq07_popup_lv.setAdapter(adapter);
				// Scrolls the child column to the remembered child index.
				if (subSelChapterPos>=0) {
					nq07_class_secondlv.setSelection(subSelChapterPos);
				}
				adapter.setSecondLv(nq07_class_secondlv,secondll);
				adapter.notifyDataSetChanged();
				List<QuestionCategoryEntity> subClass = null;
				// Uses the remembered category's children when selChapterPos is a valid index;
				// otherwise it uses category 0. For example, selChapterPos 3 with two categories
				// falls back to index 0.
				if (selChapterPos>-1 && quesList!=null 
						&& selChapterPos<quesList.size() && quesList.get(selChapterPos)!=null) {
					subClass = quesList.get(selChapterPos).getChildrenList();
				}else if (quesList!=null && quesList.get(0)!=null) {
					subClass = quesList.get(0).getChildrenList();
				}
				// The child column is shown whenever the chosen category has a non-null child
				// list, even an empty one, and hidden otherwise.
				if (subClass!=null) {
					if (secondll!=null) {
						secondll.setVisibility(View.VISIBLE);
					}
					ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
					nq07_class_secondlv.setAdapter(subAdapter);
					subAdapter.notifyDataSetInvalidated();
				}else {
					if (secondll!=null) {
						secondll.setVisibility(View.GONE);
					}
				}
			}
		} else if (flag == 1) {//题型/章节的数据
			final ListView nq07_popup_lv = (ListView) rootView.findViewById(R.id.nq07_popup_lv);
			if (nq07_popup_lv != null) {
				PopupAdapter adapter = new PopupAdapter(flag);
				// Flag 1 shows the two titles built by the category load: by type and by chapter.
				adapter.setYears(strArr);
				nq07_popup_lv.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
		
		// Dismissal flips the arrow a second time, so the arrow points back once the popup closes.
		popup.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (flag == 0) {//科目分类的数据
					folderArrow(0);
				}else if(flag == 1){//题型/章节的数据
					folderArrow(1);
				}
			}
		});
		
		// The message arrives after 10 ms, once the popup has a height. If the converted height is
		// over dp350, lp.height is set to the dp350 pixel size.
		Handler mHandler = new Handler() {
			@SuppressLint("HandlerLeak")
			public void dispatchMessage(android.os.Message msg) {
				final LinearLayout layout = (LinearLayout) rootView
						.findViewById(R.id.layout);
				LinearLayout.LayoutParams lp = (android.widget.LinearLayout.LayoutParams) layout
						.getLayoutParams();
				if (new MethodsUtil().roundDIP(activity, layout.getHeight()) > getResources()
						.getDimensionPixelOffset(R.dimen.dp350)) {
					lp.height = getResources().getDimensionPixelOffset(
							R.dimen.dp350);
				}
			}
		};
		mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
	}
	// 箭头更改
	@SuppressLint("NewApi")
	private void folderArrow(int id) {
		// Each call flips the state for one selector (0 for subject, 1 for type) and swaps in the
		// selected or normal arrow on the right side of that text.
		Drawable drawable;
		switch (id) {
		case 0:
			// The flag is flipped first, so the arrow shown always matches the new state.
			subjectExpand = subjectExpand ? false : true;
			if (nq20_subject_tv != null) {
				if (subjectExpand) {
					drawable = getResources().getDrawable(
							R.drawable.icon_arrow_sel);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.icon_arrow_nor);
				}
				// setBounds需要有
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nq20_subject_tv.setCompoundDrawables(null, null, drawable,
						null);
			}
			break;
		case 1:
			yearExpand = yearExpand ? false : true;
			if (nq20_type_tv != null) {
				if (yearExpand) {
					drawable = getResources().getDrawable(
							R.drawable.icon_arrow_sel);
				} else {
					drawable = getResources().getDrawable(
							R.drawable.icon_arrow_nor);
				}
				// setBounds需要有
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				nq20_type_tv.setCompoundDrawables(null, null, drawable, null);
			}
			break;
		}
	}
	
	@Override
	protected void onResume() {
		// When the shared controller flag isNQ20 is set, the current grouping is reloaded once and
		// the flag is cleared, so later resumes do not reload.
		if (controller.isNQ20) {
			if (typeId == 0) {
				asyncTask.startThread(2, onMutual);
			}else {
				asyncTask.startThread(3, onMutual);
			}
			controller.isNQ20 = false;
		}
		super.onResume();
	}
	
	@Override
	public void onBackPressed() {
		// If the static VA03 instance exists, it gets an empty message 0 on its handler before
		// this screen closes.
		if(VA03_TabSubjectListActivity.tabsubjectlistactivity != null){
			VA03_TabSubjectListActivity.tabsubjectlistactivity.eventProcessingHandler.sendEmptyMessage(0);
		}
		this.finish();
		super.onBackPressed();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.KEYCODE_BACK){
			onBackPressed();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	//下拉Popup适配器
	class PopupAdapter extends BaseAdapter{
		int flag;
		/**
		 * Set only for the flag-0 popup, where a category click fills it with that category's
		 * children.
		 */
		private ListView secondLv;
		LinearLayout secondll;
		
		public PopupAdapter(int select) {
			flag = select;
		}
		private void updateUiView(){
			notifyDataSetChanged();
		}
		public void setSecondLv(ListView secondLv,LinearLayout secondll) {
			this.secondLv = secondLv;
			this.secondll = secondll;
		}
		//一级分类目录
		private List<QuestionCategoryEntity> examClass;
		public void setExamClass(List<QuestionCategoryEntity> quesList) {
			this.examClass = quesList;
		}
		//题型/章节选项
		private ArrayList<HashMap<String, Object>> strArr;
		public void setYears(ArrayList<HashMap<String, Object>> strArr) {
			this.strArr = strArr;
		}
		@Override
		public int getCount() {
			// A null source list gives a count of 0, so an empty popup is drawn instead of a
			// crash.
			int count = 0;
			if (flag == 0) {
				if(examClass != null){
					count = examClass.size();
				}else{
					count = 0;
				}
			} else if (flag == 1) {
				if(strArr != null){
					count = strArr.size();
				}else{
					count = 0;
				}
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			Object obj = null;
			if (flag == 0) {
				if(examClass != null){
					obj = examClass.get(position);
				}else{
					obj = null;
				}
			} else if (flag == 1) {
				if(strArr != null){
					// For flag 1 the item is the "title" value, not the map.
					obj = strArr.get(position).get("title");
				}else{
					obj = null;
				}
			}
			return obj;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater layInt = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layInt.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			
			convertView.setBackgroundColor(getResources().getColor(R.color.listview_bgColor));
			TextView textView = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);
			final ImageView vip_exam = (ImageView) convertView.findViewById(R.id.vip_exam);
			if (flag == 0) {//科目分类
				QuestionCategoryEntity quesCate = null;
				if(examClass != null){
					quesCate = examClass.get(position);
				}else{
					quesCate = null;
				}
				// A null category becomes an empty name, so the comparisons below never run on
				// null.
				String quesName = (quesCate != null)?quesCate.getClassName():"";
				String subJect = "";
				if(nq20_subject_tv != null){
					subJect = nq20_subject_tv.getText().toString();
				}
				// A row is highlighted when its name matches the last clicked category, or when it
				// matches the subject text while selChapterPos is still 0. For example, right
				// after a load with no children, the subject text is category 0's name, so row 0
				// is highlighted.
				boolean isSatisfy = (quesName.equals(subJect) && selChapterPos == 0) || quesName.equals(selChapterName);
				if (quesName != null) {
					textView.setText(quesName);
					textView.setTextColor(isSatisfy?getResources().getColor(R.color.typeface_orange_2):getResources().getColor(R.color.typeface_black));
				}
				
				//多层级目录时箭头显示与隐藏
				ImageView nq02_right_arrow = (ImageView) convertView.findViewById(R.id.nq02_right_arrow);
				nq02_right_arrow.setImageResource(isSatisfy?R.drawable.icon_chose_arrow_sel:R.drawable.icon_chose_arrow_nor);
				// The arrow is shown only for categories that have at least one child.
				if (quesCate != null && quesCate.getChildrenList()!=null && 
						quesCate.getChildrenList().size()>0) {
					nq02_right_arrow.setVisibility(View.VISIBLE);
				}else{
					nq02_right_arrow.setVisibility(View.GONE);
				}
				convertView.setBackgroundColor(isSatisfy?getResources().getColor(android.R.color.white):getResources().getColor(R.color.listview_bgColor));
			} else if (flag == 1) {// 按类型或章节选中
				textView.setText("" + strArr.get(position).get("title"));
				// The VIP badge shows only on a row whose title equals R.string.icon_viptk_01.
				if (strArr.get(position).get("title").equals(getString(R.string.icon_viptk_01))){
					vip_exam.setVisibility(View.VISIBLE);
				}else {
					vip_exam.setVisibility(View.GONE);
				}
				
				String type = "";
				if(nq20_type_tv != null){
					type = nq20_type_tv.getText().toString();
				}
				// If the type text is the by-type title, only row 0 is highlighted; otherwise the
				// row whose title equals the text is highlighted. For example, with the text set
				// to by-chapter, row 1 is highlighted.
				boolean isEquls = (position == 0 && type.equals(getString(R.string.q08_type))) || (!(type.equals(getString(R.string.q08_type))) && strArr.get(position).get("title").equals(type));
				if (isEquls) {
					textView.setTextColor(getResources().getColor(R.color.typeface_orange_2));
				}else {
					textView.setTextColor(getResources().getColor(R.color.typeface_black));
				}
				convertView.setBackgroundColor(isEquls?getResources().getColor(android.R.color.white):getResources().getColor(R.color.listview_bgColor));
			}
			
			final View view = convertView;
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
						// Remembers the clicked category's name and position; updateUiView then
						// redraws the highlight.
						if (flag == 0) {//二级目录
							view.setBackgroundColor(getResources().getColor(android.R.color.white));
							QuestionCategoryEntity categoryEntity_dis = null;
							if(examClass != null){
								categoryEntity_dis = examClass.get(position);
							}else{
								categoryEntity_dis = null;
							}
							selChapterName = categoryEntity_dis.getClassName();
							selChapterPos = position;
							List<QuestionCategoryEntity> subClass =null;
							if (categoryEntity_dis!=null) {
								subClass = categoryEntity_dis.getChildrenList();
							}
							// classId takes the category's own id only when it has no child list.
							// Otherwise it keeps its value until a child is picked.
							if (subClass == null) {
								classId = categoryEntity_dis.getClassId();
							}
							// A category with children opens the child column and leaves the popup
							// open, with no reload. A category with no children becomes the
							// subject, and the popup closes after the reload starts.
							if (subClass!=null) {
								ChapterSubNameAdapter subAdapter = new ChapterSubNameAdapter(subClass);
								secondLv.setAdapter(subAdapter);
								subAdapter.notifyDataSetInvalidated();
								if (secondll!=null) {
									secondll.setVisibility(View.VISIBLE);
								}
							}else {
								if (secondll!=null) {
									secondll.setVisibility(View.GONE);
								}
								if(nq20_subject_tv != null){
									String className = "";
									if(categoryEntity_dis != null){
										className = categoryEntity_dis.getClassName();
									}else{
										className = "";
									}
									nq20_subject_tv.setText(className);
								}
								//在错题夹页面获取按类型或章节考试的错题数目
								if (getString(R.string.q08_type).equals(nq20_type_tv.getText())) {
									asyncTask.startThread(2, onMutual);
								}else if (getString(R.string.q08_chapter).equals(nq20_type_tv.getText())) {
									asyncTask.startThread(3, onMutual);
								}
								popup.dismiss();
							}
							updateUiView();
						} else if (flag == 1) {
							view.setBackgroundColor(getResources().getColor(android.R.color.white));
							if(nq20_type_tv != null){
								nq20_type_tv.setText(""+ strArr.get(position).get("title"));
							}
							// typeId takes the clicked position (0 for by type, 1 for by chapter),
							// which the VIP toggle and onResume read later.
							typeId = position;
							if(position ==0){//按题型
								asyncTask.startThread(2, onMutual);
							}else if(position == 1){//按章节
								asyncTask.startThread(3, onMutual);
							}
							
							popup.dismiss();
						}
				}
			});
			return convertView;
		}

	}
	
	// 按章节错题列表适配器
	public class ChapterAdapter extends BaseExpandableListAdapter {
		
		/**
		 * Redraws from the activity's chapterList.
		 */
		public void setData(boolean isClickItem){
			notifyDataSetChanged();
		}
		
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Both indexes are used as given; callers pass positions from the list's own counts.
			return chapterList.get(groupPosition).getChildList().get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			// Returns the group's child count, so every child in a group gets the same id.
			// hasStableIds is false.
			return chapterList != null && chapterList.get(groupPosition) != null && chapterList.get(groupPosition).getChildList() != null?chapterList.get(groupPosition).getChildList().size():0;
		}

		/**
		 * Uses the view-holder pattern. Button background, icon and padding are set again on every
		 * bind, because recycled views may carry other state.
		 */
		@Override
		public View getChildView(final int groupPosition,
				final int childPosition, boolean isLastChild, View convertView,
				ViewGroup parent) {
			ChildViewHolder chlidview;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.nq20_chapterchild_item, null);
				chlidview = new ChildViewHolder();
				chlidview.nq20_childtitle = (TextView) convertView.findViewById(R.id.nq20_childtitle);
				chlidview.nq20_bond_childtitle = (TextView) convertView.findViewById(R.id.nq20_bond_childtitle);
				chlidview.nq20_childdown = (AnimationButton) convertView.findViewById(R.id.nq20_childdown);
				chlidview.nq20_childstatuc = convertView.findViewById(R.id.nq20_childstatuc);
				chlidview.nq20_child_line = convertView.findViewById(R.id.nq20_child_line);
				chlidview.nq20_showgropimg = (ImageView) convertView.findViewById(R.id.nq20_showgropimg);
				convertView.setTag(chlidview);
			} else {
				chlidview = (ChildViewHolder) convertView.getTag();
			}
			
			chlidview.nq20_childdown.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.tk_btn_icon_test_bg_nor));
			Drawable drawable = getResources().getDrawable(R.drawable.tk_btn_icon_test_nor);
			drawable.setBounds(0,0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			chlidview.nq20_childdown.setCompoundDrawables(drawable, null, null, null);
			chlidview.nq20_childdown.setPadding(activity.getResources().getDimensionPixelSize(R.dimen.dp10), 0, 0, 0);
			
			ChapterFavEntity entity = null;
			// Checks every level before indexing. If any check fails, entity stays null and the
			// text views keep whatever they last showed.
			if(chapterList != null && groupPosition < chapterList.size() && chapterList.get(groupPosition) != null && chapterList.get(groupPosition).getChildList() != null && childPosition < chapterList.get(groupPosition).getChildList().size() && chapterList.get(groupPosition).getChildList().get(childPosition) != null){
				// The divider shows only under the last child of a group.
				if(childPosition == (chapterList.get(groupPosition).getChildList().size()-1)){
					chlidview.nq20_child_line.setVisibility(View.VISIBLE);
				}else{
					chlidview.nq20_child_line.setVisibility(View.INVISIBLE);
				}
				
				// nq20_showgropimg is visible only on a group's first child.
				if (childPosition == 0) {
					chlidview.nq20_showgropimg.setVisibility(View.VISIBLE);
				} else {
					chlidview.nq20_showgropimg.setVisibility(View.GONE);
				}
				entity = chapterList.get(groupPosition).getChildList().get(childPosition);
			}else{
				entity = null;
			}
			if(entity != null){
				chlidview.nq20_childtitle.setText(entity.getChapterName());
				// The count is wrapped in an orange font tag with the 错题 label and rendered
				// through Html.fromHtml.
				Spanned text_name = Html
						.fromHtml("<font color=#f64f00>错题：" + entity.getExamCount()
								+ "</font>");
				chlidview.nq20_bond_childtitle.setText(text_name);
			}
			
			chlidview.nq20_childstatuc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Opens the child chapter's questions directly, with examType 0, extractType 1
					// and analysis shown.
					toExerciseActivity(chapterList.get(groupPosition).getChildList().get(childPosition).getChapterId(), 0, 1, false, true);
				}
			});
			
			chlidview.nq20_childdown.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// Both dialog actions call generateMd5 for this child chapter with extractType
					// 1. The first listener passes isAutoDelete true and the second false.
					WrongfolderDialog.getWrongfolderDialog(activity,
							null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									generateMd5(chapterList.get(groupPosition).getChildList().get(childPosition).getChapterId(), 0 ,0, 1, true, false);
								}
							},new OnClickListener() {
								@Override
								public void onClick(View v) {
									generateMd5(chapterList.get(groupPosition).getChildList().get(childPosition).getChapterId(), 0 ,0, 1, false, false);
								}
							}
							);
				}
			});
			
			
			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// A null list, group or child list counts as 0 children.
			return chapterList != null && chapterList.get(groupPosition) != null && chapterList.get(groupPosition).getChildList() != null?chapterList.get(groupPosition).getChildList().size():0;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return chapterList != null?chapterList.get(groupPosition):null;
		}

		@Override
		public int getGroupCount() {
			return chapterList != null?chapterList.size():0;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				View convertView, ViewGroup parent) {
			GroupViewHolder viewHolder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.nq20_chaptergrop_item, null);
				viewHolder = new GroupViewHolder();
				viewHolder.nq20_title = (TextView) convertView.findViewById(R.id.nq20_title);
				viewHolder.nq20_bond_title = (TextView) convertView.findViewById(R.id.nq20_bond_title);
				viewHolder.nq20_down = (AnimationButton) convertView.findViewById(R.id.nq20_down);
				viewHolder.nq20_statuc = convertView.findViewById(R.id.nq20_statuc);
				viewHolder.nq20_grop_line = convertView.findViewById(R.id.nq20_grop_line);
				viewHolder.nq20_imgbutt = (ImageView) convertView.findViewById(R.id.nq20_imgbutt);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (GroupViewHolder) convertView.getTag();
			}
			// Toggles the group by the isExpanded value captured at bind time. The list rebinds
			// group rows when they expand or collapse, so the captured value is refreshed.
			convertView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if (!isExpanded) {
						nq20_chapterList.expandGroup(groupPosition);
					} else {
						nq20_chapterList.collapseGroup(groupPosition);
					}
				}
			});
			viewHolder.nq20_down.setBackgroundDrawable(activity
					.getResources()
					.getDrawable(R.drawable.tk_btn_icon_test_bg_nor));
			Drawable drawable = getResources()
					.getDrawable(R.drawable.tk_btn_icon_test_nor);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(),
					drawable.getMinimumHeight());
			viewHolder.nq20_down.setCompoundDrawables(drawable, null, null,
					null);
			viewHolder.nq20_down.setPadding(activity
							.getResources()
							.getDimensionPixelSize(R.dimen.dp10), 0, 0, 0);
			// Read without a range check; the list only asks for positions below getGroupCount().
			ChapterFavEntity groupEntity = chapterList.get(groupPosition);
			List<ChapterFavEntity> chapterchild = null;
			if (groupEntity != null) {
				viewHolder.nq20_title.setText(groupEntity
						.getChapterName());
				Spanned text_name = Html
						.fromHtml("<font color=#f64f00>错题：" + groupEntity.getExamCount()
								+ "</font>");
				viewHolder.nq20_bond_title.setText(text_name);
				chapterchild = groupEntity.getChildList();
			}
			
			// A collapsed group with children shows the plus icon and its divider. Every other
			// case shows the minus icon, with the divider hidden only while the group is expanded.
			if (chapterchild != null && chapterchild.size() >= 1&& !isExpanded) {
				viewHolder.nq20_imgbutt.setImageDrawable(getResources()
						.getDrawable(R.drawable.tk_ico_jia));
				if (!isExpanded) {
					viewHolder.nq20_grop_line.setVisibility(View.VISIBLE);
				}
			} else {
				viewHolder.nq20_imgbutt.setImageDrawable(getResources()
						.getDrawable(R.drawable.tk_ico_jian));
				viewHolder.nq20_grop_line.setVisibility(isExpanded ? View.INVISIBLE : View.VISIBLE);
			}
			
			viewHolder.nq20_statuc.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					// A group opens its own chapter id with the same arguments as a child row.
					toExerciseActivity(chapterList.get(groupPosition).getChapterId(), 0, 1, false, true);
				}
			});
			
			viewHolder.nq20_down.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View view) {
					WrongfolderDialog.getWrongfolderDialog(activity,
							null, new OnClickListener() {
								@Override
								public void onClick(View v) {
									// Same two dialog actions as on child rows, but they use the
									// group's chapter id.
									generateMd5(chapterList.get(groupPosition).getChapterId(), 0 ,0, 1, true, false);
								}
							},new OnClickListener() {
								@Override
								public void onClick(View v) {
									generateMd5(chapterList.get(groupPosition).getChapterId(), 0 ,0, 1, false, false);
								}
							}
							);
				}
			});
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			// Ids here are counts or positions, not stable keys, so they are reported as unstable.
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			// Children are not list-selectable; taps go to the listeners set on the views inside
			// each row.
			return false;
		}
		
		private class GroupViewHolder {
			private TextView nq20_title, nq20_bond_title;
			private AnimationButton nq20_down;
			private View nq20_statuc;
			private View nq20_grop_line;
			private ImageView nq20_imgbutt;
		}

		private class ChildViewHolder {
			private TextView nq20_childtitle, nq20_bond_childtitle;
			private AnimationButton nq20_childdown;
			private View nq20_childstatuc, nq20_child_line;
			private ImageView nq20_showgropimg;
		}
	}
	
	// 错题夹界面
	public class WrongAdapter extends BaseAdapter {
		
		/**
		 * Redraws from the activity's errorlist.
		 */
		public void setData(){
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// A null list counts as 0, so the empty adapter set in initview draws nothing.
			return errorlist != null?errorlist.size():0;
		}
		
		@Override
		public Object getItem(int position) {
			return errorlist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.nq20_wrong_item, null);
				holder = new ViewHolder();
				holder.pb = (ProgressBar) convertView
						.findViewById(R.id.pb);
				holder.wrong_list_text = (TextView) convertView
						.findViewById(R.id.wrong_list_text);
				holder.errorCount = (TextView) convertView
						.findViewById(R.id.errorCount);
				holder.baifenbi = (TextView) convertView
						.findViewById(R.id.baifenbi);
				holder.question_wrong_tvReview = convertView
						.findViewById(R.id.question_wrongfolder_tvReview);
				holder.image_chakanjiexi = (AnimationButton) convertView
						.findViewById(R.id.image_chakanjiexi);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The item is read without a null-list check; the list only asks for positions below
			// getCount().
			final QuesTypeFavEntity errorListEntity = errorlist.get(position);
			if (errorListEntity != null) {
				// The error rate fills the bar and is also shown with a percent sign, so 35 shows
				// as "35%".
				holder.pb.setProgress(errorListEntity.getErrorRate());
				holder.baifenbi.setText(errorListEntity.getErrorRate() + "%");
				holder.errorCount.setText(getString(R.string.q08_error) + "： "
						+ errorListEntity.getExamCount());
				holder.wrong_list_text.setText(errorListEntity.getExamTypeName());
			}
			
			// 错题夹下载操作
			holder.question_wrong_tvReview
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							WrongfolderDialog.getWrongfolderDialog(activity,
									null, new OnClickListener() {
										@Override
										public void onClick(View v) {
											// examTypeId is parsed with Integer.parseInt, which
											// throws NumberFormatException for non-numeric text.
											// It is passed as examType with objectId "0" and
											// extractType 3, and the two dialog actions differ
											// only in isAutoDelete.
											generateMd5("0", Integer.parseInt(errorListEntity.getExamTypeId()),0, 3, true, false);
										}
									},new OnClickListener() {
										@Override
										public void onClick(View v) {
											generateMd5("0", Integer.parseInt(errorListEntity.getExamTypeId()),0, 3, false, false);
										}
									}
									);
						}
					});

			// 错题夹查看解析操作
			holder.image_chakanjiexi
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View view) {
							// Opens the questions of this type directly with extractType 3 and
							// analysis shown.
							toExerciseActivity("0", Integer.parseInt(errorListEntity.getExamTypeId()), 3, false, true);
						}
					});
			return convertView;
		}

		class ViewHolder {
			// 百分比对应
			TextView baifenbi;
			// 共错题数
			TextView errorCount;
			// 试例标题
			TextView wrong_list_text;
			View question_wrong_tvReview;
			AnimationButton image_chakanjiexi;
			// 进度条控制变量
			ProgressBar pb;
		}
	}
	
	//二级目录适配器
	class ChapterSubNameAdapter extends BaseAdapter{

		/**
		 * Children of one category, passed in by whoever builds the adapter.
		 */
		private List<QuestionCategoryEntity> categoryList;
		
		public ChapterSubNameAdapter(List<QuestionCategoryEntity> categoryList) {
			this.categoryList = categoryList;
		}
		@Override
		public int getCount() {
			return categoryList !=null?categoryList.size():0;
		}

		@Override
		public Object getItem(int position) {
			return categoryList !=null?categoryList.get(position):null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (convertView==null) {
				LayoutInflater layInt = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = layInt.inflate(R.layout.nq02_chapterexercise_pop_subitem, null);
			}
			
			final QuestionCategoryEntity categoryEntity = categoryList !=null?categoryList.get(position):null;
			if (categoryEntity!=null) {
				final String classInfo = categoryEntity.getClassName();
				TextView nq02_pop_chaptername = (TextView) convertView.findViewById(R.id.nq02_pop_chaptername);
				// Highlighting depends only on the stored child index, not on which category it
				// came from. Index 2 therefore stays highlighted when another category's children
				// are shown; a row with an empty class name is also highlighted.
				boolean isEquls = subSelChapterPos==position;
				isEquls = isEquls?isEquls:classInfo.equals("");
				if (nq02_pop_chaptername!=null) {
					nq02_pop_chaptername.setText(classInfo);
					nq02_pop_chaptername.setTextColor(isEquls?getResources().getColor(R.color.typeface_orange_2):getResources().getColor(R.color.typeface_black));
				}
				
				convertView.setBackgroundColor(isEquls?getResources().getColor(android.R.color.white):getResources().getColor(R.color.listview_bgColor));
				
				convertView.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The child index, classId and subject text are all updated before the
						// reload starts, because the request reads classId.
						subSelChapterPos = position;
						
						classId = categoryEntity.getClassId();
						if(nq20_subject_tv != null){
							nq20_subject_tv.setText(classInfo);
						}
						//获取试例
						if (getString(R.string.q08_type).equals(nq20_type_tv.getText())) {
							asyncTask.startThread(2, onMutual);
						}else if (getString(R.string.q08_chapter).equals(nq20_type_tv.getText())) {
							asyncTask.startThread(3, onMutual);
						}else{
							asyncTask.startThread(4, onMutual);
						}
						popup.dismiss();
					}
				});
			}
			
			
			return convertView;
		}
		
	}
}
