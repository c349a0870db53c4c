/*
 * Runs a timed exam screen. It loads questions page by page, either from the server through
 * getExamList or from the local cache through getOfflineData, and shows each question on a
 * ViewPager page that setUiData fills by question type. Choices pass through setMap, which records
 * them on the question bean and queues them in standbyAnswerMap; batchSubmitAnswer and
 * submitUserAnswer send them in groups, and handInExerOrExam then submits the paper and, according
 * to pauseType, opens the result page or returns to the list. A one-second countdown (a TimerTask
 * posting to examTimeHandler) or a one-second count-up runnable in the battle mode drives the
 * title clock. Many fields come from NQ_BaseActivity and are shared by the rendering, answer and
 * submit paths, so setUserAnswer keeps edlbList, errorlist and the option maps in step. A settings
 * popup for theme and font, a listening-material audio player that phone calls pause, and the
 * answer-sheet result in onActivityResult complete the screen.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.util.MethodsUtil;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import com.example.examda.util.ViewPagerUtil;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.widget.RatingBar;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.util.StringUtil;
import com.example.examda.util.UiScreenUtils;
import com.bravoza.library.view.webView.BanDoubleClickWebView;
import java.text.DecimalFormat;
import android.annotation.TargetApi;
import android.widget.CheckBox;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.bravoza.library.methods.networking.AsyncTask;
import java.util.ArrayList;
import java.util.Iterator;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import com.bravoza.library.view.animation.AnimationButton;
import com.example.examda.entitys.PublicData;
import android.text.Html;
import android.text.Spanned;
import com.example.examda.module.newQuesBank.utils.TikuImageGetter;
import com.example.examda.module.newQuesBank.utils.TikuTagHandler;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.util.BravozaUtil;
import com.bravoza.library.handler.ImageLoader;
import android.media.AudioManager;
import android.net.Uri;
import com.example.examda.module.newQuesBank.downcache.AudioDownDB;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity.ExamDtoListBean;
import com.example.examda.networking.NetworkingResource;

/**
 * Exam screen of the new question bank: option rendering (single, multiple
 * and judge choices), answer selection handling and the last-question prompt.
 */
/**
 * 新题库模拟考试
 */
