/*
 * Runs one practice or review session over a paged list of questions, shown one per page in a
 * ViewPager, and handles loading, answering, revealing, saving and handing in. Pages of question
 * entities come from a local cache, from getExamList when md5 is non-empty, or from getRecordList
 * otherwise, and setData appends them to edlbList and errorlist and grows the pager.
 * onPageSelected renders each page through setUiData, which picks an option renderer by question
 * type; taps on options record answers through setMap and setUserAnswer and recolor through
 * analyzeDisplay. Answers wait in standbyAnswerMap until a batch is uploaded, and hand-in runs
 * through setOrSubmit, handInExerOrExam and handInPaper or backtoList. A MediaPlayer driven by
 * audioHandler plays listening material, and a popup changes theme, text size and the auto-skip,
 * auto-show and recite settings.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.service.Allocation;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.util.MethodsUtil;
import java.util.LinkedList;

import android.media.MediaPlayer;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.util.ViewPagerUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import android.text.method.LinkMovementMethod;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.util.StringUtil;
import com.example.examda.util.UiScreenUtils;
import com.bravoza.library.view.webView.BanDoubleClickWebView;
import java.text.DecimalFormat;
import java.util.List;
import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.widget.CheckBox;
import com.example.examda.module.newQuesBank.utils.TikuImageGetter;
import com.example.examda.module.newQuesBank.utils.TikuTagHandler;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RadioGroup;
import com.bravoza.library.view.animation.AnimationButton;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.util.BravozaUtil;
import com.bravoza.library.handler.ImageLoader;
import java.util.Collections;
import net.tsz.afinal.core.Arrays;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.media.AudioManager;
import android.net.Uri;
import com.example.examda.module.newQuesBank.downcache.AudioDownDB;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity.ExamDtoListBean;
import com.example.examda.networking.NetworkingResource;
import org.json.JSONException;
import org.json.JSONObject;
import android.view.KeyEvent;
import com.example.examda.view.dialog.ModelExamSubmit;

/**
 * 答题页面-新题库
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "deprecation" })
public class NQ04_NewExActivity extends NQ_BaseActivity {
	// Set by notifyListeningLayout: true when a downloaded local file was found for the current
	// question, false when the source is a remote link. audioPlay reads it to choose
	// setDataSource(path) over setDataSource(context, Uri).
	private boolean isOfflineAudio = false;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case DELAYAUTOSKIP://选择选项后自动跳转
				// The text is split at the first underscore. For example "A_B" gives userOption
				// "A" and answer "B", and "1_0" from a judgment question gives userOption "1" and
				// answer "0".
				String obj = msg.obj.toString();
				String userOption = obj != null ? obj.substring(0, obj.indexOf("_")) : "";//选择的选项
				String answer = obj != null ? obj.substring(obj.indexOf("_") + 1) : ""; //正确答案
				int nextItem = currentItem+1;
				int adapterCount = pagerUtil != null ? pagerUtil.getAdapterCount() :0;
				boolean canDirection = nextItem < adapterCount;
				// Moves on only when a loaded page follows, auto-skip is on, and either auto-show
				// is off or the pick was right. For "A_A" with auto-show on the pager advances;
				// for "A_B" it stays, so the revealed analysis of the wrong answer is not skipped
				// past.
				if(canDirection && isAutoSkip && (!isAutoShowAnswer || (isAutoShowAnswer && answer.equals(userOption)))){
					pagerUtil.setCurrentItem(nextItem);
				}else{
					//加载新数据
					if (currentItem == adapterCount - 1 && adapterCount < totalCount && !isLoadingData) {
						// Reached when the user is on the last loaded page and the server holds
						// more questions than are loaded. seekToItem stays on this page, so
						// setData returns here after the new page is appended instead of jumping
						// to an index that has no view yet.
						seekToItem = adapterCount - 1; //数据加载完跳到原来位置,解决数组越界
						// The same loader choice is made everywhere more questions are fetched: a
						// non-empty md5 uses getExamList, otherwise getRecordList. getRecordList
						// stores the md5 it receives, so from its second page on the exam list is
						// used.
						if(md5 != null && md5.length() > 0){
							getExamList();
						} else {
							getRecordList();
						}
					}
				}
				
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	@SuppressLint("DefaultLocale")
	Handler audioHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 1 && mediaPlayer != null){
				currentTime = mediaPlayer.getCurrentPosition();
				seekBar.setProgress(currentTime);
				// The tick re-sends itself, so a single loop runs until audioPause, audioStop, the
				// completion listener or the error listener removes message 1.
				audioHandler.sendEmptyMessageDelayed(1, 1000);
			} else if(msg.what == 2 && mediaPlayer != null){
				int seekto = (Integer)(msg.obj);
				mediaPlayer.seekTo(seekto);
				// After a seek both the tick and the resume are delayed by one second. audioResume
				// acts only while isAudioPause is true, which the audioPause call in
				// onStopTrackingTouch sets when the player was playing.
				audioHandler.sendEmptyMessageDelayed(1, 1000);
				audioHandler.sendEmptyMessageDelayed(3, 1000);
			} else if(msg.what == 3){
				audioResume();
			}
		};
	};
	
	// One listener serves back, submit, answer card, previous, next and the favorites or answer
	// button, told apart by view id.
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back:
				onBackPressed();
				break;
			case R.id.right_ques_btn: //提交
				submitBtnClick();
				break;
			case R.id.nq03_choice_answercard: //答题卡
				// errorlist is rebuilt from edlbList only when it is empty, so wrong answers
				// tracked during the session are kept rather than recomputed.
				if(errorlist != null && errorlist.size() == 0){
					errorlist = commonMethod.organizeErrorQues(activity, edlbList, errorlist);
				}
				
				// publicList receives the wrong questions only when the only-wrong filter is on
				// and there are any; otherwise it receives every loaded question.
				if(isOnlyCheckError && errorlist != null && errorlist.size() > 0 && publicList != null){
					publicList.clear(); publicList.addAll(errorlist);
				} else if(publicList != null){
					publicList.clear(); publicList.addAll(edlbList);
				}
				
				controller.addCacheActivity(activity);
				// Saves the current page's multiple-choice or code selection before the answer
				// sheet opens, because those selections are otherwise recorded only on a page
				// change.
				submitMultiAnswer(currentItem, false);
				startAnswerSheetPage(activity, examFlag, false, (NewPaperDetailEntity) getIntent()
						.getSerializableExtra("paperDetail"), 0L, getIntent().getIntExtra("saveAnswerType", 0), rewardsCoin,
						passRightRate, null, nqde, false);
				break;
			case R.id.left_ques_iv: //上一个
				if(nq03_singlechoice_viewpager != null){
					// Steps back one page; on the first page the index becomes -1 and nothing
					// happens.
					int i = nq03_singlechoice_viewpager.getCurrentItem() - 1;
					if(i > -1){
						pagerUtil.setCurrentItem(i);
					}
				}
				break;
			case R.id.right_ques_iv: //下一个
				// Steps forward only inside the loaded pages. Fetching beyond them is started by
				// onPageSelected when the last loaded page is shown.
				int adapterCount = pagerUtil != null ? pagerUtil.getAdapterCount() : 0;
				int i = nq03_singlechoice_viewpager != null ? nq03_singlechoice_viewpager.getCurrentItem() + 1 : 0;
				if(i < adapterCount){
					pagerUtil.setCurrentItem(i);
				}	
				break;
			// The action depends on the label that setAnswerllTv wrote. With the plain answer
			// label neither branch below runs, and the click only reveals the analysis; once the
			// analysis is visible the same button adds or removes the favorite.
			case R.id.nq03_choice_answerll://收藏或取消收藏
				// Holds the view of the shown page. The question is read from edlbList at
				// currentItem, so the view and the entity match only while the only-wrong filter
				// is off.
				View view = pagerUtil != null ? pagerUtil.getCurrentView() : null;
				NQuestionDetailEntity.ExamDtoListBean quesDetail = edlbList != null && currentItem < edlbList.size() ? 
						edlbList.get(currentItem) : null;
				String lltext = nq03_answerll_answertv.getText().toString();
				String examId = quesDetail != null ? quesDetail.getExamId() : "";
				if(quesDetail != null){
					if(lltext.equals(getString(R.string.exam_fav))){ //收藏
						if(!new MethodsUtil().isHaveInternet(activity)){
							ToastUtil.show(activity, getString(R.string.failview_str1));
							return;
						}
						// In the two favorites lists nothing is sent to the server here.
						// delFavQues gathers removals that backtoList sends in one call, favList
						// drives the label, and the controller refresh flag tracks whether a
						// removal is pending.
						if(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE){
							if(delFavQues != null && delFavQues.contains(examId)){
								delFavQues.remove(examId);
							}	
							if(favList != null && !favList.contains(examId)){
								favList.add(examId);
							}
							if(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE){
								controller.refreshFavList = false;
							} else {
								controller.refreshVipFavList = false;
							}
						} else {
							// In every other mode the favorite is added on the server at once;
							// favQuestion updates favList and the label when the call succeeds.
							favQuestion(examId, 0);
							if(Allocation.getAllocation(activity).isAddToFavQues()){ //是否开启已收藏弹窗
								StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtofavques), R.drawable.tc_scst, 1);
							}
						}
					} else if(lltext.equals(getString(R.string.exam_delfav))){ //取消收藏
						// Removing a favorite needs the network for the same reason as adding one.
						if(!new MethodsUtil().isHaveInternet(activity)){
							ToastUtil.show(activity, getString(R.string.failview_str1));
							return;
						}
						if(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE){
							if(!delFavQues.contains(examId)){
								delFavQues.add(examId);
							}
							if(favList != null && favList.contains(examId)){
								favList.remove(examId);
							}
							if(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE){
								controller.refreshFavList = true;
							} else {
								controller.refreshVipFavList = true;
							}
						} else {
							favQuestion(examId, 1);
						}
					}
					
					// Once the question id is in needDisplayList, changeBtnBgcolor and
					// checkboxClick treat the question as revealed, so later taps on its options
					// no longer change the answer.
					if(needDisplayList != null && !needDisplayList.contains(examId)){
						needDisplayList.add(examId);
					}
					
					// Redraws the analysis with needSkip false, so revealing the answer never
					// triggers an automatic page turn.
					if(view != null) {
						String userAnswer = quesDetail.getUserAnswer();
						String answer = quesDetail.getAnswer();
						analyzeDisplay(view, userAnswer, answer, examId, false, true);
					}

					String videoAnalyze = quesDetail.getVideoAnalysis();
					String videoCoverUrl = quesDetail.getVideoCoverUrl();
					if(view != null) {
						videoAnalyze(view, videoAnalyze, videoCoverUrl);
					}
				}
				
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//主题模式
		themeOption = controller.getThemeOption(activity);
		// The theme must be set before setContentView so the layout inflates with that theme's
		// attributes. lastThemeOption keeps the matching radio id, so picking the same theme again
		// in the popup does nothing.
		if(themeOption == 2){ //设置黑色主题
			lastThemeOption = R.id.blackthemeiv;
			setTheme(R.style.doquesmode_nighttheme);
		} else if(themeOption == 1){ //护眼模式
			lastThemeOption = R.id.greenthemeiv;
			setTheme(R.style.doquesmode_eyeshieldtheme);
		} else { //默认主题
			lastThemeOption = R.id.defaulthemeiv;
			setTheme(R.style.doquesmode_defaulttheme);
		}
		// Inflates the session layout; changeThemeData inflates it again after a theme change.
		setContentView(R.layout.nq04_exercisemode_normal);
		
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Reads the stored text sizes and the auto-skip and auto-show settings before any page is
		// rendered, because setUiData reads these fields.
		initTypefaceSize();
		
		initCollections();
		Intent intent = getIntent();
		// examFlag picks the title, the loader mode, the favorites and error-book handling and the
		// popup options, so it is read before initView uses it.
		examFlag = intent.getIntExtra("examFlag", 0);	//题目类型
		
		// Read before initView, which shows the delete-wrong-question button only when auto-delete
		// is off.
		isAutoDelete = intent.getBooleanExtra("isAutoDelete", false);
		initView();
		isVip = intent.getIntExtra("isVip", -1);
		isRecordData = intent.getIntExtra("isRecordData", -1);
		isDisplayAnalyze = intent.getBooleanExtra("isDisplayAnalyze", false);
		isOfflineData = intent.getBooleanExtra("isloc", false);
		md5 = intent.getStringExtra("md5");
		objectId = intent.getStringExtra("objectId");
		// Offline sessions never redo: the flag is forced to false whatever the caller passed.
		isRedo = isOfflineData ? false : intent.getBooleanExtra("isRedo", false); //离线模式不显示
		// Offline sessions read the paper from NewQuesCache and skip the network loaders.
		if(isOfflineData){ //离线数据
			getOfflineData();
		} else {
			/** 初始化错题集  */
			if(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE){
				// rightErrorQues gathers error-book questions that are now answered right; with
				// auto-delete on, setUserAnswer adds to it and deleteErrorQues removes them from
				// the server one by one.
				if(rightErrorQues == null){
					rightErrorQues = new LinkedList<String>();
				}
			}
			
			//趣味战积分初始化获取参数
			if(examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){
				// Battle mode passes its reward and required rate on to the answer sheet and the
				// result page; the pass rate defaults to 80 when the extra is missing.
				rewardsCoin = intent.getIntExtra("rewardsCoin", 0);
				passRightRate = intent.getIntExtra("passRightRate", 80);
			}
			
			classId = intent.getStringExtra("classId");
			extractType = intent.getIntExtra("extractType", 0);
			
			// The first page is fetched here; pageIndex is 0, so showView shows the full-screen
			// loading view rather than a dialog.
			if(md5 != null && md5.length() > 0){
				//获取考试列表
				getExamList();
			} else {
				/** 刷题模式  */
				doExamType = intent.getIntExtra("examType", 0);
				
				//获取考试列表
				getRecordList();
			}
			
		}
		// Passes false, as opposed to the share button, which calls with true when no share image
		// URL is stored yet.
		shareQues(false); //判断是否显示分享布局
		
		initTitle();
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		//标题
		titleText = getString(R.string.q_02model);
		// The title defaults to the generic practice string and is replaced for the known modes;
		// error-book and favorites share one title between their normal and VIP variants.
		if(examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE){ //每日一练
			titleText = getString(R.string.icon_mryl);
		} else if(examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE){ //章节练习
			titleText = getString(R.string.icon_zjlx);
		} else if(examFlag == ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE){ //每日模拟
			titleText = getString(R.string.nq01_string_03);
		} else if(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE){ //错题集
			titleText = getString(R.string.exam_wrongfolder);
		} else if(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE){ //收藏题库
			titleText = getString(R.string.nq04_string_favques_str);
		} else if(examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE){
			titleText = getString(R.string.nq01_string_05);
		}
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(titleText);
	}
	
	/**
	 * 获得字体大小，自动跳转，自动显示答案
	 */
	private void initTypefaceSize() {
		// The stored value holds four pixel sizes joined by underscores, heading, option, analysis
		// and answer, as written by the popup's dismiss listener. For example
		// "45.0_42.0_36.0_60.0" gives 45 px headings; a value without an underscore falls back to
		// the four dimens below.
		String typefaceSizeStr = controller.getTypefaceSize(activity);
		String[] tfsize = null;
		if(typefaceSizeStr != null && typefaceSizeStr.contains("_")){
			tfsize = typefaceSizeStr.split("_");
		}
		curDimenSize = tfsize != null && tfsize.length > 0 ? Float.parseFloat(tfsize[0]) : 
			getResources().getDimension(R.dimen.dp15);
		optionSize = tfsize != null && tfsize.length > 1 ? Float.parseFloat(tfsize[1]) : 
			getResources().getDimension(R.dimen.dp14);
		analyzeSize = tfsize != null && tfsize.length > 2 ? Float.parseFloat(tfsize[2]) :
			getResources().getDimension(R.dimen.dp12);
		answerSize = tfsize != null && tfsize.length > 3 ? Float.parseFloat(tfsize[3]) :
			getResources().getDimension(R.dimen.dp20);
		// Auto-skip and auto-show are loaded from stored preferences here and replaced by the
		// popup's checkboxes when it closes.
		isAutoSkip = controller.getAutoSkipToNext(activity);
		isAutoShowAnswer = examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? false : 
			controller.getAutoShowAnswer(activity);
	}

	// Binds every view reference and listener to the current layout. It runs from initData and
	// again from changeThemeData after the layout is re-inflated, and each run creates a new
	// MediaPlayer.
	private void initView() {
		((ImageButton) findViewById(R.id.image_menu)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.image_menu)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMorePopupWindow();
			}
		});
		material_content = (TextView) findViewById(R.id.material_content);// 题干
		nq03_answerll_answertv = (TextView) findViewById(R.id.nq03_answerll_answertv);// 答案和解析
		left_ques_iv = (ImageView) findViewById(R.id.left_ques_iv);
		left_ques_iv.setOnClickListener(onClickListener);
		right_ques_iv = (ImageView) findViewById(R.id.right_ques_iv);
		right_ques_iv.setOnClickListener(onClickListener);
		right_ques_btn = (Button) findViewById(R.id.right_ques_btn);
		listening_layout = (RelativeLayout) findViewById(R.id.listening_layout);
		nq03_material_top_rl = (RelativeLayout) findViewById(R.id.nq03_material_top_rl);// 滑动条父类
		playpausebtn = (ImageView) findViewById(R.id.playpausebtn);
		if (playpausebtn != null) {
			playpausebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(android.view.View arg0) {
					// Before the player is prepared, a tap disables the button and starts loading
					// source; onPrepared or the error listener makes it clickable again, so
					// repeated taps cannot start several loads.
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
		deleteerror = (ImageButton) findViewById(R.id.deleteerror);
		if (deleteerror != null) {
			// The delete-wrong-question button shows only in the two error-book modes, and only
			// when auto-delete is off.
			deleteerror.setVisibility((examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE) && !isAutoDelete ? View.VISIBLE : View.INVISIBLE);
			deleteerror.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// delCurExamId is the id of the shown question, set in onPageSelected; a
					// question already removed in this session gives a toast instead of a second
					// delete.
					if (deletedQues != null && deletedQues.contains(delCurExamId) && !delCurExamId.equals("0")) {
						ToastUtil.show(activity, getString(R.string.nq04_string_deletederror));
					} else {
						deleteErrorQues(delCurExamId);
					}
				}
			});
		}
		// The player is created once per initView. The theme change and onDestroy release it.
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (curPlayAudio != null && !curPlayAudio.equals("")) {
					// Counts as finished only when the position equals a positive duration.
					// isPrepared is cleared, so the next tap on the button goes through playAudio
					// again instead of resuming.
					if (mp.getDuration() > 0 && mp.getDuration() == mp.getCurrentPosition()) {
						isPrepared = false;
						if (audioHandler.hasMessages(1)) {
							audioHandler.removeMessages(1);
						}
						ToastUtil.show(activity, getString(R.string.q13_string_audio_completion));
					}
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Clears the prepared state and re-enables the button so the user can retry.
				// Returning false makes MediaPlayer also call the completion listener.
				isPrepared = false;
				if (playpausebtn != null) {
					playpausebtn.setClickable(true);
				}
				ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				return false;
			}
		});
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				// The player is paused first so the tick stops while the seek message is handled;
				// audioHandler then seeks to the bar's millisecond value and resumes.
				audioPause();
				Message msg = Message.obtain(audioHandler);
				msg.what = 2;
				msg.obj = seekBar.getProgress();
				msg.sendToTarget();
			}
		});
		push_iv = (ImageView) findViewById(R.id.push_iv);
		if (push_iv != null) {
			// Dragging this handle resizes the material panel above the question by the vertical
			// finger movement.
			push_iv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent ev) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// Stores the raw screen Y where the drag starts; each MOVE measures from
						// the last applied position.
						topViewY = ev.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						float nowY = ev.getRawY();
						// deltaY is positive when the finger moves up, which shrinks the panel.
						// For example a height of 500, a start at y 300 and a move to y 320 give
						// deltaY -20 and a new height of 520 px.
						int deltaY = (int) (topViewY - nowY);
						// Growth stops once the panel is over 800 px and shrinking stops once it
						// is under 150 px. The check uses the current height, so one move can
						// overshoot a bound by its own delta.
						if (!((deltaY < 0 && nq03_material_top_rl.getHeight() > 800) || (deltaY > 0 && nq03_material_top_rl.getHeight() < 150))) {
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nq03_material_top_rl.getWidth(), nq03_material_top_rl.getHeight() - (deltaY));
							nq03_material_top_rl.setLayoutParams(lp);// 根据高度重新绘制布局
							topViewY = nowY;
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					// Consuming every event keeps the MOVE events coming to this listener for the
					// whole drag.
					return true;
				}
			});
		}

		right_ques_btn.setOnClickListener(onClickListener);// 右侧按钮
		ImageButton image_share = (ImageButton) findViewById(R.id.image_share);// 分享按钮
		// Share is offered only when canShareExamFlag allows this mode.
		image_share.setVisibility(commonMethod.canShareExamFlag(activity, examFlag) ? View.VISIBLE : View.GONE);
		image_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With an image URL already stored the question is shared at once; otherwise
				// shareQues(true) is called.
				if (!TextUtils.isEmpty(shareImageUrl)) {
					share();
				} else {
					shareQues(true);
				}
			}
		});// 分享按钮添加事件

		// Rebinds the pager to the new layout; showMorePopupWindow and onActivityResult also call
		// it to start a fresh pager when the list shown changes.
		initPageUtil();
		initOptionDraw();// 初始化涂写

		findViewById(R.id.nq03_choice_left_ques).setOnClickListener(onClickListener);// 左侧按钮
		findViewById(R.id.nq03_choice_right_ques).setOnClickListener(onClickListener);// 右侧按钮
		findViewById(R.id.nq03_choice_answercard).setOnClickListener(onClickListener);// 答题卡事件
		findViewById(R.id.nq03_choice_answerll).setOnClickListener(onClickListener);// 答案解析
		findViewById(R.id.back).setOnClickListener(onClickListener);// 返回
	}

	private void initPageUtil() {
		nq03_singlechoice_viewpager = (ViewPager) findViewById(R.id.nq03_singlechoice_viewpager);
		// Pages are built lazily: each page's container gets one question view when it is first
		// selected and that view is refilled on later selections. onPageSelected also triggers
		// paging, saves the answer of the page just left and updates the per-page buttons.
		pagerUtil = new ViewPagerUtil(nq03_singlechoice_viewpager) {
			@Override
			protected void onPageSelected(ViewGroup viewGroup, int arg0) {
				// 页面选中
				if (nqde != null) {
					// Landing on the last loaded page after the first load starts the next page
					// fetch, unless everything is loaded or a load is running. seekToItem keeps
					// the user here when setData refreshes the pager.
					if (pageIndex > 0 && arg0 == pagerUtil.getAdapterCount() - 1) {
						if (pagerUtil.getAdapterCount() < totalCount && !isLoadingData) {
							seekToItem = (pagerUtil.getAdapterCount() - 1);// 获取题目位置
							if (md5 != null && md5.length() > 0) {
								getExamList();// 获取更多试题
							} else {
								getRecordList();// 获取更多试题
							}
						}
					}
					boolean hasError = errorlist != null && errorlist.size() > 0;
					// Uses errorlist when the only-wrong filter is on and has entries, else
					// edlbList; an index past the chosen list yields null and the page stays
					// empty.
					NQuestionDetailEntity.ExamDtoListBean questDetail = (isOnlyCheckError && hasError) ? ((errorlist != null && arg0 < errorlist.size()) ? errorlist.get(arg0) : null) : ((edlbList != null && arg0 < edlbList.size()) ? edlbList.get(arg0) : null);// 获取当前题目详情
					if (questDetail != null) {// 试题详情存在
						curSelExamId = questDetail.getExamId();// 试题id
						curExamType = questDetail.getExamType();// 试题类型
						startTime = System.currentTimeMillis();// 记录开始时间
						View qview = null;
						// Reuses the view already in the page container, so returning to a page
						// refills the same view instead of stacking new ones.
						if (viewGroup.getChildCount() > 0) {
							qview = viewGroup.getChildAt(0);
						}
						if (qview == null) {// 如果页面为空
							qview = View.inflate(activity, R.layout.nq04_exercisemode_nor_subitem, null);// 获取填充界面
							viewGroup.addView(qview);// 添加界面到pagerView中
						}
						if (qview != null) {
							setUiData(qview, questDetail, arg0);// 设置控件数据
							RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) qview.findViewById(R.id.nq03_answer_analyze_rl);// 答案和解析说明页面
							if (nq03_answer_analyze_rl != null) {
								setAnswerllTv(questDetail.getExamId(), nq03_answer_analyze_rl);// 设置数据
							}
							// currentItem still holds the page that was shown before, so its
							// comparison with arg0 gives the direction. For a step from 3 to 4 the
							// answer of 3 is saved; for a step from 4 back to 3 the answer of 4 is
							// saved. Analysis mode saves nothing.
							if (currentItem < arg0 && (arg0 - 1) >= 0 && !isDisplayAnalyze) {// 向后翻页，提交前一题答案
								submitMultiAnswer(arg0 - 1, false);
							} else {
								if (!isDisplayAnalyze && currentItem > arg0 && arg0 + 1 < pagerUtil.getAdapterCount()) {// 向前翻页，提交后一题答案
									submitMultiAnswer(arg0 + 1, false);
								}
							}
						}
					}
					// Updated only after the save above, which needed the previous value.
					currentItem = arg0;
					NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean arr = questDetail != null ? questDetail.getQuestionArr() : null;
					String returnMaterial = arr != null ? arr.getReturnMaterial() : "";
					String examId = questDetail != null ? questDetail.getExamId() : "";
					// The delete button acts on this id, and the deleteErrorQues callback compares
					// against it to grey the button only if the user is still on that question.
					delCurExamId = examId;
					if (returnMaterial != null && returnMaterial.length() > 0) {
						notifyListeningLayout(returnMaterial, examId);// 通知布局设置
					}
					// The delete button is greyed and disabled for questions removed in this
					// session and re-enabled for the rest.
					if (deleteerror != null) {
						if (deletedQues != null && deletedQues.contains(examId)) {
							deleteerror.setImageResource(R.drawable.tk_ico_del_sel);
							deleteerror.setEnabled(false);
							deleteerror.setClickable(false);
						} else {
							deleteerror.setImageResource(R.drawable.tk_ico_del);
							deleteerror.setEnabled(true);
							deleteerror.setClickable(true);
						}
					}
					setLeftRightQuesBtn(arg0);// 设置按钮显示
				}
			}
		};
	}

	/**
	 * 本地缓存获取在线练习试题数据列表
	 */
	private void getOfflineData() {
		// Reads the whole offline paper from NewQuesCache through the same callback shape as the
		// network loaders. pageIndex is raised in inPut and lowered again on failure or empty
		// data, so a retry asks for the same page.
		AsyncTask asyncTask = new AsyncTask();
		asyncTask.startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				// The first load covers the screen with the loading view; later loads show a
				// dialog over the questions.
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
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
			}

			@Override
			public void operationWin(Message msg) {
				nqde = (NQuestionDetailEntity) msg.obj;
				// A 10009 result code, a missing entity or an empty question list all count as no
				// data.
				if (msg.arg2 != 10009 && nqde != null && nqde.getExamDtoList() != null && nqde.getExamDtoList().size() != 0) {
					// totalQuesCount keeps the full count so the only-wrong filter can restore
					// totalCount after narrowing it to the wrong questions.
					totalQuesCount = totalCount = nqde.getCount();
					examLogId = nqde.getMd5();
					setAnswerMap(nqde.getExamDtoList());// 设置编辑答案列表
					setData();// 设置数据
				} else {
					// Only an empty first page shows the no-data screen; an empty later page just
					// undoes the page increment.
					if (pageIndex == 1) {
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
					} else {
						pageIndex--;
					}
				}
			}

			@Override
			public Message inPut() {
				pageIndex++;
				return (new NewQuesCache()).getPaperQuest(activity, objectId, md5);
			}
		});
	}

	/**
	 * 网络获取在线练习试题数据列表
	 */
	private void getExamList() {
		// Fetches one page of questions for the paper identified by md5. isLoadingData stays true
		// from inPut until a result arrives, which stops onPageSelected and myHandler from
		// starting a second fetch of the same page.
		AsyncTask asyncTask = new AsyncTask();
		asyncTask.startThread(1, new AsyncTask.OnMutual() {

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
				// The failed page number is given back. A failure before any page is loaded shows
				// the retry screen; a failure on a later page only shows the server text.
				pageIndex--;
				isLoadingData = false;
				if (pageIndex < 1) {
					showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
				} else {
					ToastUtil.show(activity, msg.obj.toString());
				}
			}

			@Override
			public void operationWin(Message msg) {
				PublicData publicData = (PublicData) msg.obj;
				nqde = publicData != null ? (NQuestionDetailEntity) publicData.getData() : null;
				if (msg.arg2 != 10009 && nqde != null && nqde.getExamDtoList() != null && nqde.getExamDtoList().size() != 0) {
					// This is cleared here and on a failed or empty load, so onPageSelected can
					// load again.
					isLoadingData = false;
					// The total comes from the PublicData wrapper, while the offline loader reads
					// it from the entity itself.
					totalQuesCount = totalCount = publicData.getCount();
					examLogId = nqde.getMd5();
					setAnswerMap(nqde.getExamDtoList());// 设置编辑答案列表
					setData();// 设置数据
				} else {
					if (pageIndex == 1) {
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
					} else {
						pageIndex--;
					}
					isLoadingData = false;
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public Message inPut() {
				// Set before the request so every check of isLoadingData during the request sees a
				// load in progress.
				isLoadingData = true;
				Message message = null;
				// Opened from a note, a single question is fetched by the examId extra, and
				// pageIndex is not advanced.
				if (examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE) {
					message = (new ClientNewDb()).getSingleQuest(activity, md5, getIntent().getStringExtra("examId"));
				} else {
					pageIndex++;
					// pageIndex is raised before the request, so pages are numbered from 1: the
					// first call turns 0 into 1.
					message = (new ClientNewDb()).newExamQuesList(activity, md5, examFlag, 0, pageIndex, pageSize, isRedo);
				}
				return message;
			}
		});
	}

	private void getRecordList() {
		// Fetches one page of the user's earlier record for classId and objectId instead of a
		// paper md5; the state handling matches getExamList.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				if (pageIndex > 0) {
					loadingDialog = new LoadingDialog(activity, R.string.load,
							false);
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
			public void serviceExceptionError(Message arg0) {
				// Checked before the decrement, which matches getExamList's check after it: only a
				// failed first page shows the retry screen.
				if (pageIndex <= 1) {
					showFailView(R.drawable.bg_404_datafeedback,
							getString(R.string.failview_str2), this, true);
				} else {
					ToastUtil.show(activity, arg0.obj.toString());
				}
				pageIndex--;
				isLoadingData = false;
			}

			@Override
			public void operationWin(Message arg0) {
				PublicData data = (PublicData) arg0.obj;
				nqde = data != null ? ((NQuestionDetailEntity) data.getData())
						: null;
				if (arg0.arg2 != 10009 && nqde != null
						&& nqde.getExamDtoList() != null
						&& nqde.getExamDtoList().size() != 0) {
					isLoadingData = false;
					totalQuesCount = totalCount = data.getCount();
					// Storing the returned md5 makes every later page fetch, and the note link,
					// use getExamList for this paper.
					md5 = examLogId = nqde.getMd5();
					setAnswerMap(nqde.getExamDtoList());
					setData();
				} else {
					if (pageIndex == 1) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), this, false);
					} else {
						pageIndex--;
					}
					isLoadingData = false;
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
				}
			}

			@Override
			public Message inPut() {
				isLoadingData = true;
				Message msg;
				if (examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE) {// 笔记详情
					msg = new ClientNewDb().getSingleQuest(activity, md5,
							getIntent().getStringExtra("examId"));
				} else {// 我的测试里面的答题列表
					// The pre-increment sends the new page number, starting at 1 when pageIndex
					// was 0.
					msg = new ClientNewDb().getRecordQues(activity, classId,
							objectId, examFlag, doExamType, extractType,
							++pageIndex, pageSize, isRedo);
				}
				return msg;
			}
		});
	}

	// Fills answerJudgeMap with the right and user answer of every already answered question in
	// the page just loaded.
	private void setAnswerMap(List<NQuestionDetailEntity.ExamDtoListBean> edlblist) {
		for (NQuestionDetailEntity.ExamDtoListBean examDtoListBean : edlblist) {
			String answer = examDtoListBean.getAnswer();
			String userAnswer = examDtoListBean.getUserAnswer();
			// Built by plain concatenation; answer "A" and user answer "B" give
			// {"answer":"A","userAnswer":"B"}.
			String answerJson = "{\"answer\":\"" + answer + "\",\"userAnswer\":\""+ userAnswer + "\"}";
			// Only questions for which isAnswered returns true are stored, keyed by exam id, so
			// a repeated id overwrites the earlier entry.
			if(answerJudgeMap != null && commonMethod.isAnswered(activity, userAnswer)){
				answerJudgeMap.put(examDtoListBean.getExamId(), answerJson);
			}
		}
	}

	// ------------------------------------------------------自定义的共有方法-----------------------------------------------
	// 数据展示
	private void setData() {
		// Takes the page just loaded in nqde, adds it to the session lists and the pager, and
		// either chains another fetch or moves to seekToItem.
		List<NQuestionDetailEntity.ExamDtoListBean> list = nqde.getExamDtoList();
		if (list == null || list.size() == 0) {
			nodataViewClick();
			return;
		}
		showSucceedView();
		if (edlbList != null) {
			// New questions are appended after the ones already loaded, and their wrong ones, as
			// getErrorList picks them, join errorlist.
			edlbList.addAll(list);
			errorlist.addAll(commonMethod.getErrorList(activity, list));
		}
		// The first page replaces the pager's views; later pages are added after the existing
		// ones.
		if (pageIndex > 1) {
			pagerUtil.addView(list.size());
		} else {
			pagerUtil.setViews(list.size());
		}
		// loadTimes counts the pages still to fetch for a jump from the answer sheet. With 20
		// questions in 2 pages and a jump to 35, onActivityResult sets 35/10+1 = 4; each setData
		// lowers it, fetching at 3 and 2 and seeking to 35 at 1, after 50 questions are loaded. In
		// normal paging it is 0 or less and the pager seeks at once.
		loadTimes--;
		if (loadTimes > 1 && pagerUtil.getAdapterCount() < totalCount) {
			if (md5 != null && md5.length() > 0) {
				getExamList();
			} else {
				getRecordList();
			}
		} else {
			// Returns to the position saved before the load, so the appended pages do not move the
			// user.
			pagerUtil.setCurrentItem(seekToItem);
		}
	}

	// Fills one page view from a question entity: material, heading, the option widgets for the
	// question type, the answer and analysis section, statistics, and the note and correction
	// links. Every call refills the whole view, so it is safe to call again when a page is
	// revisited.
	private View setUiData(View view, NQuestionDetailEntity.ExamDtoListBean quesDetail, final int i) {
		final String cexamId = quesDetail.getExamId();
		int examType = quesDetail.getExamType();

		NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean arr = quesDetail.getQuestionArr();
		String returnMaterial = arr != null ? arr.getReturnMaterial() : "";
		String returnQuestion = arr != null ? arr.getReturnQuestion() : "";

		// A question with material text is treated as a material question: the shared material
		// panel shows that text and the heading shows returnQuestion.
		boolean isMaterialQues = returnMaterial!=null && returnMaterial.length()>0?true:false;

		// The stored sizes are pixels; dividing by the density gives the value passed to
		// setTextSize, which takes sp. For example 45 px at density 3.0 gives 15.
		float w = UiScreenUtils.getRealDensity(activity);
		int fontSize = (int) (curDimenSize/w);
		int optionFontSize = (int) (optionSize/w);
		int analyzeFontSize = (int) (analyzeSize/w);
		int answerFontSize = (int) (answerSize/w);

		if (isMaterialQues) {// 材料内容
			material_content.setTextSize(fontSize);
			setSpecialContent(material_content, returnMaterial, 0);
			material_content.setMovementMethod(LinkMovementMethod.getInstance());
		}
		if (nq03_material_top_rl != null) {
			nq03_material_top_rl.setVisibility(isMaterialQues ? View.VISIBLE : View.GONE);
		}

		List<String> options = quesDetail.getOptionList();// 选项列表
		TextView nq03_choice_questype_tv = (TextView) view.findViewById(R.id.nq03_choice_questype_tv);
		if (nq03_choice_questype_tv != null) {
			String typeName = BaseInterface.getQuesType(activity, examType);
			nq03_choice_questype_tv.setText(typeName);
		}

		final String answer = quesDetail.getAnswer();// 答案
		// An empty user answer is replaced by the string_no_str text; setSimpleReply turns that
		// text back into an empty field.
		String userAnswer = quesDetail.getUserAnswer() != null && quesDetail.getUserAnswer().length() > 0 ? quesDetail.getUserAnswer() : getString(R.string.string_no_str);// 考生答案

		// An unanswered question is marked -1 with score "0" each time it is drawn. The shared
		// text block at the top is also refilled by every page's render.
		if(!commonMethod.isAnswered(activity, userAnswer)){
			quesDetail.setRightOrWrong(-1);//默认：未答
			quesDetail.setUserScore("0");
		}
		
		TextView nq03_choice_ques_total = (TextView) view.findViewById(R.id.nq03_choice_ques_total);
		if (nq03_choice_ques_total != null) {// 设定试题总数
			nq03_choice_ques_total.setText("/" + totalCount);
		}

		TextView nq03_choice_ques_donenum = (TextView) view.findViewById(R.id.nq03_choice_ques_donenum);
		if (nq03_choice_ques_donenum != null) {// 设定当前试题
			// Shows a 1-based number, so position 0 reads "1", and tags the view with the question
			// id.
			nq03_choice_ques_donenum.setText(i + 1 + "");
			nq03_choice_ques_donenum.setTag(cexamId);
		}

		String questionSubject;
		TextView nq03_singlechoice_heading = (TextView) view.findViewById(R.id.nq03_singlechoice_heading);// 题目内容
		String content = quesDetail.getContent();//题目
		// Material questions show returnQuestion under the material; others show the plain
		// content.
		questionSubject =isMaterialQues?returnQuestion:content;
		if (nq03_singlechoice_heading != null) {// 题目
			nq03_singlechoice_heading.setMovementMethod(LinkMovementMethod.getInstance());
			// Content that fromHtmlTable flags goes to the WebView through initWeb; other content
			// hides the WebView and is parsed as HTML into the TextView.
			if (StringUtil.fromHtmlTable(questionSubject)) {// 带表格的内容
				initWeb(view, questionSubject, nq03_singlechoice_heading);
			} else {
				BanDoubleClickWebView web = (BanDoubleClickWebView) view.findViewById(R.id.webview);
				web.setVisibility(View.GONE);// 隐藏显示表格的web
				nq03_singlechoice_heading.setVisibility(View.VISIBLE);
				nq03_singlechoice_heading.setText(questionSubject);
				setSpecialContent(nq03_singlechoice_heading, questionSubject, 0);
			}
			nq03_singlechoice_heading.setTag(R.id.materialques, isMaterialQues);
			nq03_singlechoice_heading.setTextSize(fontSize);
		}

		// Adds the question to needDisplayList when it is already revealed, or answered wrong with
		// auto-show on, except in recite mode; the list prevents duplicates.
		boolean wrongUanswer = commonMethod.isWrongAnswer(activity, userAnswer, answer);
		
		// 需要展示解析的列表
		if ((isSatisfyDisplay(cexamId) || (wrongUanswer && isAutoShowAnswer)) && !needDisplayList.contains(cexamId) && !isReciteQues) {
			needDisplayList.add(cexamId);
		}

		// Fill-in, short-answer and essay questions are subjective: their right-answer row is
		// hidden and the publish area in the analysis is shown.
		boolean isDisplayAnswer = examType == QuesTypeEnum.FILLBLANK.TYPEVALUE 
				|| examType == QuesTypeEnum.SIMPLEREPLY.TYPEVALUE
				|| examType == QuesTypeEnum.TREATISEQUES.TYPEVALUE;

		LinearLayout nq03_singlechoice_options = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_options);// 选项
		if (nq03_singlechoice_options != null) {// 单选，多选，单选－判断对错
			nq03_singlechoice_options.removeAllViews();// 移除所有的子view

			// A question with option texts is drawn as a list: single choice and judge-single as
			// single picks, multiple and indefinite choice as checkboxes. Without option texts,
			// judgment, subjective and code questions get their own widgets.
			if (options != null && options.size() > 0) {
				if (examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE || examType == QuesTypeEnum.JUDGESINGLE.TYPEVALUE) {
					setSingleOptions(nq03_singlechoice_options, view, options, answer, userAnswer, cexamId, i);
				} else if (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {
					setMultiOptions(nq03_singlechoice_options,view, options, userAnswer, answer, cexamId);
				}
			}else if (examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE) {
				setJudgeOption(nq03_singlechoice_options,view,answer,userAnswer,cexamId);
			}else if (isDisplayAnswer) { // 填空，简答
				setSimpleReply(nq03_singlechoice_options,cexamId,examType,userAnswer);
			}else if (examType == QuesTypeEnum.DECLARECUSTOMCODE.TYPEVALUE) {//编程
				setCustomCoding(nq03_singlechoice_options);
			}
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}

		LinearLayout nq03_singlechoice_order_opt = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_order_opt);// 选项
		// Questions with no option texts but a positive selectNum get a grid of letter buttons
		// instead, four per row for single choice and five per row for multiple choice.
		if (nq03_singlechoice_order_opt != null	&& (options == null || options.size() == 0)) {

			nq03_singlechoice_order_opt.removeAllViews();// 移除所有的子view
			int selectNum = quesDetail.getSelectNum();
			if (selectNum > 0) {
				if (examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE) {// 单选
					setChoiceUppercase(nq03_singlechoice_order_opt,view,selectNum,answer,userAnswer,examType,cexamId,i);
				} else if (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE	|| examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {
					setMultipleChoice(nq03_singlechoice_order_opt,selectNum,userAnswer,cexamId,answer);
				}
			}
			changeOptionTextSize(nq03_singlechoice_order_opt, optionFontSize);
		}
		
		//考生答案
		setUserAnswer(userAnswer,cexamId);
		
		// The right-answer text goes to both the objective and the subjective answer views, and
		// both carry the video analysis as their tag.
		TextView nq03_answer_right = (TextView) view.findViewById(R.id.nq03_answer_right);// 正确答案
		TextView nq04_refanswer_tv = (TextView) view.findViewById(R.id.nq04_refanswer_tv);// 参考答案(主观)
		if (nq03_answer_right != null) {
			String answerStr = answer;
			// For judgment questions "0" shows the wrong text and any other value the right text.
			if(examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE){
				answerStr = String.valueOf(answer).equals("0")?getString(R.string.q16_error):getString(R.string.q16_right);
			}
			nq03_answer_right.setText(answerStr);// 正确答案
			nq03_answer_right.setTag(quesDetail.getVideoAnalysis());
			nq03_answer_right.setVisibility(isDisplayAnswer?View.GONE:View.VISIBLE);
			nq04_refanswer_tv.setText(answerStr);// 参考答案(主观)
			nq04_refanswer_tv.setTag(quesDetail.getVideoAnalysis());//视频解析内容
		}
		
		TextView nq03_rightanswer_str = (TextView) view.findViewById(R.id.nq03_rightanswer_str);// 正确答案
		if (nq03_rightanswer_str != null) {
			nq03_rightanswer_str.setVisibility(isDisplayAnswer?View.GONE:View.VISIBLE);
		}
		

		TextView nq03_answer_user = (TextView) view.findViewById(R.id.nq03_answer_user);// 用户答案
		TextView nq04_useranswer_tv = (TextView) view.findViewById(R.id.nq04_useranswer_tv);
		if (nq03_answer_user != null) {
			String ua = userAnswer;
			// User answers "0" and "1" show as wrong and right; any other text, including the
			// unanswered placeholder, is shown as it is.
			if(userAnswer.equals("0")){
				ua = getString(R.string.q16_error);
			}else if(userAnswer.equals("1")){
				ua = getString(R.string.q16_right);
			}
			nq03_answer_user.setText(ua);// 用户答案(主观)
			nq03_answer_user.setTag(answer);
			
			nq04_useranswer_tv.setText(ua);// 用户答案(主观)
			nq04_useranswer_tv.setTag(answer);
		}

		RatingBar nq03_hardness_ratingBar = (RatingBar) view.findViewById(R.id.nq03_hardness_ratingBar);// 难度
		if (nq03_hardness_ratingBar != null) {// 设置难度
			nq03_hardness_ratingBar.setRating(quesDetail.getDeNums());
		}

		NQuestionDetailEntity.ExamDtoListBean.ExamNewStatsBean exaNewStats = quesDetail.getExamNewStats();// 统计数据
		TextView nq03_answer_stat_result = (TextView) view.findViewById(R.id.nq03_answer_stat_result);
		if (nq03_answer_stat_result != null && exaNewStats != null) {
			// Rate of right answers among all attempts. For example 30 right out of 120 gives
			// 25.00%; no attempts gives 0; subjective questions show "-".
			double rightRate = exaNewStats.getExamDoNum() != 0 ? ((double) exaNewStats.getExamRightNum() / (double) exaNewStats.getExamDoNum()) * 100 : 0;
			DecimalFormat df = new DecimalFormat("#0.00");
			String s = isDisplayAnswer?"-":df.format(rightRate) + "%";
			String statResult = String.format(getString(R.string.nq03_string_answer_stat_result), exaNewStats.getExamDoNum()) + s;
			nq03_answer_stat_result.setText(statResult);
		}

		TextView nq03_answer_refer_analyze = (TextView) view.findViewById(R.id.nq03_answer_refer_analyze);// 解析
		if (nq03_answer_refer_analyze != null) {
			nq03_answer_refer_analyze.setMovementMethod(LinkMovementMethod.getInstance());
			String analyze = quesDetail.getAnalysis();
			analyze = analyze != null && analyze.length() > 0 ? analyze : getString(R.string.nq03_string_no_analyze);
			setSpecialContent(nq03_answer_refer_analyze, analyze, 0);
		}

		TextView checkefriend_note = (TextView) view.findViewById(R.id.checkefriend_note);// 查看笔记
		if (checkefriend_note != null) {
			checkefriend_note.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// Opens the note and comment page for this question; the paper id is passed
					// only for hand-built papers, otherwise "0".
					Intent intent = new Intent(activity,NQ24_QuestEvaluationActivity.class);
					intent.putExtra("examId", cexamId);
					if(isExamHandQues()){
						intent.putExtra("pagerId",paperId);
					}else{
						intent.putExtra("pagerId","0");
					}
					intent.putExtra("examFlag",examFlag);
					intent.putExtra("md5",md5);
					startActivity(intent);
				}
			});
		}
		
		LinearLayout nq03_answer_publish = (LinearLayout) view.findViewById(R.id.nq03_answer_publish);
		RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
		if (nq03_answer_analyze_rl != null) {// 解析答案
			// Uses the same reveal rule as the needDisplayList step above but without its
			// recite-mode check; the video entry is filled only when the section is shown.
			int visible = isSatisfyDisplay(cexamId) || (wrongUanswer && isAutoShowAnswer)?View.VISIBLE:View.GONE;
			nq03_answer_analyze_rl.setTag(R.id.videoCoverUrl,quesDetail.getVideoCoverUrl());//视频解析封面
			if(visible == View.VISIBLE){
				videoAnalyze(view,quesDetail.getVideoAnalysis(),quesDetail.getVideoCoverUrl());
			}
			nq03_answer_analyze_rl.setVisibility(visible);
			changeAnalyzeTextSize(nq03_answer_analyze_rl,analyzeFontSize,answerFontSize);
			nq03_answer_publish.setVisibility(isDisplayAnswer?View.VISIBLE:View.GONE);
		}
		
		LinearLayout nq03_optionanswerll = (LinearLayout) view.findViewById(R.id.nq03_optionanswerll);// 答案
		// Subjective questions hide the objective answer row.
		nq03_optionanswerll.setVisibility(isDisplayAnswer?View.GONE:View.VISIBLE);
		
		setReferenceText(answer,userAnswer,examType,view);
		
		TextView modifyerror = (TextView) view.findViewById(R.id.modifyerror);
		if (modifyerror != null) {
			String text = getString(R.string.nq04_string_modifyerror_str);
			// From a note, the label shows right or wrong by exact string equality, and a tap on
			// it does nothing; the separate correction button below is shown in that mode instead.
			if(examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE){//笔记相进入该页面			
				if(answer.equals(userAnswer)){//正确
					text = getString(R.string.nq04_string_answerright);
				}else{
					text = getString(R.string.nq04_string_answerwrong);//错误
				}
			}
			modifyerror.setText(text);
			modifyerror.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Outside note mode the label opens the correction page for this question.
					if(examFlag != ExamTypeEnum.NOTEANALYZE.TYPEVALUE){
						Intent intent = new Intent();
						intent.setClass(activity, NQ18_QuestCorrectActivity.class);
						intent.putExtra("examId", cexamId);
						startActivity(intent);
					}
					
				}
			});
		}
		
		Button modifyerrorbtn = (Button) view.findViewById(R.id.modifyerrorbtn);
		if(modifyerrorbtn != null){// 从笔记进入时显示纠错按钮
			modifyerrorbtn.setVisibility(examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE?View.VISIBLE:View.GONE);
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
		
		// Seeds favList from the server flag so the favorite label is correct the first time the
		// analysis opens.
		if (favList != null && !favList.contains(cexamId)	&& quesDetail.isIsFavorites()) {// 收藏习题
			favList.add(cexamId);// 保存列表中收藏习题的ID
		}

		// The plain tag holds the server favorite flag as "true" or "false"; the keyed tag keeps
		// the entity for code that has only the view.
		view.setTag(""+quesDetail.isIsFavorites());// 是否收藏
		view.setTag(R.id.quesdetail, quesDetail);
		return view;
	}

	private void setReferenceText(String rightAnswer, String userAnswer,
			int examType, View curView) {
		// isNullOrWrong holds the isAnswered result, so an unanswered objective question shows the
		// wrong text even if compareAnswer matches.
		boolean rightUanswer = commonMethod.compareAnswer(activity,
				rightAnswer, userAnswer);
		boolean isNullOrWrong = commonMethod
				.isAnswered(activity, userAnswer);
		TextView referenceanswer = (TextView) curView
				.findViewById(R.id.referenceanswer);
		// Subjective types always show the reference-answer text and default icon. Objective types
		// show "right" only when compareAnswer and isAnswered both hold.
		referenceanswer
				.setText(commonMethod.isSubjectiveQues(activity, examType) ? getString(R.string.nq04_string_referenceanswer_str)
						: (rightUanswer && isNullOrWrong) ? getString(R.string.nq04_string_answerright)
								: getString(R.string.nq04_string_answerwrong));
		int i = commonMethod.isSubjectiveQues(activity, examType) ? answerDefaultValue.resourceId
				: (rightUanswer && isNullOrWrong) ? answerRightValue.resourceId
						: answerWrongValue.resourceId;
		// setCompoundDrawables uses the bounds set on the drawable, so they are set to its minimum
		// size before it is attached.
		Drawable drawable = getResources().getDrawable(i);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		referenceanswer.setCompoundDrawables(drawable, null, null, null); // 设置图标到文字左侧
	}

	/**
	 * 处理特殊字符的公共方法
	 */
	@SuppressLint("HandlerLeak")
	private void setSpecialContent(final TextView tv,
			final String html, final int flag) {
		// Defers HTML parsing to a Handler message on the calling thread. Each call builds its own
		// Handler that keeps its own tv and html, so overwriting netHandler does not drop earlier
		// posts; images and custom tags are resolved under the cache path given.
		if (html != null) {
			netHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						// TikuImageGetter and TikuTagHandler receive the target TextView and a
						// cache directory for images and custom tags.
						Spanned spanned = Html.fromHtml(html,
								new TikuImageGetter(activity, tv, "/.233/233/TIKU"),
								new TikuTagHandler(activity, "/.233/233/TIKU"));
						tv.setText(spanned);
					}
				}
			};
			netHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 设置单选内容
	 */
	@SuppressLint("NewApi")
	private void setSingleOptions(final LinearLayout nq03_singlechoice_options,
			final View view, List<String> options, final String answer,
			String userAnswer, final String curExamId, final int position) {
		// Draws one row per option with a letter button and the option's HTML text, and stores the
		// letter-to-button map for this question in singleOptionMap.
		nq03_singlechoice_options.removeAllViews();
		final boolean isSatisfy = isSatisfyDisplay(curExamId);
		int size = options.size();
		// Options beyond the number of letters in uppercase_order are not drawn.
		if (size >= uppercase_order.length) {
			size = uppercase_order.length;
		}
		Map<String, Button> singleMap = new HashMap<String, Button>();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			final String content = options.get(i);
			final View curView = View.inflate(activity,
					R.layout.nq04_exercisemode_noritem, null);
			// 设置接收touch事件
			curView.setFocusable(true);
			curView.setClickable(true); // 设置为可选的
			curView.requestFocus(); // 当找焦点的时候第一个找到的就是他
			// Rows alternate between two theme backgrounds so neighbouring options are easy to
			// tell apart.
			if (i % 2 == 0) {
				curView.setBackgroundColor(typedValue.data);
			} else {
				curView.setBackgroundColor(partBgValue.data);
			}
			final TextView nq03_noritem_optiontxt = (TextView) curView
					.findViewById(R.id.nq03_noritem_optiontxt); // 选项描述
			nq03_noritem_optiontxt.setMovementMethod(LinkMovementMethod
					.getInstance());
			setSpecialContent(nq03_noritem_optiontxt, content, 1);
			final Button nq03_noritem_uppercase = (Button) curView
					.findViewById(R.id.nq03_noritem_uppercase); // 每个选项字母
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				shadowSingleBtn(nq03_noritem_uppercase, userAnswer, answer,
						uppercase, isSatisfy);
				// The letter button itself ignores touches; the row and the option text carry the
				// same click listener, so both behave as one target.
				nq03_noritem_uppercase.setClickable(false);
				nq03_noritem_uppercase.setEnabled(false);
				curView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果提交了 试卷或者 已经被看 过解析，再次点击答案选项无效
						if (!isSatisfyDisplay(curExamId)) {
							String userOption = nq03_noritem_uppercase
									.getText().toString();
							answerBtnClick(curExamId, curExamId, userOption,
									answer, view);
						}
					}
				});
				nq03_noritem_optiontxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 如果提交了 试卷或者 已经被看 过解析，再次点击答案选项无效
						if (!isSatisfyDisplay(curExamId)) {
							String userOption = nq03_noritem_uppercase
									.getText().toString();
							answerBtnClick(curExamId, curExamId, userOption,
									answer, view);
						}
					}
				});
			}
			// changeBtnBgcolor finds the buttons through this map to recolor them after a pick.
			singleMap.put(uppercase, nq03_noritem_uppercase);
			nq03_singlechoice_options.addView(curView);
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
		// Replaces any map from an earlier render of the same question, whose buttons are no
		// longer on screen.
		if (singleOptionMap.containsKey(curExamId)) {
			singleOptionMap.remove(curExamId);
		}
		singleOptionMap.put(curExamId, singleMap);
	}

	private void answerBtnClick(String examId, String curExamId,
			String userOption, String answer, View curView) {
		// Records the pick, then redraws with needSkip true so changeBtnBgcolor may post the
		// auto-skip, then shows the last-question prompt if this is the final question.
		setMap(examId, answer, userOption, false);
		analyzeDisplay(curView, userOption, answer, curExamId, true, false);
		lastQuesMsg();

		// A wrong pick shows the added-to-wrong-questions dialog when that notice is enabled.
		if (!answer.equals(userOption)) {
			if (Allocation.getAllocation(activity).isAddToErrorQues()) {
				StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtoerrorques),
						R.drawable.tc_ctj, 0);
			}
		}
	}

	/**
	 * 设置 用户答案 提交 结构
	 * 
	 * @param examId
	 *            试题ID
	 * @param answer
	 *            正确答案
	 * @param userOption
	 *            用户答案
	 * @param isNeedSubmitPaper
	 *            是否是 提交试卷
	 */
	private void setMap(String examId, String answer, String userOption,
			boolean isNeedSubmitPaper) {
		// Updates the entity first so its grade and errorlist membership change even when nothing
		// is uploaded yet.
		setUserAnswer(userOption, examId);
		String answerJson = "{" + "\"answer" + "\":" + "\"" + answer + "\"" + ","
				+ "\"userAnswer" + "\":" + "\"" + userOption + "\"" + "}";
		answerJudgeMap.put(examId, answerJson);
		// Up to nine answers wait in standbyAnswerMap. The tenth one, or any answer given while
		// handing in, sends the whole batch: answers 1 to 9 stay local and the tenth uploads all
		// ten. A repeated exam id replaces its entry and does not grow the count.
		if (standbyAnswerMap.size() < 9 && !isNeedSubmitPaper) {
			if (standbyAnswerMap.size() < 9) {
				standbyAnswerMap.put(examId, userOption);
			}
		} else {
			// The batch moves to submitingAnswerMap, which submitUserAnswer clears only on
			// success, so a failed batch is resent with the next one.
			standbyAnswerMap.put(examId, userOption);
			submitingAnswerMap.putAll(standbyAnswerMap);
			standbyAnswerMap.clear();
			// When noUser is true, the login dialog is shown instead of uploading. inPut reads a
			// user id only when noUser is false.
			if (controller.noUser(activity)) {
				loginBackDialog();
			} else {
				batchSubmitAnswer(isNeedSubmitPaper);
			}
		}
	}

	/**
	 * 提交用户答案
	 */
	private void batchSubmitAnswer(final boolean isNeedSubmitPaper) {
		// Turns submitingAnswerMap into the single post string that newTikuSaveAnswer expects.
		String postStr = "";
		Iterator<String> iterator = submitingAnswerMap.keySet().iterator();
		while (iterator.hasNext()) {
			String examid = iterator.next().toString();
			String userAnswer = submitingAnswerMap.get(examid);
			if (commonMethod.isAnswered(activity, userAnswer)) {
				// Each entry is examid[-]userAnswer[-]0[-]0, and entries are joined by [|]. For
				// example, "12[-]A[-]0[-]0[|]13[-]BC[-]0[-]0". Entries that fail isAnswered are
				// left out. If none pass, an empty string is still submitted.
				postStr += examid + "[-]" + userAnswer + "[-]" + 0 + "[-]" + 0
						+ "" + "[|]";
			}
		}
		// Drops the final separator so the string ends with the last entry.
		if (postStr.endsWith("[|]")) {
			postStr = postStr.substring(0, postStr.length() - 3);
		}
		// Resets the hand-in retry counter whenever a new batch starts; the resend path in
		// handInExerOrExam calls submitUserAnswer directly and keeps counting.
		submitCount = 0;
		submitUserAnswer(md5, postStr, "", isNeedSubmitPaper);
	}

	/**
	 * 默认保存和提交 用户答案试题
	 * 
	 * @param md5
	 * @param postStr
	 * @param examId
	 * @param isNeedSubmitPaper
	 */
	private void submitUserAnswer(final String md5, final String postStr,
			final String examId, final boolean isNeedSubmitPaper) {
		// Uploads answers and, when handing in, submits the paper once they are saved. A failure
		// leaves submitingAnswerMap filled for the next attempt.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				// Closes any earlier dialog first; a new dialog is shown only when the paper is
				// being handed in, so background saves stay silent.
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (isNeedSubmitPaper) {
					loadingDialog = new LoadingDialog(activity,
							R.string.submit, false);
				}
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message arg0) {
				// Result code 10001 opens the login screen and 10007 shows the server text; other
				// failures show nothing.
				if (arg0.arg2 == 10001) {
					startActivity(new Intent(activity,
							NO01_UserLoginActivity.class));
				} else if (arg0.arg2 == 10007) {
					ToastUtil.show(activity, arg0.obj.toString());
				}
			}

			@Override
			public void operationWin(Message arg0) {
				// Only a successful save clears the sent answers.
				if (submitingAnswerMap != null) {
					submitingAnswerMap.clear();
				}
				if (isNeedSubmitPaper) {
					handInExerOrExam(false);
				}
			}

			@Override
			public Message inPut() {
				// A user id is read only when one is signed in; otherwise an empty id is sent.
				String s = !controller.noUser(activity) ? controller
						.getUser(activity).getUserId() : "";
				return new ClientNewDb().newTikuSaveAnswer(activity, md5,
						0, postStr, s, 1, 0, classId, objectId, "");
			}
		});
	}

	/**
	 * 最后一道题目的提示
	 */
	private void lastQuesMsg() {
		// Runs only on the last question of the whole paper, not on the last loaded page.
		if (currentItem == totalCount - 1) {
			int didCount = commonMethod.didQuesCount(activity, edlbList);
			// Counts unanswered questions among the total. For example 20 questions with 17
			// answered gives a prompt with 3; 0 gives the finish-all text. The right button
			// submits, and the left button's listener does nothing.
			int remainNum = totalCount - didCount;
			String content = getString(R.string.log05_string_04) + " "
					+ remainNum + " " + getString(R.string.log05_string_05);
			if (remainNum == 0) {
				content = getString(R.string.nq_string_finish_allques);
			}
			StyleDialog.getCommonDialogTowButton(activity,
					getString(R.string.prompt_message), content,
					getString(R.string.q3_jixu), getString(R.string.q_03model),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击提交按钮
							submitBtnClick();
						}
					});
		}
	}

	/**
	 * 根据条件设置不同的Button背景
	 * 
	 * @param tvUpperCase
	 *            当期的UpperCase Button
	 * @param userAnswer
	 *            用户答案
	 * @param answer
	 *            正确答案
	 * @param uppercase
	 *            当期的UpperCase
	 * @param isSatisfy
	 *            是否已经交卷
	 */
	private void shadowSingleBtn(Button tvUpperCase, String userAnswer,
			String answer, String uppercase, boolean isSatisfy) {
		// The picked letter is colored wrong when it differs from the answer and the answer is
		// shown, otherwise as selected.
		if (commonMethod.isAnswered(activity, userAnswer)
				&& userAnswer.equals(uppercase)) {
			tvUpperCase.setTextColor(selTxtValue.data);
			if ((!uppercase.equals(answer) && isAutoShowAnswer)
					|| (!uppercase.equals(answer) && isSatisfy)) {
				tvUpperCase.setBackgroundResource(wrongValue.resourceId);
			} else {
				tvUpperCase.setBackgroundResource(useSelValue.resourceId);
			}
		} else if ((uppercase.equals(answer)
				&& commonMethod.isAnswered(activity, userAnswer) && isAutoShowAnswer)
				|| (uppercase.equals(answer) && isSatisfy)) {
			// The correct letter is colored right when the answer is shown and the user picked
			// something else. For answer B, pick A and auto-show on: A is wrong, B right, C
			// default.
			tvUpperCase.setTextColor(selTxtValue.data);
			if (commonMethod.isAnswered(activity, userAnswer)
					&& userAnswer.equals(uppercase)) {
				tvUpperCase.setBackgroundResource(useSelValue.resourceId);
			} else {
				tvUpperCase.setBackgroundResource(rightValue.resourceId);
			}
		} else {
			// Letters neither picked nor revealed get the default look.
			tvUpperCase.setTextColor(defValue.data);
			tvUpperCase.setBackgroundResource(defaultValue.resourceId);
		}
	}

	/**
	 * 设置多选题选项
	 */
	@TargetApi(16)
	@SuppressLint("NewApi")
	private void setMultiOptions(final LinearLayout nq03_singlechoice_options,
			final View view, List<String> options, String userAnswer,
			final String answer, final String curExamId) {
		// Draws one checkbox row per option, restores the letters saved for this question into
		// multipleOptionMap, and colors each box through setMutipleBtnBg.
		int size = options.size();
		nq03_singlechoice_options.removeAllViews();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			final String content = options.get(i);
			final View curView = View.inflate(activity,
					R.layout.nq04_exercisemode_multiitem, null);
			if (i % 2 == 0) {
				curView.setBackgroundColor(typedValue.data);
			} else {
				curView.setBackgroundColor(partBgValue.data);
			}
			TextView nq03_noritem_optiontxt = (TextView) curView
					.findViewById(R.id.nq03_noritem_optiontxt); // 选项描述
			nq03_noritem_optiontxt.setMovementMethod(LinkMovementMethod
					.getInstance());
			setSpecialContent(nq03_noritem_optiontxt, content, 1);
			final CheckBox nq03_noritem_uppercase = (CheckBox) curView
					.findViewById(R.id.nq03_multiitem_uppercase); // 每个选项字母
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				// 我现在解决方式 做一个全集的多选题的对象集合，只和每一个题目ID的选项映射
				if (multiOptionMap.containsKey(curExamId)) {
					// Every rendered checkbox is added to this question's list; changeMutiColor
					// recolors all of them, and changeThemeData clears the map when the layout is
					// rebuilt.
					multiOptionMap.get(curExamId).add(nq03_noritem_uppercase);
				} else {
					List<CheckBox> list = new ArrayList<CheckBox>();
					list.add(nq03_noritem_uppercase);
					multiOptionMap.put(curExamId, list);
				}
				// 设置多选题选项背景————————————————————————————————————————————————————————————
				if (commonMethod.isAnswered(activity, userAnswer)
						&& userAnswer.contains(uppercase)) {
					// A letter counts as picked when the saved answer text contains it, so "A,C"
					// restores A and C. Removing before adding keeps one copy of each letter.
					if (!multipleOptionMap.containsKey(curExamId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(curExamId, list);
					} else {
						// 这个map关系处理是为了，做题时从题目跳到其他题目切换时能还原用户点击本身
						if (multipleOptionMap.get(curExamId).contains(uppercase)) {
							multipleOptionMap.get(curExamId).remove(uppercase);
						}
						multipleOptionMap.get(curExamId).add(uppercase);
					}
				} else {
					// Letters not in the saved answer are taken out, so the map matches the stored
					// answer after every render.
					if (multipleOptionMap.containsKey(curExamId)) {
						List<String> list = multipleOptionMap.get(curExamId);
						list.remove(uppercase);
					}
				}
				setMutipleBtnBg(nq03_noritem_uppercase, curExamId, userAnswer,
						answer, uppercase);
			}
			nq03_noritem_optiontxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// checkboxClick reads the box before it is toggled, so it sees the old state
					// and flips the color and the stored letters to the new one.
					checkboxClick(view, nq03_noritem_uppercase, uppercase,
							curExamId);
					nq03_noritem_uppercase.setChecked(!nq03_noritem_uppercase
							.isChecked());
				}
			});
			// The touch listener acts on ACTION_DOWN and returns true for every event, so the
			// CheckBox never toggles itself; the manual setChecked below is the only toggle.
			nq03_noritem_uppercase.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								checkboxClick(view, nq03_noritem_uppercase,
										uppercase, curExamId);
								nq03_noritem_uppercase
										.setChecked(!nq03_noritem_uppercase.isChecked());
								break;
							}
							return true;
						}
					});
			nq03_singlechoice_options.addView(curView);
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
	}

	/**
	 * 设置多选题背景
	 * 
	 * @param nq03_noritem_uppercase
	 *            多选显示
	 * @param examId
	 *            试题Id
	 * @param userAnswer
	 *            用户答案
	 * @param answer
	 *            正确答案
	 * @param uppercase
	 *            当前按钮大写
	 */
	private void setMutipleBtnBg(final CheckBox nq03_noritem_uppercase,
			String examId, String userAnswer, String answer, String uppercase) {
		// Applies the colors for one multiple-choice letter. For answer "A,C", pick "A,B" and
		// auto-show on: A is selected, B wrong and C right.
		if (userAnswer.contains(uppercase)) { // 是否用户选择的答案中包含
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			if (!answer.contains(uppercase)
					&& (isAutoShowAnswer || isSatisfyDisplay(examId))) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiWrongBgValue.resourceId);
			} else {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
			}
			nq03_noritem_uppercase.setChecked(true);
		} else if (answer.contains(uppercase)) { // 是否可能是正确答案
			// A correct letter the user left out turns right once the answer is shown; otherwise
			// it stays plain and unchecked.
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			if ((commonMethod.isAnswered(activity, userAnswer)
					&& !userAnswer.contains(uppercase) && isAutoShowAnswer)
					|| isSatisfyDisplay(examId)) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiRightBgValue.resourceId);
				nq03_noritem_uppercase.setChecked(true);
			} else if (userAnswer.contains(uppercase)) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
				nq03_noritem_uppercase.setChecked(true);
			} else {
				nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiNorValue.resourceId);
				nq03_noritem_uppercase.setChecked(false);
			}
		} else {
			nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
			nq03_noritem_uppercase
					.setBackgroundResource(multiNorValue.resourceId);
			nq03_noritem_uppercase.setChecked(false);
		}
	}

	/**
	 * 根据选项个数创建选项
	 * 
	 * @param selectNum
	 *            数量
	 */
	@SuppressLint("NewApi")
	private void setChoiceUppercase(
			final LinearLayout nq03_singlechoice_options, final View View,
			int selectNum, final String answer, String userAnswer,
			int examType, final String examId, int currentItem) {
		// Builds rows of single-choice letter buttons when a question has only a count of options.
		// Each button gets a quarter of the screen width after two dp12 margins: 1080 px with dp12
		// = 36 px gives (1080 - 72) / 4 = 252 px.
		LinearLayout sub_llayout = new LinearLayout(activity);
		Display display = getWindowManager().getDefaultDisplay();
		int width = (display.getWidth() - ((int) getResources().getDimension(
				R.dimen.dp12) * 2)) / 4;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				(int) getResources().getDimension(R.dimen.dp58));
		nq03_singlechoice_options.removeAllViews();
		// 记录每个选项字母对应的按钮
		Map<String, Button> singleMap = new HashMap<String, Button>();
		for (int i = 0; i < selectNum; i++) {
			final String uppercase = uppercase_order[i];
			final View curView = View.inflate(activity,
					R.layout.nq04_exercisemode_button, null);
			Button nq03_button_option = (Button) curView
					.findViewById(R.id.nq03_button_option);
			if (nq03_button_option != null) {
				nq03_button_option.setText(uppercase);
				nq03_button_option.setTag(examId);
				// Here the picked letter turns wrong only when auto-show is on and the question is
				// also revealed.
				if (userAnswer != null && userAnswer.equals(uppercase)) {
					nq03_button_option.setTextColor(selTxtValue.data);
					if (!uppercase.equals(answer) && isAutoShowAnswer
							&& isSatisfyDisplay(examId)) {
						nq03_button_option
								.setBackgroundResource(wrongValue.resourceId);
					} else {
						nq03_button_option
								.setBackgroundResource(useSelValue.resourceId);
					}
				} else if ((commonMethod.isAnswered(activity, userAnswer)
						&& uppercase.equals(answer) && isAutoShowAnswer)
						|| (uppercase.equals(answer) && isSatisfyDisplay(examId))) {
					nq03_button_option.setTextColor(selTxtValue.data);
					nq03_button_option
							.setBackgroundResource(rightValue.resourceId);
				} else {
					nq03_button_option.setTextColor(defValue.data);
					nq03_button_option
							.setBackgroundResource(defaultValue.resourceId);
				}
				nq03_button_option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Taps are ignored once the question is revealed, and only a button tagged
						// with this question's id records a pick.
						if (!isSatisfyDisplay(examId)) { // 如果提交了 试卷或者 已经被看
															// 过解析，再次点击答案选项无效
							String s;
							Button btn = (Button) v;
							if (btn.getTag() != null) {
								s = btn.getTag().toString();
							} else {
								s = "";
							}
							if (btn != null && s.equals(examId)) {
								String userOption = btn.getText().toString();
								answerBtnClick(examId, examId, userOption,
										answer, View);
							}
						}
					}
				});
				singleMap.put(uppercase, nq03_button_option);
			}
			curView.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
			// A row holds four buttons; the fifth button closes the row and starts a new one. With
			// 6 options the rows are A to D and E to F.
			if (sub_llayout.getChildCount() < 4) {
				sub_llayout.addView(curView);
			} else if (sub_llayout.getChildCount() == 4) {
				nq03_singlechoice_options.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(curView);
			}
			// The last button always adds the row it is in, full or not.
			if (i == selectNum - 1) {
				nq03_singlechoice_options.addView(sub_llayout);
			}
		}
		// Replaces an earlier map for this question so changeBtnBgcolor colors the visible
		// buttons.
		if (singleOptionMap.containsKey(examId)) {
			singleOptionMap.remove(examId);
		}
		singleOptionMap.put(examId, singleMap);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setMultipleChoice(LinearLayout nq03_singlechoice_options,
			int selectNum, String userAnswer, final String examId,
			String answer) {

		// Builds rows of multiple-choice letter checkboxes, five per row, each a fifth of the
		// screen width after two dp12 margins. The caller has already cleared the container.
		LinearLayout sub_llayout = new LinearLayout(activity);
		Display display = getWindowManager().getDefaultDisplay();
		int width = (display.getWidth() - (int) getResources().getDimension(R.dimen.dp12)
				* 2)
				/ 5;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				(int) getResources().getDimension(R.dimen.dp58));
		for (int i = 0; i < selectNum; i++) {
			final String uppercase = uppercase_order[i];
			View view = View.inflate(activity,
					R.layout.nq04_multiplechoice_checkbox, null);
			final CheckBox nq03_button_option = (CheckBox) view
					.findViewById(R.id.nq03_checkbox_option);
			if (nq03_button_option != null) {
				nq03_button_option.setText(uppercase);
				nq03_button_option.setTag(examId);

				// Same restore of saved letters into multipleOptionMap as in setMultiOptions.
				if (commonMethod.isAnswered(activity, userAnswer)
						&& userAnswer.contains(uppercase)) {
					if (!multipleOptionMap.containsKey(examId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(examId, list);
					} else {
						if (multipleOptionMap.get(examId)
								.contains(uppercase)) {
							multipleOptionMap.get(examId).remove(uppercase);
						}
						multipleOptionMap.get(examId).add(uppercase);
					}

				} else {
					if (multipleOptionMap.containsKey(examId)) {
						List<String> list = multipleOptionMap.get(examId);
						list.remove(uppercase);
					}
				}

				setMutipleBtnBg(nq03_button_option, examId, userAnswer,
						answer, uppercase);

				nq03_button_option
						.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								switch (event.getAction()) {
								// Acts on the finger lifting and consumes every event, so the box
								// is toggled only here; once the question is revealed ACTION_UP
								// returns false.
								case MotionEvent.ACTION_UP:
									if (isSatisfyDisplay(examId)) {
										return false;
									}
									CheckBox btn = (CheckBox) v;
									boolean isChecked = false;
									if (btn != null) {
										isChecked = btn.isChecked();
									}
									// isChecked is the state before this tap: a checked box is
									// cleared and its letter removed, an unchecked box is marked
									// and its letter added once.
									if (isChecked) {
										btn.setTextColor(defValue.data);
										btn.setBackgroundResource(multiNorValue.resourceId);
										if (multipleOptionMap
												.containsKey(examId)) {
											List<String> list = multipleOptionMap
													.get(examId);
											list.remove(uppercase);
										}
									} else {
										btn.setTextColor(selTxtValue.data);
										btn.setBackgroundResource(multiSelBgValue.resourceId);
										if (multipleOptionMap
												.containsKey(examId)) {
											List<String> list = multipleOptionMap
													.get(examId);
											if (!list.contains(uppercase)) {
												multipleOptionMap
														.get(examId).add(
																uppercase);
											}
										} else {
											List<String> list = new ArrayList<>();
											list.add(uppercase);
											multipleOptionMap.put(examId,
													list);
										}
									}
									// After the toggle the sorted letters are written to the
									// entity through setUserAnswer(examId).
									btn.setChecked(!btn.isChecked());
									setUserAnswer(examId);
									break;
								default:
									break;
								}
								return true;
							}
						});
			}

			view.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);

			// options are laid out in rows of five
			if (sub_llayout.getChildCount() < 5) {
				sub_llayout.addView(view);
			} else if (sub_llayout.getChildCount() == 5) {
				nq03_singlechoice_options.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(view);
			}

			if (i == selectNum - 1) {
				nq03_singlechoice_options.addView(sub_llayout);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setJudgeOption(LinearLayout nq03_singlechoice_options,
			final View currentView, final String answer,
			final String userAnswer, final String examId) {
		// Draws the right and wrong choices of a judgment question, where "1" means right and "0"
		// wrong, and records taps through judgeAnswer, setMap and the auto-skip message.
		View view = View.inflate(activity,
				R.layout.nq04_exercisemode_judgeitem, null);
		LinearLayout judgeitem_right_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_right_ll);
		LinearLayout judgeitem_wrong_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_wrong_ll);
		final ImageView nq03_judgeitem_right_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_right_iv);
		final ImageView nq03_judgeitem_wrong_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_wrong_iv);
		nq03_singlechoice_options.removeAllViews();

		// The icons start from the saved answer: "0" selects wrong, "1" selects right, and in
		// analysis mode the other side is marked when the saved answer is wrong. The unanswered
		// placeholder matches neither, leaving the layout's own icons.
		if (userAnswer.equals("0")) {
			if (!userAnswer.equals(answer) && isDisplayAnalyze) {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDrightValue.resourceId);
			} else {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDefRValue.resourceId);
			}
			nq03_judgeitem_wrong_iv
					.setImageResource(judgeWrongSelValue.resourceId);
		} else if (userAnswer.equals("1")) {
			if (!userAnswer.equals(answer) && isDisplayAnalyze) {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeCwrongValue.resourceId);
			} else {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeDefWValue.resourceId);
			}
			nq03_judgeitem_right_iv
					.setImageResource(judgeRightSelValue.resourceId);
		}
		// The first tap on right records "1", sets its icon and, with auto-show on and answer "0",
		// reveals the analysis; a second tap on right clears the record.
		if (judgeitem_right_ll != null)
			judgeitem_right_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSatisfyDisplay(examId)) {
						return;
					}
					if (!judgeAnswer.containsKey(examId)) {
						judgeAnswer.put(examId, "1");
						nq03_judgeitem_right_iv
								.setImageResource(judgeRightSelValue.resourceId);
						if (answer.equals("0") && isAutoShowAnswer) {
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeCwrongValue.resourceId);
							analyzeDisplay(currentView, "1", answer,
									examId, true, false);
						} else {
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
						}
						if (!answer.equals("1")
								&& Allocation.getAllocation(activity)
										.isAddToErrorQues()) {
							StyleDialog
									.showCharacterImgDialog(
											activity,
											getString(R.string.nq_string_addtoerrorques),
											R.drawable.tc_ctj, 0);
						}
					} else {
						if (judgeAnswer.get(examId).equals("1")) {
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
							judgeAnswer.remove(examId);
							if (answer.equals("0") && isAutoShowAnswer) {
								nq03_judgeitem_wrong_iv
										.setImageResource(judgeCwrongValue.resourceId);
								analyzeDisplay(currentView, "1", answer,
										examId, true, false);
							}
						}
					}
					// While a choice is recorded outside analysis mode, the answer is saved:
					// through setMap when online, which may upload a batch, or only on the entity
					// when offline. The auto-skip is then posted 500 ms later.
					if (judgeAnswer.containsKey(examId)) {
						if (!isDisplayAnalyze) {
							if (new MethodsUtil()
									.isHaveInternet(activity)) {
								setMap(examId, answer, "1", false);
							} else {
								setUserAnswer("1", examId);
							}

							Message msg = Message.obtain(myHandler);
							msg.what = DELAYAUTOSKIP;
							// For example a right tap on a question whose answer is "0" posts
							// "1_0", which myHandler reads as a wrong pick.
							msg.obj = "1_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							lastQuesMsg();
						}
					}

				}
			});
		if (judgeitem_wrong_ll != null)
			judgeitem_wrong_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSatisfyDisplay(examId)) {
						return;
					}
					if (!judgeAnswer.containsKey(examId)) {
						judgeAnswer.put(examId, "0");
						nq03_judgeitem_wrong_iv
								.setImageResource(judgeWrongSelValue.resourceId);
						if (answer.equals("1") && isAutoShowAnswer) {
							nq03_judgeitem_right_iv
									.setImageResource(judgeDrightValue.resourceId);
							analyzeDisplay(currentView, "0", answer,
									examId, true, false);
						} else {
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
						}
						if (!answer.equals("0")
								&& Allocation.getAllocation(activity)
										.isAddToErrorQues()) {
							StyleDialog
									.showCharacterImgDialog(
											activity,
											getString(R.string.nq_string_addtoerrorques),
											R.drawable.tc_ctj, 0);
						}
					} else {
						if (judgeAnswer.get(examId).equals("0")) {
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
							judgeAnswer.remove(examId);
							if (answer.equals("1") && isAutoShowAnswer) {
								nq03_judgeitem_right_iv
										.setImageResource(judgeDrightValue.resourceId);
								analyzeDisplay(currentView, "0", answer,
										examId, true, false);
							}
						}
					}
					if (judgeAnswer.containsKey(examId)) {
						if (!isDisplayAnalyze) {
							if (new MethodsUtil()
									.isHaveInternet(activity)) {
								setMap(examId, answer, "0", false);
							} else {
								setUserAnswer("0", examId);
							}

							Message msg = Message.obtain(myHandler);
							msg.what = DELAYAUTOSKIP;
							msg.obj = "0_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							lastQuesMsg();
						}
					}

				}
			});
		nq03_singlechoice_options.addView(view);
	}

	// Shows the stored text of a subjective answer and opens an edit dialog on tap unless the
	// question is already revealed.
	private void setSimpleReply(LinearLayout nq03_singlechoice_options,
			final String examId, final int examType, String userAnswer) {
		View view = View.inflate(activity,
				R.layout.nq04_exercisemode_fillblank, null);
		TextView nq03_fillblank_tv = (TextView) view
				.findViewById(R.id.nq03_fillblank_tv);
		if (nq03_fillblank_tv != null) {
			// The unanswered placeholder is shown as an empty field.
			nq03_fillblank_tv.setText(userAnswer
					.equals(getString(R.string.string_no_str)) ? ""
					: userAnswer);
			nq03_fillblank_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isSatisfyDisplay(examId)) {
						return;
					}
					TextView tv = (TextView) v;
					setEditDialog(tv, examId, examType);
				}
			});
		}
		nq03_singlechoice_options.addView(view);
	}

	// Opens a bottom dialog at full screen width with an editor prefilled from the answer field.
	private void setEditDialog(final TextView textView, final String examId,
			final int examType) {
		final View v = View.inflate(activity,
				R.layout.nq04_exercisemode_inputdialog, null);
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		}
		Display display = this.getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		// The dialog closes on an outside tap without saving.
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.popuStyle);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		window.setAttributes(params);
		dialog.show();

		Button canceldialog = (Button) v.findViewById(R.id.canceldialog);
		if (canceldialog != null)
			canceldialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		String text = "";
		if (textView != null && textView.getText() != null) {
			text = textView.getText().toString();
		}
		final EditText nq03_fillblank_et = (EditText) v
				.findViewById(R.id.nq03_fillblank_et);
		if (nq03_fillblank_et != null) {
			nq03_fillblank_et.setText(text);
			nq03_fillblank_et.setSelection(text != null ? text.length() : 0);
		}
		AnimationButton savedialog = (AnimationButton) v
				.findViewById(R.id.savedialog);
		if (savedialog != null) {
			savedialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (nq03_fillblank_et != null) {
						String s = null;
						if (nq03_fillblank_et.getText() != null) {
							s = nq03_fillblank_et.getText().toString();
						}
						if (s != null) {
							textView.setText(s);
						}
						if (!isDisplayAnalyze) {
							// Saves the typed text with an empty right answer outside analysis
							// mode; the field shows the text even in analysis mode.
							setMap(examId, "", s, false);
						}
						dialog.dismiss();
					}
				}
			});
		}
		// request the soft keyboard both right away and once the queue is idle
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(nq03_fillblank_et, 0);
			}
		});
		// Returning false removes the idle handler after its first run, so the keyboard is
		// requested only once more.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				imm.showSoftInput(nq03_fillblank_et, 0);
				return false;
			}
		});
	}

	// Two radio groups each give one digit, the place of the checked button in its group.
	// submitMultiAnswer joins firstCode and secondCode into the answer.
	private void setCustomCoding(LinearLayout nq03_singlechoice_options) {
		View view = View.inflate(activity, R.layout.nq04_exercisemode_decustcode,
				null);

		((RadioGroup) view.findViewById(R.id.nq04_codeswitch_01))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The checked button's place in its group is its digit.
						checkedId = group.indexOfChild(group.findViewById(checkedId));
						if (checkedId != firstCode) {
							firstCode = checkedId;
						}
					}
				});

		((RadioGroup) view.findViewById(R.id.nq04_codeswitch_02))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						checkedId = group.indexOfChild(group.findViewById(checkedId));
						if (checkedId != secondCode) {
							secondCode = checkedId;
						}
					}
				});
		nq03_singlechoice_options.addView(view);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void changeBtnBgcolor(String examId, String text,
			String answer, String orginUserAnswer, boolean needSkip,
			boolean isDisplayRight) {
		// Recolors the single-choice buttons of one question after a pick and may post the
		// auto-skip. A question counts as revealed in the basic display modes or when it is in
		// needDisplayList.
		boolean isSatisfy = false;
		if (commonMethod.isBasicDisplay(isReciteQues, isDisplayAnalyze, examFlag)) {
			isSatisfy = true;
		} else if (needDisplayList != null) {
			if (needDisplayList.contains(examId)) {
				isSatisfy = true;
			}
		}
		// Without a map from setSingleOptions or setChoiceUppercase no button is recolored.
		Map<String, Button> singleMap = null;
		if (singleOptionMap.containsKey(examId)) {
			singleMap = singleOptionMap.get(examId);
		}
		Iterator<Button> ite = null;
		if (singleMap != null) {
			ite = singleMap.values().iterator();
		}
		int i = 0;
		while (ite != null && ite.hasNext()) {
			Button btn = ite.next();
			String btntext = btn.getText().toString();
			// The picked button turns wrong only when the pick is answered, differs from the
			// answer and the answer is shown or revealed.
			if (btntext.equals(orginUserAnswer)) {
				if (commonMethod.isAnswered(activity, orginUserAnswer)
						&& !orginUserAnswer.equals(answer)
						&& (isAutoShowAnswer || isSatisfy)) {
					btn.setTextColor(selTxtValue.data);
					btn.setBackgroundResource(wrongValue.resourceId);
				} else {
					btn.setTextColor(selTxtValue.data);
					btn.setBackgroundResource(useSelValue.resourceId);
				}
			} else {
				// The correct button turns right when the answer is revealed, or when a wrong pick
				// is shown with auto-show; a correct pick colors it as selected.
				if (btntext.equals(answer)) {
					if ((commonMethod.isAnswered(activity, orginUserAnswer)
							&& !orginUserAnswer.equals(answer) && isAutoShowAnswer)
							|| isSatisfy) {
						btn.setTextColor(selTxtValue.data);
						btn.setBackgroundResource(rightValue.resourceId);
					} else {
						if (orginUserAnswer.equals(answer)) {
							btn.setTextColor(selTxtValue.data);
							btn.setBackgroundResource(useSelValue.resourceId);
						} else {
							btn.setTextColor(defValue.data);
							btn.setBackgroundResource(defaultValue.resourceId);
						}
					}
				} else {
					btn.setTextColor(defValue.data);
					btn.setBackgroundResource(defaultValue.resourceId);
				}

			}
			i++;
		}
		// text is the pick followed by the question id, as analyzeDisplay passes it. For pick "B"
		// and id "123", text is "B123", the cut starts after position 0 and uaid is "123", which
		// matches.
		String uaid = text
				.substring(text.indexOf(orginUserAnswer) + 1);
		int i1 = singleMap != null ? singleMap.size() : 0;
		// The auto-skip is posted only for an answered pick, with needSkip and auto-skip on, and
		// either auto-show off or a correct pick; myHandler checks again before turning.
		if (commonMethod.isAnswered(activity, orginUserAnswer)
				&& uaid.equals(examId)
				&& ((needSkip && isAutoSkip && !isAutoShowAnswer) || (needSkip
						&& isAutoSkip && orginUserAnswer.equals(answer)))
				&& i == i1) {
			Message msg = Message.obtain(myHandler);
			msg.what = DELAYAUTOSKIP;
			msg.obj = orginUserAnswer + "_" + answer;
			myHandler.sendMessageDelayed(msg, 500);
		}
	}

    /**
     * 多选题根据答案改变选项背景颜色
     * @param examId 当前题目ID
     * @param userAnswer 学生回答答案
     * @param answer 正确答案
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private void changeMutiColor( String examId, String userAnswer,
    		String answer) {
    	// 正确答案
    	String[] answerArray;
    	// The right answer is split on ", " or ","; "A, C" and "A,C" both give A and C, and one
    	// letter stays one element.
    	if(answer != null && answer.contains(", ")){
    		answerArray = answer.split(", ");
    	}else if( answer != null && answer.contains(",")){
    		answerArray = answer.split(",");
    	}else{
    		answerArray = new String[]{
    				answer
    		};
    	}
    	// 选择
    	String[] userAnswerArray;
    	// The user's letters are split on commas as setUserAnswer(String) joins them.
    	if(userAnswer != null && userAnswer.contains(",")){
    		userAnswerArray = userAnswer.split(",");
    	}else{
    		userAnswerArray = new String[]{
    				userAnswer
    		};
    	}
    	// aaList holds the right letters and uaList the picked ones.
    	List<String> aaList = Arrays.asList(answerArray);
    	List<String> uaList = Arrays.asList(userAnswerArray);
    	List<String> diffList = new ArrayList<String>();// 记录错误答案
    	// diffList keeps picked letters that are not right. For answer "A, C" and pick "A,B" it
    	// holds B.
    	for(String uaStr : userAnswerArray){
    		if(!aaList.contains(uaStr)){
    			diffList.add(uaStr);
    		}
    	}
    	// Results are colored when auto-show is on and something is picked, or when the question
    	// is revealed.
    	boolean satisCondition = false;
    	if((isAutoShowAnswer == true && userAnswer.length() > 0)
    			|| isSatisfyDisplay(examId)){
    		satisCondition = true;
    	}
    	// With results shown, for answer A and C and pick A and B: B is wrong, C right and A
    	// selected. Without results, picked letters are selected and the rest plain.
    	if (multiOptionMap.containsKey(examId)) {
    		List<CheckBox> list = multiOptionMap.get(examId);
    		for(CheckBox checkBox : list){
    			String upperCase = "";
    			if(checkBox.getText() != null){
    				upperCase = checkBox.getText().toString();
    			}
    			if(diffList.contains(upperCase) && satisCondition == true){// 选了但不在正确答案中
    				checkBox.setTextColor( selTxtValue.data);
    				checkBox.setBackgroundResource(multiWrongBgValue.resourceId);
    				
    			}else if(satisCondition == true && aaList.contains(upperCase) && !uaList.contains(upperCase)){
    				checkBox.setTextColor( selTxtValue.data);
    				checkBox.setBackgroundResource(multiRightBgValue.resourceId);
    			}else if (satisCondition == false && uaList.contains(upperCase)) {
    				checkBox.setTextColor( selTxtValue.data);
    				checkBox.setBackgroundResource(multiSelBgValue.resourceId);
    			} else if (satisCondition == true && aaList.contains(upperCase) && uaList.contains(upperCase)) {
    				checkBox.setTextColor( selTxtValue.data);
    				checkBox.setBackgroundResource(multiSelBgValue.resourceId);
    			} else {
    				checkBox.setTextColor( defValue.data);
    				checkBox.setBackgroundResource(multiNorValue.resourceId);
    				
    			}
    		}
		}
	}
    /**
     * 多选
     * @param parentView 布局view
     * @param nq03_noritem_uppercase 多选框
     * @param uppercase 选项
     * @param curExamId 当前题目ID
     */
    private void checkboxClick( View parentView, CheckBox nq03_noritem_uppercase, String uppercase, String curExamId) {
        // Ignores taps once the question is revealed. Otherwise it flips the box's look and its
        // letter in multipleOptionMap from the state before the toggle, then stores the sorted
        // answer.
        boolean isAnswerDisplay = false;
        if (commonMethod.isBasicDisplay(isReciteQues, isDisplayAnalyze, examFlag) || needDisplayList.contains(curExamId)) {
            // 判断解析是否展开
            isAnswerDisplay = true;
        }
        if (!isAnswerDisplay) {
            boolean isChecked = nq03_noritem_uppercase.isChecked();
            // A checked box is being unchecked, so its letter is removed; an unchecked box gains
            // its letter once.
            if (isChecked) {
                nq03_noritem_uppercase.setTextColor(defValue.data);
                nq03_noritem_uppercase.setBackgroundResource(multiNorValue.resourceId);
                if (multipleOptionMap.containsKey(curExamId)) {
                    List<String> list = multipleOptionMap.get(curExamId);
                    list.remove(uppercase);
                }
            } else {
                nq03_noritem_uppercase.setTextColor(selTxtValue.data);
                nq03_noritem_uppercase.setBackgroundResource(multiSelBgValue.resourceId);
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
            setUserAnswer(
            		curExamId);
        }
    }
    // Builds the comma-joined, sorted answer of a multiple-choice question from multipleOptionMap
    // and stores it on the entity.
    private void setUserAnswer(
    		 String curExamId) {
    	List<String> list = null;
    	if(multipleOptionMap.containsKey(curExamId)){
    		list = multipleOptionMap.get(curExamId);
    	}
    	if(list != null){
    		// Sorting changes the stored list itself, so picks made as C then A are saved as
    		// "A,C".
    		Collections.sort(list);
    		String userOption = "";
    		for (int i = 0; i < list.size(); i++) {
    			userOption += list.get(i) + ",";
    		}
    		// Drops the trailing comma; an empty list gives "", which setUserAnswer treats as
    		// unanswered.
    		if (userOption.contains(",")) {
    			userOption = userOption.substring(0, userOption.lastIndexOf(","));
    		}
    		setUserAnswer(userOption, curExamId);
    	}else{
    		setUserAnswer("", curExamId);
    	}
    }

    /**
     * 提交用户多选题和自定义码题答案
     * 
     * @param isNeedSubmitPaper
     *            是否需要提交整套考卷
     */
    private void submitMultiAnswer(int currentItem,  boolean isNeedSubmitPaper) {
        // Saves the multiple-choice or code answer of the question at the given index, which is
        // passed in instead of read from the field of the same name. With isNeedSubmitPaper true
        // it also makes sure the paper is handed in.
        NQuestionDetailEntity.ExamDtoListBean questionEntity = null;
        if (edlbList != null && currentItem < edlbList.size() && currentItem >= 0) {
        	questionEntity = edlbList.get(currentItem);
        }
        int examType = questionEntity != null ? questionEntity.getExamType() : 0;
        String examId = questionEntity != null ? questionEntity.getExamId() : "";
        String answer = questionEntity != null ? questionEntity.getAnswer() : "";
        // For multiple choice, the answer comes from the letters in multipleOptionMap.
        String userAnswer = "";
        if (questionEntity != null
                && (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE)) {
            // 多选
            userAnswer = commonMethod.getMultiSelect(multipleOptionMap, examId);
            // An answered multiple choice goes through setMap, which with isNeedSubmitPaper true
            // uploads the batch and hands in after it.
            if (isDisplayAnalyze == false && commonMethod.isAnswered(activity, userAnswer)) {
                // 保存答案
                setMap(examId, answer, userAnswer, isNeedSubmitPaper);
            } else if (isNeedSubmitPaper) {
                // With nothing new to record, a hand-in still flushes waiting answers first, or
                // hands in directly when none are waiting.
                if (standbyAnswerMap.size() > 0) {
                    // 批量提交待提交的答案
                    submitingAnswerMap.putAll(standbyAnswerMap);
                    standbyAnswerMap.clear();
                    batchSubmitAnswer(true);
                } else {
                    handInExerOrExam(false);
                }
            }
            // The wrong-questions notice is checked every time this runs for a multiple-choice
            // question, including on page turns.
            if (commonMethod.compareAnswer(activity, questionEntity.getAnswer(), userAnswer) == false) {
            	if(Allocation.getAllocation(activity).isAddToErrorQues()){
            		// 自动加入错题集
            		StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtoerrorques), R.drawable.tc_ctj, 0);
            	}
            }
        } else if (isDisplayAnalyze == false && examType == QuesTypeEnum.DECLARECUSTOMCODE.TYPEVALUE) {
            // 自定义码
            if (firstCode > -1 && secondCode > -1) {
                // firstCode and secondCode are -1 until a button is chosen. Both set, for example
                // 2 and 5, give "25"; only one set gives that digit; neither set gives "".
                userAnswer = firstCode + "" + secondCode;
            } else if (firstCode == -1 && secondCode > -1) {
                userAnswer = secondCode + "";
            } else if (firstCode > -1 && secondCode == -1) {
                userAnswer = firstCode + "";
            }
            if (isDisplayAnalyze == false) {
                setMap(examId, answer, userAnswer, isNeedSubmitPaper);
            }
        }
    }

    /**
     * 提交考卷
     * 
     * @param isNewThread
     *            是否在新线程中直接提交
     */
    private void handInExerOrExam(boolean isNewThread) {
        // Submits or closes the session; error-book modes never submit a paper and go straight to
        // the result page or the list.
        endTimeSecond = System.currentTimeMillis();
        // Elapsed seconds since starTimeSecond: 125000 ms gives 125.
        final int useTime = (int) ((endTimeSecond - starTimeSecond) / 1000);
        // In error-book modes pauseType 1, set by the submit button, opens the results, while 0
        // and 2 return to the list.
        if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE
                || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE) {
        	if (pauseType == 1) {
        		handInPaper();
        	} else if (pauseType == 0 || pauseType == 2) {
        		backtoList();
        	}
        } else {
            // The new-thread form sends the paper without waiting or showing anything, and an
            // OutOfMemoryError during it is caught.
            if (isNewThread) {
                new Thread() {
                    public void run() {
                        try {
                            new ClientNewDb().submitExam(activity, md5, pauseType, useTime, 0);
                        } catch (java.lang.OutOfMemoryError e) {
                            // 内存不足时忽略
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
                    public void serviceExceptionError(Message arg0) {
                    	if( arg0.arg2 == 10001){
                            startActivity( new Intent( activity , NO01_UserLoginActivity.class));
                    	}
                    }

                    @Override
                    public void operationWin(Message arg0) {
                    	// Only a String result goes on; getSubmitFailedAnswer picks from it the
                    	// answers the server did not save.
                    	if(arg0.obj instanceof String){
                    		String list = (String) arg0.obj;
	                    	String postAnswerStr = getSubmitFailedAnswer(list);
	                        // Failed answers are resent with isNeedSubmitPaper true, and that save
	                        // calls this method again, so the paper is submitted at most three
	                        // times. With submitCount at 1, then 2, then 3, the third result ends
	                        // the loop and the session moves on whatever it holds.
	                        if (!TextUtils.isEmpty(postAnswerStr) && submitCount < 3) {
	                            submitUserAnswer(md5, postAnswerStr, "",
	                                    true);
	                        } else {
	                            submitCount = 0;
	                            if (pauseType == 1) {
	                                handInPaper();
	                            } else if (pauseType == 0 || pauseType == 2) {
	                                backtoList();
	                            }
	                        }
                    	}
                    }

                    @Override
                    public void hideView() {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    @Override
                    public Message inPut() {
                        // Counted in inPut, so each submitExam request adds one before its result
                        // is checked.
                        submitCount++;
                        return new ClientNewDb().submitExam(activity, md5, pauseType, useTime, 0);
                    }
                });
            }

        }
    }
    /**
     * 解析展开
     * @param view
     */
    @SuppressLint("NewApi")
    private void analyzeDisplay(View view, String userAnswer, String rightAnswer, String curExamId, boolean needSkip, boolean isDisplayRight) {
        // Redraws the answer part of a page after an answer or a setting change: analysis
        // visibility, reference text, user answer, video entry, favorite label and option colors.
        RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
        
        // The entity is taken at currentItem from the same list onPageSelected used, so callers
        // pass the view of the page that is shown.
        NQuestionDetailEntity.ExamDtoListBean questionDetail = null;
        if (edlbList != null) {
            questionDetail = (isOnlyCheckError && errorlist.size() > 0 ? errorlist : edlbList).get(currentItem);
        }
        String multiAnswer = getString(R.string.string_no_str);
        int examType = 0;
        boolean isMutiple = false;
        if (questionDetail != null) {
        	examType = questionDetail.getExamType();
        }
        if (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE
                || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) {
        	isMutiple = true;
        }
        
        boolean isSingle = isSingleChoiceQues(examType);
        if (isMutiple) {
        	// 获取多选的答案
        	multiAnswer = commonMethod.getMultiSelect(multipleOptionMap, curExamId);
        }
        if (nq03_answer_analyze_rl != null) {
        	int visible = View.GONE;
        	// The analysis shows when the question is revealed, or with auto-show on when a single
        	// pick or the multiple-choice letters are wrong.
        	if(isSatisfyDisplay(curExamId) ||
        			(isAutoShowAnswer == true && commonMethod.isWrongAnswer(activity, userAnswer, rightAnswer) && isSingle) 
        			|| (commonMethod.isWrongAnswer(activity, multiAnswer, rightAnswer) && isAutoShowAnswer == true && isMutiple)){
        		visible = View.VISIBLE;
        	}
            nq03_answer_analyze_rl.setVisibility(visible);
        }
        // 参考答案
        setReferenceText(rightAnswer, userAnswer, examType, view);
        
        TextView nq03_answer_user = (TextView) view.findViewById(R.id.nq03_answer_user);
        TextView nq04_useranswer_tv = (TextView) view.findViewById(R.id.nq04_useranswer_tv);
        if (nq03_answer_user != null) {
            String ua =  userAnswer;
            if ("0".equals(userAnswer)) {
                ua = getString(R.string.q16_error);
            } else if ("1".equals(userAnswer)) {
                ua = getString(R.string.q16_right);
            } else if (userAnswer == null || userAnswer.length() == 0) {
                ua = getString(R.string.string_no_str);
            }
            // 用户回答
            nq03_answer_user.setText(ua);
            nq04_useranswer_tv.setText(ua);
        }
        String videoCoverUrl = questionDetail != null ? questionDetail.getVideoCoverUrl() : "";// 视频封面
        String videoAnalyze = questionDetail != null ? questionDetail.getVideoAnalysis() : "";// 分析视频
        // 视频分析
        videoAnalyze(view, videoAnalyze, videoCoverUrl);
        // 设置收藏
        setAnswerllTv(curExamId, nq03_answer_analyze_rl);
        // Single choice and judge-single recolor their buttons and may auto-skip; a wrong pick
        // under auto-show joins needDisplayList, which locks the question.
        if ((examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE) 
        		|| examType == QuesTypeEnum.JUDGESINGLE.TYPEVALUE) {
        	// 变色
            changeBtnBgcolor(curExamId, userAnswer + curExamId, rightAnswer, 
            		userAnswer, needSkip, isDisplayRight);
            if(isAutoShowAnswer && commonMethod.isAnswered(activity, userAnswer) 
            		&& isReciteQues == false && commonMethod.isWrongAnswer(activity, userAnswer, rightAnswer)
            		&& !needDisplayList.contains(curExamId)){
            	needDisplayList.add(curExamId);
            }
            
        } else if (isMutiple && commonMethod.isAnswered(activity, multiAnswer)  || needDisplayList.contains(curExamId)) {
        	// 变色
        	changeMutiColor(curExamId, multiAnswer, rightAnswer);
        	// This branch runs for an answered multiple choice or for any question already in
        	// needDisplayList; a wrong answer under auto-show is added to the list here too.
        	if(isAutoShowAnswer && commonMethod.isAnswered(activity, multiAnswer) 
        			&& isReciteQues == false && commonMethod.isWrongAnswer(activity, multiAnswer, rightAnswer)
        			&& !needDisplayList.contains(curExamId)){
        		needDisplayList.add(curExamId);
        	}
        } 
    }

    /**
     * 最后题和第一题不同样式
     * @param arg0 当前题目位置
     */
    private void setLeftRightQuesBtn( int arg0) {
    	// The buttons follow totalCount, the size of the paper, not the loaded pages. A single
    	// question disables both arrows and shows submit unless analysis mode hides it.
    	if(totalCount == 1){
    		if(isDisplayAnalyze == false){
    			left_ques_iv.setEnabled(false);
    			left_ques_iv.setClickable(false);
    			right_ques_iv.setVisibility(View.GONE);
    			right_ques_btn.setVisibility(View.VISIBLE);
    			right_ques_iv.setEnabled(false);
    			right_ques_iv.setClickable(false);
    		}else{
    			left_ques_iv.setEnabled(false);
    			left_ques_iv.setClickable(false);
    			right_ques_iv.setEnabled(false);
    			right_ques_iv.setClickable(false);
    			right_ques_btn.setVisibility(View.GONE);
    		}
    	}else if (arg0 == 0) {
            // On the first question there is no previous, and next replaces submit.
            left_ques_iv.setEnabled(false);
            left_ques_iv.setClickable(false);
            right_ques_btn.setVisibility(View.GONE);
            right_ques_iv.setVisibility(View.VISIBLE);
            right_ques_iv.setEnabled(true);
            right_ques_iv.setClickable(true);
        } else if (arg0 == (totalCount - 1)) {
        	// On the last question submit replaces next when answering; analysis mode keeps a
        	// disabled next arrow instead.
        	if(isDisplayAnalyze == false){
        		right_ques_iv.setVisibility(View.GONE);
                right_ques_btn.setVisibility(View.VISIBLE);
                right_ques_iv.setEnabled(false);
                right_ques_iv.setClickable(false);
        	}else{
        		right_ques_btn.setVisibility(View.GONE);
        		right_ques_iv.setVisibility(View.VISIBLE);
        		right_ques_iv.setEnabled(false);
        		right_ques_iv.setClickable(false);
        	}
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
    /**
     * 设置收藏
     * @param examId 当前题目ID
     * @param nq03_answer_analyze_rl 解析布局
     */
    @SuppressLint("NewApi")
    private void setAnswerllTv( String examId, RelativeLayout nq03_answer_analyze_rl) {
    	// Sets the label and icon of the answer and favorites button. While the analysis is hidden
    	// it reads as the plain answer button, and a click only reveals; once shown it reads add
    	// or remove favorite by favList.
    	Drawable drawable = null;
    	drawable = getResources().getDrawable(R.drawable.icon_answer);
    	String tvStr = getString(R.string.exam_answer);
    	boolean isVisible = false;
    	if(nq03_answer_analyze_rl != null){
        	if(nq03_answer_analyze_rl.getVisibility() == View.VISIBLE){
        		isVisible = true;
        	}
        }
    	
        if (favList != null && isVisible && favList.contains(examId)) {
            tvStr = getString(R.string.exam_delfav);
    		drawable = getResources().getDrawable(R.drawable.icon_collection_down);
        } else if (favList != null && isVisible && !favList.contains( examId)|| isDisplayAnalyze) {
            // In analysis mode the add-favorite label is used when the first check fails, whatever
            // the section's visibility.
            tvStr = getString(R.string.exam_fav);
    		drawable = getResources().getDrawable(R.drawable.icon_collection );
        }
    	nq03_answerll_answertv.setText(tvStr);
    	/// 这一步必须要做,否则不会显示.
    	drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
    	nq03_answerll_answertv.setCompoundDrawables(null, drawable, null, null);
        
    
    	}
    /**
     * 视频分析
     * @param view
     * @param videoAnalyze
     * @param videoCoverUrl
     */
    private void videoAnalyze( View view, final String videoAnalyze, String videoCoverUrl) {
        // Shows the video analysis entry when the question has a video link, and hides it
        // otherwise.
        RelativeLayout nq03_video_analyze = null;
        if(view != null){
        	nq03_video_analyze = (RelativeLayout) view.findViewById(R.id.nq03_videoanalyze_layout);
        }
        TextView videoanalyzetv = null;
        if(view != null){
        	videoanalyzetv = (TextView) view.findViewById(R.id.videoanalyzetv);
        }
        
        if (nq03_video_analyze != null) {
            // An empty link, or the literal text "null", counts as no video.
            if (videoAnalyze != null && videoAnalyze.length() > 0 && !videoAnalyze.equals("null")) {
                nq03_video_analyze.setVisibility(View.VISIBLE);
                videoanalyzetv.setVisibility(View.VISIBLE);
                ImageView analyzevideo_iv = (ImageView) view.findViewById(R.id.analyzevideo_iv);
                if(analyzevideo_iv != null){
                    // The cover image is loaded into the course cache directory with a fallback
                    // drawable; a click opens the video page with the analysis URL.
                    String drawableSource = new BravozaUtil().getDrawableSource(videoCoverUrl);
                    ImageLoader.getImageLoader().loadImageCache2SD(
                            drawableSource, "", "/.233/233/COURSE", analyzevideo_iv,
                            0x808081, R.drawable.video_analyze_selector );
                }
                nq03_video_analyze.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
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
	}

	/**
	 * 更改用户作答设置
	 *
	 * @param userOption 用户新答案
	 * @param examId     题目id
	 */
	private void setUserAnswer(String userOption, String examId) {
		// Stores a new answer on the matching entity of edlbList, grades it and keeps errorlist in
		// step. Only the first entity with that id is changed.
		int len = 0;
		if (edlbList != null && edlbList.size() > 0) {
			len = edlbList.size();
		}

		for (int i = 0; i < len; i++) {
			NQuestionDetailEntity.ExamDtoListBean quesDetail = edlbList.get(i);

			String answer = quesDetail.getAnswer();
			if (!quesDetail.getExamId().equals(examId)) {
				continue;
			}

			// isDifferent holds compareAnswer's result; true grades the answer 1 and, in
			// error-book auto-delete mode, queues the id in rightErrorQues.
			boolean isDifferent = commonMethod.compareAnswer(activity, answer,
					userOption);
			boolean isNullValue = commonMethod
					.isAnswered(activity, userOption);
			// When isAnswered returns true the answer is stored and graded. Otherwise the stored
			// answer is cleared and rightOrWrong set to -1.
			if (isNullValue) {
				quesDetail.setUserAnswer(userOption);
				if (isDifferent) {//正确才为1,否则为0.
					quesDetail.setRightOrWrong(1);

					if ((examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE)
							&& isAutoDelete) {//isAutoDelete=true时，在错题本中加入此id以供后期消除
						if (!rightErrorQues.contains(examId)) {
							rightErrorQues.add(examId);
						}
					}

				} else {
					quesDetail.setRightOrWrong(0);
				}
			} else {
				quesDetail.setUserAnswer("");
				quesDetail.setRightOrWrong(-1);
			}

			// The errorlist update uses compareAnswer alone, so an unanswered question, which
			// compareAnswer does not match, joins errorlist, and a right one leaves it.
			if (!isDifferent && !errorlist.contains(quesDetail)) {//作答错误了，在错误的题集errorlist添加此题
				errorlist.add(quesDetail);
			} else if (isDifferent && errorlist.contains(quesDetail)) {//作答正确了，在错误的题集errorlist删除此题
				errorlist.remove(quesDetail);
			}
			break;
		}
	}

	/**
	 * 改变文字的大小
	 *
	 * @param dimenSize
	 *            题干
	 * @param optionSize
	 *            选项
	 * @param analyzeSize
	 *            解析
	 * @param answerSize
	 *            答案
	 */
	private void changeTextSize(float dimenSize, float optionSize,
			float analyzeSize, float answerSize) {
		// Applies new sizes to the material text and to the page now shown. Other pages pick them
		// up when onPageSelected redraws them, because setUiData reads the same size fields.
		float w = UiScreenUtils.getRealDensity(activity);// 获取屏幕密度
		int fontSize = (int) (dimenSize / w);
		int optionFontSize = (int) (optionSize / w);
		int analyzeFontSize = (int) (analyzeSize / w);
		int answerFontSize = (int) (answerSize / w);

		if (material_content != null) {
			material_content.setTextSize(fontSize);
		}

		// 返回当前正在显示的view
		View view = null;
		// Only the page now shown is resized.
		if (pagerUtil != null) {
			view = pagerUtil.getCurrentView();
		}

		TextView heading_tv = null;
		if(view != null){
			heading_tv = (TextView) view
					.findViewById(R.id.nq03_singlechoice_heading);
		}

		if(heading_tv != null){
			heading_tv.setTextSize(fontSize);
		}

		LinearLayout optionLlyt = null;
		if(view != null){
			optionLlyt =   (LinearLayout) view
					.findViewById(R.id.nq03_singlechoice_options);
		}

		if (optionLlyt != null) {
			if (optionLlyt.getChildCount() > 0) {
				changeOptionTextSize(optionLlyt, optionFontSize);
			}
		}

		LinearLayout orderOptionLlyt = null;
		if(view != null){
			orderOptionLlyt =   (LinearLayout) view
					.findViewById(R.id.nq03_singlechoice_order_opt);
		}

		if (orderOptionLlyt != null) {
			if (orderOptionLlyt.getChildCount() > 0) {
				changeOptionTextSize(orderOptionLlyt, optionFontSize);
			}
		}

		// 答案解析布局
		RelativeLayout answerAnalyze_rl = null;
		if(view != null){
			answerAnalyze_rl =   (RelativeLayout) view
					.findViewById(R.id.nq03_answer_analyze_rl);
		}

		if (answerAnalyze_rl != null) {
			changeAnalyzeTextSize(answerAnalyze_rl, analyzeFontSize,
					answerFontSize);
		}
	}

	/*
	 * 根据传递的option布局，修改选项字体大小
	 */
	/**
	 *
	 * @param optionLlyt
	 *            选项的父布局
	 * @param fontSize
	 *            字体大小
	 */
	private void changeOptionTextSize(LinearLayout optionLlyt, int fontSize) {
		// Searches every option row for each option widget id the renderers use and sets the size
		// on the first match of each id in that row.
		int count = optionLlyt.getChildCount();
		for (int i = 0; i < count; i++) {
			View view = optionLlyt.getChildAt(i);
			TextView options_w_content_tv = (TextView) view
					.findViewById(R.id.nq03_noritem_optiontxt);
			if (options_w_content_tv != null) {
				options_w_content_tv.setTextSize(fontSize);
			}

			CheckBox options_w_content_cb = (CheckBox) view
					.findViewById(R.id.nq03_checkbox_option);
			if (options_w_content_cb != null) {
				options_w_content_cb.setTextSize(fontSize);
			}

			TextView order_option_right_judge = (TextView) view
					.findViewById(R.id.nq03_judgeitem_optiontxt);
			if (order_option_right_judge != null) {
				order_option_right_judge.setTextSize(fontSize);
			}

			TextView order_option_wrong_judge = (TextView) view
					.findViewById(R.id.nq03_judgeitem_wrong_optiontxt);
			if (order_option_wrong_judge != null) {
				order_option_wrong_judge.setTextSize(fontSize);
			}

			Button order_option_btn = (Button) view
					.findViewById(R.id.nq03_noritem_uppercase);
			if (order_option_btn != null) {
				order_option_btn.setTextSize(fontSize);
			}

			Button tabOptionBtn = (Button) view
					.findViewById(R.id.nq03_button_option);
			if (tabOptionBtn != null) {
				tabOptionBtn.setTextSize(fontSize);
			}

			TextView nq03_fillblank = (TextView) view
					.findViewById(R.id.nq03_fillblank_tv);
			if (nq03_fillblank != null) {
				nq03_fillblank.setTextSize(fontSize);
			}
		}
	}

	/*
	 * 所有的答案分析文字大小改变
	 */
	private void changeAnalyzeTextSize(ViewGroup answerAnalyzellyt,
			int fontSize1, int fontSize2) {

		// fontSize1 is used for the labels, statistics and analysis text, fontSize2 for the
		// right-answer and user-answer texts of subjective questions.
		TextView rightanswer_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_rightanswer_str);
		if (rightanswer_str != null) {
			rightanswer_str.setTextSize(fontSize1);
		}

		TextView answer_right = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_right);
		if (answer_right != null) {
			answer_right.setTextSize(fontSize1);
		}

		TextView useranswer_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.useranswer_str);

		if (useranswer_str != null) {
			useranswer_str.setTextSize(fontSize1);
		}

		TextView answer_user = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_user);
		if (answer_user != null) {
			answer_user.setTextSize(fontSize1);
		}

		TextView hardness_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.hardness_str);
		if (hardness_str != null) {
			hardness_str.setTextSize(fontSize1);
		}

		TextView statistic_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.statistic_str);
		if (statistic_str != null) {
			statistic_str.setTextSize(fontSize1);
		}

		TextView answer_stat_result = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_stat_result);
		if (answer_stat_result != null) {
			answer_stat_result.setTextSize(fontSize1);
		}

		TextView analyze_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.analyze_str);
		if (analyze_str != null) {
			analyze_str.setTextSize(fontSize1);
		}

		TextView answer_refer_analyze = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_refer_analyze);
		if (answer_refer_analyze != null) {
			answer_refer_analyze.setTextSize(fontSize1);
		}

		Button emailbtn = (Button) answerAnalyzellyt.findViewById(R.id.tagbtn);
		if (emailbtn != null) {
			emailbtn.setTextSize(fontSize1);
		}

		/*
		 * 参考答案和您的答案
		 */
		TextView rightanswer_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_refanswer_tv);
		// These two answer texts use the larger answer size instead of the analysis size.
		if (rightanswer_tv != null) {
			rightanswer_tv.setTextSize(fontSize2);
		}

		TextView useranswer_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_useranswer_tv);
		if (useranswer_tv != null) {
			useranswer_tv.setTextSize(fontSize2);
		}

		TextView typedesc_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_radesc_tv);
		if (typedesc_tv != null) {
			typedesc_tv.setTextSize(fontSize1);
		}

		TextView uatypedesc_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_uadesc_tv);
		if (uatypedesc_tv != null) {
			uatypedesc_tv.setTextSize(fontSize1);
		}

	}

	/**
	 * 通过当前currentItem获取当前的题目
	 */
	private NQuestionDetailEntity.ExamDtoListBean getCurrentQues() {
		// Returns the entity of the page shown, from errorlist while the only-wrong filter is on,
		// or edlbList; the size check is made against edlbList.
		NQuestionDetailEntity.ExamDtoListBean quesDetailBean = null;
		if (edlbList != null && edlbList.size() > currentItem) {
			quesDetailBean = (isOnlyCheckError && errorlist.size() > 0 ? errorlist : edlbList).get(currentItem);
		}
		// The error-book mode always reads edlbList, whatever the filter.
		if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {
			if (edlbList != null && edlbList.size() > currentItem) {
				quesDetailBean = edlbList.get(currentItem);
			}
		}
		return quesDetailBean;
	}

	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void showMorePopupWindow() {
		NQuestionDetailEntity.ExamDtoListBean quesDetail = getCurrentQues();
		String examId = quesDetail != null ? quesDetail.getExamId() : "";
		int examType = quesDetail != null ? quesDetail.getExamType() : 0;
		String answer = quesDetail != null ? quesDetail.getAnswer() : "";
		// Saves the shown multiple-choice selection first, so a theme change, which rebuilds the
		// pages from the entities, keeps it.
		if ((examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) && !isDisplayAnalyze) {
			String multiAnswer = commonMethod.getMultiSelect(multipleOptionMap, examId);// 获取多选答案
			setMap(examId, answer, multiAnswer,false);
		}
		View nq03_topline = findViewById(R.id.title_layout);
		Display display = getWindowManager().getDefaultDisplay();// 取得屏幕的高宽
		LayoutInflater mInflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.nq04_more_function_dialog, null);
		final PopupWindow popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent)); // 一定要把黑色去掉
		popup.setContentView(rootView);
		popup.setAnimationStyle(R.style.morefunction_popup_anim);// 设置进入动画
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.update();
		// The negative offset of one title height places the popup over the title bar.
		popup.showAsDropDown(nq03_topline, 0, -(int) getResources().getDimension(R.dimen.title_height));
		final RadioButton typeface_normal_tv = (RadioButton) rootView.findViewById(R.id.typeface_normal_tv);
		final RadioButton typeface_middle_tv = (RadioButton) rootView.findViewById(R.id.typeface_middle_tv);
		final RadioButton typeface_big_tv = (RadioButton) rootView.findViewById(R.id.typeface_big_tv);
		((TextView) rootView.findViewById(R.id.title)).setText(titleText);
		((ImageButton) rootView.findViewById(R.id.image_menu)).setVisibility(View.VISIBLE);
		((ImageButton) rootView.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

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
		initTypefaceTv(typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
		if (typeface_normal_tv != null) {
			typeface_normal_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(0, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		if (typeface_middle_tv != null) {
			typeface_middle_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(1, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		if (typeface_big_tv != null) {
			typeface_big_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(2, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		final CheckBox autoskipckb = (CheckBox) rootView.findViewById(R.id.autoskipckb);
		final CheckBox autoshowanswerckb = (CheckBox) rootView.findViewById(R.id.autoshowanswerckb);
		final CheckBox recitequesckb = (CheckBox) rootView.findViewById(R.id.recitequesckb);
		// Auto-skip and auto-show changes are stored only while recite mode is unchecked.
		if (autoskipckb != null) {
			autoskipckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!recitequesckb.isChecked()) {
						controller.setAutoSkipToNext(activity, isChecked);
					}
				}
			});
		}
		if (autoshowanswerckb != null) {
			autoshowanswerckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!recitequesckb.isChecked()) {
						controller.setAutoShowAnswer(activity, isChecked);
					}
					// A different auto-show value redraws the analysis of the page shown.
					// isAutoShowAnswer itself changes only when the popup closes, and
					// analyzeDisplay reads that field.
					if (isChecked != isAutoShowAnswer) {
						View view = null;
						if (pagerUtil != null) {
							view = pagerUtil.getCurrentView();
						}
						NQuestionDetailEntity.ExamDtoListBean questDetailEntity = null;
						if (isOnlyCheckError && errorlist != null && currentItem < errorlist.size()) {
							questDetailEntity = errorlist.get(currentItem);
						} else if (edlbList != null) {
							questDetailEntity = edlbList.get(currentItem);
						}
						String userAnswer = questDetailEntity != null ? questDetailEntity.getUserAnswer() : "";
						String answer = questDetailEntity != null ? questDetailEntity.getAnswer() : "";
						String curExamId = questDetailEntity != null ? questDetailEntity.getExamId() : "";
						if (view != null) {
							analyzeDisplay(view, userAnswer, answer, curExamId, false, false);
						}
					}
				}
			});
		}
		// The initial check sets recite mode before the other two boxes are cleared and disabled;
		// their listeners then see recite checked and leave the stored preferences unchanged.
		if (recitequesckb != null) {
			recitequesckb.setChecked(isReciteQues);
			if (isReciteQues) {
				autoskipckb.setChecked(false);
				autoshowanswerckb.setChecked(false);
				autoskipckb.setEnabled(false);
				autoshowanswerckb.setEnabled(false);
			} else {
				autoskipckb.setEnabled(true);
				autoshowanswerckb.setEnabled(true);
				autoskipckb.setChecked(isAutoSkip);
				autoshowanswerckb.setChecked(isAutoShowAnswer);
			}
			recitequesckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecking recite mode restores both boxes from the stored preferences, not
					// from the values before recite was turned on.
					if (isChecked) {
						autoskipckb.setChecked(false);
						autoshowanswerckb.setChecked(false);
						autoskipckb.setEnabled(false);
						autoshowanswerckb.setEnabled(false);
					} else {
						autoskipckb.setEnabled(true);
						autoshowanswerckb.setEnabled(true);
						autoskipckb.setChecked(controller.getAutoSkipToNext(activity));
						autoshowanswerckb.setChecked(controller.getAutoShowAnswer(activity));
					}
					// Unlike the other two, recite mode takes effect at once, and the page shown
					// is redrawn with it.
					if (isChecked != isReciteQues) {
						isReciteQues = isChecked;
						View view = null;
						if (pagerUtil != null) {
							view = pagerUtil.getCurrentView();
						}
						NQuestionDetailEntity.ExamDtoListBean questDetailEntity = null;
						if (isOnlyCheckError && errorlist != null && currentItem < errorlist.size()) {
							questDetailEntity = errorlist.get(currentItem);
						} else if (edlbList != null) {
							questDetailEntity = edlbList.get(currentItem);
						}
						String userAnswer = questDetailEntity != null ? questDetailEntity.getUserAnswer() : "";
						String answer = questDetailEntity != null ? questDetailEntity.getAnswer() : "";
						String curExamId = questDetailEntity != null ? questDetailEntity.getExamId() : "";
						if (view != null) {
							analyzeDisplay(view, userAnswer, answer, curExamId, false, false);
						}
					}
				}
			});
		}
		// The error-book mode hides recite mode; favorites and analysis mode hide the answering
		// options; the only-wrong filter shows only in analysis mode outside the error-book and
		// favorites modes; easy-error mode hides auto-show.
		rootView.findViewById(R.id.nq04_reciteques_rl).setVisibility(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE ? View.GONE : View.VISIBLE);// 背题
		rootView.findViewById(R.id.recitequesview).setVisibility(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE ? View.GONE : View.VISIBLE);// 背题
		rootView.findViewById(R.id.doqueslayout).setVisibility(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || isDisplayAnalyze ? View.GONE : View.VISIBLE);
		rootView.findViewById(R.id.onlyerrorlayout).setVisibility(examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE ||
				examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE ||
				!isDisplayAnalyze ||
				examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE ||
				examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE ? View.GONE : View.VISIBLE);// 只看错题
		rootView.findViewById(R.id.nq04_autoshowanswer_rl).setVisibility(examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? View.GONE : View.VISIBLE);// 自动显示答案
		SeekBar brightSeekbar = (SeekBar) rootView.findViewById(R.id.brightSeekbar);
		if (brightSeekbar != null) {
			// Only drags by the user change the brightness, not the initial setProgress.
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
					if (fromUser) {
						setScreenBritness(progress);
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
		RadioGroup themeradio_group = (RadioGroup) rootView.findViewById(R.id.themeradio_group);
		if (themeradio_group != null) {
			if (themeOption == 0) {
				((RadioButton) rootView.findViewById(R.id.defaulthemeiv)).setChecked(true);
			} else if (themeOption == 1) {
				((RadioButton) rootView.findViewById(R.id.greenthemeiv)).setChecked(true);
			} else {
				((RadioButton) rootView.findViewById(R.id.blackthemeiv)).setChecked(true);
			}
			themeradio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// A new theme keeps the current page in seekToItem, releases the player,
					// stores the theme, clears isRedo and rebuilds the screen.
					if (checkedId != lastThemeOption) {
						seekToItem = nq03_singlechoice_viewpager != null ? nq03_singlechoice_viewpager.getCurrentItem() : 0;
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
						isRedo = false;
						changeThemeData();
					}
				}
			});
		}
		CheckBox onlyerrorckb = (CheckBox) rootView.findViewById(R.id.onlyerrorckb);
		if (onlyerrorckb != null) {
			onlyerrorckb.setChecked(isOnlyCheckError);
			onlyerrorckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Turning the filter on rebuilds the pager with only errorlist and uses its
					// size as the total; turning it off restores edlbList and the full total from
					// totalQuesCount. Both start from the first question.
					isOnlyCheckError = isChecked;
					if (isChecked) {
						if (errorlist.size() > 0) {
							isRedo = false;
							seekToItem = 0;
							pageIndex = 1;
							// onPageSelected compares positions against totalCount, so it is
							// narrowed to the wrong questions too.
							totalCount = errorlist.size();
							initPageUtil();
							pagerUtil.setViews(errorlist.size());
						} else {
							ToastUtil.show(activity, getString(R.string.nq04_string_noerror));
						}
					} else {
						if (edlbList.size() > 0) {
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
		// Dim the activity while the popup is shown
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Dims the screen while the popup is open; the dismiss listener restores full opacity.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				// The three settings are committed only once the popup is closed. Sizes are stored
				// as four floats joined by "_", for example "45.0_42.0_36.0_60.0", in the form
				// initTypefaceSize reads.
				if (!popup.isShowing()) {
					isReciteQues = recitequesckb.isChecked();
					if(!isReciteQues){
						isAutoSkip = autoskipckb.isChecked();
						isAutoShowAnswer = autoshowanswerckb.isChecked();
					}
					controller.setReciteQues(activity, isReciteQues);
					controller.setTypefaceSize(activity, curDimenSize + "_" + optionSize + "_" + analyzeSize + "_" + answerSize);
				}
			}
		});

	}

	// Shows the no-data screen and retries through the same loader choice when it is tapped.
	private void nodataViewClick() {
		showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str9), null, true);
		findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (md5 != null && md5.length() > 0) {
					getExamList();
				} else {
					getRecordList();
				}
			}
		});
	}

	// Re-inflates the layout after a theme change and restores the pages already loaded without
	// fetching them again.
	private void changeThemeData() {
		// The old checkboxes are gone after the new layout is built, so their references are
		// dropped; the picked letters in multipleOptionMap stay.
		if (multiOptionMap != null) {
			multiOptionMap.clear();
		}
		setContentView(R.layout.nq04_exercisemode_normal);
		// With loadTimes at 0, a later setData seeks at once instead of chaining fetches.
		loadTimes = 0;
		initView();
		initTitle();
		int size = 0;
		// The error list is used only when the only-wrong filter is on in analysis mode.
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
			// Returns to the page shown before the theme change when it still exists.
			if (pagerUtil != null && seekToItem < pagerUtil.getAdapterCount()) {
				pagerUtil.setCurrentItem(seekToItem);
			}
		}
	}

	// Applies one of three size presets: 1 uses dp17, dp16, dp14 and dp22, 2 uses dp18, dp17, dp15
	// and dp23, and any other value the defaults. The popup stores them when it closes.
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
		changeTextSize(curDimenSize, optionSize, analyzeSize, answerSize);
	}

	@SuppressLint("HandlerLeak")
	private void notifyListeningLayout(String returnMaterial, String examId) {
		// Decides whether the shown question's material is audio. A downloaded file for the
		// question id is preferred over a link found in the material text, and the choice goes to
		// source and isOfflineAudio for the play button.
		AudioDownDB audioDB = AudioDownDB.getAudioInstance(activity);
		AudioDownload audioDownload = audioDB.selectAudioByexamId(examId);
		if (returnMaterial.length() > 0) {
			// The special link form is tried first; the normal form is used when it finds nothing.
			String link = StringUtil.validAudioPathSpecial(returnMaterial);
			if(link == null || link.equals("")) {
				link = StringUtil.validAudioPathNormal(returnMaterial);
			}
			// 判断音频是否已经下载到本地
			source = (audioDownload != null) ? audioDownload.getDownlocalUrl() : null;
			// A downloaded path is used as it stands; without one the link is used and marked as
			// remote.
			isOfflineAudio = true;
			if(source == null) {
				source = link;
				isOfflineAudio = false;
			}
			// With audio, the player bar replaces the material panel; a different source than the
			// one last played stops the playing audio.
			if (source != null && source.length() > 0) {
				listening_layout.setVisibility(View.VISIBLE);
				nq03_material_top_rl.setVisibility(View.INVISIBLE);
				if (!source.equals(curPlayAudio)) {
					if (null != playpausebtn) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							isPrepared = false;
							audioStop();
						}
					}
				}
			} else {
				// Without a playable link the material text is shown and any audio is paused.
				listening_layout.setVisibility(View.GONE);
				nq03_material_top_rl.setVisibility(View.VISIBLE);
				audioPause();
				setSpecialContent(material_content, returnMaterial, 0);
			}
		} else {
			listening_layout.setVisibility(View.GONE);
			nq03_material_top_rl.setVisibility(View.GONE);
			audioStop();
		}
	}

	/**
	 * 设置音频URL地址，并播放
	 * 
	 * @param source
	 */
	private void playAudio(String source) {
		// Prepares the source path and starts playback, switching the button to its pause icon
		// right away.
		if (source == null) {
			ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
			return;
		}
		// A relative path under "/imgcache" gets the server prefix from NetworkingResource; http
		// links are left alone.
		if (!source.startsWith("http")) {
			if (source.contains("/imgcache")) {
				source = StringUtil.replace(source, "/imgcache/", new NetworkingResource().SOURCEPREFIX);
			}
		}
		curPlayAudio = source;
		audioPlay(source);
		playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
	}

	@SuppressLint({ "DefaultLocale", "HandlerLeak" })
	private void audioPlay(final String source) {
		// inPut only returns a message; both outcomes reach outPut, which prepares the player from
		// the source.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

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

			@Override
			public void outPut(Message msg) {
				try {
					if (mediaPlayer != null) {
						// A prepared player is not reset, and only the prepared listener is set
						// again.
						if (!isPrepared) {
							mediaPlayer.reset();// 重置为初始状态
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							// Remote sources go through a Uri, local files through their path.
							if (!isOfflineAudio) {
								Uri uri = Uri.parse(source);
								mediaPlayer.setDataSource(activity, uri);
							} else {
								mediaPlayer.setDataSource(source);
							}
							curPlayAudio = source;
							mediaPlayer.prepareAsync();
						}
						mediaPlayer.setOnPreparedListener(new PreparedListener());
					}

				} catch (Exception e) {
					// A failure while setting the source re-enables the button and shows the path
					// error.
					if (playpausebtn != null) {
						playpausebtn.setClickable(true);
					}
					ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
				}
			}

			@Override
			public Message inPut() {
				Message msg = new Message();
				msg.what = 3;
				return msg;
			}
		});

	}

	/**
	 * 暂停播放音频
	 */
	private void audioPause() {
		// isPlaying can throw IllegalStateException when the player is in a bad state; the call is
		// guarded so pausing never crashes.
		boolean flag = false;
		try {
			if (mediaPlayer != null) {
				flag = mediaPlayer.isPlaying();
			}
		} catch (IllegalStateException exception) {
		}

		// Pauses only a playing player; isAudioPause lets audioResume and onResume restart it
		// later.
		if (mediaPlayer != null && flag) {
			if (null != playpausebtn) {
				mediaPlayer.pause();
				isAudioPause = true;
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
			}
		}

	}

	/**
	 * 重新开始播放音频
	 */
	private void audioResume() {
		// Resumes only after audioPause or audioStop set the flag, so onResume does not start
		// audio the user never paused.
		if (isAudioPause && mediaPlayer != null) {
			if (null != playpausebtn) {
				mediaPlayer.start();
				isAudioPause = false;
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				// Restarts the progress tick after clearing any pending one, so one loop runs.
				audioHandler.sendEmptyMessage(1);
				playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
			}
		}

	}

	/**
	 * 停止播放音频
	 */
	private void audioStop() {
		// 停止播放音频之前先判断是否正在播放，防止报错
		boolean flag = false;
		try {
			if (mediaPlayer != null) {
				flag = mediaPlayer.isPlaying();
			}
		} catch (IllegalStateException exception) {
		}
		// Marks the player as paused even when nothing was playing.
		isAudioPause = true;
		if (mediaPlayer != null && flag) {
			if (audioHandler.hasMessages(1)) {
				audioHandler.removeMessages(1);
			}
			// stop must be followed by prepare before start can be called again; failures of that
			// prepare are ignored.
			mediaPlayer.stop();
			try {
				mediaPlayer.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
			} catch (Exception e) {
			}
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the answer sheet's result: a list of wrong questions switches to reviewing them,
		// a position jumps to that question, and otherwise the sheet's redo choice is applied.
		if (resultCode == RESULT_OK) {
			if (requestCode == ANSWERSHEET && isAsyncTask) {
				int adapterCount = 0;
				if (pagerUtil != null) {
					adapterCount = pagerUtil.getAdapterCount();
				}
				int position = data.getIntExtra("position", -1);
				isDisplayAnalyze = data.getBooleanExtra("isDisplayAnalyze", false);
				@SuppressWarnings("unchecked")
				List<ExamDtoListBean> didWrongList = (List<ExamDtoListBean>) data.getSerializableExtra("didWrongList");
				// A non-empty wrong list rebuilds the pager with those questions, their answers
				// cleared, and sets pauseType 2.
				boolean isErrorMode = (didWrongList != null && didWrongList.size() > 0) ? true : false;
				if (isErrorMode) {// 1:查看答案解析
					pauseType = 2;// 下次答案解析模式时必须强制刷新数据
					initPageUtil();
					List<ExamDtoListBean> list = getRedoQues(didWrongList);
					totalCount = (list != null) ? list.size() : totalCount;
					resetData(list);
				} else if (position > -1) {// 2:定位具体试题
					// A position inside the loaded pages is shown at once.
					if (position < adapterCount) {
						pagerUtil.setCurrentItem(position);
					} else if (position >= adapterCount) {// 2.1:重定位试题
						// Beyond them, loadTimes is worked out from the average page size. With 20
						// questions in 2 pages and position 35: 20 / 2 = 10 per page, 35 / 10 + 1
						// = 4, and setData counts it down while fetching.
						if (pageIndex > 0) {
							if (adapterCount / pageIndex > 0) {
								loadTimes = position / (adapterCount / pageIndex) + 1;
							}
						}
						seekToItem = position;
						// The chained fetch starts only when online and more than one load
						// remains.
						if (new MethodsUtil().isHaveInternet(activity)) {
							if (loadTimes > 1) {
								if (md5 != null && md5.length() > 0) {
									getExamList();
								} else {
									getRecordList();
								}
							}
						}
					}
				} else {// 3、重做和只看错题的模式
					// Closing the sheet in analysis mode goes back to the first question.
					if (isDisplayAnalyze) {// 答案解析模式点击返回回到第一题
						pagerUtil.setCurrentItem(0);
						return;
					}
					// A redo resets filter, position, page and load counters and starts a fresh
					// pager.
					isRedo = data.getBooleanExtra("isRedo", false);
					vipRedo = data.getBooleanExtra("vipRedo", false);
					// 点击答题卡上的重做是不会默认看错题的，false
					if (isRedo) {// 默认不看错题
						isOnlyCheckError = false;
						seekToItem = 0;
						loadTimes = 0;
						pageIndex = 0;
						initPageUtil();
						// Hand-built papers and easy-error sessions, when online, get a new paper
						// from the server; other redos reuse the loaded questions with answers
						// cleared.
						if ((isExamHandQues() || examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE) && !isOfflineData) {// 手动组卷和评估方案重做重新生成paperid
							clearViews(false);
							boolean isErrorRedo = data.getBooleanExtra("isErrorRedo", false);
							if (isErrorRedo && examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE) {
								// 点击只看错题时不需要重新生成
								isRedo = false;
								generateMd5();
							} else {
								// A redo with an md5 from the sheet loads that paper; without one
								// the record loader is used.
								md5 = data.getStringExtra("md5");
								if (!TextUtils.isEmpty(md5)) {// 判断是否已经获取到MD5
									getExamList();
								} else {
									getRecordList();
								}
							}
						} else {// 其它重做，本地生成
							// Clears the answers on the loaded entities and shows them again from
							// the first question.
							List<ExamDtoListBean> list = getRedoQues(edlbList);
							resetData(list);
						}
					}
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Asks the server to generate a new easy-error paper; result code 10006 with a non-empty md5
	// loads it through getExamList.
	private void generateMd5() {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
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
				// Result code 20001 asks the user what to do: a redo request ends the session
				// after one dialog, otherwise the user may retry with isRedo set or close.
				if (message.arg2 == 20001) {
					if (isRedo) {
						StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message), getString(R.string.va09_string_finishques_tips), getString(R.string.confirm), new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else {
						StyleDialog.getCommonDialogTowButton(activity, R.string.warm_prompt_message, message.obj.toString(), R.string.string_yes, R.string.string_no, new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								isRedo = true;
								generateMd5();
							}
						}, new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public void operationWin(Message message) {
				String msg = (String) message.obj;
				if (message.arg2 == 10006 && (msg != null && msg.length() > 0)) {
					md5 = msg;
					getExamList();
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public Message inPut() {
				return new ClientNewDb().extractExam(activity, classId, ExamTypeEnum.EASYERROR.TYPEVALUE, objectId, 0, extractType, 1, isRedo, false, 0, "0");
			}
		});
	}

	/**
	 * 重做按钮点击重新出题
	 * 
	 * @param edlbList
	 *            ,旧数据
	 * @return
	 */
	private List<ExamDtoListBean> getRedoQues(List<ExamDtoListBean> edlbList) {
		// Clears the user answer of each answered entity and returns a new list holding the same
		// entities; a null or empty input returns null.
		List<ExamDtoListBean> list = null;
		if (edlbList == null || edlbList.size() == 0) {
			return list;
		}
		// A separate list is built, so resetData's addAll into edlbList never reads the list it
		// writes to.
		list = new ArrayList<ExamDtoListBean>();
		int count = (edlbList != null && edlbList.size() > 0) ? edlbList.size() : 0;
		for (int index = 0; index < count; index++) {
			ExamDtoListBean quesDetail = edlbList.get(index);
			String userAnswer = quesDetail.getUserAnswer();
			if (commonMethod.isAnswered(activity, userAnswer)) {
				quesDetail.setUserAnswer("");
			}
			list.add(quesDetail);
		}
		return list;
	}
	
	/**
	 * 重置试卷数据
	 * 
	 * @param didWrongList
	 */
	private void resetData(List<ExamDtoListBean> didWrongList) {
		// Starts the pager over at page 1 and the first question with the given questions.
		seekToItem = 0;
		pageIndex = 1;
		clearViews(false);
		if (edlbList != null) {
			edlbList.addAll(didWrongList);
		}
		// A redo keeps the full paper total; otherwise the total is the number of questions shown.
		if (isRedo) {
			totalCount = totalQuesCount;
		} else {
			totalCount = edlbList.size();
		}
		pagerUtil.setViews(edlbList.size());
	}

	/**
	 * 删除错题
	 * 
	 * 
	 * @param delExamId
	 *            ,删除错题的ID
	 */
	private void deleteErrorQues(final String delExamId) {
		// Removes one question from the user's wrong questions on the server. In auto-delete mode
		// each success removes the head of rightErrorQues and deletes the next one, until the
		// queue is empty.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void serviceExceptionError(Message message) {
			}

			@Override
			public void operationWin(Message message) {
				// Only result code 10006 counts as success; failures are not reported.
				if (message.arg2 == 10006) {
					if (delExamId != null && deletedQues != null) {
						deletedQues.add(delExamId);
					}
					// The button is greyed only if the deleted question is still the one shown.
					if (delExamId.equals(delCurExamId)) {
						deleteerror.setImageResource(R.drawable.tk_ico_del_sel);
						deleteerror.setEnabled(false);
						deleteerror.setClickable(false);
					}
					if (!isAutoDelete) {
						ToastUtil.show(activity,getString(R.string.nq04_string_errorques_delete));
					} else {
						// For a queue [a, b, c], deleting a removes it and deletes b, then c, then
						// stops.
						if (rightErrorQues != null && rightErrorQues.size() > 0) {
							rightErrorQues.remove(0);
							if (rightErrorQues.size() > 0) {
								deleteErrorQues(rightErrorQues.get(0));
							}
						}
					}

				}
			}

			@Override
			public Message inPut() {
				return new ClientNewDb().deleteError(activity, delExamId);
			}
		});

	}

	/**
	 * 收藏一道试题
	 * 
	 * @param examId
	 *            ,收藏试题的ID
	 */
	private void favQuestion(final String examId, final int addOrDel) {
		// Adds a favorite with addOrDel 0 or removes with 1. examId may be several ids joined by
		// commas, as backtoList sends them.
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				if (addOrDel == 0) {
					favDialog = new LoadingDialog(activity, R.string.favor, false);
				} else {
					favDialog = new LoadingDialog(activity, R.string.nq04_string_delfav_ing, false);
				}
			}

			@Override
			public void hideView() {
				if (favDialog != null) {
					favDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message message) {
				if (favDialog != null) {
					favDialog.dismiss();
				}
				ToastUtil.show(activity, (String) message.obj);
			}

			@Override
			public void operationWin(Message message) {
				// Only result code 10006 with a message updates favList and the label.
				if (message.arg2 == 10006 && message.obj != null) {
					View view = null;
					if (pagerUtil != null) {
						view = pagerUtil.getCurrentView();
					}
					RelativeLayout nq03_answer_analyze_rl = null;
					if (view != null) {
						nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
					}
					ExamDtoListBean quesdetail = null;
					if (edlbList != null && currentItem < edlbList.size()) {
						quesdetail = (isOnlyCheckError && errorlist.size() > 0 ? errorlist : edlbList).get(currentItem);
					}
					String curExamId = "";
					// In the favorites list the shown question's id is used rather than examId,
					// which may hold several ids.
					if (examFlag != ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE) {// 收藏试题
						curExamId = examId;
					} else {// 取消收藏试题
						if (quesdetail != null) {
							curExamId = quesdetail.getExamId();
						}
					}
					if (addOrDel == 0) {
						ToastUtil.show(activity, message.obj.toString());
						if (favList != null) {
							if (!favList.contains(curExamId)) {
								favList.add(curExamId);
							}
						}
						if (nq03_answer_analyze_rl != null) {
							setAnswerllTv(curExamId, nq03_answer_analyze_rl);
						}
					} else {
						ToastUtil.show(activity, message.obj.toString());
						if (favList != null) {
							if (favList.contains(curExamId)) {
								favList.remove(curExamId);
							}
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
	 * 返回按钮操作
	 */
	private void backtoList() {
		// Leaves the session: offline answers are cached and marked for sync, pending favorite
		// removals are sent, the controller flags for the mode are set, and the activity finishes.
		if (isOfflineData) {// 缓存逻辑
			if (!isDisplayAnalyze && nqde != null) {
				try {
					new NewQuesCache().setPaperQuest(activity, objectId, md5,new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
				} catch (JSONException e) {
				}
				new NewQuesCache().setIsNeedSync(activity, objectId, true);
			}
		}
		// Pending removals from the favorites lists are sent here in one call after saving the
		// shown multiple-choice answer.
		if ((examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE && !isRedo) || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE) {
			if (delFavQues != null && delFavQues.size() > 0) {
				// The pending multiple-choice answer is saved before leaving.
				submitMultiAnswer(currentItem, false);// 退出前提交多选题
				// For removals 12 and 15 the ids are sent as "12,15".
				String examIds = "";
				for (String value : delFavQues) {
					examIds += value + ",";
				}
				if (examIds.endsWith(",")) {
					examIds = examIds.substring(0, examIds.length() - 1);
				} else {
					examIds = "";
				}
				favQuestion(examIds, 1);
			}
		}
		// Each mode sets its own controller flag before the activity closes.
		if (examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE) {// 每日一练Question tab页设置选中ＮＱ２７
			controller.isNQ27 = true;
		} else if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {// 错题集Question tab页设置选中ＮＱ２０
			controller.isNQ20 = true;
		} else if (examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE) {// 章节练习Question
																		// tab页设置选中ＮＱ２
			controller.isNQ02 = true;
		} else if (examFlag == ExamTypeEnum.VIPPAPER.TYPEVALUE) {
			controller.isVA05 = true;
			controller.isVA07 = true;
		}
		finish();
	}

	// Chooses what leaving does from the mode and the number of unanswered questions.
	private void backBtnClick() {
		String subStr = getString(R.string.nq04_string_finish_answer);
		if (isExamHandQues()) {
			subStr = getString(R.string.o06_string_02);
		}
		String leftStr = getString(R.string.nq04_string_nexttime_continue);
		if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {
			leftStr = getString(R.string.q3_jixu);
		} else if (examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE) {
			leftStr = getString(R.string.nq04_string_backtolist);
		}
		// remainNum is the paper total minus answered questions, shown in the leave-or-submit
		// dialog.
		int didCount = commonMethod.didQuesCount(activity, edlbList);
		int remainNum = totalCount - didCount;
		// Analysis mode, an empty paper and the favorites lists leave at once with pauseType 2.
		if (isDisplayAnalyze || totalCount == 0 || (examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE && !isRedo) || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE) {
			pauseType = 2;
			backtoList();
		} else if (remainNum == 0 && !isOfflineData) { // 所有题目都做过了并且不是离线数据
			// With every question answered online, error-book modes delete the next right-answered
			// question and show the results; other modes submit with pauseType 0 once a user is
			// signed in.
			if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag ==ExamTypeEnum.VIPERRORQUES.TYPEVALUE) {
				if (rightErrorQues != null && rightErrorQues.size() > 0) {
					deleteErrorQues(rightErrorQues.get(0));
				}
				handInPaper();
			} else {
				if (controller.noUser(activity)) {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				} else {
					pauseType = 0;
					setOrSubmit();
				}
			}

		} else {
			// The left button leaves: online it submits with pauseType 0 or syncs offline data;
			// without a network offline answers are still cached. The right button runs the submit
			// flow.
			ModelExamSubmit.showBackOrSubmit(activity,remainNum + "", "", getString(R.string.nq04_string_exercise),getString(R.color.white_button), getString(R.color.title_red), leftStr, subStr, getString(R.color.typeface_black), getString(R.color.white_button),new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (new MethodsUtil().isHaveInternet(activity)) { // 有网络时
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
						// 无网络做题后放弃
						if (isOfflineData) {
							offlineDataSync(true);
						} else {
							backtoList();
						}
					}

				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitBtnClick();
				}
			}, false);
		}
	}

	// Submitting when online shows the results directly for offline data, error-book and analysis
	// modes; otherwise it saves the answers, submits with pauseType 1 and then shows the results.
	private void submitBtnClick() {
		if (new MethodsUtil().isHaveInternet(activity)) { // 有网络时
			// Error-book modes also start deleting the first right-answered question before the
			// results open.
			if (isOfflineData || examFlag ==ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag ==ExamTypeEnum.VIPERRORQUES.TYPEVALUE || isDisplayAnalyze) {
				if (examFlag ==ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag ==ExamTypeEnum.VIPERRORQUES.TYPEVALUE) {
					if (rightErrorQues != null && rightErrorQues.size() > 0) {
						deleteErrorQues(rightErrorQues.get(0));
					}
					handInPaper();
				} else {
					handInPaper();
				}
			} else {
				pauseType = 1;
				setOrSubmit();
			}
		} else {// 无网络
			handInPaper();
		}
	}
	// A multiple-choice page first records its own selection, which also triggers the hand-in;
	// other pages flush any waiting answers, or hand in at once when none wait.
	private void setOrSubmit() {
		if (isMutipleQues() == true) {
			submitMultiAnswer(currentItem, true);
		} else {
			if (standbyAnswerMap.size() > 0) {
				submitingAnswerMap.putAll(standbyAnswerMap); // 需要提交的答案集合
				standbyAnswerMap.clear(); // 清除待提交的答案集合
				batchSubmitAnswer(true);
			} else {
				handInExerOrExam(false);
			}
		}
	}
	// Offered when answers must be uploaded but no user is signed in: sign in, or return to the
	// list without uploading.
	private void loginBackDialog() {
		StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,getString(R.string.nq04_string_login_message), R.string.o01_string_04, R.string.nq04_string_backtolist, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backtoList();
			}
		});
	}
	// Opens the result page after publicList and errorlist are filled from the session; offline
	// answers are cached first, and a shown multiple-choice selection is saved locally.
	private void handInPaper() {
		if (publicList != null) {
			publicList.clear();
			publicList.addAll(edlbList);
		}
		// An empty errorlist is rebuilt from edlbList so the results have wrong questions to list.
		if (errorlist != null && errorlist.size() == 0) {
			errorlist = commonMethod.organizeErrorQues(activity, edlbList,errorlist);
		}
		if (isOfflineData && !isDisplayAnalyze && nqde != null) {
			offlineDataSync(false);
		} else {
			if (isMutipleQues() == true) {
				submitMultiAnswer(currentItem, false);
			}
		}
		controller.addCacheActivity(activity); // 将该Activity加入Activity栈中
		startResultPage(activity, false, examFlag, totalCount, isOfflineData,
				chapterId, typeId, isRedo, errorType, classId, examLogId, 0L,
				0, 0, null, paperId, 0L, passRightRate, 0, null, false);
	}
	/** 保存离线做题数据并标记需要同步 **/
	private void offlineDataSync(boolean isNeedBack) {
		// Writes the whole entity as JSON to the offline cache and marks the paper for sync; a
		// JSON error is ignored and the flag is still set.
		try {
			new NewQuesCache().setPaperQuest(activity,objectId, md5,new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
		} catch (JSONException e) {
		}
		new NewQuesCache().setIsNeedSync(activity,objectId, true);
		if (isNeedBack == true) {
			backtoList();
		}
	}
	
	// Both the back button and the back key go through the leave flow instead of closing at once.
	@Override
	public void onBackPressed() {
		backBtnClick();
	}
	// The back key goes to the same leave flow; other keys fall through to the default handling.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听物理按键
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回上一层
			onBackPressed();
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	protected void onResume() {
		// Resumes audio that was paused in onPause, then asks the pager to show currentItem again.
		audioResume();
		if (pagerUtil != null && currentItem < pagerUtil.getAdapterCount()) {
			pagerUtil.setCurrentItem(currentItem);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		// Pauses audio whenever the activity leaves the foreground.
		audioPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		// Clears the session data, stops audio and closes both dialogs; the player is stopped
		// before it is released.
		super.onDestroy();
		uppercase_order = null;
		isDisplayAnalyze = false;
		clearViews(true);
		audioStop();	
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (favDialog != null) {
			favDialog.dismiss();
			favDialog = null;
		}
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}
	
	// Starts playback once preparing is done, sets the seek bar range to the duration in
	// milliseconds and shows the length as mm:ss, or hh:mm:ss from one hour.
	private class PreparedListener implements MediaPlayer.OnPreparedListener {			
		@Override
		public void onPrepared(MediaPlayer mp) {
			playpausebtn.setClickable(true); //开始后设置播放按钮可点击
			isPrepared = true; //缓冲结束
            mediaPlayer.start();
            mediaPlayer.seekTo(0);
            duration = mediaPlayer.getDuration();
            if(seekBar != null)
            	seekBar.setMax(duration);
            // Milliseconds become seconds. For example 185000 ms gives 185 s and "03:05"; 3725000
            // ms gives 3725 s, 62 minutes and 5 seconds, shown as "01:02:05".
            duration = duration / 1000;
            int min = duration / 60;
            int hour = min / 60;
            int second = duration % 60;
            min = min % 60;
            TextView audio_duration = (TextView) findViewById(R.id.audio_duration);
            if(audio_duration != null){
            	String time = hour == 0 ? (String.format("%02d:%02d", min, second )) :  
			    	 String.format("%02d:%02d:%02d", hour, min, second);
            	audio_duration.setText(time);
            	audio_duration.setVisibility(View.VISIBLE);
            }
            audioHandler.sendEmptyMessage(1);
		}
	}
}
