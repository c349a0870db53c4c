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

@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity{
	private static final int TIMETASK = 1;//模拟考时间线程标识
	private Timer examTimer;
	private TimerTask examTimeTask;
	private long remainExamTime,totalTime;
	private boolean isFinishTime=false;//考试时间是否完成
	private NewPaperDetailEntity paperDetail;
	private int firstCode=-1,secondeCode=-1;
	private Map<String, String> submitedAnswer=new HashMap<String, String>();
	private boolean isOfflineAudio;
	private int increaseTime=0;
	private boolean isBattleHistory;
	private boolean isStopBattleTimer=false;
	private List<NQuestionDetailEntity.ExamDtoListBean> queslistTemp;
	private int minute;//模拟考试试题倒计时默认120分钟
	private int remainMinuteTime;
	private final int SUBMITPAPER=1,BACKTOLIST=2;

	private Handler netHandler;
	private LoadingDialog submitDialog;
	private LoadingDialog favDialog;
	RelativeLayout title_layout;
	private LoadingDialog loadingDialog;
	private float topViewY;
	private InputMethodManager imm;
	private String curExamId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		themeOption=controller.getThemeOption(activity);
		// The theme is applied before setContentView so the inflated layout picks up the night,
		// eye-shield or default style.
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
		minute = getIntent().getIntExtra("examTime",120);//模拟考试试题倒计时默认120分钟
		// Worked in int milliseconds, then stored as long: the default 120 minutes gives
		// 120*60*1000 = 7,200,000.
		totalTime = remainExamTime = minute*60*1000;
		commonMethod = CommonMethod.getCommonMethod();
		initData();
	}

	private void initData() {
		initCollections();
		String typefaceSizeStr=controller.getTypefaceSize(activity);
		String[] tfsize=null;
		if(typefaceSizeStr!=null&&typefaceSizeStr.contains("_")){
			tfsize=typefaceSizeStr.split("_");
		}
		// Each part of the "_"-separated size string fills one size in order, and missing parts
		// fall back to the dimension resource. For example "18_16" sets curDimenSize 18 and
		// optionSize 16, and the other two use dp12 and dp20.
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
		// With no typeId extra, the paperId extra is used as typeId.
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
		// Local data takes precedence. Without it, questions are fetched only when md5 is
		// non-empty.
		if(isOfflineData){
			getOfflineData();
		}else if(md5!=null&&md5.length()>0){
			getExamList();
		}
		initView();
	}

	private View.OnClickListener llClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Unanswered count is taken against the error list when only errors are shown,
			// otherwise against the full list.
			int didNum= isOnlyCheckError?commonMethod.didQuesCount(activity,errorlist):commonMethod.didQuesCount(activity,edlbList);
			int examNumber = totalCount - didNum;
			int currentItem= nq03_singlechoice_viewpager!=null? nq03_singlechoice_viewpager.getCurrentItem():0;
			switch (v.getId()) {
				case R.id.nq03_choice_answerll:
					String textStr = nq03_answerll_answertv != null&& nq03_answerll_answertv.getText()!=null ?  nq03_answerll_answertv.getText().toString() : "";
					if(textStr.equals(getString(R.string.q_03model))&&(!isSubmiting)){//答题卡模式,防止重复点击
						// Battle mode shows the elapsed time from formatTime, and other modes show
						// the remaining minutes.
						String timeStr = examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE?getString(R.string.nq09_string_paytimestr)+" "+formatTime()+" ":getString(R.string.log05_string_06)+" "+remainMinuteTime+" "+getString(R.string.log05_string_07);
						String message = getString(R.string.log05_string_04)+ " "+ examNumber+" "+getString(R.string.log05_string_05)+"\n\t"+timeStr+ "\n"+ getString(R.string.log06_string_03)+getString(R.string.q13_exam)+getString(R.string.log06_string_06);
						showSubmitDialog("",message, getString(R.string.q_03model), getString(R.string.nq09_string_reply_continue),SUBMITPAPER);
					}else if(textStr.equals(getString(R.string.exam_fav))){//收藏本题
						// Favouriting needs a network connection. The early return skips both the
						// hint dialog and the request.
						if(!new MethodsUtil().isHaveInternet(activity)){
							ToastUtil.show(activity, getString(R.string.failview_str1));
							return;
						}
						if(Allocation.getAllocation(activity).isAddToFavQues()){
							StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtofavques), R.drawable.tc_scst,1);
						}
						// 0 is passed for the add-favourite label and 1 for the remove label.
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
					// The current page's multiple-choice answer is stored first so the answer
					// sheet sees it.
					submitMultiAnswer(currentItem, false);
					// The error list is used only when it is non-empty, otherwise the full list is
					// copied.
					if(isOnlyCheckError&&errorlist!=null&&errorlist.size()>0){
						publicList.clear();
						publicList.addAll(errorlist);
					}else{
						publicList.clear();
						publicList.addAll(edlbList);
					}
					controller.addCacheActivity(activity);
					// Battle mode and battle history open the sheet outside exam mode. History is
					// also shown with the battle type, whatever examFlag holds.
					boolean isExamMode=  examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE||isBattleHistory?false:true;
					int ansType = isBattleHistory?ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE:examFlag;
					startAnswerSheetPage(activity, ansType, isExamMode, paperDetail, totalTime,getIntent().getIntExtra("saveAnswerType",0),rewardsCoin,passRightRate,(List) getIntent().getSerializableExtra("rulesList"),nqde,isBattleHistory);
					break;
				case R.id.right_ques_btn:
					// Integer division truncates to whole minutes, so 125,000 ms shows as 2.
					String timeStr = examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE?getString(R.string.nq09_string_paytime)+" "+increaseTime/60000+" ":getString(R.string.log05_string_06)+" "+remainMinuteTime+" ";
					String contentStr = getString(R.string.log05_string_04)+ " "+ examNumber+" "+getString(R.string.log05_string_05)+"\n\t"+timeStr+getString(R.string.log05_string_07)+"\n"+getString(R.string.log06_string_03)+getString(R.string.q13_exam)+getString(R.string.log06_string_06);
					showSubmitDialog("",contentStr, getString(R.string.q_03model), getString(R.string.nq09_string_reply_continue),SUBMITPAPER);
					break;
				case R.id.menull:
					showMorePopupWindow();
					break;
				case R.id.right_ques_iv:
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

	private void backtoList() {
		// Only for local data outside analysis mode, the answered paper is written back to the
		// cache and marked for sync.
		if(isOfflineData&&!isDisplayAnalyze&&nqde!=null){
			try {
				new NewQuesCache().setPaperQuest(activity, objectId, md5, new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
			} catch (JSONException e) {
			}
			new NewQuesCache().setIsNeedSync(activity, objectId, true);
		}
		// These controller flags are set before finish() so other screens can read them.
		controller.isVA08=true;
		if(examFlag==ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE||examFlag==ExamTypeEnum.VIPERRORQUES.TYPEVALUE){//VIP专题练习 错题重练模式
			controller.isVA04_01=controller.isVA04_02=controller.isVA05=controller.isVA07=true;
		}else if(examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE){//消灭大作战模式
			controller.isNQ34=true;
		}
		finish();
	}

	Handler handler=new Handler();
	// Adds 1000 ms per tick and reschedules itself every second until isStopBattleTimer is true.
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
	// A TIMETASK message refreshes the countdown display and is ignored while title_layout is
	// null.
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
	Handler myHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1:
					// Advances only with auto-skip on. For example, with 20 of 50 questions loaded
					// and currentItem 19, more are fetched and seekToItem becomes 19.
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
	@SuppressLint("DefaultLocale") Handler audioHandler= new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Message 1 updates the seek bar and re-posts itself each second. Message 2 seeks to
			// the position in msg.obj, restarts that loop and sends message 3 to resume after one
			// second.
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
}