/**
 * Description：考试类：包括真实考试、对战练习、竞赛历史
 * 
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity{
	// Message code that the countdown TimerTask sends to examTimeHandler on every tick. It is the
	// only code that examTimeHandler acts on.
	private static final int TIMETASK = 1;//模拟考时间线程标识
	/**--------计时器---------*/
	private Timer examTimer;
	private TimerTask examTimeTask;
 	/**倒计时毫秒数*/
	private long remainExamTime,totalTime;
	// Toggled by the pause control, where true means paused. While it is true, the TimerTask's run
	// method keeps sleeping in one-second steps instead of returning.
	private boolean isFinishTime=false;//考试时间是否完成
	// Paper details read from the extras and passed unchanged to the answer sheet and the result
	// page.
	private NewPaperDetailEntity paperDetail;
    // -1 means not entered yet. It is paired with secondCode when building a custom-code answer.
	// -1 means no button in that group has been checked yet.
	private int firstCode=-1,secondeCode=-1;
	private Map<String, String> submitedAnswer=new HashMap<String, String>();
	/**是否播放已下载到本地的音频*/
	private boolean isOfflineAudio;
	// Elapsed battle-mode time in milliseconds. The runnable adds 1000 on each tick, and
	// formatTime and formatBattleTime split it into hours, minutes and seconds.
	private int increaseTime=0;
	private boolean isBattleHistory;
	// When set, the battle runnable stops posting itself again. submitPaperAnswer and onDestroy
	// set it; the redo paths clear it.
	private boolean isStopBattleTimer=false;
	// Copy of the full question list, saved when the "only errors" filter replaces edlbList with
	// errorlist. It is restored when the filter is unchecked and reused by the offline redo.
	private List<NQuestionDetailEntity.ExamDtoListBean> queslistTemp;
	private int minute;//模拟考试试题倒计时默认120分钟
	// Whole minutes left on the countdown. changeTextView recalculates it on every tick, and the
	// submit dialogs show it.
	private int remainMinuteTime;
	// Operation codes for showSubmitDialog. They decide what the two dialog buttons do.
	private final int SUBMITPAPER=1,BACKTOLIST=2;

	// Replaced on every setSpecialContent call. Each handler holds its own text view and HTML
	// string, so the field only refers to the latest one.
	private Handler netHandler;
	private LoadingDialog submitDialog;
	private LoadingDialog favDialog;
	RelativeLayout title_layout;
	private LoadingDialog loadingDialog;
	// Raw Y of the last touch on the drag handle. Each move resizes the material area by the
	// difference from this value.
	private float topViewY;
	private InputMethodManager imm;
	// Exam id of the page last selected in the pager. The favourite action in llClickListener
	// sends it.
	private String curExamId;
	// Registered in initView for call-state changes and unregistered in onDestroy. initView
	// removes any earlier instance first because the theme switch runs initView again.
	private OnePhoneStateListener phoneStateListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeOption=controller.getThemeOption(activity);
		if(themeOption==2){
			lastThemeOption=R.id.blackthemeiv;
			setTheme(R.style.doquesmode_nighttheme);
		}else if(themeOption==1){
			lastThemeOption=R.id.greenthemeiv;
			setTheme(R.style.doquesmode_eyeshieldtheme);
		}else{
			lastThemeOption=R.id.defaulthemeiv;
			setTheme(R.style.doquesmode_defaulttheme);
		}
		setContentView(R.layout.nq09_exammode_main);
		// Exam length in minutes from the extras, 120 if absent. Example: an extra of 90 gives
		// totalTime = remainExamTime = 5,400,000 ms.
		minute = getIntent().getIntExtra("examTime",120);//模拟考试试题倒计时默认120分钟
		totalTime = remainExamTime = minute*60*1000;
		commonMethod = CommonMethod.getCommonMethod();
		initData();
	}

	// Reads every setting and extra before initView runs. The stored font string has the form
	// "a_b_c_d", holding the heading, option, analysis and answer sizes in pixels. Each missing
	// position falls back to a dimen. Example: "45.0_42.0" sets heading 45 and option 42, and
	// analysis and answer sizes come from dp12 and dp20.
	private void initData() {
		initCollections();
		String typefaceSizeStr=controller.getTypefaceSize(activity);
		String[] tfsize=null;
		if(typefaceSizeStr!=null&&typefaceSizeStr.contains("_")){
			tfsize=typefaceSizeStr.split("_");
		}
		curDimenSize= tfsize!=null&&tfsize.length>0?Float.parseFloat(tfsize[0]):getResources().getDimension(R.dimen.dp15);
		optionSize= tfsize!=null&&tfsize.length>1?Float.parseFloat(tfsize[1]):getResources().getDimension(R.dimen.dp14);
		analyzeSize= tfsize!=null&&tfsize.length>2?Float.parseFloat(tfsize[2]):getResources().getDimension(R.dimen.dp12);
		answerSize= tfsize!=null&&tfsize.length>3?Float.parseFloat(tfsize[3]):getResources().getDimension(R.dimen.dp20);
		isAutoSkip=controller.getAutoSkipToNext(activity);
		screenBrightness=screenBrightnessCheck();
		uppercase_order = getResources().getStringArray(
				R.array.uppercase_order);
		Bundle bundle=getIntent().getExtras();
		isRedo=isOfflineData? false:getIntent().getBooleanExtra("isRedo",false);
		paperDetail=(bundle!=null&&bundle.containsKey("paperDetail"))?(NewPaperDetailEntity) bundle.getSerializable("paperDetail"):null;
		examFlag=bundle.getInt("examFlag");
		vipRedo=getIntent().getBooleanExtra("vipRedo",false);
		// typeId falls back to the paperId extra when no typeId extra is given.
		typeId= getIntent().getStringExtra("typeId")!= null?getIntent().getStringExtra("typeId"):getIntent().getStringExtra("paperId");
		paperId=getIntent().getStringExtra("paperId");
		this.classId=getIntent().getStringExtra("classId");

		isBattleHistory=getIntent().getBooleanExtra("isBattleHistory",false);//消灭大作战历史战况
		isDisplayAnalyze=getIntent().getBooleanExtra("isDisplayAnalyze",false);
		md5=getIntent().getStringExtra("md5");
		objectId=getIntent().getStringExtra("objectId");
		isOfflineData=getIntent().getBooleanExtra("isloc",false);//true查看本地
		passRightRate=getIntent().getIntExtra("passRightRate",80);//通关正确率
		rewardsCoin=getIntent().getIntExtra("rewardsCoin",0);//通关奖励学习币
		isVip=getIntent().getIntExtra("isVip",0);
		// Offline data is read from the cache. Otherwise the server is asked only when an md5 is
		// present. With neither, nothing is loaded here. initView runs after the load has been
		// started.
		if(isOfflineData){
			getOfflineData();
		}else if(md5!=null&&md5.length()>0){
			getExamList();
		}
		initView();
	}

	// Shared click handler for the answer row, the answer-card button, the right-hand submit
	// button, the menu and the page arrows. examNumber is the count of unanswered questions,
	// counted over errorlist when only errors are shown. Example: 50 questions with 42 answered
	// gives 8.
	private View.OnClickListener llClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			int didNum= isOnlyCheckError?commonMethod.didQuesCount(activity,errorlist):commonMethod.didQuesCount(activity,edlbList);
			int examNumber = totalCount - didNum;
			int currentItem= nq03_singlechoice_viewpager!=null? nq03_singlechoice_viewpager.getCurrentItem():0;
			switch (v.getId()) {
				case R.id.nq03_choice_answerll:
					String textStr = nq03_answerll_answertv != null&& nq03_answerll_answertv.getText()!=null ?  nq03_answerll_answertv.getText().toString() : "";
					// The label that setAnswerllTv last wrote decides the action: the submit label
					// opens the submit dialog (ignored while isSubmiting), and the two favourite
					// labels add or remove the current question.
					if(textStr.equals(getString(R.string.q_03model))&&(!isSubmiting)){//答题卡模式,防止重复点击
						// Battle mode shows the elapsed time as hh:mm:ss. Other modes show the
						// remaining minutes.
						String timeStr = examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE?getString(R.string.nq09_string_paytimestr)+" "+formatTime()+" ":getString(R.string.log05_string_06)+" "+remainMinuteTime+" "+getString(R.string.log05_string_07);
						String message = getString(R.string.log05_string_04)+ " "+ examNumber+" "+getString(R.string.log05_string_05)+"\n\t"+timeStr+ "\n"+ getString(R.string.log06_string_03)+getString(R.string.q13_exam)+getString(R.string.log06_string_06);
						showSubmitDialog("",message, getString(R.string.q_03model), getString(R.string.nq09_string_reply_continue),SUBMITPAPER);
					}else if(textStr.equals(getString(R.string.exam_fav))){//收藏本题
						if(!new MethodsUtil().isHaveInternet(activity)){
							ToastUtil.show(activity, getString(R.string.failview_str1));
							return;
						}
						// The Allocation flag only adds a hint dialog. The favourite request is
						// sent either way.
						if(Allocation.getAllocation(activity).isAddToFavQues()){
							StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtofavques), R.drawable.tc_scst,1);
						}
						favQuestion(curExamId, 0);
					}else if(textStr.equals(getString(R.string.exam_delfav))){//取消收藏本题
						if(!new MethodsUtil().isHaveInternet(activity)){
							ToastUtil.show(activity, getString(R.string.failview_str1));
							return;
						}
						favQuestion(curExamId, 1);
					}
					break;
				case R.id.nq03_choice_answercard:// 交卷
					// The multiple-choice answer on the current page is saved before the answer
					// sheet opens. publicList then holds the list that the sheet should show.
					submitMultiAnswer(currentItem, false);
					if(isOnlyCheckError&&errorlist!=null&&errorlist.size()>0){
						publicList.clear();
						publicList.addAll(errorlist);
					}else{
						publicList.clear();
						publicList.addAll(edlbList);
					}
					controller.addCacheActivity(activity);
					// The sheet opens in exam mode except for battle mode and battle history, and
					// battle history is reported as the battle type.
					boolean isExamMode=  examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE||isBattleHistory?false:true;
					int ansType = isBattleHistory?ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE:examFlag;
					startAnswerSheetPage(activity, ansType, isExamMode, paperDetail, totalTime,getIntent().getIntExtra("saveAnswerType",0),rewardsCoin,passRightRate,(List) getIntent().getSerializableExtra("rulesList"),nqde,isBattleHistory);
					break;
				case R.id.right_ques_btn:
					String timeStr = examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE?getString(R.string.nq09_string_paytime)+" "+increaseTime/60000+" ":getString(R.string.log05_string_06)+" "+remainMinuteTime+" ";
					String contentStr = getString(R.string.log05_string_04)+ " "+ examNumber+" "+getString(R.string.log05_string_05)+"\n\t"+timeStr+getString(R.string.log05_string_07)+"\n"+getString(R.string.log06_string_03)+getString(R.string.q13_exam)+getString(R.string.log06_string_06);
					showSubmitDialog("",contentStr, getString(R.string.q_03model), getString(R.string.nq09_string_reply_continue),SUBMITPAPER);
					break;
				case R.id.menull:
					showMorePopupWindow();
					break;
				case R.id.right_ques_iv:
					// Moves one page forward only within the pages already loaded. The left arrow
					// below stops at index 0.
					int adapterCount= pagerUtil!=null? pagerUtil.getAdapterCount():0;
					int rightItem= nq03_singlechoice_viewpager!=null? nq03_singlechoice_viewpager.getCurrentItem()+1:0;
					if (rightItem<adapterCount) {
						pagerUtil.setCurrentItem(rightItem);
					}
					break;
				case R.id.left_ques_iv:
					if ( nq03_singlechoice_viewpager!=null) {
						int leftItem= nq03_singlechoice_viewpager.getCurrentItem()-1;
						if (leftItem>(-1)) {
							nq03_singlechoice_viewpager.setCurrentItem(leftItem);
						}
					}
					break;
				default:
					break;
			}
		}
	};

	// For offline papers outside analysis mode, the current entity is written back to the cache as
	// JSON and marked for sync. A JSONException skips the write but still sets the sync flag.
	// Controller flags chosen by examFlag are set before finish().
	private void backtoList() {
		if(isOfflineData&&!isDisplayAnalyze&&nqde!=null){
			try {
				new NewQuesCache().setPaperQuest(activity, objectId, md5, new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
			} catch (JSONException e) {
			}
			new NewQuesCache().setIsNeedSync(activity, objectId, true);
		}
		controller.isVA08=true;
		if(examFlag==ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE||examFlag==ExamTypeEnum.VIPERRORQUES.TYPEVALUE){//VIP专题练习 错题重练模式
			controller.isVA04_01=controller.isVA04_02=controller.isVA05=controller.isVA07=true;
		}else if(examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){//消灭大作战模式
			controller.isNQ34=true;
		}
		finish();
	}

	Handler handler=new Handler();
	// Battle-mode count-up. Each run adds 1000 ms, redraws the clock and posts itself again one
	// second later until isStopBattleTimer is set. A direct call to run() ticks once and starts
	// the chain.
	Runnable runnable=new Runnable(){
		@Override
		public void run() {
			if(!isStopBattleTimer){
				increaseTime=increaseTime+1000;
				formatBattleTime(title_layout);
				handler .postDelayed(this,1000);
			}

		}
	};
	// Receives the TimerTask ticks on the main thread, so changeTextView updates the views there
	// and not on the Timer thread.
	@SuppressLint("HandlerLeak") Handler examTimeHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case TIMETASK:
					if(title_layout!=null){
						changeTextView(title_layout);
					}
					break;
			}
			super.handleMessage(msg);
		}
	};
	// Handles the delayed auto-skip after an answer. It moves on when the next page is loaded and
	// auto-skip is on. On the last loaded page, with more questions on the server and no load
	// running, it fetches the next page and keeps the pager on the current last index.
	Handler myHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case DELAYAUTOSKIP:
					int nextItem=currentItem+1;
					int adapterCount= pagerUtil!=null? pagerUtil.getAdapterCount():0;
					if(nextItem<adapterCount&&isAutoSkip){
						pagerUtil.setCurrentItem(nextItem);
					}else if(currentItem==adapterCount-1&&adapterCount<totalCount&&!isLoadingData){
						// 到达已加载的最后一题时继续拉取后续题目
						seekToItem=adapterCount-1;
						getExamList();
					}
					break;
				default:
					break;
			}
			super.handleMessage(msg);
		}
	};
	// Audio progress loop. Code 1 copies the player position to the seek bar and repeats every
	// second. Code 2 seeks to the position in msg.obj and schedules codes 1 and 3 one second
	// later. Code 3 resumes playback. Example: releasing the bar at 30000 seeks to 30 s and
	// playback resumes a second later.
	@SuppressLint("DefaultLocale") Handler audioHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1&&mediaPlayer!=null){
				currentTime=mediaPlayer.getCurrentPosition();
				seekBar.setProgress(currentTime);
				audioHandler.sendEmptyMessageDelayed(1,1000);
			}else if(msg.what==2&&mediaPlayer!=null){
				int seekTo=(Integer) msg.obj;
				mediaPlayer.seekTo(seekTo);
				audioHandler.sendEmptyMessageDelayed(1,1000);
				audioHandler.sendEmptyMessageDelayed(3,1000);
			}else if(msg.what==3){
				audioResume();
			}
		}
	};

	// Finds the views and wires the listeners. changeThemeData calls it again after
	// setContentView, so every view reference and listener must be set here and not only once in
	// onCreate.
	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.examtitle);
		changeTextView(title_layout);

		nq03_answerll_answertv = (TextView) findViewById(R.id.nq03_answerll_answertv);
		nq09_listening_layout = (RelativeLayout) findViewById(R.id.nq09_listening_layout);
		material_content = (TextView) findViewById(R.id.nq09_material_content);

		left_ques_iv = (ImageView) findViewById(R.id.left_ques_iv);
		right_ques_iv = (ImageView) findViewById(R.id.right_ques_iv);
		left_ques_iv.setOnClickListener(llClickListener);
		right_ques_iv.setOnClickListener(llClickListener);

		right_ques_btn = (Button) findViewById(R.id.right_ques_btn);

		nq09_material_top_rl = (RelativeLayout) findViewById(R.id.nq09_material_top_rl);

		// 回退按钮
		ImageButton backib = (ImageButton) findViewById(R.id.back);
		backib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backBtnClick();
			}
		});
		// The back button gets padding on every side except the left.
		int m = (int) getResources().getDimension(R.dimen.dp16);
		backib.setPadding(0, m, m, m);

		// 显示更多
		ImageButton menuicon = (ImageButton) findViewById(R.id.menuicon);
		if (menuicon != null) {
			menuicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMorePopupWindow();
				}
			});
		}

		LinearLayout time_stop_ll = (LinearLayout) findViewById(R.id.time_stop_ll);
		if (time_stop_ll != null) {
			time_stop_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Pause control: it toggles isFinishTime, sets pauseType 2 and sends a
					// background paper submission unless one is running. It then stops or restarts
					// the clock for the current mode. The dialog shows the unanswered count and
					// whole minutes left (1,830,000 ms shows "30"), and its button repeats the
					// same toggle to resume.
					int didCount;
					if (isOnlyCheckError) {
						didCount = commonMethod.didQuesCount(activity, errorlist);
					} else {
						didCount = commonMethod.didQuesCount(activity, edlbList);
					}
					int remainNum = totalCount - didCount;
					isFinishTime = !isFinishTime;
					pauseType = 2;
					if (!isSubmitingPaper) {
						handInExerOrExam(true);
					}
					if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
						if (!isFinishTime) {
							runnable.run();
						} else {
							handler.removeCallbacks(runnable);
						}
					} else {
						if (!isFinishTime) {
							startTimeTask();
						} else {
							stopTimeTask();
						}
					}
					StyleDialog.showModelExamStopDialog(activity, remainNum+"", remainExamTime / 60000+"", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							isFinishTime = !isFinishTime;
							pauseType = 2;
							if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
								if (!isFinishTime) {
									runnable.run();
								} else {
									handler.removeCallbacks(runnable);
								}
							} else {
								if (!isFinishTime) {
									startTimeTask();
								} else {
									stopTimeTask();
								}
							}
							if (!isSubmitingPaper) {
								handInExerOrExam(true);
							}	
						}
					});
				}
			});
		}

		push_iv = (ImageView )findViewById(R.id.push_iv);

		if(push_iv!=null){
			push_iv.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View v, MotionEvent ev) {
					// deltaY is positive when the finger moves up, and the new height is the old
					// height minus deltaY. Example: height 400 and a 20 px downward move gives
					// 420. Growth stops above 800 px and shrinking stops below 150 px. Returning
					// true keeps every touch on the handle.
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						topViewY = ev.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						float nowY = ev.getRawY();
						int deltaY = (int)(topViewY - nowY);
						if((deltaY < 0  && nq09_material_top_rl.getHeight()>800) 
								|| (deltaY > 0 && nq09_material_top_rl.getHeight() < 150)){
							break;
						}
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nq09_material_top_rl.getWidth(),nq09_material_top_rl.getHeight()-deltaY);
						nq09_material_top_rl.setLayoutParams(lp);
						topViewY = nowY;
						break;
					default:
						break;
					}
					return true;
				}
			});

		}

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Playback is treated as finished only when a source is set and the position
				// equals a positive duration. Clearing isPrepared makes the next tap call
				// playAudio again instead of resuming.
				if (curPlayAudio != null && !curPlayAudio.equals("") && mp.getDuration() > 0 && mp.getDuration() == mp.getCurrentPosition()) {
					/**
					 * 初始化mediaPlay的状态
					 */
					isPrepared = false;
					if (audioHandler.hasMessages(1)) {
						audioHandler.removeMessages(1);
					}
					ToastUtil.show(activity, getString(R.string.q13_string_audio_completion));
				}

			}
		});

		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Returning false makes MediaPlayer also call the completion listener. The button
				// is made clickable again because the play tap disabled it.
				isPrepared = false;
				playpausebtn.setClickable(true);
				ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				return false;
			}
		});



		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar bar) {
					// Playback pauses during the seek. Message 2 then seeks to the released
					// position, and message 3 resumes playback a second later.
					audioPause();
					Message msg = Message.obtain(audioHandler);
					msg.what = 2;
					msg.obj = seekBar.getProgress();
					msg.sendToTarget();
				}

				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				}
			});
		}

		TelephonyManager telephony = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		if (phoneStateListener != null) {
			// The old listener is removed first because initView runs again after a theme change,
			// and two registrations would pause and resume audio twice.
			telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		}
		phoneStateListener = new OnePhoneStateListener();
		telephony.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		playpausebtn = (ImageView) findViewById(R.id.playpausebtn);
		if (playpausebtn != null) {
			playpausebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Before the first successful prepare, a tap disables the button and loads
					// source. PreparedListener or the error listener makes it clickable again.
					if (isPrepared && mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							audioPause();
						} else {
							audioResume();
						}
					} else {
						playpausebtn.setClickable(false);
						playAudio(source);
					}
				}
			});
		}

		right_ques_btn.setOnClickListener(llClickListener);


		image_share = (ImageButton) findViewById(R.id.image_share);
		image_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An image share is used when an image URL is known; otherwise the question itself
				// is shared.
				if (!TextUtils.isEmpty(shareImageUrl)) {
					share();
				} else {
					shareQues(true);
				}
			}
		});

		((TextView) title_layout.findViewById(R.id.counttime_hour)).setText("00");
		((TextView) title_layout.findViewById(R.id.counttime_minute)).setText("00");
		((TextView) title_layout.findViewById(R.id.counttime_second)).setText("00");

		initOptionDraw();
		initPageUtil();

		findViewById(R.id.playpause_exam).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_left_ques).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_right_ques).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_answercard).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_answerll).setOnClickListener(llClickListener);
	}

	// Back handling, checked in this order. With no questions or in analysis mode, the screen
	// returns to the list. With everything answered, the paper is submitted. During a submission,
	// a toast is shown. Battle mode outside history asks for confirmation and then saves with
	// pauseType 0. Otherwise the BACKTOLIST dialog offers "continue next time" or "finish".
	private void backBtnClick() {
		int didCount;
		if (isOnlyCheckError) {
			didCount = commonMethod.didQuesCount(activity, errorlist);
		} else {
			didCount = commonMethod.didQuesCount(activity, edlbList);
		}
		int remainNum = totalCount - didCount;

		if (totalCount == 0 || isDisplayAnalyze) {
			pauseType = 2;
			backtoList();
		} else if(remainNum == 0){
			pauseType = 1;
			submitPaperAnswer();
		} else if (isSubmiting) {
			ToastUtil.show(activity, getString(R.string.nq09_string_submitpaper));
		} else if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE &&! isBattleHistory) {
			String content;
			if(isBattleHistory){
				content = getString(R.string.nq09_string_battlehistory,remainNum);
			}else{
				content = getString(R.string.nq09_string_break_content,passRightRate+"%",rewardsCoin+"");
			}

			String s =isBattleHistory ? getString(R.string.nq09_string_surefinish) : getString(R.string.nq09_string_break_title);
			StyleDialog.getCommonDialogTowButton(activity, s, content, getString(R.string.confirm), getString(R.string.cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseType = 0;
					setOrSubmit();
					controller.isNQ34 = true;
					finish();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			String content = new StringBuilder().append(getString(R.string.log05_string_04)).append(" ").append(remainNum).append(" ").append(getString(R.string.log05_string_05))
					.append("\n").append(getString(R.string.log06_string_03)).append(getString(R.string.q13_exam)).append(getString(R.string.log06_string_06)).toString();
			int operate = BACKTOLIST;
			showSubmitDialog("", content, getString(R.string.nq04_string_nexttime_continue), getString(R.string.nq04_string_finish_answer), operate);
		}
	}

	// The right button saves progress with pauseType 0 through setOrSubmit only for BACKTOLIST.
	// For SUBMITPAPER it does nothing and the user keeps answering.
	private void showSubmitDialog(String title, String content, String leftBtnString, String rightBtnString, final int operate) {

		StyleDialog.getCommonDialogTowButton(activity, title, content, leftBtnString, rightBtnString, new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With operate 2, the left button means "continue next time". Online, a user who
				// passes noUser gets the login dialog. Anyone else gets offline data synced or the
				// answers saved. Offline, only offline data is synced, and otherwise the screen
				// returns to the list.
				if (operate == BACKTOLIST) {
					MethodsUtil methodsutil = new MethodsUtil();
					if (methodsutil.isHaveInternet(activity)) {
						if (controller.noUser(activity)) {
							loginBackDialog();
						} else {
							pauseType = 0;
							if (!isOfflineData) {
								setOrSubmit();
							} else {
								offlineDataSync(true);
							}
						}
					} else {
						if (isOfflineData) {
							offlineDataSync(true);
						} else {
							backtoList();
						}
					}
				} else if (operate == SUBMITPAPER) {
					pauseType = 1;
					submitBtnClick();
				}
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (operate == BACKTOLIST) {
					pauseType = 0;
					setOrSubmit();
				}
			}
		}, true);
	}

	// Ringing and off-hook pause playback. Idle calls audioResume, which only restarts audio that
	// audioPause or audioStop marked as paused.
	class OnePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingnumber) {
			switch (state) {
			case TelephonyManager.CALL_STATE_RINGING:
				audioPause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				audioPause();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				audioResume();
				break;
			}
			super.onCallStateChanged(state, incomingnumber);
		}
	}

	// Creates a new ViewPagerUtil for the pager. The redo and "only errors" paths call it again so
	// that the page callback starts from fresh adapter state.
	private void initPageUtil() {
		nq03_singlechoice_viewpager = (ViewPager) findViewById(R.id.nq09_singlechoice_viewpager);

		pagerUtil = new ViewPagerUtil(nq03_singlechoice_viewpager) {

			@Override
			protected void onPageSelected(ViewGroup viewGroup, int arg0) {// 当页发生变化时
				if (nqde != null) {
					// 滑到最后一页时，开始加载后面的题
					if (pageIndex > 0 && arg0 == pagerUtil.getAdapterCount() - 1 && pagerUtil.getAdapterCount() < totalCount && !isLoadingData) {
						seekToItem = pagerUtil.getAdapterCount() - 1;
						getExamList();
					}

					boolean haserror = false;
					if (errorlist != null && errorlist.size() > 0) {
						haserror = true;
					}

					// Questions come from errorlist only when the filter is on and errors exist.
					// Otherwise they come from edlbList.
					NQuestionDetailEntity.ExamDtoListBean quesDetail = null;
					if (isOnlyCheckError && haserror) {
						if (errorlist != null && arg0 < errorlist.size()) {
							quesDetail = errorlist.get(arg0);
						}
					} else {
						if (edlbList != null && arg0 < edlbList.size()) {
							quesDetail = edlbList.get(arg0);
						}
					}

					// Each page container keeps a single child, which is reused. The item layout
					// is inflated only the first time the page is shown.
					View view = null;
					if (viewGroup.getChildCount() > 0) {
						view = viewGroup.getChildAt(0);
					}

					if (view == null) {
						view = View.inflate(activity, R.layout.nq04_exercisemode_nor_subitem, null);
						viewGroup.addView(view);
					}

					if (quesDetail != null && view != null) {
						startTime = System.currentTimeMillis();
						curExamId = quesDetail.getExamId();
						curSelExamId = quesDetail.getExamId();
						curExamType = quesDetail.getExamType();
						setUiData(view, quesDetail, arg0);

						// 考试模式：设置答案解析的answerll_tv,随着点题目页面改变
						RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
						if (nq03_answer_analyze_rl != null) {
							setAnswerllTv(quesDetail.getExamId(), nq03_answer_analyze_rl);
						}
						// 页面切换后提交离开那一页的答案
						if (currentItem < arg0 && arg0 - 1 >= 0 && !isDisplayAnalyze) {
							submitMultiAnswer(arg0 - 1, false);
						} else if (!isDisplayAnalyze && currentItem > arg0 && arg0 + 1 < pagerUtil.getAdapterCount()) {
							submitMultiAnswer(arg0 + 1, false);
						}
					}

					currentItem = arg0;

					NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean questionArr = null;
					if (quesDetail != null) {
						questionArr = quesDetail.getQuestionArr();
					}

					String returnMaterial = "";
					if (questionArr != null && questionArr.getReturnMaterial() != null) {
						returnMaterial = questionArr.getReturnMaterial();
					}

					String examId = "";
					if (quesDetail != null) {
						examId = quesDetail.getExamId();
					}
					delCurExamId = examId;

					// The listening layout is updated only for questions that have material. For
					// other questions it keeps its current state here.
					if (returnMaterial != null && returnMaterial.length() > 0) {
						notifyListeningLayout(returnMaterial, examId);
					}
					setLeftRightQuesBtn(arg0);
				}
			}
		};
	}

	// With a single question both arrows are disabled. The first page disables left and the last
	// page (totalCount - 1) disables right. right_ques_btn is hidden in every branch.
	private void setLeftRightQuesBtn(int arg0) {
		if (totalCount == 1) {
			left_ques_iv.setEnabled(false);
			left_ques_iv.setClickable(false);
			right_ques_iv.setEnabled(false);
			right_ques_iv.setClickable(false);
			right_ques_iv.setVisibility(View.VISIBLE);
			right_ques_btn.setVisibility(View.GONE);
		} else {
			if (arg0 == 0) {
				left_ques_iv.setEnabled(false);
				left_ques_iv.setClickable(false);
				right_ques_btn.setVisibility(View.GONE);
				right_ques_iv.setVisibility(View.VISIBLE);
				right_ques_iv.setEnabled(true);
				right_ques_iv.setClickable(true);
			} else if (arg0 == totalCount - 1) {
				right_ques_iv.setEnabled(false);
				right_ques_iv.setClickable(false);
				right_ques_iv.setVisibility(View.VISIBLE);
				right_ques_btn.setVisibility(View.GONE);
				left_ques_iv.setEnabled(true);
				left_ques_iv.setClickable(true);
			} else {
				right_ques_btn.setVisibility(View.GONE);
				right_ques_iv.setVisibility(View.VISIBLE);
				right_ques_iv.setEnabled(true);
				right_ques_iv.setClickable(true);
				left_ques_iv.setEnabled(true);
				left_ques_iv.setClickable(true);
			}
		}
	}

    // Only multiple-choice and code-type questions are handled, and the question comes from
    // edlbList by index. Single-choice and judgement answers are recorded at the moment of the
    // tap. For code questions both digits are joined: firstCode 3 and secondCode 7 give "37", and
    // only the second digit 7 gives "7". When neither is set the answer stays "".
    private void submitMultiAnswer(int currentItem, boolean isNeedSubmitPaper) {
        NQuestionDetailEntity.ExamDtoListBean questionEntity = null;
        if (edlbList != null && currentItem < edlbList.size() && currentItem >= 0) {
            questionEntity = edlbList.get(currentItem);
        }
        int examType = questionEntity != null ? questionEntity.getExamType() : 0;
        String examId = questionEntity != null ? questionEntity.getExamId() : "";
        String answer = questionEntity != null ? questionEntity.getAnswer() : "";
        String userAnswer = "";
        if (questionEntity != null && (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE)) {
            userAnswer = commonMethod.getMultiSelect(multipleOptionMap, examId);
            // setMap is reached only when isAnswered returns true. setReferenceText also needs a
            // true result from it to count an answer as right.
            if (!isDisplayAnalyze && commonMethod.isAnswered(activity, userAnswer)) {// 如果是用户没有去解析页面
                setMap(examId, answer, userAnswer, isNeedSubmitPaper);
            } else if (!isDisplayAnalyze && isNeedSubmitPaper) {// 如果是用户没有去解析页面，并且强制交卷
                if (standbyAnswerMap.size() > 0) {
                    submitingAnswerMap.putAll(standbyAnswerMap);
                    standbyAnswerMap.clear();
                    batchSubmitAnswer(true);
                } else {
                    handInExerOrExam(false);
                }
            }
        } else if (!isDisplayAnalyze && examType == QuesTypeEnum.DECLARECUSTOMCODE.TYPEVALUE) {
            if (firstCode > -1 && secondCode > -1) {
                userAnswer = firstCode + "" + secondCode;
            } else if (firstCode == -1 && secondCode > -1) {
                userAnswer = secondCode + "";
            } else if (firstCode > -1 && secondCode == -1) {
                userAnswer = firstCode + "";
            }
            if (!isDisplayAnalyze) {
                setMap(examId, answer, userAnswer, isNeedSubmitPaper);
            }
        }
    }

    // An empty page shows the fail view with a retry tap. Otherwise the questions are appended to
    // edlbList, the wrong ones to errorlist, and the pager is built for the first page or extended
    // for later ones. loadTimes chains further loads: onActivityResult may set it to 3, so the
    // first setData drops it to 2 and fetches again, and the next drops it to 1 and seeks to
    // seekToItem.
    private void setData() {
        List<NQuestionDetailEntity.ExamDtoListBean> list = null;
        if (this.nqde != null) {
            list = this.nqde.getExamDtoList();
        }
        if (list == null || list.size() == 0) {
            showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), null,
                    false);
            findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getExamList();
                }
            });
            return;
        }
        showSucceedView();
        if (edlbList != null) {
            edlbList.addAll(list);
            errorlist.addAll(commonMethod.getErrorList(activity, list));
        }
        if (pageIndex > 1) {
            pagerUtil.addView(list.size());
        } else {
            pagerUtil.setViews(list.size());
        }
        --loadTimes;
        if (loadTimes > 1 && pagerUtil.getAdapterCount() < totalCount) {
            getExamList();
        } else {
            pagerUtil.setCurrentItem(seekToItem);
        }
        analyzeTitleDisplay(isDisplayAnalyze);
    }

    // Fills one pager page for one question. For material questions, the stem is the sub-question
    // text and the material goes to the top area. The option area is built by question type, and
    // questions without an option list get lettered buttons for selectNum choices. The answer
    // texts, statistics, analysis, video and correction buttons follow, and the bean is stored as
    // a tag on the view.
    private View setUiData(View view, final NQuestionDetailEntity.ExamDtoListBean quesDetail, int i) {
        final String cexamId = quesDetail.getExamId();// 考试ID
        final int examType = quesDetail.getExamType();// 试题类型
        NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean questionArr = quesDetail.getQuestionArr();// 材料题
        String material = "", returnqustion = "";
        if (questionArr != null) {
            material = questionArr.getReturnMaterial();
            returnqustion = questionArr.getReturnQuestion();// 材料下的小题
        }
        boolean isMaterialQues = false;// 材料题
        if (material != null && material.length() > 0) {
            isMaterialQues = true;
        }

        // The stored sizes are pixels. Dividing by the density gives the number passed to
        // setTextSize, which treats it as sp. Example: 45 px at density 3.0 gives 15.
        int fontSize = (int) (curDimenSize / UiScreenUtils.getRealDensity(activity));
        int optionFontSize = (int) (optionSize / UiScreenUtils.getRealDensity(activity));
        int analyzeFontSize = (int) (analyzeSize / UiScreenUtils.getRealDensity(activity));
        int answerFontSize = (int) (answerSize / UiScreenUtils.getRealDensity(activity));

        if (isMaterialQues) {// 材料题
            material_content.setMovementMethod(LinkMovementMethod.getInstance());
            material_content.setTextSize(fontSize);
            setSpecialContent(material_content, material);
        }
        if (nq09_material_top_rl != null) {
            nq09_material_top_rl.setVisibility(isMaterialQues ? View.VISIBLE : View.GONE);
        }

        List<String> options = quesDetail.getOptionList();
        TextView nq03_choice_questype_tv = (TextView) view.findViewById(R.id.nq03_choice_questype_tv);
        if (nq03_choice_questype_tv != null) {
            String typeName = BaseInterface.getQuesType(activity, examType);
            nq03_choice_questype_tv.setText(typeName);
        }
        String answer = quesDetail.getAnswer();// 答案
        String userAnswer = "";
        // An empty user answer is replaced by the string_no_str text so that later code gets a
        // non-empty value. When isAnswered rejects the answer, the bean is marked -1 with score
        // "0".
        if (quesDetail.getUserAnswer() != null && quesDetail.getUserAnswer().length() > 0) {
            userAnswer = quesDetail.getUserAnswer();
        } else {
            userAnswer = getString(R.string.string_no_str);
        }
        // 根据用户答案标记对错与得分
        if (!commonMethod.isAnswered(activity, userAnswer)) {
            quesDetail.setRightOrWrong(-1);
            quesDetail.setUserScore("0");
        }
        TextView nq03_choice_ques_total = (TextView) view.findViewById(R.id.nq03_choice_ques_total);// 试题总数
        if (nq03_choice_ques_total != null) {
            nq03_choice_ques_total.setText("/" + totalCount);
        }
        TextView nq03_choice_ques_donenum = (TextView) view.findViewById(R.id.nq03_choice_ques_donenum);// 题目的Index
        if (nq03_choice_ques_donenum != null) {
            nq03_choice_ques_donenum.setText(i + 1 + "");
            nq03_choice_ques_donenum.setTag(cexamId);
        }
        TextView nq03_singlechoice_heading = (TextView) view.findViewById(R.id.nq03_singlechoice_heading);// 试题题干
        String content = quesDetail.getContent();
        String contentStr = isMaterialQues ? returnqustion : content;
        if (nq03_singlechoice_heading != null) {
            nq03_singlechoice_heading.setMovementMethod(LinkMovementMethod.getInstance());
            if (StringUtil.fromHtmlTable(contentStr)) {
                initWeb(view, contentStr, nq03_singlechoice_heading);// 富文本的解析
            } else {
                BanDoubleClickWebView web = (BanDoubleClickWebView) view.findViewById(R.id.webview);
                web.setVisibility(View.GONE);
                nq03_singlechoice_heading.setVisibility(View.VISIBLE);
                nq03_singlechoice_heading.setText(contentStr);
                setSpecialContent(nq03_singlechoice_heading, contentStr);
            }
            nq03_singlechoice_heading.setTag(questionArr);
            nq03_singlechoice_heading.setTag(R.id.materialques, isMaterialQues);
            nq03_singlechoice_heading.setTextSize(fontSize);
        }
        // Fill-blank, simple-reply and treatise questions show an editable text answer instead of
        // options, and the right-answer and option-answer rows are hidden for them.
        boolean isDisplayAnswer = (examType == QuesTypeEnum.FILLBLANK.TYPEVALUE || examType == QuesTypeEnum.SIMPLEREPLY.TYPEVALUE || examType == QuesTypeEnum.TREATISEQUES.TYPEVALUE) ? true
                : false;
        LinearLayout nq03_singlechoice_options = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_options);
        if (nq03_singlechoice_options != null) {
            nq03_singlechoice_options.removeAllViews();
            // With an option list, single and judge-single questions get buttons and multiple or
            // indefinite questions get checkboxes. Without one, judgement, text and code questions
            // get their own layouts.
            if (options != null && options.size() > 0) {// 一个选择的集合
                if (examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE || examType == QuesTypeEnum.JUDGESINGLE.TYPEVALUE) {// 单选
                    setSingleOptions(nq03_singlechoice_options, view, options, answer, userAnswer, cexamId, i);
                } else if (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {// 多选
                    setMultiOptions(nq03_singlechoice_options, view, options, userAnswer, answer, cexamId);
                }
            } else if (examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE) {// 判断题
                setJudgeOption(nq03_singlechoice_options, view, answer, userAnswer, cexamId);
            } else if (isDisplayAnswer) {// 问答题、论述题、填空题
                setSimpleReply(nq03_singlechoice_options, cexamId, examType, userAnswer);
            } else if (examType == QuesTypeEnum.DECLARECUSTOMCODE.TYPEVALUE) {// 可编辑的Code布局
                setCustomCoding(nq03_singlechoice_options);
            }
            changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
        }
        LinearLayout nq03_singlechoice_order_opt = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_order_opt);
        if (nq03_singlechoice_order_opt != null) {
            // Lettered buttons are drawn only when there is no option list and selectNum is
            // positive.
            if (options == null || options.size() == 0) {
                nq03_singlechoice_order_opt.removeAllViews();
                int selectNum = quesDetail.getSelectNum();// 选项的选择的数量
                if (selectNum > 0) {
                    if (examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE) {
                        setChoiceUppercase(nq03_singlechoice_order_opt, view, selectNum, answer, userAnswer, examType, cexamId, i);
                    } else if (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {// 多选
                        setMultipleChoice(nq03_singlechoice_order_opt, selectNum, userAnswer, answer, cexamId);
                    }
                }
                changeOptionTextSize(nq03_singlechoice_order_opt, optionFontSize);
            }
        }
        setUserAnswer(userAnswer, cexamId);
        TextView nq03_answer_right = (TextView) view.findViewById(R.id.nq03_answer_right);
        TextView nq04_refanswer_tv = (TextView) view.findViewById(R.id.nq04_refanswer_tv);
        if (nq03_answer_right != null) {
            String answerStr = answer;
            // Judgement answers are stored as digits. "0" is shown as the wrong text and any other
            // value as the right text.
            if (examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE) {
                if ((answer + "").equals("0")) {// 0错误，1正确
                    answerStr = getString(R.string.q16_error);
                } else {
                    answerStr = getString(R.string.q16_right);
                }
            }
            nq03_answer_right.setText(answerStr);
            nq03_answer_right.setTag(quesDetail.getVideoAnalysis());
            nq03_answer_right.setVisibility(isDisplayAnswer ? View.GONE : View.VISIBLE);
            nq04_refanswer_tv.setText(answerStr);
            nq04_refanswer_tv.setTag(quesDetail.getVideoAnalysis());
        }
        TextView nq03_rightanswer_str = (TextView) view.findViewById(R.id.nq03_rightanswer_str);
        if (nq03_rightanswer_str != null) {
            nq03_rightanswer_str.setVisibility(isDisplayAnswer ? View.GONE : View.VISIBLE);
        }
        TextView nq03_answer_user = (TextView) view.findViewById(R.id.nq03_answer_user);
        TextView nq04_useranswer_tv = (TextView) view.findViewById(R.id.nq04_useranswer_tv);
        if (nq03_answer_user != null) {
            String ua = userAnswer;
            if (userAnswer.equals("0")) {
                ua = getString(R.string.q16_error);
            } else if (userAnswer.equals("1")) {
                ua = getString(R.string.q16_right);
            }
            nq03_answer_user.setText(ua);
            nq03_answer_user.setTag(answer);
            nq04_useranswer_tv.setText(ua);
            nq04_useranswer_tv.setTag(answer);
        }
        RatingBar nq03_hardness_ratingBar = (RatingBar) view.findViewById(R.id.nq03_hardness_ratingBar);
        if (nq03_hardness_ratingBar != null) {
            nq03_hardness_ratingBar.setRating(quesDetail.getDeNums());
        }
        NQuestionDetailEntity.ExamDtoListBean.ExamNewStatsBean exaNewStats = quesDetail.getExamNewStats();
        TextView nq03_answer_stat_result = (TextView) view.findViewById(R.id.nq03_answer_stat_result);
        if (nq03_answer_stat_result != null && exaNewStats != null) {
            // Right rate as a percentage with two decimals. Example: 37 right out of 50 done gives
            // "74.00%", and 0 done gives "0.00%". Text-answer types show "-".
            double rightRate = 0;
            if (exaNewStats.getExamDoNum() != 0) {
                rightRate = ((double) exaNewStats.getExamRightNum()) / (exaNewStats.getExamDoNum()) * 100;
            }
            DecimalFormat df = new DecimalFormat("#0.00");
            String s = isDisplayAnswer ? "-" : df.format(rightRate) + "%";
            String statResult = String.format(getString(R.string.nq03_string_answer_stat_result), exaNewStats.getExamDoNum()) + s;
            nq03_answer_stat_result.setText(statResult);
        }
        TextView nq03_answer_refer_analyze = (TextView) view.findViewById(R.id.nq03_answer_refer_analyze);// 题目解析
        if (nq03_answer_refer_analyze != null) {
            nq03_answer_refer_analyze.setMovementMethod(LinkMovementMethod.getInstance());
            setSpecialContent(
                    nq03_answer_refer_analyze,
                    quesDetail.getAnalysis() != null
                            && quesDetail.getAnalysis().length() > 0 ? quesDetail.getAnalysis()
                            : getString(R.string.nq03_string_no_analyze));
        }
        TextView checkefriend_note = (TextView) view.findViewById(R.id.checkefriend_note);
        if (checkefriend_note != null) {
            checkefriend_note.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(activity, NQ24_QuestEvaluationActivity.class);
                    intent.putExtra("examId", cexamId);
                    // pagerId carries the paper id only after the paper has been handed in;
                    // otherwise it is "0".
                    if (isExamHandQues()) {// 交过卷的真题页
                        intent.putExtra("pagerId", paperId);
                    } else {// 章节、其它模块
                        intent.putExtra("pagerId", "0");
                    }
                    intent.putExtra("examFlag", examFlag);// 当前的模块
                    intent.putExtra("md5", md5);
                    startActivity(intent);
                }
            });
        }
        LinearLayout nq03_answer_publish = (LinearLayout) view.findViewById(R.id.nq03_answer_publish);
        RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
        if (nq03_answer_analyze_rl != null) {
            // The analysis block and the video analysis are shown only in analysis mode. The cover
            // URL is stored on the block in every case.
            int visible = (isDisplayAnalyze == true ? View.VISIBLE : View.GONE);
            nq03_answer_analyze_rl.setTag(R.id.videoCoverUrl, quesDetail.getVideoCoverUrl());
            if (visible == View.VISIBLE) {// 视频解析
                videoAnalyze(view, quesDetail.getVideoAnalysis(), quesDetail.getVideoCoverUrl());
            }
            nq03_answer_analyze_rl.setVisibility(visible);// 题目解析的布局
            changeAnalyzeTextSize(nq03_answer_analyze_rl, analyzeFontSize, answerFontSize);
            nq03_answer_publish.setVisibility(isDisplayAnswer ? View.VISIBLE : View.GONE);
        }
        LinearLayout nq03_optionanswerll = (LinearLayout) view.findViewById(R.id.nq03_optionanswerll);
        nq03_optionanswerll.setVisibility(isDisplayAnswer ? View.GONE : View.VISIBLE);
        setReferenceText(answer, userAnswer, examType, view);
        TextView modifyerror = (TextView) view.findViewById(R.id.modifyerror);
        if (modifyerror != null) {
            String text = getString(R.string.nq04_string_modifyerror_str);
            if (examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE) {
                if (answer.equals(userAnswer)) {
                    text = getString(R.string.nq04_string_answerright);
                } else {
                    text = getString(R.string.nq04_string_answerwrong);
                }
            }
            modifyerror.setText(text);
            modifyerror.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (examFlag != ExamTypeEnum.NOTEANALYZE.TYPEVALUE) {
                        Intent intent = new Intent();
                        intent.setClass(activity, NQ18_QuestCorrectActivity.class);
                        intent.putExtra("examId", cexamId);
                        startActivity(intent);
                    }
                }
            });
        }
        Button modifyerrorbtn = (Button) view.findViewById(R.id.modifyerrorbtn);
        if (modifyerrorbtn != null) {
            modifyerrorbtn.setVisibility(examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE ? View.VISIBLE : View.GONE);
            modifyerrorbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(activity, NQ18_QuestCorrectActivity.class);
                    intent.putExtra("examId", cexamId);
                    startActivity(intent);
                }
            });
        }
        // The view carries the favourite flag as a string and, under the quesdetail key, the bean
        // itself.
        view.setTag(quesDetail.isIsFavorites() + "");// 是否已经收藏
        view.setTag(R.id.quesdetail, quesDetail);
        return view;
    }

    // Online and neither offline nor in analysis mode, the paper is submitted with pauseType 1. In
    // all other cases the result page opens directly from the local answers.
    private void submitBtnClick() {
        boolean haveInternet = new MethodsUtil().isHaveInternet(activity);
        if (haveInternet) {
            if (isOfflineData || isDisplayAnalyze) {// 离线数据或者显示答案
                gotoResultPage();// 显示当前的成绩
            } else {
                pauseType = 1;
                setOrSubmit();
            }
        } else {//没网络直接显示成绩页面
            gotoResultPage();// 显示当前的成绩
        }
    }

    // Subjective types always get the reference label and default icon. Others show right only
    // when compareAnswer and isAnswered are both true.
    private void setReferenceText(String rightAnswer, String userAnswer, int examType, View view) {
        boolean rightUanswer = commonMethod.compareAnswer(activity, rightAnswer, userAnswer);
        boolean isNullOrWrong = commonMethod.isAnswered(activity, userAnswer);
        TextView referenceanswer = (TextView) view.findViewById(R.id.referenceanswer);
        referenceanswer.setText(commonMethod.isSubjectiveQues(activity, examType) ? getString(R.string.nq04_string_referenceanswer_str)
                : (rightUanswer && isNullOrWrong) ? getString(R.string.nq04_string_answerright) : getString(R.string.nq04_string_answerwrong));
        int i = commonMethod.isSubjectiveQues(activity, examType) ? answerDefaultValue.resourceId
                : (rightUanswer && isNullOrWrong) ? answerRightValue.resourceId
                : answerWrongValue.resourceId;// 答案为空或者答案错误都显示错误
        // setCompoundDrawables needs explicit bounds, so the drawable's minimum size is set first.
        Drawable drawable = getResources().getDrawable(i);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        referenceanswer.setCompoundDrawables(drawable, null, null, null);
    }

    // The answer is first written to the bean and to answerJudgeMap as a JSON string. The queue is
    // flushed when it already holds 9 entries or when a submission is forced. Example: with 9
    // queued, the 10th answer is added and all 10 move to submitingAnswerMap.
    private void setMap(String examId, String answer, String userOption, boolean isNeedSubmitPaper) {
        setUserAnswer(userOption, examId);
        String answerJson = "{\"answer\":\"" + answer + "\",\"userAnswer\":\"" + userOption + "\"}";
        answerJudgeMap.put(examId, answerJson);
        // 攒够一批答案或需要交卷时批量提交
        if (standbyAnswerMap.size() < 9 && !isNeedSubmitPaper) {
            if (standbyAnswerMap.size() < 9) {
                standbyAnswerMap.put(examId, userOption);
            }
        } else {
            standbyAnswerMap.put(examId, userOption);
            submitingAnswerMap.putAll(standbyAnswerMap);
            standbyAnswerMap.clear();
            // For an noUser result, the login dialog is shown in place of the batch call, so the
            // answers are kept only in submitingAnswerMap.
            if (controller.noUser(activity)) {
                loginBackDialog();
            } else {
                batchSubmitAnswer(isNeedSubmitPaper);
            }
        }
    }

	/**
	 * 登录或返回题库列表提示框
	 */
	private void loginBackDialog() {
		// The left button opens login and the right button returns to the list.
		StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,
				getString(R.string.nq04_string_login_message),
				R.string.o01_string_04, R.string.nq04_string_backtolist,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 登陆
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						//返回
						backtoList();
					}
				});
	}

	/**
	 * 批量提交题目作答记录
	 * 
	 * @param isNeedSubmitPaper
	 *            是否需要提交试卷
	 */
	private void batchSubmitAnswer(boolean isNeedSubmitPaper) {
		// Builds the upload string from the batch. Example: {"101":"A","102":"B,C"} gives
		// "101[-]A[-]0[-]0[|]102[-]B,C[-]0[-]0", in HashMap iteration order. The trailing
		// three-character separator is removed, and submitCount restarts for the hand-in retries.
		String postStr = "";
		Iterator itr = submitingAnswerMap.keySet().iterator();
		while (itr.hasNext()) {
			String examid = itr.next().toString();
			String userAnswer = submitingAnswerMap.get(examid);
			// Only entries for which isAnswered returns true go into the batch. Each record is
			// examid[-]answer[-]0[-]0, and records are joined by "[|]".
			if (commonMethod.isAnswered(activity, userAnswer)) {
				postStr = postStr + examid + "[-]" + userAnswer + "[-]" + "0"
						+ "[-]" + "0" + "[|]";
			}
		}
		if (postStr.endsWith("[|]")) {
			postStr = postStr.substring(0, postStr.length() - 3);
		}
		submitCount = 0;
		submitUserAnswer(md5, postStr, "", isNeedSubmitPaper);
	}

	/**
	 * 提交答案
	 * 
	 * @param md5
	 * @param postStr
	 *            上传记录
	 * @param examIdString
	 * @param isNeedSubmitPaper
	 *            是否需要提交试卷
	 */
	private void submitUserAnswer(final String md5, final String postStr,
			final String examIdString, final boolean isNeedSubmitPaper) {
			// A loading dialog is shown only when the paper will also be submitted. Error 10001
			// opens login and 10007 shows the server message. Success clears the sent batch and,
			// if requested, hands in the paper.
			new AsyncTask().startThread(1,new AsyncTask.OnMutual() {
				@Override
				public void showView() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					if (isNeedSubmitPaper) {
						loadingDialog=new LoadingDialog(activity,R.string.submit,false); 
					}
				}			
				@Override
				public void hideView() {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}			
				}			
				@Override
				public void serviceExceptionError(Message msg) {
					if (msg.arg2 == 10001) {
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					} else if (msg.arg2 == 10007) {
						ToastUtil.show(activity, msg.obj.toString());
					}		
				}			
				@Override
				public void operationWin(Message msg) {
					if (submitingAnswerMap != null) {
						submitingAnswerMap.clear();
					}
					if (isNeedSubmitPaper) {
						handInExerOrExam(false);
					}			
				}
				@Override
				public Message inPut() {
					String uid = "";
					// The user id is read only when noUser returns false. Otherwise an empty uid
					// is sent.
					if (!controller.noUser(activity)) {
						uid = controller.getUser(activity).getUserId();
					}
					return new ClientNewDb().newTikuSaveAnswer(
									activity, md5, 0, postStr, uid, 1, 0,
									classId, objectId, "");
				}
			});
	}

	/**
	 * 设置单选选项
	 * 
	 * @param nq03_singlechoice_options
	 * @param parentView
	 * @param options
	 *            所有选项内容
	 * @param answer
	 *            正确答案的选项英文
	 * @param userAnswer
	 *            用户作答的选项
	 * @param curExamId
	 *            当前题目ID
	 * @param curItem
	 */
	@SuppressLint("NewApi")
	private void setSingleOptions(LinearLayout nq03_singlechoice_options,
			final View parentView, List<String> options, final String answer,
			String userAnswer, final String curExamId, final int curItem) {
		// The option count is capped at the number of available letters. The letter button is
		// disabled, so taps reach the row's listener, which ignores them in analysis mode.
		nq03_singlechoice_options.removeAllViews();
		// 是否是习题解析和考试
		final boolean isSatisfy = isSatisfyDisplay(curExamId);
		int size = options.size();
		if(size>=uppercase_order.length){
			size=uppercase_order.length;
		}
		// 单选选项集合
		final Map<String, Button> singleMap = new HashMap<String, Button>();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			String content = options.get(i);
			View view = View.inflate(activity,
					R.layout.nq04_exercisemode_noritem, null);
			view.setFocusable(true);
			view.setClickable(true);
			view.requestFocus();
			if (i % 2 == 0) {
				// Rows alternate between two theme background colours.
				view.setBackgroundColor(typedValue.data);
			} else {
				view.setBackgroundColor(partBgValue.data);
			}
			TextView nq03_noritem_optiontxt = (TextView) view
					.findViewById(R.id.nq03_noritem_optiontxt);
			setSpecialContent(nq03_noritem_optiontxt, content);

			// 选择按钮
			final Button nq03_noritem_uppercase = (Button) view
					.findViewById(R.id.nq03_noritem_uppercase);
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				// 对按钮设置颜色
				shadowSingleBtn(nq03_noritem_uppercase, userAnswer, answer,
						uppercase, isSatisfy);
				nq03_noritem_uppercase.setClickable(false);
				nq03_noritem_uppercase.setEnabled(false);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 考试或习题解析下不可点击
						if (isDisplayAnalyze == false) {
							String userOption = nq03_noritem_uppercase
									.getText().toString();
							answerBtnClick(curExamId, curExamId, userOption,
									answer, parentView);
						}
					}
				});
			}
			singleMap.put(uppercase, nq03_noritem_uppercase);
			nq03_singlechoice_options.addView(view);
			// 根据手机分辨率，调整题的大小
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			// Each pass re-applies the option size to every row added so far.
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
		// singleMap replaces any earlier entry for this exam, so changeBtnBgcolor recolours the
		// buttons of the newest render.
		if (singleOptionMap.containsKey(curExamId)) {
			singleOptionMap.remove(curExamId);
		}
		singleOptionMap.put(curExamId, singleMap);
	}

	/**
	 * 设置多选选项
	 * 
	 * @param options
	 *            所有选项
	 * @param answer
	 *            正确答案
	 * @param userAnswer
	 *            用户作答
	 * @param curExamId
	 *            遍历的当前题的examId,即key
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void setMultiOptions(LinearLayout nq03_singlechoice_options,
			final View parentView, List<String> options, String userAnswer,
			String answer, final String curExamId) {
		// Each render appends its checkboxes to the exam's list in multiOptionMap. changeThemeData
		// clears the whole map before rebuilding pages.
		int size = options.size();
		nq03_singlechoice_options.removeAllViews();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			String content = options.get(i);
			View view = View.inflate(activity,
					R.layout.nq04_exercisemode_multiitem, null);
			LinearLayout nq04_mutilayout = (LinearLayout) view
					.findViewById(R.id.nq04_mutilayout);
			if (i % 2 == 0) {
				view.setBackgroundColor(typedValue.data);
			} else {
				view.setBackgroundColor(partBgValue.data);
			}
			// 设置文字样式
			TextView nq03_noritem_optiontxt = (TextView) view
					.findViewById(R.id.nq03_noritem_optiontxt);
			setSpecialContent(nq03_noritem_optiontxt, content);
			// 设置多选按钮,同时将按钮加入到全局map中
			final CheckBox nq03_noritem_uppercase = (CheckBox) view
					.findViewById(R.id.nq03_multiitem_uppercase);
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				// 这里存的是对应的checkbox及其选项
				if (multiOptionMap.containsKey(curExamId)) {
					multiOptionMap.get(curExamId).add(nq03_noritem_uppercase);
				} else {
					List<CheckBox> list = new ArrayList<CheckBox>();
					list.add(nq03_noritem_uppercase);
					multiOptionMap.put(curExamId, list);
				}
				// 记录用户已选的选项
				if (commonMethod.isAnswered(activity, userAnswer)
						&& userAnswer.contains(uppercase)) {
					if (!multipleOptionMap.containsKey(curExamId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(curExamId, list);
					} else {
						if (multipleOptionMap.get(curExamId).contains(
								uppercase)) {
							multipleOptionMap.get(curExamId).remove(uppercase);
						}
						multipleOptionMap.get(curExamId).add(uppercase);
					}
				} else {
					if (multipleOptionMap.containsKey(curExamId)) {
						List<String> list = multipleOptionMap.get(curExamId);
						list.remove(uppercase);
					}
				}
				setMutipleBtnBg(nq03_noritem_uppercase, userAnswer, answer,
						uppercase);
			}
			// checkboxClick reads the state before the toggle below. A checked box therefore takes
			// the "remove" path and is then unchecked.
			nq04_mutilayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkboxClick(parentView, nq03_noritem_uppercase,
							uppercase, curExamId);
					// 切换选中状态
					nq03_noritem_uppercase
							.setChecked(!nq03_noritem_uppercase.isChecked());
				}
			});
			// Returning true on every touch keeps the CheckBox from toggling itself. ACTION_DOWN
			// applies the same click-and-toggle step as the row.
			nq03_noritem_uppercase.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view,
								MotionEvent motionevent) {
							switch (motionevent.getAction()) {
							case MotionEvent.ACTION_DOWN:
								checkboxClick(parentView,
										nq03_noritem_uppercase, uppercase,
										curExamId);
								// 切换选中状态
								nq03_noritem_uppercase
										.setChecked(!nq03_noritem_uppercase
												.isChecked());
								break;
							default:
								break;
							}
							return true;
						}
					});
			nq03_singlechoice_options.addView(view);
			// 根据手机分辨率，调整题的大小
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
	}

	// A selected letter gets the selected background unless analysis mode shows it is not in the
	// answer, in which case it gets the wrong background. An unselected correct letter gets the
	// right background in analysis mode. All others get the default. Example: user "A,C", answer
	// "A,B", analysis on: A selected, C wrong, B right, D default.
	private void setMutipleBtnBg(final CheckBox nq03_noritem_uppercase,
			String userAnswer, String answer, final String uppercase) {
		// 初始化选项情况
		if (userAnswer.contains(uppercase)) {
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			// 用户正确
			if (answer.contains(uppercase) || isDisplayAnalyze == false) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
			} else {
				// 这里是做错了的情况
				nq03_noritem_uppercase
						.setBackgroundResource(multiWrongBgValue.resourceId);
			}
			nq03_noritem_uppercase.setChecked(true);
		} else if (answer.contains(uppercase) && isDisplayAnalyze == true) {
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			if (userAnswer.contains(uppercase) == false) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiRightBgValue.resourceId);
			}
			else if (userAnswer.contains(uppercase)) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
			} else {
				nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiNorValue.resourceId);
			}
			nq03_noritem_uppercase.setChecked(true);
		} else {
			// 答案不包含,恢复默认样式
			nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
			nq03_noritem_uppercase.setBackgroundResource(multiNorValue.resourceId);
			nq03_noritem_uppercase.setChecked(false);
		}
	}

	// Called before the checkbox toggles, so isChecked is the old state. An old true removes the
	// letter and an old false adds it once. setUserAnswer then rebuilds the answer string from the
	// map.
	private void checkboxClick(final View parentView,
			final CheckBox nq03_noritem_uppercase, final String uppercase,
			String curExamId) {
		if (isDisplayAnalyze == false) {
			boolean isChecked = nq03_noritem_uppercase.isChecked();
			if (isChecked) {
				nq03_noritem_uppercase.setTextColor(defValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiNorValue.resourceId);
				// 将用户的答案记住在全局的map中
				if (multipleOptionMap.containsKey(curExamId)) {
					List<String> list = multipleOptionMap.get(curExamId);
					list.remove(uppercase);
					multipleOptionMap.put(curExamId, list);
				}
			} else {
				nq03_noritem_uppercase.setTextColor(selTxtValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
				if (!multipleOptionMap.containsKey(curExamId)) {
					List<String> list = new ArrayList<String>();
					list.add(uppercase);
					multipleOptionMap.put(curExamId, list);
				} else {
					List<String> list = multipleOptionMap.get(curExamId);
					if (!list.contains(uppercase)) {
						multipleOptionMap.get(curExamId).add(uppercase);
					}
				}
			}
			// 保存用户答案
			setUserAnswer(curExamId);
		}
	}

	/**
	 * 初始化判断题（答題）
	 * 
	 * @param userAnswer
	 *            1为正确，0为错误
	 */
	@SuppressLint("SimpleDateFormat")
	private void setJudgeOption(LinearLayout nq03_singlechoice_options,
			final View currentView, final String answer, final String userAnswer,
			final String examId) {
		// Judgement answers are "1" for right and "0" for wrong. The starting icons show the
		// user's choice, and in analysis mode the correct choice when the user differed.
		// judgeAnswer holds the current choice per exam; tapping the chosen side again clears it,
		// and tapping the other side switches it.
		View view = View.inflate(activity, R.layout.nq04_exercisemode_judgeitem,
				null);
		// 正确对错选择按钮
		LinearLayout judgeitem_right_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_right_ll);
		LinearLayout judgeitem_wrong_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_wrong_ll);
		final ImageView nq03_judgeitem_right_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_right_iv);
		final ImageView nq03_judgeitem_wrong_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_wrong_iv);
		nq03_singlechoice_options.removeAllViews();

		// 展示的是用户的选择
		if (userAnswer.equals("0")) {
			if (!userAnswer.equals(answer) && isDisplayAnalyze == true) {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDrightValue.resourceId);
			} else {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDefRValue.resourceId);
			}
			nq03_judgeitem_wrong_iv
					.setImageResource(judgeWrongSelValue.resourceId);
		}else if(userAnswer.equals("1")){
			if (!userAnswer.equals(answer) && isDisplayAnalyze == true) {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeCwrongValue.resourceId);
			} else {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeDefWValue.resourceId);
			}
			nq03_judgeitem_right_iv
					.setImageResource(judgeRightSelValue.resourceId);
		} else {
			if (answer.equals("0") && isDisplayAnalyze == true) {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeCwrongValue.resourceId);
				nq03_judgeitem_right_iv
						.setImageResource(judgeDefRValue.resourceId);
			}
			if (answer.equals("1") && isDisplayAnalyze == true) {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDrightValue.resourceId);
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeDefWValue.resourceId);
			}
		}
		//正确按钮
		if (judgeitem_right_ll != null) {
			judgeitem_right_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View currentView) {
					if (isDisplayAnalyze == false) {
						if (!judgeAnswer.containsKey(examId)) {
							judgeAnswer.put(examId, "1");
							nq03_judgeitem_right_iv
									.setImageResource(judgeRightSelValue.resourceId);
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
						} else if (judgeAnswer.get(examId).equals("1") == true) {
							// 表示已点击过正确按钮，则重置
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
							judgeAnswer.remove(examId);
						} else {
							// 之前点击了错误按钮，则改选正确
							judgeAnswer.put(examId, "1");
							nq03_judgeitem_right_iv
									.setImageResource(judgeRightSelValue.resourceId);
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
						}
						if (judgeAnswer.containsKey(examId)&& isDisplayAnalyze == false) {
							// 无网络时本地保存答案
							if (new MethodsUtil().isHaveInternet(activity)) {
								setMap(examId, answer, "1", false);
							} else {
								setUserAnswer("1", examId);
							}
							Message msg = Message.obtain(myHandler);
							msg.what = DELAYAUTOSKIP;
							msg.obj = "1" + "_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							
							lastQuesMsg();
						}
					}
				}
			});
		}

		// 错误选项按钮
		if (judgeitem_wrong_ll != null) {
			judgeitem_wrong_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View currentView) {
					if (isDisplayAnalyze == false) {
						if (!judgeAnswer.containsKey(examId)) {
							judgeAnswer.put(examId, "0");
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeWrongSelValue.resourceId);
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
						} else if (judgeAnswer.get(examId).equals("0") == true) {
							// 重置错误选项
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
							judgeAnswer.remove(examId);
						} else {
							// 之前点击了正确按钮，则改选错误
							judgeAnswer.put(examId, "0");
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeWrongSelValue.resourceId);
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
						}
						if (judgeAnswer.containsKey(examId)&& isDisplayAnalyze == false) {
							// 无网络时本地保存答案
							if (new MethodsUtil().isHaveInternet(activity)) {
								setMap(examId, answer, "0", false);
							} else {
								setUserAnswer("0", examId);
							}
							Message msg = Message.obtain(myHandler);
							msg.what = DELAYAUTOSKIP;
							msg.obj = "0" + "_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							lastQuesMsg();
						}
					}
				}
			});
		}
		nq03_singlechoice_options.addView(view);
	}

	// 选择完成后的处理方法
	private void answerBtnClick(String examId, String curExamId,
			String userOption, String answer, View parentView) {
		// The answer is recorded before the page is redrawn, and the last-question prompt comes
		// last so that its unanswered count includes this answer.
		setMap(examId, answer, userOption, false);
		analyzeDisplay(parentView, userOption, answer, curExamId, false);
		lastQuesMsg();
	}

	/**
	 * 最后一道题的提示
	 */
	private void lastQuesMsg() {
		// 最后一题弹出的提示
		if (currentItem == totalCount - 1) {
			// 已完成数量
			int didCount = commonMethod.didQuesCount(activity, edlbList);
			int remainNum = totalCount - didCount;
			String content = getString(R.string.log05_string_04) + " "
					+ remainNum + " " + getString(R.string.log05_string_05);
			// 都做完即remainNum=0
			if (remainNum == 0) {
				content = getString(R.string.nq_string_finish_allques);
			}

			StyleDialog.getCommonDialogTowButton(activity,
					getString(R.string.prompt_message), content,
					getString(R.string.q3_jixu),
					getString(R.string.q_03model),
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							pauseType = 1;
							submitPaperAnswer();
						}
					});
		}
	}

	@SuppressLint("NewApi")
	private void analyzeDisplay(View view, String userAnswer, String rightAnswer, String curExamId, boolean isDisplayRight) {
		RelativeLayout nq03_answer_analyze_rl = (RelativeLayout)view.findViewById(R.id.nq03_answer_analyze_rl);
        NQuestionDetailEntity.ExamDtoListBean questionDetail = null;
        if (null != edlbList && currentItem < edlbList.size()) {
        	questionDetail = edlbList.get(currentItem);
        }
        if (isOnlyCheckError) {
        	if(null != errorlist && currentItem < errorlist.size()) {
        		questionDetail = errorlist.get(currentItem);
        	} else {
        		questionDetail = null;
        	}
        }
        
		//答案解析
        String multiAnswer = getString(R.string.string_no_str);	
        int examType = 0;
        if(questionDetail != null) {
        	examType = questionDetail.getExamType();
        }
        boolean isMutiple = false;
        if(examType==QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType==QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {
        	isMutiple = true;
        }
        
        if(isMutiple) {
        	multiAnswer = commonMethod.getMultiSelect(multipleOptionMap, curExamId);
        }
		if(nq03_answer_analyze_rl != null) {
			nq03_answer_analyze_rl.setVisibility(isDisplayAnalyze ? View.VISIBLE : View.GONE);
		}
        
        setReferenceText(rightAnswer, userAnswer, examType, view);

        //用户答案
        TextView nq03_answer_user = (TextView)view.findViewById(R.id.nq03_answer_user);
        TextView nq04_useranswer_tv = (TextView)view.findViewById(R.id.nq04_useranswer_tv);
        if(nq03_answer_user != null) {
	        String ua = userAnswer;
	        // The digit answers of judgement questions are shown as text, and an empty answer as
	        // the no-answer text.
	        if("0".equals(userAnswer)) {
	        	ua = getString(R.string.q16_error);
	        }else if("1".equals(userAnswer)) {
	        	ua = getString(R.string.q16_right);
	        }else if(userAnswer == null || userAnswer.length()==0) {
	        	ua = getString(R.string.string_no_str);
	        }
	        
	        nq03_answer_user.setText(ua);
	        nq04_useranswer_tv.setText(ua);
        }
              
        String videoCoverUrl = "";
        if (null != questionDetail) {
        	videoCoverUrl = questionDetail.getVideoCoverUrl();
        }

        String videoAnalyze = "";
        if (null != questionDetail) {
        	videoAnalyze = questionDetail.getVideoAnalysis();
        }
        videoAnalyze(view, videoAnalyze, videoCoverUrl);
        
        setAnswerllTv(curExamId, nq03_answer_analyze_rl);

		if(examType==QuesTypeEnum.SINGLECHOICE.TYPEVALUE || examType==QuesTypeEnum.JUDGESINGLE.TYPEVALUE) {
        	changeBtnBgcolor(curExamId, userAnswer+curExamId, rightAnswer, userAnswer, isDisplayRight);
        }else if(isMutiple) {
        	if(commonMethod.isAnswered(activity, multiAnswer)) {
				changeMutiColor(curExamId, multiAnswer, rightAnswer);
			}
        }
	}

	// Example: user B, answer C. In analysis mode B gets the wrong background and C the right one.
	// Outside it B is only marked selected. Letters not involved get the default style.
	private void shadowSingleBtn(Button nq03_noritem_uppercase, String userAnswer, String answer, String uppercase, boolean isSatisfy) {
		if(commonMethod.isAnswered(activity, userAnswer)
                && userAnswer.equals(uppercase)) {
        	nq03_noritem_uppercase.setTextColor(selTxtValue.data);
        	if(!userAnswer.equals(answer) && isDisplayAnalyze) {//错了
        		nq03_noritem_uppercase.setBackgroundResource(wrongValue.resourceId);
        	}else {
        		nq03_noritem_uppercase.setBackgroundResource(useSelValue.resourceId);
			}

        }else if(uppercase.equals(answer) && isDisplayAnalyze) {//显示正确答案
        	nq03_noritem_uppercase.setTextColor(selTxtValue.data);
        	if(!answer.equals(userAnswer)) {//答案和选择的不一样
        		nq03_noritem_uppercase.setBackgroundResource(rightValue.resourceId);
        	}else {
        		nq03_noritem_uppercase.setBackgroundResource(useSelValue.resourceId);
        	}
        } else {
        	nq03_noritem_uppercase.setTextColor(defValue.data);
        	nq03_noritem_uppercase.setBackgroundResource(defaultValue.resourceId);
		}
	}

	// The no-answer placeholder is shown as an empty field. Outside analysis mode, a tap opens the
	// edit dialog.
	private void setSimpleReply(LinearLayout nq03_singlechoice_options, final String examId, final int examType, String userAnswer) {
		View view = View.inflate(activity, R.layout.nq04_exercisemode_fillblank, null);
		TextView nq03_fillblank_tv = (TextView)view.findViewById(R.id.nq03_fillblank_tv);
		if(nq03_fillblank_tv != null) {
			nq03_fillblank_tv.setText(userAnswer.equals(getString(R.string.string_no_str)) ? "" : userAnswer);
			nq03_fillblank_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!isDisplayAnalyze) {
						TextView tv = (TextView)v;
						setEditDialog(tv, examId, examType);
					}
				}
			});
		}

		nq03_singlechoice_options.addView(view);
	}

	// Bottom dialog at screen width, pre-filled with the current text and the cursor at its end.
	// Save writes the text back to the field and queues it through setMap with an empty correct
	// answer.
	private void setEditDialog(final TextView textView, final String examId, final int examType) {
		View v = View.inflate(activity, R.layout.nq04_exercisemode_inputdialog, null);
		if(imm == null) {
			imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		}
		
	    Display display = getWindowManager().getDefaultDisplay();
	    int width = display.getWidth();
		final Dialog dialog = new Dialog(activity, R.style.dialog);
        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.popuStyle);
        window.setGravity(Gravity.BOTTOM);
 
        LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = width;
        window.setAttributes(layoutParams);
 
        dialog.show();
        
        Button canceldialog = (Button)v.findViewById(R.id.canceldialog);
        if(canceldialog != null) {
	        canceldialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
        }


        final String text = (textView != null && textView.getText() != null) ? textView.getText().toString()
                : "";
        final EditText nq03_fillblank_et = (EditText)v.findViewById(R.id.nq03_fillblank_et);
		if(nq03_fillblank_et != null) {
			nq03_fillblank_et.setText(text);
	        nq03_fillblank_et.setSelection(text != null ? text.length() : 0);
		}
		
        AnimationButton savedialog = (AnimationButton)v.findViewById(R.id.savedialog);
        if(savedialog != null) {
	        savedialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (nq03_fillblank_et != null) {
						String s = nq03_fillblank_et.getText() != null ? nq03_fillblank_et.getText().toString() : null;
						if (s != null) {
							textView.setText(s);
						}
						if(!isDisplayAnalyze) {
							setMap(examId, "", s, false);
						}

						dialog.dismiss();
					}
				}
			});
        }
        
        // The keyboard is requested twice, once after a post and once when the queue is idle. The
        // idle handler returns false, so it is removed after that single run.
        new Handler().post(new Runnable() {
            public void run() {
            	imm.showSoftInput(nq03_fillblank_et, 0);
            }
        });
        
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            public boolean queueIdle() {
            	imm.showSoftInput(nq03_fillblank_et, 0);
                return false;
            }
        });
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void showMorePopupWindow() {
		View nq03_topline = findViewById(R.id.examtitle);
		final Display display = getWindowManager().getDefaultDisplay();
		LayoutInflater mInflater = LayoutInflater.from(this);
		final ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.nq04_more_function_dialog, null);
		final PopupWindow popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(0xB0000000));
		popup.setContentView(rootView);
		popup.setAnimationStyle(R.style.morefunction_popup_anim);
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.showAsDropDown(nq03_topline, 0, -(int)getResources().getDimension(R.dimen.title_height));


		rootView.findViewById(R.id.image_menu).setVisibility(View.VISIBLE);
		rootView.findViewById(R.id.titlelayout).setVisibility(View.GONE);
		
		ImageButton back = (ImageButton)rootView.findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		rootView.findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();//关闭弹框
			}
		});

		LinearLayout time_stop_ll = (LinearLayout)rootView.findViewById(R.id.time_stop_ll);
		time_stop_ll.setVisibility(View.VISIBLE);
		// changeTextView takes one second off, so it is added back here to only refresh the display.
		remainExamTime += 1000;
		changeTextView(time_stop_ll);
		
		final RadioButton typeface_normal_tv = (RadioButton)rootView.findViewById(R.id.typeface_normal_tv);
		final RadioButton typeface_middle_tv = (RadioButton)rootView.findViewById(R.id.typeface_middle_tv);
		final RadioButton typeface_big_tv = (RadioButton)rootView.findViewById(R.id.typeface_big_tv);

		RelativeLayout nq04_autoshowanswer_rl = (RelativeLayout)rootView.findViewById(R.id.nq04_autoshowanswer_rl);
		if(nq04_autoshowanswer_rl != null) {
			nq04_autoshowanswer_rl.setVisibility(View.GONE);
		}
		RelativeLayout nq04_reciteques_rl = (RelativeLayout)rootView.findViewById(R.id.nq04_reciteques_rl);
		if(nq04_reciteques_rl != null) {
			nq04_reciteques_rl.setVisibility(View.GONE);
		}
		View autoshowview = rootView.findViewById(R.id.autoshowview);
		if(autoshowview != null) {
			autoshowview.setVisibility(View.GONE);
		}
		View recitequesview = rootView.findViewById(R.id.recitequesview);
		if(recitequesview != null) {
			recitequesview.setVisibility(View.GONE);
		}

		initTypefaceTv(typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
		// Each size option re-applies the sizes to the current page at once. Other pages take them
		// when setUiData redraws them.
		if(typeface_normal_tv != null) {
			typeface_normal_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(0, typeface_normal_tv, typeface_middle_tv, typeface_big_tv); 
				}
			});
		}
		if(typeface_middle_tv != null) {
			typeface_middle_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setTextSize(1, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		if(typeface_big_tv != null) {
			typeface_big_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(2, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}

		final CheckBox autoskipckb = (CheckBox)rootView.findViewById(R.id.autoskipckb);
		if(autoskipckb != null) {
			autoskipckb.setChecked(isAutoSkip);
		}
		
		final SeekBar brightSeekbar = (SeekBar)rootView.findViewById(R.id.brightSeekbar);
		if(brightSeekbar != null) {
			brightSeekbar.setProgress(screenBrightness);
			brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
				
				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
					
				}
				
				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only user drags change the brightness. The initial setProgress call reports
					// fromUser false and is ignored.
					if(fromUser) {
						setScreenBritness(progress);
					}
				}
			});
		}

		rootView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					popup.dismiss();//关闭弹框
				}
				return false;
			}
		});

		rootView.findViewById(R.id.doqueslayout).setVisibility(isDisplayAnalyze ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.onlyerrorlayout).setVisibility(isDisplayAnalyze ? View.VISIBLE : View.GONE);
		
		RadioGroup themeradio_group = (RadioGroup)rootView.findViewById(R.id.themeradio_group);
		if(themeradio_group != null) {
			if(themeOption == 0) {
				((RadioButton) rootView.findViewById(R.id.defaulthemeiv)).setChecked(true);
			} else if(themeOption == 1) {
				((RadioButton) rootView.findViewById(R.id.greenthemeiv)).setChecked(true);
			} else {
				((RadioButton) rootView.findViewById(R.id.blackthemeiv)).setChecked(true);
			}
			
			themeradio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId == lastThemeOption) {
						return;
					}

					boolean isTiming = examTimer != null;
					stopTimeTask();
					if (mediaPlayer != null) {
						mediaPlayer.release();
						mediaPlayer = null;
					}
					if (checkedId == R.id.blackthemeiv) {
						setTheme(R.style.doquesmode_nighttheme);	
						themeOption = 2;
					} else if (checkedId == R.id.greenthemeiv) {
						setTheme(R.style.doquesmode_eyeshieldtheme);
						themeOption = 1;
					} else {
						setTheme(R.style.doquesmode_defaulttheme);
						themeOption = 0;
					}
					
					lastThemeOption = checkedId;
					controller.setThemeOption(activity, themeOption);
					
					popup.dismiss();
					seekToItem = nq03_singlechoice_viewpager != null ? nq03_singlechoice_viewpager.getCurrentItem() : 0;
					isRedo = false;
					changeThemeData();
					if (isTiming) {
						startTimeTask();
					}
				}
			});
		}

		rootView.findViewById(R.id.dialoglayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});
		rootView.findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				popup.dismiss();
			}
		});

		CheckBox onlyerrorckb = (CheckBox)rootView.findViewById(R.id.onlyerrorckb);
		if(onlyerrorckb != null) {
			onlyerrorckb.setChecked(isOnlyCheckError);
			onlyerrorckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isOnlyCheckError = isChecked;
					if(isChecked) {
						if(errorlist != null && errorlist.size()>0) {
                            isRedo = false;
                            seekToItem = 0;
                            pageIndex = 1;

                            queslistTemp = new ArrayList<>();
							queslistTemp.addAll(edlbList);
							if(null != edlbList) {
								edlbList.clear();
							}
							
							totalCount = errorlist.size();
							edlbList.addAll(errorlist);

                            initPageUtil();
							pagerUtil.setViews(edlbList.size());
						} else {
							ToastUtil.show(activity, getString(R.string.nq04_string_noerror));
						}
					} else {
						if(errorlist != null && (edlbList.size() == errorlist.size()) && queslistTemp != null && queslistTemp.size() > 0) {
							edlbList.clear();
							edlbList.addAll(queslistTemp);
						}
						
						if(edlbList.size() > 0) {
                            seekToItem = 0;
                            pageIndex = 1;
                            totalCount = totalQuesCount;

                            initPageUtil();
							pagerUtil.setViews(edlbList.size());
						}
					}
				}
			});
		}

		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			// 在dismiss中恢复透明度
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				if(!popup.isShowing()) {
					isAutoSkip = autoskipckb.isChecked();
					controller.setAutoSkipToNext(activity, isAutoSkip);
					controller.setTypefaceSize(activity, curDimenSize+"_"+optionSize+"_"+analyzeSize+"_"+answerSize);
				}
			}
		});
	}

    // Three pixel presets from dimens: flag 1 is middle, flag 2 is big and anything else is
    // normal.
    private void setTextSize(int flag, RadioButton typeface_normal_tv, RadioButton typeface_middle_tv, RadioButton typeface_big_tv) {
        if (flag == 1) {
            curDimenSize = getResources().getDimension(R.dimen.dp17);
            optionSize = getResources().getDimension(R.dimen.dp16);
            analyzeSize = getResources().getDimension(R.dimen.dp14);
            answerSize = getResources().getDimension(R.dimen.dp22);
        } else if (flag == 2) {
            curDimenSize = getResources().getDimension(R.dimen.dp18);
            optionSize = getResources().getDimension(R.dimen.dp17);
            analyzeSize = getResources().getDimension(R.dimen.dp15);
            answerSize = getResources().getDimension(R.dimen.dp23);
        } else {
            curDimenSize = getResources().getDimension(R.dimen.dp15);
            optionSize = getResources().getDimension(R.dimen.dp14);
            analyzeSize = getResources().getDimension(R.dimen.dp12);
            answerSize = getResources().getDimension(R.dimen.dp20);
        }
        initTypefaceTv(typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
        changeTextSize(curDimenSize, optionSize, analyzeSize);
    }

    /**
     * 主题切换数据加载
     */
    private void changeThemeData() {
        if (multiOptionMap != null) {
            multiOptionMap.clear();
        }
        setContentView(R.layout.nq09_exammode_main);
        loadTimes = 0;
        initView();
        int size = 0;
        if (isOnlyCheckError && isDisplayAnalyze) {
            if (errorlist != null && errorlist.size() > 0) {
                size = errorlist.size();
            }
        } else {
            if (edlbList != null && edlbList.size() > 0) {
                size = edlbList.size();
            }
        }
        if (size == 0) {
            nodataViewClick();
        } else {
            if (isOnlyCheckError && isDisplayAnalyze) {
                pagerUtil.setViews(errorlist.size());
            } else {
                pagerUtil.setViews(edlbList.size());
            }
            if (pagerUtil != null && seekToItem < pagerUtil.getAdapterCount()) {
                pagerUtil.setCurrentItem(seekToItem);
            }
            if (isDisplayAnalyze) {
                analyzeTitleDisplay(true);
            }
        }
    }

    /**
     * 无数据点击
     */
    private void nodataViewClick() {
        // Retrying reloads only when an md5 is known.
        showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str9), null, true);
        findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //重新请求数据
                if (md5 != null && md5.length() > 0) {
                    getExamList();
                }
            }
        });
    }

    // The answer size comes from the answerSize field and not from a parameter. Only the page on
    // screen is changed here.
    private void changeTextSize(float dimenSize, float optionSize, float analyzeSize) {
        float w = UiScreenUtils.getRealDensity(activity);
        int fontSize = (int) (dimenSize / w);
        int optionFontSize = (int) (optionSize / w);
        int analyzeFontSize = (int) (analyzeSize / w);
        int answerFontSize = (int) (answerSize / w);
        TextView material_content = (TextView) findViewById(R.id.nq09_material_content);
        if (material_content != null) material_content.setTextSize(fontSize);
        View view = null;
        if (pagerUtil != null) view = pagerUtil.getCurrentView();
        TextView nq03_singlechoice_heading = null;
        if (view != null) nq03_singlechoice_heading = (TextView) view.findViewById(R.id.nq03_singlechoice_heading);
        if (nq03_singlechoice_heading != null) nq03_singlechoice_heading.setTextSize(fontSize);
        LinearLayout nq03_singlechoice_options = null;
        if (view != null) nq03_singlechoice_options = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_options);
        if (nq03_singlechoice_options != null) {
            if (nq03_singlechoice_options.getChildCount() > 0) {
                changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
            }
        }
        LinearLayout judgeRl = null;
        if (view != null) judgeRl = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_order_opt);
        if (judgeRl != null) {
            if (judgeRl.getChildCount() > 0) {
                changeOptionTextSize(judgeRl, optionFontSize);
            }
        }
        RelativeLayout nq03_answer_analyze_rl = null;
        if (view != null) nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
        if (nq03_answer_analyze_rl != null) {
            changeAnalyzeTextSize(nq03_answer_analyze_rl, analyzeFontSize, answerFontSize);
        }
    }

    // Every row is searched for every known option text id and missing ones are skipped, so one
    // method serves the single, multiple, judgement, button and fill-blank layouts.
    private void changeOptionTextSize(ViewGroup layout, int fontSize) {
        int optionCount = layout.getChildCount();
        for (int i = 0; i < optionCount; i++) {
            View view = layout.getChildAt(i);
            TextView nq03_noritem_optiontxt = (TextView) view.findViewById(R.id.nq03_noritem_optiontxt);
            if (nq03_noritem_optiontxt != null) nq03_noritem_optiontxt.setTextSize(fontSize);
            CheckBox nq03_checkbox_option = (CheckBox) view.findViewById(R.id.nq03_checkbox_option);
            if (nq03_checkbox_option != null) nq03_checkbox_option.setTextSize(fontSize);
            TextView nq03_judgeitem_optiontxt = (TextView) view.findViewById(R.id.nq03_judgeitem_optiontxt);
            if (nq03_judgeitem_optiontxt != null) nq03_judgeitem_optiontxt.setTextSize(fontSize);
            TextView nq03_judgeitem_wrong_optiontxt = (TextView) view.findViewById(R.id.nq03_judgeitem_wrong_optiontxt);
            if (nq03_judgeitem_wrong_optiontxt != null) nq03_judgeitem_wrong_optiontxt.setTextSize(fontSize);
            Button nq03_button_option = (Button) view.findViewById(R.id.nq03_button_option);
            if (nq03_button_option != null) nq03_button_option.setTextSize(fontSize);
            TextView nq03_fillblank_tv = (TextView) view.findViewById(R.id.nq03_fillblank_tv);
            if (nq03_fillblank_tv != null) nq03_fillblank_tv.setTextSize(fontSize);
        }
    }

    // The two answer-value texts use the answer size. The labels and the analysis text use the
    // analysis size.
    private void changeAnalyzeTextSize(ViewGroup layout, int fontSize, int answerFontSize) {
        TextView nq03_rightanswer_str = (TextView) layout.findViewById(R.id.nq03_rightanswer_str);
        if (nq03_rightanswer_str != null) nq03_rightanswer_str.setTextSize(fontSize);
        TextView nq03_answer_right = (TextView) layout.findViewById(R.id.nq03_answer_right);
        if (nq03_answer_right != null) nq03_answer_right.setTextSize(fontSize);
        TextView useranswer_str = (TextView) layout.findViewById(R.id.useranswer_str);
        if (useranswer_str != null) useranswer_str.setTextSize(fontSize);
        TextView nq03_answer_user = (TextView) layout.findViewById(R.id.nq03_answer_user);
        if (nq03_answer_user != null) nq03_answer_user.setTextSize(fontSize);
        TextView hardness_str = (TextView) layout.findViewById(R.id.hardness_str);
        if (hardness_str != null) hardness_str.setTextSize(fontSize);
        TextView statistic_str = (TextView) layout.findViewById(R.id.statistic_str);
        if (statistic_str != null) statistic_str.setTextSize(fontSize);
        TextView nq03_answer_stat_result = (TextView) layout.findViewById(R.id.nq03_answer_stat_result);
        if (nq03_answer_stat_result != null) nq03_answer_stat_result.setTextSize(fontSize);
        TextView analyze_str = (TextView) layout.findViewById(R.id.analyze_str);
        if (analyze_str != null) analyze_str.setTextSize(fontSize);
        TextView nq03_answer_refer_analyze = (TextView) layout.findViewById(R.id.nq03_answer_refer_analyze);
        if (nq03_answer_refer_analyze != null) nq03_answer_refer_analyze.setTextSize(fontSize);
        Button tagbtn = (Button) layout.findViewById(R.id.tagbtn);
        if (tagbtn != null) tagbtn.setTextSize(fontSize);
        TextView nq04_refanswer_tv = (TextView) layout.findViewById(R.id.nq04_refanswer_tv);
        if (nq04_refanswer_tv != null) nq04_refanswer_tv.setTextSize(answerFontSize);
        TextView nq04_useranswer_tv = (TextView) layout.findViewById(R.id.nq04_useranswer_tv);
        if (nq04_useranswer_tv != null) nq04_useranswer_tv.setTextSize(answerFontSize);
        TextView nq04_radesc_tv = (TextView) layout.findViewById(R.id.nq04_radesc_tv);
        if (nq04_radesc_tv != null) nq04_radesc_tv.setTextSize(fontSize);
        TextView nq04_uadesc_tv = (TextView) layout.findViewById(R.id.nq04_uadesc_tv);
        if (nq04_uadesc_tv != null) nq04_uadesc_tv.setTextSize(fontSize);
    }

    // The battle clock stops first. errorlist is built from the answered questions only if it is
    // still empty, and then the normal submit path runs.
    private void submitPaperAnswer() {
        isStopBattleTimer = true;
        if (errorlist != null && errorlist.size() == 0) {
            organizeErrorQues();
        }
        submitBtnClick();
    }

    // Multiple-choice pages go through submitMultiAnswer with a forced submission, so the pending
    // checkbox answer is included. Other pages flush the queue with a forced submission, or hand
    // the paper in directly when nothing is queued.
    private void setOrSubmit() {
        if (isMutipleQues()) {
            submitMultiAnswer(currentItem, true);
        } else {
            if (standbyAnswerMap.size() > 0) {
                submitingAnswerMap.putAll(standbyAnswerMap);
                standbyAnswerMap.clear();
                batchSubmitAnswer(true);
            } else {
                handInExerOrExam(false);
            }
        }
    }

    /**
     * 提交整理错题
     */
    private void organizeErrorQues() {
        // Called only when errorlist is empty. Wrong answers are found by plain string comparison
        // with the correct answer.
        if (edlbList == null || edlbList.size() == 0) return;
        if (errorlist == null) {
            errorlist = new ArrayList<>();
        }
        for (NQuestionDetailEntity.ExamDtoListBean quesDetail : edlbList) {
            // Only questions whose user answer differs from the string_no_str text are considered,
            // and those whose answer matches it are skipped.
            if (quesDetail.getUserAnswer() != null && !quesDetail.getUserAnswer().equals(getString(R.string.string_no_str))) {
                if (quesDetail.getAnswer().equals(quesDetail.getUserAnswer())) continue;
                errorlist.add(quesDetail);
            }
        }
    }

    /**
     * 离线缓存获取
     */
    private void getOfflineData() {
        // inPut raises pageIndex and reads the whole cached paper. An empty result shows the fail
        // view on the first page or undoes the increment. Success starts the countdown, sets both
        // counts, fills answerJudgeMap and passes the page to setData.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

            @Override
            public void showView() {
                if (pageIndex > 0) {
                    loadingDialog = new LoadingDialog(activity, R.string.load, false);
                } else {
                    showUploadView();
                }
            }

            @Override
            public void hideView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void serviceExceptionError(Message msg) {
                pageIndex--;
                isLoadingData = false;
                if (pageIndex <= 1) {
                    showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
                } else {
                    ToastUtil.show(activity, msg.obj.toString());
                }
            }

            @Override
            public void operationWin(Message msg) {
                nqde = (NQuestionDetailEntity) msg.obj;
                if (msg.arg2 == 10009 || nqde == null || nqde.getExamDtoList() == null || nqde.getExamDtoList().size() == 0) {
                    if (pageIndex == 1) {
                        showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
                    } else {
                        pageIndex--;
                    }
                } else {
                    startTimeTask();
                    totalQuesCount = totalCount = nqde.getCount();
                    examLogId = nqde.getMd5();
                    setAnswerMap(nqde.getExamDtoList());
                    setData();
                }
            }

            @Override
            public Message inPut() {
                pageIndex++;
                return new NewQuesCache().getPaperQuest(activity, objectId, md5);
            }
        });
    }

    /**
     * 获取考试列表
     */
    private void getExamList() {
        // pageIndex is raised before the request so that it asks for the next page, and failure
        // lowers it again. isLoadingData is set while the request runs, which keeps onPageSelected
        // and the auto-skip from starting a second load. The first page starts the battle count-up
        // or the countdown. The returned md5 replaces the current one and is used for later pages
        // and submissions.
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

            @Override
            public void showView() {
                if (pageIndex > 0) {
                    loadingDialog = new LoadingDialog(activity, R.string.load, false);
                } else {
                    showUploadView();
                }
            }

            @Override
            public void hideView() {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void serviceExceptionError(Message msg) {
                if (pageIndex <= 1) {
                    showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
                } else {
                    ToastUtil.show(activity, msg.obj.toString());
                }
                pageIndex--;
                isLoadingData = false;
            }

            @Override
            public void operationWin(Message msg) {
                PublicData publicData = (PublicData) msg.obj;
                nqde = publicData != null ? (NQuestionDetailEntity) publicData.getData() : null;
                if (msg.arg2 == 10009 || nqde == null || nqde.getExamDtoList() == null || nqde.getExamDtoList().size() == 0) {
                    if (pageIndex == 1) {
                        showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
                    } else {
                        pageIndex--;
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                } else {
                    if (pageIndex == 1) {
                        if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
                            runnable.run();
                        } else {
                            startTimeTask();
                        }
                    }
                    isLoadingData = false;
                    totalQuesCount = totalCount = publicData.getCount();
                    md5 = examLogId = nqde.getMd5();
                    setAnswerMap(nqde.getExamDtoList());
                    setData();
                }
            }

            @Override
            public Message inPut() {
                isLoadingData = true;
                pageIndex++;
                return new ClientNewDb().newExamQuesList(activity, md5, examFlag, 0, pageIndex, pageSize, isRedo);
            }
        });
    }

    private void setAnswerMap(List<NQuestionDetailEntity.ExamDtoListBean> edlblist) {
        for (NQuestionDetailEntity.ExamDtoListBean examDtoListBean : edlblist) {
            String answer = examDtoListBean.getAnswer();
            String userAnswer = examDtoListBean.getUserAnswer();
            // Example: answer "A" and user answer "B" give {"answer":"A","userAnswer":"B"}.
            String answerJson = "{\"answer\":\"" + answer + "\"," + "\"userAnswer\":\"" + userAnswer + "\"}";
            // An entry is added only when isAnswered accepts the user answer, and it is keyed by
            // examId.
            if (answerJudgeMap != null && commonMethod.isAnswered(activity, userAnswer)) {
                answerJudgeMap.put(examDtoListBean.getExamId(), answerJson);
            }
        }
    }

    /**
     * 提交试卷
     */
    private void handInExerOrExam(final boolean isNewThread) {
        // Elapsed seconds are (totalTime - remainExamTime) / 1000. Example: 7,200,000 total and
        // 5,400,000 left gives 1800. With isNewThread the submission runs on a plain thread and
        // its result is ignored, which is how pause and resume report progress.
        endTimeSecond = System.currentTimeMillis();
        final int submitTime = (int) ((totalTime - remainExamTime) / 1000);
        if (isNewThread) {
            new Thread() {
                @Override
                public void run() {
                    isSubmitingPaper = false;
                    try {
                        new ClientNewDb().submitExam(activity, md5, pauseType, submitTime, 0);
                    } catch (OutOfMemoryError err) {
                    }
                }
            }.start();
        } else {
            new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
                @Override
                public void showView() {
                    loadingDialog = new LoadingDialog(activity, R.string.nq09_string_submitpaper, false);
                }

                @Override
                public void hideView() {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void serviceExceptionError(Message msg) {
                    isSubmitingPaper = false;
                    if (msg.arg2 == 10001) {
                        startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    }
                }

                @Override
                public void operationWin(Message msg) {
                    isSubmitingPaper = false;
                    // A String result lists answers the server did not accept. They are resent
                    // through submitUserAnswer, which hands the paper in again. submitCount rises
                    // on each hand-in, so this happens at most until the third attempt. Then
                    // pauseType 1 opens the result page, and 0 or 2 returns to the list. A
                    // non-String result ends here with no navigation.
                    if (msg.obj instanceof String){
                        String failedAnswers = (String) msg.obj;
                        String postAnswerStr = getSubmitFailedAnswer(failedAnswers);
                        if (!TextUtils.isEmpty(postAnswerStr) && submitCount < 3) {
                            submitUserAnswer(md5, postAnswerStr, "", true);
                        } else {
                            submitCount = 0;
                            if (pauseType == 1) {
                                gotoResultPage();
                            } else if (pauseType == 0 || pauseType == 2) {
                                backtoList();
                            }
                        }
                    }

                }

                @Override
                public Message inPut() {
                    submitCount++;
                    isSubmitingPaper = true;
                    return new ClientNewDb().submitExam(activity, md5, pauseType, submitTime, 0);
                }
            });
        }
    }

	/**
	 * 交卷后跳转到结果页面
	 */
	private void gotoResultPage() {
		// The result page receives the error list only when filtering with errors present.
		// Otherwise it receives the full list.
		if (isOnlyCheckError&&errorlist.size()>0&&publicList != null) {
			publicList.clear();
			publicList.addAll(errorlist);
		} else if (publicList != null&&edlbList != null) {
			publicList.clear();
			publicList.addAll(edlbList);
		}
		
		if (errorlist != null && errorlist.size() == 0 && edlbList != null) {
			errorlist = commonMethod.organizeErrorQues(activity, edlbList,
					errorlist);
		}
		
		if (submitDialog != null) {
			submitDialog.dismiss();
		}
		// Offline papers are written back to the cache without leaving. Online, a pending
		// multiple-choice answer is saved, and the countdown stops before the result page opens.
		if (isOfflineData && !isDisplayAnalyze && nqde != null) {
			offlineDataSync(false);
		} else if (isMutipleQues()) {
			submitMultiAnswer(currentItem, false);
		}
		
		controller.addCacheActivity(activity);
		stopTimeTask();//停止计时
		
		int i = 0;
		if (isBattleHistory) {//竞赛历史模块
			i = 6;
		} else {
			i = examFlag;
		}
		
		startResultPage(activity, true, i, totalCount, isOfflineData, "",
				typeId, isRedo, errorType, classId, examLogId, remainExamTime,
				minute, increaseTime, paperDetail, paperId, totalTime,passRightRate,rewardsCoin,(List) getIntent().getSerializableExtra("rulesList"),isBattleHistory);
	}
	
	/**
	 * 离线数据同步
	 */
	private void offlineDataSync(boolean isNeedBack) {
		// A JSONException skips the cache write, but the sync flag is still set.
		try {
			JSONObject dataObj = new JSONObject(new NQuestionDetailEntity()
					.getJsonStr(nqde));
			new NewQuesCache().setPaperQuest(activity, objectId, md5, dataObj);
		} catch (JSONException e) {
		}
		new NewQuesCache().setIsNeedSync(activity, objectId, true);
		if(isNeedBack){
			backtoList();
		}
	}
	
	/**
	 * 倒计时计时器 
	 */
	private void startTimeTask() {
		//如果上一个时间轴还在，则首先关闭
		if (examTimer != null && examTimeTask != null) {
			examTimeTask.cancel();
			examTimer.cancel();
			examTimer = null;
			examTimeTask = null;
		}
		//如果计时器为空，则重新实例化
		if (examTimer == null) {
			examTimer = new Timer();
		}
		if (examTimeTask == null) {
			examTimeTask = new TimerTask() {
				public void run() {
					Message msg = Message.obtain(examTimeHandler);
					msg.what = TIMETASK;
					msg.sendToTarget();
					do {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} while (isFinishTime);
				}
			};
		}
		if (examTimer != null && examTimeTask != null) {
			examTimer.schedule(examTimeTask, 1000, 1000);
		}

	}
	
	private void formatBattleTime(ViewGroup title_layout){
		DecimalFormat dsf = new DecimalFormat("00");
		String hourStr, minuteStr, secondStr;
		// Example: increaseTime 3,725,000 gives hour 1, minute 2 and second 5, shown as "01", "02"
		// and "05".
		long hour = increaseTime / (60 * 60 * 1000);
		long minute = (increaseTime - hour * 60 * 60 * 1000) / (60 * 1000);
		long second = (increaseTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / (1000);
		hourStr = dsf.format(hour);
		minuteStr = dsf.format(minute);
		secondStr = dsf.format(second);
		TextView counttime_hour = (TextView) title_layout
				.findViewById(R.id.counttime_hour);
		counttime_hour.setText(hourStr);
		TextView counttime_minute = (TextView) title_layout
				.findViewById(R.id.counttime_minute);
		counttime_minute.setText(minuteStr);
		TextView counttime_second = (TextView) title_layout.findViewById(R.id.counttime_second);
		counttime_second.setText(secondStr);
	}
	
	/**
	 * 格式化真实考试时间(00:25:58)
	 */
	private String formatTime() {
		// Same split as formatBattleTime but joined with colons. Example: 3,725,000 ms gives
		// "01:02:05".
		String hourStr, minutesStr, secondStr;
		DecimalFormat dsf = new DecimalFormat("00");
		long hour = increaseTime / (60 * 60 * 1000);
		long minutes = (increaseTime - hour * 60 * 60 * 1000) / (60 * 1000);
		long second = (increaseTime - hour * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
		hourStr = dsf.format(hour);
		minutesStr = dsf.format(minutes);
		secondStr = dsf.format(second);
		return hourStr + ":" + minutesStr + ":" + secondStr;
	}
	
	/**
	 * 停止计时任务
	 */
	private void stopTimeTask() {
		// Both objects are nulled so that startTimeTask and the theme switch can tell that no
		// countdown is running.
		if (examTimer != null) {
			examTimer.cancel();
			examTimer = null;
		}
		if (examTimeTask != null) {
			examTimeTask.cancel();
			examTimeTask = null;
		}
	}
	
	/**
	 * 改变时间控件
	 */
	private void changeTextView(ViewGroup title_layout) {
		// The decrement comes first and the check is for exactly zero. Example: 61,000 becomes
		// 60,000 and shows 00:01:00 with remainMinuteTime 1, and the tick that reaches 0 stops the
		// timer and opens the time-up dialog, whose only button submits the paper.
		remainExamTime -= 1000;
		if(remainExamTime==0){
			stopTimeTask();
			StyleDialog.getCommonDialogOneButton(activity, getString(R.string.prompt_message), getString(R.string.nq09_string_timesuptips), getString(R.string.q_03model), new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pauseType = 1;
					submitPaperAnswer();
				}
			});
		}
		
		DecimalFormat dsf = new DecimalFormat("00");
		String hourStr, minuteStr, secondStr;
		long hour = remainExamTime / (60 * 60 * 1000);
		long minutes = (remainExamTime - hour * 60 * 60 * 1000) / (60 * 1000);
		long second = (remainExamTime - hour * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);
		hourStr = dsf.format(hour);
		minuteStr = dsf.format(minutes);
		secondStr = dsf.format(second);
		TextView counttime_hour = (TextView) title_layout.findViewById(R.id.counttime_hour);
		if (counttime_hour != null) {
			counttime_hour.setText(hourStr);
		}
		TextView counttime_minute = (TextView) title_layout.findViewById(R.id.counttime_minute);
		if (counttime_minute != null) {
			counttime_minute.setText(minuteStr);
		}
		TextView counttime_second = (TextView) title_layout.findViewById(R.id.counttime_second);
		if (counttime_second != null) {
			counttime_second.setText(secondStr);
		}
		//倒计时剩余分钟
		remainMinuteTime = (int) (remainExamTime / (60 * 1000));
	}
	
	/**
	 * 收藏与取消收藏
	 */
	private void favQuestion(final String examId, final int addOrDel) {

		// addOrDel 0 adds and 1 removes. Only result code 10006 updates favList and the answer-row
		// label. In the favourites mode the id comes from the bean at currentItem instead of the
		// argument.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				if (addOrDel == 0) {
					favDialog = new LoadingDialog(activity, R.string.favor, false);
				} else {
					favDialog = new LoadingDialog(activity,
							R.string.nq04_string_delfav_ing, false);
				}
			}
			@Override
			public void hideView() {
				if (favDialog != null) {
					favDialog.dismiss();
				}
			}
			@Override
			public void serviceExceptionError(Message msg) {
				if (favDialog != null) {
					favDialog.dismiss();
				}
				ToastUtil.show(activity, (String) msg.obj);
			}
			@Override
			public void operationWin(Message msg) {
				if (msg.arg2 == 10006) {
					View view = null;
					if(pagerUtil!=null){
						view = pagerUtil.getCurrentView();
					}
					RelativeLayout nq03_answer_analyze_rl = null;
					if(view!=null){
						nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
					}
					
					NQuestionDetailEntity.ExamDtoListBean quesdetail = null;
					if(edlbList!=null&&currentItem<edlbList.size()){
						quesdetail = edlbList.get(currentItem);
					}
					
					String curExamId = "";
					//如果不是收藏题目模式的话
					if (examFlag != ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE) {
						curExamId = examId;
					} else {
						if(quesdetail!=null){
							curExamId = quesdetail.getExamId();
						}
					}

						if (addOrDel == 0) {
							ToastUtil.show(activity, msg.obj.toString());
							if (!favList.contains(curExamId)) {
								favList.add(curExamId);
							}
							if (nq03_answer_analyze_rl != null) {
								setAnswerllTv(curExamId, nq03_answer_analyze_rl);
							}
						} else {
							ToastUtil.show(activity, msg.obj.toString());
							if (favList.contains(curExamId)) {
								favList.remove(curExamId);
							}
							if (nq03_answer_analyze_rl != null) {
								setAnswerllTv(curExamId, nq03_answer_analyze_rl);
							}
						}
				}
			}
			@Override
			public Message inPut() {
				return new ClientNewDb().addOrdelFav(activity, examId, addOrDel);
			}

		});

	}
	
	/**
	 * 加载特殊内容
	 */
	@SuppressLint("HandlerLeak")
	private void setSpecialContent(final TextView tv, String html) {
		// The HTML is parsed in a posted message on the main thread. Images are loaded through
		// TikuImageGetter and custom tags through TikuTagHandler under the given cache directory.
		// A null string leaves the view's text unchanged.
		if (html != null) {
			final String html2 = html;
			netHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						Spanned spanned = Html.fromHtml(
								html2,
								new TikuImageGetter(activity, tv, "/.233/233/TIKU"),
								new TikuTagHandler(activity,
										"/.233/233/TIKU"));
						tv.setText(spanned);
					}
				}
			};
			netHandler.sendEmptyMessage(1);
		}
	}
	

	/**
	 * 是否显示解析视频
	 */
	private void videoAnalyze(View view, final String videoAnalyze,
			String videoCoverUrl) {
		
		RelativeLayout nq03_video_analyze = (RelativeLayout) view.findViewById(R.id.nq03_videoanalyze_layout);
		TextView videoanalyzetv = null;
		if(view!=null){
			videoanalyzetv = (TextView) view.findViewById(R.id.videoanalyzetv);
		}
		
		// The video block appears only for a non-empty link that is not the literal text "null". A
		// tap opens the video screen with that link.
		if (nq03_video_analyze != null && videoAnalyze != null
				&& videoAnalyze.length() > 0 && !videoAnalyze.equals("null")) {
			nq03_video_analyze.setVisibility(View.VISIBLE);
			videoanalyzetv.setVisibility(View.VISIBLE);
			ImageView analyzevideo_iv = (ImageView) view.findViewById(R.id.analyzevideo_iv);
			if(analyzevideo_iv!=null){
				String drawableSource = new BravozaUtil()
						.getDrawableSource(videoCoverUrl);
				ImageLoader.getImageLoader().loadImageCache2SD(drawableSource, "", "/.233/233/COURSE", analyzevideo_iv,
						8421505,Integer.valueOf(R.drawable.video_analyze_selector));
			}
			
			nq03_video_analyze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, NVD01_VideoActivity.class);
					intent.putExtra("url", videoAnalyze);
					intent.putExtra("type", 0);
					intent.putExtra("name", getString(R.string.nq04_string_videoanalyze));
					startActivity(intent);
				}
			});
		} else {
			nq03_video_analyze.setVisibility(View.GONE);
			videoanalyzetv.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 加载自定义编码
	 */
	private void setCustomCoding(LinearLayout nq03_singlechoice_options) {
		// Two radio groups give the two digits. A button's position in its group is stored, so the
		// third button of the first group sets firstCode to 2.
		View view = View.inflate(activity, R.layout.nq04_exercisemode_decustcode, null);
		RadioGroup codeswitch_01 = (RadioGroup) view.findViewById(R.id.nq04_codeswitch_01);
		codeswitch_01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The checked button's place in its group is its digit.
				checkedId=group.indexOfChild(group.findViewById(checkedId));
				if(checkedId!=firstCode){
					firstCode = checkedId;
				}
			}
		});
		
		RadioGroup codeswitch_02 = (RadioGroup) view.findViewById(R.id.nq04_codeswitch_02);
		codeswitch_02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				checkedId=group.indexOfChild(group.findViewById(checkedId));
				if(checkedId!=secondCode){
					secondCode = checkedId;
				}
			}
		});
		nq03_singlechoice_options.addView(view);
	}
	
	/**
	 * 设置答案选项
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void setChoiceUppercase(LinearLayout nq03_singlechoice_options, final View parentView, int selectNum,
			final String answer, String userAnswer, int examType,
			final String examId, final int curItem) {
		
			LinearLayout sub_llayout = new LinearLayout(activity);
			Display display = getWindowManager().getDefaultDisplay();
			int width = (display.getWidth() - (int) (getResources().getDimension(R.dimen.dp12)) * 2) / 4;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (int) (getResources().getDimension(R.dimen.dp58)));
			nq03_singlechoice_options.removeAllViews();
			Map<String, Button> singleMap = new HashMap<String, Button>();
			for (int i = 0; i < selectNum; i++) {
				final String uppercase = uppercase_order[i];
				View view = View.inflate(activity, R.layout.nq04_exercisemode_button, null);
				final Button nq03_button_option = (Button) view.findViewById(R.id.nq03_button_option);
				if (nq03_button_option != null) {
					nq03_button_option.setText(uppercase);
					nq03_button_option.setTag(examId);
					if (userAnswer != null && userAnswer.equals(uppercase)) {
						nq03_button_option.setTextColor(selTxtValue.data);
						if (!uppercase.equals(answer)&&isDisplayAnalyze) {
							nq03_button_option.setBackgroundResource(wrongValue.resourceId);
						} else {
							nq03_button_option.setBackgroundResource(useSelValue.resourceId);
						}
					} else {
						if (isDisplayAnalyze) {
							if (uppercase.equals(answer)&&!answer.equals(userAnswer)) {	//正确答案
								nq03_button_option.setTextColor(selTxtValue.data);
								nq03_button_option.setBackgroundResource(rightValue.resourceId);
							} else {
								nq03_button_option.setTextColor(defValue.data);
								nq03_button_option.setBackgroundResource(defaultValue.resourceId);
							}
						} else {
							nq03_button_option.setTextColor(defValue.data);
							nq03_button_option.setBackgroundResource(defaultValue.resourceId);
						}
					}

					nq03_button_option.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isDisplayAnalyze) {
								Button btn = ((Button) v);
								String txt = "";
								if (btn.getTag() != null) {
									txt = btn.getTag().toString();
								}
								// The tap counts only while the button's tag still matches this
								// question's exam id.
								if (btn != null&&txt.equals(examId)) {
									String userOption = btn.getText().toString();
									answerBtnClick(examId, examId, userOption, answer,parentView);
								}
							}
						}
					});
					singleMap.put(uppercase, nq03_button_option);
				}
				view.setLayoutParams(params);
				sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
				if (sub_llayout.getChildCount() < 4) {
					sub_llayout.addView(view);
				} else if (sub_llayout.getChildCount() == 4) {
					nq03_singlechoice_options.addView(sub_llayout);
					sub_llayout = new LinearLayout(activity);
					sub_llayout.addView(view);
				}
				if(i==selectNum-1){
					nq03_singlechoice_options.addView(sub_llayout);
				}
			}
			if(singleOptionMap.containsKey(examId)){
				singleOptionMap.remove(examId);
			}
			singleOptionMap.put(examId, singleMap);
	}
	

	// Lettered multiple-choice checkboxes in rows of five, laid out like setChoiceUppercase. Here
	// the CheckBox toggles itself before onClick, so isChecked is the new state, and each change
	// rebuilds the answer through setUserAnswer.
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setMultipleChoice(LinearLayout nq03_singlechoice_options,
			int selectNum, String userAnswer, final String answer, final String examId) {
		LinearLayout sub_llayout = new LinearLayout(activity);
		Display display = getWindowManager().getDefaultDisplay();
		int width = (display.getWidth() - (int) (getResources().getDimension(R.dimen.dp12)) * 2) / 5;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (int) (getResources().getDimension(R.dimen.dp58))) ;
		for (int i = 0; i < selectNum; i++) {
			final String uppercase = uppercase_order[i];
			View view = View.inflate(activity, R.layout.nq04_multiplechoice_checkbox, null);
			final CheckBox nq03_button_option = (CheckBox) view.findViewById(R.id.nq03_checkbox_option);
			if (nq03_button_option != null) {
				nq03_button_option.setText(uppercase);
				nq03_button_option.setTag(examId);
				setMutipleBtnBg(nq03_button_option, userAnswer, answer,uppercase);	
				
				if (multiOptionMap.containsKey(examId)) {
					multiOptionMap.get(examId).add(nq03_button_option);
				} else {
					List<CheckBox> list = new ArrayList<CheckBox>();
					list.add(nq03_button_option);
					multiOptionMap.put(examId, list);
				}
				
				if (userAnswer != null && userAnswer.contains(uppercase)) {
					if (!multipleOptionMap.containsKey(examId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(examId, list);
					} else if (!multipleOptionMap.get(examId).contains(uppercase)) {
						multipleOptionMap.get(examId).add(uppercase);
					}
				}
				
				nq03_button_option.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						if (!isDisplayAnalyze) {
							CheckBox btn = ((CheckBox) v);
							boolean isChecked = false;
							if(btn!=null){
								isChecked = btn.isChecked();
							}
							
							if (isChecked) {
								btn.setTextColor(selTxtValue.data);
								btn.setBackgroundResource(multiSelBgValue.resourceId);
								if (!multipleOptionMap.containsKey(examId)) {
									List<String> list = new ArrayList<String>();
									list.add(uppercase);
									multipleOptionMap.put(examId, list);
								} else {
									multipleOptionMap.get(examId).add(uppercase);
								}
							} else {
								btn.setTextColor(defValue.data);
								btn.setBackgroundResource(multiNorValue.resourceId);
								if (multipleOptionMap.containsKey(examId)) {
									List<String> list = multipleOptionMap.get(examId);
									list.remove(uppercase);
								}
							}
							setUserAnswer(examId);
						}

					}
				});
			}
			view.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
			if (sub_llayout.getChildCount() < 5) {
				sub_llayout.addView(view);
			} else if (sub_llayout.getChildCount() == 5) {
				nq03_singlechoice_options.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(view);
			}
			if(i==selectNum-1){
				nq03_singlechoice_options.addView(sub_llayout);
			}
		}
	}

	//=========================试听播放start===================================
	@SuppressLint("HandlerLeak")
	private void notifyListeningLayout(String returnMaterial,String examId) {
		// A downloaded file for the exam is preferred. Otherwise the link is taken from the
		// material, first with the special parser and then with the normal one. With a source, the
		// player replaces the material area and a different playing source is stopped. Without
		// one, the material text is shown and playback pauses.
		AudioDownload audioDownload = AudioDownDB.getAudioInstance(activity).selectAudioByexamId(examId);
		if (returnMaterial.length()>0) {
			String link = StringUtil.validAudioPathSpecial(returnMaterial);
			
			if (link==null||link.equals("")) {
				link = StringUtil.validAudioPathNormal(returnMaterial);
			}
			
			source = (audioDownload!=null)?audioDownload.getDownlocalUrl():null;
			isOfflineAudio = true;
			if(source==null){
				source=link;
				isOfflineAudio = false;
			}
			
			if(source!=null&&source.length()>0){
			
			nq09_listening_layout.setVisibility(View.VISIBLE);
			nq09_material_top_rl.setVisibility(View.INVISIBLE);
				if (!source.equals(curPlayAudio)&&playpausebtn!=null&&mediaPlayer!=null) {
					if (mediaPlayer.isPlaying()) {
						isPrepared = false;
						audioStop();
					}
				}
			}else {
			nq09_listening_layout.setVisibility(View.GONE);
			nq09_material_top_rl.setVisibility(View.VISIBLE);
			// 当题目不是音频题时停止播放
			audioPause();
			setSpecialContent(material_content, returnMaterial);
			}
		}else {
			nq09_listening_layout.setVisibility(View.GONE);
			nq09_material_top_rl.setVisibility(View.GONE);
			// 当题目不是音频题时停止播放
			audioStop();
		}
	}
	
	// A cached path that is not http and contains "/imgcache" is turned into a remote address with
	// the resource prefix. The button shows the pause icon at once.
	private void playAudio(String source) {
		if (source==null) {
			ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
		}else {
			if (!source.startsWith("http")&&source.contains("/imgcache")) {
				source = StringUtil.replace(source, "/imgcache/", new NetworkingResource().SOURCEPREFIX);
			}
			
			curPlayAudio = source;
			audioPlay(source);
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
		}
		
	}
	
	// inPut only returns a dummy message, and both the success and the error callback run outPut.
	// There the player is reset and given the source unless already prepared, and prepareAsync
	// hands over to PreparedListener.
	private void audioPlay(final String source){
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void outPut(Message message) {
				try {
					if (mediaPlayer != null) {
						// 如果已经播放过就继续播放
						if (!isPrepared) {
							mediaPlayer.reset();
							// 设置音频流类型为音乐
							mediaPlayer
									.setAudioStreamType(AudioManager.STREAM_MUSIC);
							if (!isOfflineAudio) {
								Uri uri = Uri.parse(source);
								mediaPlayer.setDataSource(activity, uri);
							}else {
								mediaPlayer.setDataSource(source);
							}
							curPlayAudio = source;
							mediaPlayer.prepareAsync();
						}
						// 准备完成后监听
						mediaPlayer
								.setOnPreparedListener(new PreparedListener());
					}
				} catch (Exception e) {
					playpausebtn.setClickable(true);
					ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
				}
			}
			
			@Override
			public Message inPut() {
				Message msg = new Message();
				msg.what = 3;
				return msg;
			}
			
			@Override
			public void showView() {
				
			}
			
			@Override
			public void serviceExceptionError(Message message) {
				outPut(message);
			}
			
			@Override
			public void operationWin(Message message) {
				outPut(message);
			}
		});
	}
	
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			playpausebtn.setClickable(true);
			isPrepared = true;
			mediaPlayer.start();
			mediaPlayer.seekTo(0);
			duration = mediaPlayer.getDuration();
			if (seekBar!=null) {
				seekBar.setMax(duration);
			}
			// 根据播放长度获取音频播放时长
			duration = duration / 1000;
			int minute = duration / 60;
			int hour = minute / 60;
			int second = duration % 60;
			minute %= 60;
			TextView audio_duration = (TextView)findViewById(R.id.audio_duration);
			if (audio_duration!=null) {
				audio_duration.setText(hour == 0 ? String.format("%02d:%02d", minute, second)
						: String.format("%02d:%02d:%02d", hour, minute, second));
				audio_duration.setVisibility(View.VISIBLE);
			}
			
			audioHandler.sendEmptyMessage(1);
		}
	}
	
	// isPlaying is read inside a try block because MediaPlayer throws IllegalStateException in
	// some states. isAudioPause lets audioResume restart the audio later.
	private void audioPause() {
			boolean isPlaying = false;
		try {
			isPlaying = (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
		} catch (IllegalStateException e) {
		}
			if (mediaPlayer != null&&isPlaying) {
				if (playpausebtn!=null) {
					mediaPlayer.pause();
					isAudioPause = true;
					if (audioHandler.hasMessages(1)) {
						audioHandler.removeMessages(1);
					}
					playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
				}
			}
	}
	
	// Acts only after audioPause or audioStop set isAudioPause, so an idle call state or onResume
	// does not start audio that was never paused.
	private void audioResume() {
		if (isAudioPause&&mediaPlayer!=null) {
			mediaPlayer.start();
			isAudioPause = false;
			if (audioHandler.hasMessages(1)) {
				audioHandler.removeMessages(1);
			}
			audioHandler.sendEmptyMessage(1);
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
		}
	}
	
	// isAudioPause is set even when nothing is playing. After stop(), a MediaPlayer must be
	// prepared again before start(), which lets audioResume restart it.
	private void audioStop(){
		boolean isPlaying = false;
		try {
			isPlaying = (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
		} catch (IllegalStateException e) {
		}
		isAudioPause = true;
		if (mediaPlayer!=null&&isPlaying) {
			if (audioHandler.hasMessages(1)) {
				audioHandler.removeMessages(1);
			}
			
			mediaPlayer.stop();
			//触发prepared监听
			try {
				mediaPlayer.prepare();
			} catch (Exception e) {
			}
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
		}
	}
	
	//=========================试听播放end===================================
	
	// 根据答案设置单选按钮颜色
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void changeBtnBgcolor(String examId,String text,String answer,String orginUserAnswer,boolean isDisplayRight){
		Map<String, Button> singleMap = null;
		if (singleOptionMap.containsKey(examId)) {
			singleMap = singleOptionMap.get(examId);
		}
		Iterator<Button> ite = (singleMap != null) ? singleMap.values().iterator(): null;
		int i = 0;
		for (;ite!=null&&ite.hasNext();i++) {
			Button btn = ite.next();
			String key = btn.getText().toString();
			if (btn!=null) {
				if (key.equals(orginUserAnswer)){
					btn.setTextColor(selTxtValue.data);
					if (!orginUserAnswer.equals(answer) && isDisplayAnalyze) {
						btn.setBackgroundResource(wrongValue.resourceId);
						} else {
							btn.setBackgroundResource(useSelValue.resourceId);
						}
					}
				else if(key.equals(answer)&& isDisplayAnalyze){
					btn.setTextColor(selTxtValue.data);
					if(!answer.equals(orginUserAnswer)){
						btn.setBackgroundResource(rightValue.resourceId);
					}else{
						btn.setBackgroundResource(useSelValue.resourceId);
					}
				}else {
					btn.setTextColor(defValue.data);
					btn.setBackgroundResource(defaultValue.resourceId);
				}
			}
		}
		int allSize = (singleMap != null) ? singleMap.size() : 0;
		//单选题设置答案后自动跳转
		if (isAutoSkip&&!isDisplayAnalyze&&i==allSize) {
			Message msg = Message.obtain(myHandler);
			msg.what = DELAYAUTOSKIP;
			msg.obj = orginUserAnswer+"_"+answer;
			myHandler.sendMessageDelayed(msg, 500);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void changeMutiColor(String examId,String userAnswer,String answer) {
			// Each checkbox of the exam is restyled by its own letter through setMutipleBtnBg.
			if (multiOptionMap.containsKey(examId)) {
				List<CheckBox> list = multiOptionMap.get(examId);
				for (CheckBox checkBox : list) {
					String uppercase = (checkBox.getText() != null) ? checkBox.getText().toString() : "";
					setMutipleBtnBg(checkBox, userAnswer, answer, uppercase);
				}
			}
	}

	// The chosen letters are sorted and joined with commas, so ["C","A"] becomes "A,C". With no
	// list the answer is "", which setUserAnswer treats as unanswered.
	private void setUserAnswer(String curExamId) {
		List<String> list = null;
		if (multipleOptionMap.containsKey(curExamId)) {
			list = multipleOptionMap.get(curExamId);
		}
		if (list!=null) {
			java.util.Collections.sort(list);
			String userOption = "";
			for (int i = 0; i < list.size(); i++) {
				userOption += list.get(i) + ",";
			}
			if (userOption.contains(",")) {
				userOption = userOption.substring(0,userOption.lastIndexOf(","));
			}
			setUserAnswer(userOption,curExamId);
		}else {
			setUserAnswer("",curExamId);
		}
	}

	private void setUserAnswer(String userOption,String examId) {
		int length = edlbList!=null&&edlbList.size()>0?edlbList.size():0;
		if (isOnlyCheckError) {
			length = errorlist!=null&&errorlist.size()>0?errorlist.size():0;
		}
		// The search runs over errorlist when filtering, otherwise over edlbList, and stops at the
		// first bean with this exam id.
		for (int i = 0; i < length; i++) {
			ExamDtoListBean quesDetail = isOnlyCheckError?errorlist.get(i):edlbList.get(i);
			if (!quesDetail.getExamId().equals(examId)) {
				continue;
			}
			String answer = quesDetail.getAnswer();
			boolean isDifferent = commonMethod.compareAnswer(activity, answer, userOption);
			boolean isNullValue = commonMethod.isAnswered(activity, userOption);
			// rightOrWrong is 1 when compareAnswer returns true and 0 when it returns false. It is
			// -1, with the answer cleared, when isAnswered returns false.
			if (isNullValue) {
				quesDetail.setUserAnswer(userOption);
				if (isDifferent) {
					quesDetail.setRightOrWrong(1);
				}else {
					quesDetail.setRightOrWrong(0);
				}
			}else {
				quesDetail.setUserAnswer("");
				quesDetail.setRightOrWrong(-1);
			}
			// errorlist membership follows compareAnswer. A false result adds the question once,
			// and a true result removes it only if isAnswered also passed.
			if (!isDifferent&&!errorlist.contains(quesDetail)) {
				errorlist.add(quesDetail);
			}else if (isNullValue&&isDifferent&&errorlist.contains(quesDetail)) {
				errorlist.remove(quesDetail);
			}
			break;
		}
	}

	@SuppressLint("NewApi")
	private void setAnswerllTv(String examId, RelativeLayout nq03_answer_analyze_rl) {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_answer);
		String tvStr = getString(R.string.q_03model);
		boolean isVisible = nq03_answer_analyze_rl != null&& nq03_answer_analyze_rl.getVisibility() == View.VISIBLE;
		// 显示解析页面
		if (isVisible&&favList.contains(examId)){
			tvStr = getString(R.string.exam_delfav);
			drawable = getResources().getDrawable(R.drawable.icon_collection_down);
		} else if (isVisible&&!favList.contains(examId)||isDisplayAnalyze) {
			tvStr = getString(R.string.exam_fav);
			drawable = getResources().getDrawable(R.drawable.icon_collection);
		}
		nq03_answerll_answertv.setText(tvStr);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		nq03_answerll_answertv.setCompoundDrawables(null, drawable, null, null);
	}

	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode==RESULT_OK) {
		if(requestCode == NQ04_NewExActivity.ANSWERSHEET){
			@SuppressWarnings("unchecked")
			List<ExamDtoListBean> didWrongList = (List<ExamDtoListBean>) data.getSerializableExtra("didWrongList");
			boolean isErrorMode = didWrongList!=null&&didWrongList.size()>0?true:false;
			isDisplayAnalyze = data.getBooleanExtra("isDisplayAnalyze", false);
			analyzeTitleDisplay(isDisplayAnalyze);
			if (isErrorMode) {
				pauseType = 0;
				increaseTime = 0;
				isStopBattleTimer = false;
				//检出错题的倒计时置零
				List<ExamDtoListBean> list = getRedoQues(didWrongList);
				resetData(list);
			}else {
				int totalScrollCount = 0;
				if (pagerUtil != null) {
					totalScrollCount = pagerUtil.getAdapterCount();
				}
				int position = data.getIntExtra("position",-1);
				if (position>-1) {
					if (position<totalScrollCount) {
						pagerUtil.setCurrentItem(position);
					}else if (position>=totalScrollCount) {
						if (pageIndex>0) {
							if (totalScrollCount/pageIndex>0) {
								// Example: 20 questions loaded over pageIndex 2 gives 10 per page,
								// so position 35 gives loadTimes 35/10 + 1 = 4, and setData keeps
								// fetching until loadTimes falls to 1 and then seeks to 35.
								loadTimes = position/(totalScrollCount/pageIndex)+1;
							}
						}
						seekToItem = position;
						if (new MethodsUtil().isHaveInternet(activity)&&loadTimes>1) {
							getExamList();
						}
					}
				}else {
				if (isDisplayAnalyze&&pagerUtil!=null) {
					pagerUtil.setCurrentItem(0);
					return;
				}else {
					isRedo = data.getBooleanExtra("isRedo", false);
					vipRedo = data.getBooleanExtra("vipRedo", false);
			if (isRedo) {
				pauseType = 0;
				seekToItem = 0;
				loadTimes = 0;
				pageIndex = 0;
				isDisplayAnalyze = false;
				isSubmiting = false;
				// An offline redo resets in memory with the answers cleared. An online redo clears
				// the views, reloads with the md5 from the sheet and restarts the countdown, or
				// the battle counter in battle modes.
				if (isOfflineData) {
					List<ExamDtoListBean> redoQues = null;
					if (isOnlyCheckError&&queslistTemp!=null&&queslistTemp.size()>0) {
						redoQues = getRedoQues(queslistTemp);
					}else {
						redoQues = getRedoQues(edlbList);
					}
					isOnlyCheckError = false;
					if (redoQues!=null) {
						resetData(redoQues);
					}
					return;
				}else if (new MethodsUtil().isHaveInternet(activity)) {
					//执行重做操作
					clearViews(false);
					initPageUtil();
					md5 = data.getStringExtra("md5");
					getExamList();
					if (examFlag!=ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE&&!isBattleHistory) {
						isOnlyCheckError = false;
						totalTime = remainExamTime = minute*60*1000;
						startTimeTask();
					}else {
						isOnlyCheckError = false;
						increaseTime = 0;
						isStopBattleTimer = false;
					}
				}
			  }
			}
		   }
		 }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

private List<ExamDtoListBean> getRedoQues(List<ExamDtoListBean> edlbList) {
	List<ExamDtoListBean> list = null;
		// Returns null for a null or empty list. The same beans are returned, not copies, and
		// answers for which isAnswered passes are cleared to "".
		if (edlbList!=null&&edlbList.size()!=0) {
			list = new ArrayList<ExamDtoListBean>();
			int count = 0;
			if (edlbList!=null&&edlbList.size()>0) {
				 count = edlbList.size();
			}
			for (int i = 0;i<count;i++) {
				ExamDtoListBean quesDetail = edlbList.get(i);
				String userAnswer = quesDetail.getUserAnswer();
				boolean isNullValue = commonMethod.isAnswered(activity, userAnswer);
				if (isNullValue) {
					quesDetail.setUserAnswer("");
				}
				list.add(quesDetail);
			}
		}
		return list;
	}

	// Sets totalCount and the pager to the given list and restarts the countdown from the full
	// minutes, or starts the battle runnable.
	private void resetData(List<ExamDtoListBean> didWrongList) {
		seekToItem = 0;
		pageIndex = 1;
		totalCount = didWrongList.size();
		clearViews(false);
		initPageUtil();
		edlbList.addAll(didWrongList);
		pagerUtil.setViews(edlbList.size());
		if (examFlag!=ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE&&!isBattleHistory) {
			totalTime = remainExamTime = minute*60*1000;
			startTimeTask();
		}else {
			runnable.run();
		}
	}

	// In analysis mode the analysis title replaces the clock. Sharing is offered only in analysis
	// mode and only when canShareExamFlag allows the current examFlag.
	private void analyzeTitleDisplay(boolean isDisplay) {
		findViewById(R.id.analyzetitle).setVisibility(isDisplay?View.VISIBLE:View.GONE);
		findViewById(R.id.counttime_hour).setVisibility(isDisplay?View.GONE:View.VISIBLE);
		findViewById(R.id.counttime_minute).setVisibility(isDisplay?View.GONE:View.VISIBLE);
		findViewById(R.id.counttime_second).setVisibility(isDisplay?View.GONE:View.VISIBLE);
		if (image_share!=null) {
			image_share.setVisibility(!commonMethod.canShareExamFlag(activity, examFlag)||!isDisplayAnalyze?View.GONE:View.VISIBLE);
		}
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// 捕捉返回事件按钮
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		backBtnClick();
		return true;
	}
	return super.onKeyDown(keyCode, event);
}

@Override
protected void onResume() {
	audioResume();
	if (pagerUtil!=null&&currentItem<pagerUtil.getAdapterCount()) {
		pagerUtil.setCurrentItem(currentItem);
	}
	super.onResume();
}

@Override
protected void onPause() {
	audioPause();
	super.onPause();
}

@Override
protected void onDestroy() {
	// Stops the countdown and the battle chain, unregisters the call listener, releases the player
	// and dismisses every dialog this screen may have opened.
	super.onDestroy();
	stopTimeTask();
	if (phoneStateListener != null) {
		((TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE)).listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
		phoneStateListener = null;
	}
	isStopBattleTimer = true;
	uppercase_order = null;
	clearViews(true);
	audioStop();
	if (mediaPlayer!=null) {
		mediaPlayer.release();
		mediaPlayer = null;
	}
	if (loadingDialog!=null) {
		loadingDialog.dismiss();
		loadingDialog = null;
	}
	if (submitDialog!=null) {
		submitDialog.dismiss();
		submitDialog = null;
	}
	if (favDialog!=null) {
		favDialog.dismiss();
		favDialog = null;
	}
	if (submitedAnswer!=null) {
		submitedAnswer.clear();
		submitedAnswer = null;
	}
  }
}
