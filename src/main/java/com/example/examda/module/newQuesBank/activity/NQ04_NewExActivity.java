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

/**
 * 答题页面-新题库
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "deprecation" })
public class NQ04_NewExActivity extends NQ_BaseActivity {
	private boolean isOfflineAudio = false;
	@SuppressLint("HandlerLeak")
	Handler myHandler = new Handler(){
		@Override
		@SuppressLint("HandlerLeak")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1://选择选项后自动跳转
				String obj = msg.obj.toString();
				// The payload has the form "option_answer": text before the first underscore is
				// the chosen option and text after it is the correct answer, so "A_C" gives "A"
				// and "C". A payload without an underscore makes substring(0, -1) throw.
				String userOption = obj != null ? obj.substring(0, obj.indexOf("_")) : "";//选择的选项
				String answer = obj != null ? obj.substring(obj.indexOf("_") + 1) : ""; //正确答案
				int nextItem = currentItem+1;
				int adapterCount = pagerUtil != null ? pagerUtil.getAdapterCount() :0;
				boolean canDirection = nextItem < adapterCount;
				// Advancing needs a next page and auto-skip turned on. When answers are shown
				// automatically, only a correct choice advances, so a wrong answer keeps the page.
				if(canDirection && isAutoSkip && (!isAutoShowAnswer || (isAutoShowAnswer && answer.equals(userOption)))){
					pagerUtil.setCurrentItem(nextItem);
				}else{
					//加载新数据
					if (currentItem == adapterCount - 1 && adapterCount < totalCount && !isLoadingData) {
						seekToItem = adapterCount - 1; //数据加载完跳到原来位置,解决数组越界
						// This uses the same source rule as initData: a non-empty md5 means the
						// exam list, otherwise the record list.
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
				// This reposts itself every second so the seek bar follows playback. The chain
				// stops once mediaPlayer is null.
				audioHandler.sendEmptyMessageDelayed(1, 1000);
			} else if(msg.what == 2 && mediaPlayer != null){
				// msg.obj must be an Integer position in milliseconds. After the seek, progress
				// polling (1) and resume (3) both start one second later.
				int seekto = (Integer)(msg.obj);
				mediaPlayer.seekTo(seekto);
				audioHandler.sendEmptyMessageDelayed(1, 1000);
				audioHandler.sendEmptyMessageDelayed(3, 1000);
			} else if(msg.what == 3){
				audioResume();
			}
		};
	};
	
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
				// The error list is built only when it exists and is still empty, so later opens
				// reuse it.
				if(errorlist != null && errorlist.size() == 0){
					errorlist = commonMethod.organizeErrorQues(activity, edlbList, errorlist);
				}
				
				// Error-only mode shows just the wrong questions on the answer card, if there are
				// any; otherwise it shows every loaded question.
				if(isOnlyCheckError && errorlist != null && errorlist.size() > 0 && publicList != null){
					publicList.clear(); publicList.addAll(errorlist);
				} else if(publicList != null){
					publicList.clear(); publicList.addAll(edlbList);
				}
				
				controller.addCacheActivity(activity);
				// The current multi-choice answer is saved before the answer card opens, so the
				// card counts it.
				submitMultiAnswer(currentItem, false);
				startAnswerSheetPage(activity, examFlag, false, (NewPaperDetailEntity) getIntent()
						.getSerializableExtra("paperDetail"), 0L, getIntent().getIntExtra("saveAnswerType", 0), rewardsCoin,
						passRightRate, null, nqde, false);
				break;
			case R.id.left_ques_iv: //上一个
				if(nq03_singlechoice_viewpager != null){
					int i = nq03_singlechoice_viewpager.getCurrentItem() - 1;
					if(i > -1){
						pagerUtil.setCurrentItem(i);
					}
				}
				break;
			case R.id.right_ques_iv: //下一个
				int adapterCount = pagerUtil != null ? pagerUtil.getAdapterCount() : 0;
				int i = nq03_singlechoice_viewpager != null ? nq03_singlechoice_viewpager.getCurrentItem() + 1 : 0;
				if(i < adapterCount){
					pagerUtil.setCurrentItem(i);
				}	
				break;
			case R.id.nq03_choice_answerll://收藏或取消收藏
				View view = pagerUtil != null ? pagerUtil.getCurrentView() : null;
				NQuestionDetailEntity.ExamDtoListBean quesDetail = edlbList != null && currentItem < edlbList.size() ? 
						edlbList.get(currentItem) : null;
				String lltext = nq03_answerll_answertv.getText().toString();
				String examId = quesDetail != null ? quesDetail.getExamId() : "";
				if(quesDetail != null){
					// The button label holds the favourite state: the fav text means add and the
					// delfav text means remove.
					if(lltext.equals(getString(R.string.exam_fav))){ //收藏
						if(!new MethodsUtil().isHaveInternet(activity)){
							ToastUtil.show(activity, getString(R.string.failview_str1));
							return;
						}
						// In the favourite lists, changes are only recorded locally in favList and
						// delFavQues, and a refresh flag is set. Adding back clears the flag and
						// removing sets it. Every other list calls favQuestion at once, with 0 to
						// add and 1 to remove.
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
							favQuestion(examId, 0);
							if(Allocation.getAllocation(activity).isAddToFavQues()){ //是否开启已收藏弹窗
								StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtofavques), R.drawable.tc_scst, 1);
							}
						}
					} else if(lltext.equals(getString(R.string.exam_delfav))){ //取消收藏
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
					
					// The question is marked so its analysis is shown, and then the page is
					// redrawn with the new favourite state.
					if(needDisplayList != null && !needDisplayList.contains(examId)){
						needDisplayList.add(examId);
					}
					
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
		// The theme must be set before setContentView so the layout inflates with its attributes.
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
		setContentView(R.layout.nq04_exercisemode_normal);
		
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		initTypefaceSize();
		
		initCollections();
		Intent intent = getIntent();
		examFlag = intent.getIntExtra("examFlag", 0);	//题目类型
		
		isAutoDelete = intent.getBooleanExtra("isAutoDelete", false);
		initView();
		isVip = intent.getIntExtra("isVip", -1);
		isRecordData = intent.getIntExtra("isRecordData", -1);
		isDisplayAnalyze = intent.getBooleanExtra("isDisplayAnalyze", false);
		isOfflineData = intent.getBooleanExtra("isloc", false);
		md5 = intent.getStringExtra("md5");
		objectId = intent.getStringExtra("objectId");
		// In offline mode the intent's redo flag is ignored.
		isRedo = isOfflineData ? false : intent.getBooleanExtra("isRedo", false); //离线模式不显示
		if(isOfflineData){ //离线数据
			getOfflineData();
		} else {
			/** 初始化错题集  */
			if(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE){
				if(rightErrorQues == null){
					rightErrorQues = new LinkedList<String>();
				}
			}
			
			//趣味战积分初始化获取参数
			if(examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){
				rewardsCoin = intent.getIntExtra("rewardsCoin", 0);
				// The pass rate defaults to 80 when the intent omits it.
				passRightRate = intent.getIntExtra("passRightRate", 80);
			}
			
			classId = intent.getStringExtra("classId");
			extractType = intent.getIntExtra("extractType", 0);
			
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
		shareQues(false); //判断是否显示分享布局
		
		initTitle();
	}
	
	/**
	 * 初始化标题
	 */
	private void initTitle() {
		//标题
		titleText = getString(R.string.q_02model);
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
		String typefaceSizeStr = controller.getTypefaceSize(activity);
		String[] tfsize = null;
		// The setting holds "question_option_analysis_answer" sizes, e.g. "16_15_13_22". Each
		// missing part falls back to its dimen, and a value with no underscore uses all four
		// defaults. A part that is not a number makes parseFloat throw.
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
		isAutoSkip = controller.getAutoSkipToNext(activity);
		// The easy-error mode never shows answers automatically.
		isAutoShowAnswer = examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? false : 
			controller.getAutoShowAnswer(activity);
	}
}
