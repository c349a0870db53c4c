/*
 * Base class for the question-bank screens: it holds the state they share and the helpers they
 * call. initOptionDraw resolves theme attributes into TypedValue fields, and initCollections
 * creates the working collections, sets commonMethod and starts the answer timer. clearViews
 * empties that state and can also null it. startAnswerSheetPage and startResultPage copy this
 * state into Intents and start the next screen for a result. Other helpers classify the current
 * examFlag or question type, change screen brightness, load a share image before opening the share
 * dialog, and build the batch string for answers whose submission failed. initCollections has to
 * run before startAnswerSheetPage, isSatisfyDisplay or getSubmitFailedAnswer, because they use
 * commonMethod or needDisplayList without a null check.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.Advertisement;
import com.example.examda.entitys.TikuAdvertisement;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.module.newQuesBank.networking.QuesBankNetworkingResource;
import com.example.examda.module.newQuesBank.newDto.ExamdaRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.newQuesBank.newDto.QuestionDetailEntity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.util.ViewPagerUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The fields are protected so the screens that extend this class read and write them directly.
 * publicList is static, so all instances share one list, and each call to initCollections in any
 * instance replaces it.
 */
public class NQ_BaseActivity extends BaseActivity {
    /**
     * This field is public, static and not final, but both start methods pass
     * NQ04_NewExActivity.ANSWERSHEET as the request code, not this field.
     */
    public static int ANSWERSHEET = 1;
    protected final static int DELAYAUTOSKIP = 1;
    protected CommonMethod commonMethod;
    protected static List<NQuestionDetailEntity.ExamDtoListBean> publicList;
    protected List<NQuestionDetailEntity.ExamDtoListBean> edlbList,errorlist;
    protected InputMethodManager imm;
    protected RelativeLayout listening_layout,nq09_listening_layout;
    protected TextView material_content,nq03_answerll_answertv;
    protected MediaPlayer mediaPlayer;
    protected boolean isAudioPause;
    protected String isPlayingSource;
    protected  ImageButton image_share;
    protected SeekBar seekBar;
    protected String[] uppercase_order;
    protected RelativeLayout nq09_material_top_rl,nq03_material_top_rl;
    protected LoadingDialog loadingDialog,favDialog;
    protected boolean isReciteQues,isFirstPlay = true,isRedo,vipRedo,isLoadingData;
    /**
     * shareImageUrl stays empty until a shareQues call gets an advertisement back, so share() may
     * pass an empty image URL.
     */
    protected String curPlayAudio = "", source,paperId,chapterId,classId,parseExamId,titleText,objectId,curSelExamId,typeId = "",md5,examLogId,shareImageUrl="";
    /**
     * examFlag decides which branch isVipQues, isExamHandQues, isNormalExam, isSatisfyDisplay and
     * startResultPage take. curExamType feeds isMutipleQues.
     */
    protected int themeOption = 0, examFlag = 0,lastThemeOption,eType,curExamType,currentTime,totalQuesCount,classyType;
    /**
     * currentItem goes to the answer sheet as the "currentPosition" extra.
     */
    protected int totalCount = 0,isRecordData,errorType,duration,currentItem = 0,pauseType = 0,rewardsCoin,passRightRate,extractType,doExamType;
    protected boolean isDisplayAnalyze;
    /**
     * initTypefaceTv compares curDimenSize exactly against the dp15, dp17 and dp18 dimensions, so
     * the default 0 marks no size button.
     */
    protected float topViewY,curDimenSize=0,optionSize=0,analyzeSize=0,answerSize=0;
    protected String delCurExamId;
    protected Handler netHandler;
    protected List<QuestionDetailEntity> errorQuesList;
    /**
     * This list is never created in this class. It is sent to the answer sheet only for the
     * error-bank flag with isAutoDelete set, and clearViews null-checks it before clearing.
     */
    protected  LinkedList<String>  rightErrorQues;
    protected List<String> deletedQues, delFavQues;
    protected boolean isAutoSkip = true, isAutoShowAnswer = true,isSubmiting,isSubmitingPaper;
    protected Map<String, List<String>> multipleOptionMap;
    protected List<String> needDisplayList, favList;
    /**
     * answerJudgeMap maps an exam id to a JSON string of the correct answer and the user's answer.
     * getSubmitFailedAnswer adds to it, and startAnswerSheetPage sends it as a Serializable extra.
     * These three maps are created only here at construction, not in initCollections.
     */
    protected Map<String, String> judgeAnswer,answerJudgeMap = new HashMap<>(),standbyAnswerMap = new HashMap<>(),submitingAnswerMap = new HashMap<>();
    protected Map<String, Map<String, Button>> singleOptionMap;
    protected Map<String, List<CheckBox>> multiOptionMap;
    protected Button right_ques_btn;
    protected boolean isOnlyCheckError = false;
    protected int isVip = -1;
    /**
     * setScreenBritness keeps screenBrightness in step with the brightness value it applied last.
     */
    protected int screenBrightness,firstCode = -1,secondCode = - 1,seekToItem = 0,loadTimes = 0;
    protected ViewPager nq03_singlechoice_viewpager;
    //数据加载开关
    protected boolean isAsyncTask = true,isAutoDelete = false,isPrepared = false;
    protected int pageSize = 20,pageIndex = 0;
    //服务端错题处理
    protected int favErrorType = 0;
    /**
     * initOptionDraw fills every one of these from the current theme. Until then they are null,
     * and judgeDrightValue and judgeCwrongValue are declared here but never set.
     */
    protected TypedValue typedValue,defValue,multiDefaultValue,defaultValue,judgeRightSelValue,judgeDrightValue,judgeWrongSelValue,judgeCwrongValue,normalValue,partBgValue,
            selTxtValue,useSelValue,wrongValue,rightValue,multiNorValue,multiSelBgValue,multiWrongBgValue,multiRightBgValue,judgeDefRValue,judgeDefWValue,redValue,answerDefaultValue,answerRightValue,answerWrongValue;
	//审题时间
	protected long startTime;
    //下载到本地的试卷
    protected boolean isOfflineData;
    protected ViewPagerUtil pagerUtil;
    // 开始做题时间(毫秒数)
    protected long starTimeSecond = 0,endTimeSecond = 0;
    //记录批量上传的题目数量
    protected int submitCount;
    protected ImageButton deleteerror;
    protected ImageView left_ques_iv, right_ques_iv,push_iv;
    protected ImageView playpausebtn;
    protected NQuestionDetailEntity nqde;

    /**
     * Each value is resolved against getTheme() at call time with reference resolution on. After a
     * theme change, these fields keep the old values until this method runs again. defValue and
     * multiDefaultValue both resolve the same optionbtntextcolor attribute.
     */
    protected void initOptionDraw(){
        typedValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.globalbgcolor, typedValue, true);
        partBgValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.partbgcolor, partBgValue, true);
        selTxtValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.coluredbgtextcolor, selTxtValue, true);
        //单项选择背影(选项选中)
        useSelValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.singleuseldrawable, useSelValue, true);
        wrongValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.singlewrongdrawable, wrongValue, true);
        rightValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.singlerightdrawable, rightValue, true);
        defaultValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.singledefaultdrawable, defaultValue, true);
        defValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.optionbtntextcolor, defValue, true);
        multiNorValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.multidefaultdrawable, multiNorValue, true);
        multiSelBgValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.multiuseldrawable, multiSelBgValue, true);
        multiWrongBgValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.multiwrongdrawable, multiWrongBgValue, true);
        multiRightBgValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.multirightdrawable, multiRightBgValue, true);
        multiDefaultValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.optionbtntextcolor, multiDefaultValue, true);
        judgeRightSelValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.djudgeuseldrawable, judgeRightSelValue, true);
        judgeDrightValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.djudgerightdrawable, judgeDrightValue, true);
        judgeWrongSelValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.cjudgeuseldrawable, judgeWrongSelValue, true);
        judgeCwrongValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.cjudgerightdrawable, judgeCwrongValue, true);
        judgeDefRValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.djudgedefaultdrawable, judgeDefRValue, true);
        judgeDefWValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.cjudgedefaultdrawable, judgeDefWValue, true);
        normalValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.radiusbtnbgcolor, normalValue, true);
        redValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.redtypefacecolor, redValue, true);
        answerDefaultValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.refstrleftdrawable, answerDefaultValue, true);
        answerRightValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.answeranalyze_righticon, answerRightValue, true);
        answerWrongValue = new TypedValue();
        getTheme().resolveAttribute(R.attr.answeranalyze_wrongicon, answerWrongValue, true);
    }
    /**
     * Calling this again discards the current collections, replaces the shared static publicList
     * and restarts the timer that startAnswerSheetPage measures. It does not recreate
     * answerJudgeMap, standbyAnswerMap, submitingAnswerMap or rightErrorQues.
     */
    protected void initCollections() {
        judgeAnswer = new HashMap<>();
        needDisplayList = new ArrayList<>();
        favList = new ArrayList<>();

        multiOptionMap = new HashMap<>();
        multipleOptionMap = new HashMap<>();
        errorQuesList = new ArrayList<>();

        singleOptionMap = new HashMap<>();
        deletedQues = new ArrayList<>();
        commonMethod = CommonMethod.getCommonMethod();
        // The string array is loaded once here for later use by the screens.
        uppercase_order = getResources().getStringArray(R.array.uppercase_order);
        edlbList = new ArrayList<>();
        errorlist = new ArrayList<>();
        publicList= new ArrayList<>();
        delFavQues= new ArrayList<>();
        // starTimeSecond is the start point for the wasteTime, remainExamTime and battleTime
        // extras computed in startAnswerSheetPage.
        starTimeSecond = System.currentTimeMillis();
    }

    //作答结果
    public void startResultPage(Activity activity, boolean isExamMode, int examFlag, int totalCount, boolean isOfflineData, String chapterId, String typeId, boolean isRedo, int errorType, String classId, String examLogId, long remainExamTime, int minute, int increaseTime,NewPaperDetailEntity paperDetail,String paperId,long totalTime,int passRightRate,int rewardsCoin,List<ExamdaRulesEntity> rulesList, boolean isBattleHistory){
        // The target screen is chosen in order. Any VIP flag, read from the field examFlag, wins
        // first. Next comes the battle flag, read from the parameter examFlag. Then exam mode
        // picks NQ06 and everything else picks NQ32. For example, a VIPPAPER field flag with
        // isExamMode true still opens VA07.
        Intent intent=null;
        if(isVipQues())
            intent=new Intent(activity, VA07_QuesResultActivity.class);
        else{
            if(examFlag==ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE)
                intent=new Intent(activity, NQ36_BattleResultsActivity.class);
            else if(isExamMode)
                intent=new Intent(activity, NQ06_QuesResultActivity.class);
            else
            	intent=new Intent(activity, NQ32_ExerReportActivity.class);
        }

        // Most extras come from the parameters, but objectId, isVip and md5 come from this
        // instance's fields.
        intent.putExtra("isExamMode",isExamMode);
        intent.putExtra("examFlag", examFlag);
        intent.putExtra("totalCount", totalCount);
        intent.putExtra("isOfflineData", isOfflineData);
        intent.putExtra("chapterId",chapterId);
        intent.putExtra("typeId",typeId);
        intent.putExtra("isRedo",isRedo);
        intent.putExtra("errorType",errorType);
        intent.putExtra("classId",classId);
        intent.putExtra("objectId",objectId);
        intent.putExtra("examLogId",examLogId);
        intent.putExtra("remainExamTime",remainExamTime);
        intent.putExtra("totalTime",totalTime);
        intent.putExtra("minute",minute);
        intent.putExtra("battleTime",increaseTime);
        intent.putExtra("rewardsCoin",rewardsCoin);
        intent.putExtra("passRightRate",passRightRate);
        intent.putExtra("isVip", isVip);
        intent.putExtra("isBattleHistory", isBattleHistory);

        // The Serializable cast throws ClassCastException if the list implementation is not
        // Serializable. An ArrayList is.
        if(rulesList!=null)
            intent.putExtra("rulesList", (Serializable) rulesList);
        if(paperDetail!=null)
            intent.putExtra("paperDetail", paperDetail);
		intent.putExtra("md5", md5);
        // The result comes back to the caller's onActivityResult under this request code.
        activity.startActivityForResult(intent, NQ04_NewExActivity.ANSWERSHEET);
    }

    /**
     * The answer sheet gets isShowExamType 1 only when commonMethod.isPaper is true and the paper
     * is not offline. It gets isShowRw 0 only in exam mode with analysis hidden. For example, an
     * online paper in exam mode without analysis gets 1 and 0.
     */
    public void startAnswerSheetPage(Activity activity, int examFlag, boolean isExamMode,NewPaperDetailEntity paperDetail, long totalTime, int saveAnswerType,int rewardsCoin,int passRightRate,List<ExamdaRulesEntity> rulesList, NQuestionDetailEntity nqde, boolean isBattleHistory){
    	Intent intent=new Intent(activity, NQ05_NewAnswerSheetActivity.class);
        if(commonMethod.isPaper(activity,examFlag)&&(!isOfflineData))
            intent.putExtra("isShowExamType", 1);
        else
        	intent.putExtra("isShowExamType", 0);
        if(isExamMode&&(!isDisplayAnalyze))
        	intent.putExtra("isShowRw", 0);
        else
        	intent.putExtra("isShowRw", 1);
        
        intent.putExtra("isExamMode",isExamMode);
        intent.putExtra("isReciteQues",isReciteQues);
        intent.putExtra("totalCount", totalCount);
        intent.putExtra("examFlag", examFlag);
        intent.putExtra("chapterId",chapterId);
        intent.putExtra("currentPosition",currentItem);
        intent.putExtra("typeId",typeId);
        intent.putExtra("classId",classId);
        intent.putExtra("isRedo",isRedo);
        intent.putExtra("errorType",errorType);
        intent.putExtra("classId",classId);
        intent.putExtra("objectId",objectId);
        intent.putExtra("examLogId",examLogId);
        intent.putExtra("totalTime",totalTime);
        intent.putExtra("saveAnswerType",saveAnswerType);
        intent.putExtra("passRightRate",passRightRate);
        intent.putExtra("rewardsCoin",rewardsCoin);
        intent.putExtra("nquestionDetail",nqde);
        // The cast works because answerJudgeMap is a HashMap. After clearViews(true) it is null,
        // and a null extra is sent instead.
        intent.putExtra("answerJudgeMap",(Serializable)answerJudgeMap);
        // The cast applies to the millisecond difference before the integer division, so 90500 ms
        // gives 90 seconds. The time spent runs to the opening of the sheet.
        endTimeSecond = System.currentTimeMillis();
        intent.putExtra("wasteTime", (int)(endTimeSecond-starTimeSecond)/1000);
        // The sheet hands these on to the result page (NQ06 / NQ36), which shows the time used.
        intent.putExtra("remainExamTime", totalTime-(endTimeSecond-starTimeSecond));
        // Unlike wasteTime, battleTime stays in milliseconds: 90500 ms elapsed is sent as 90500.
        intent.putExtra("battleTime", (int)(endTimeSecond-starTimeSecond));
        intent.putExtra("isBattleHistory", isBattleHistory);
        
        if(rulesList!=null)
        	intent.putExtra("rulesList", (Serializable) rulesList);
		intent.putExtra("md5", md5);
        // Favorites always open the sheet with analysis hidden, whatever isDisplayAnalyze holds.
        if (examFlag == ExamTypeEnum.FAVEXAMTYPE
				.TYPEVALUE) {
        	intent.putExtra("isDisplayAnalyze",false);
		} else 
			intent.putExtra("isDisplayAnalyze",isDisplayAnalyze);
        intent.putExtra("isOfflineData",isOfflineData);
        // rightErrorQues is added only for the error-bank flag with auto-delete on. Otherwise the
        // extra is absent, not null.
        if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE&&isAutoDelete) {
			intent.putExtra("rightErrorQues",  rightErrorQues);
		}
        if(paperDetail!=null)
            intent.putExtra("paperDetail", paperDetail);
        activity.startActivityForResult(intent, NQ04_NewExActivity.ANSWERSHEET);
    }

    /**
     * With isSetEmpty false, only the contents are cleared and the objects are kept for reuse.
     * With true, the references are also set to null. mediaPlayer is released in both cases but
     * set to null only in the second, and a released MediaPlayer cannot be played again.
     */
    protected void clearViews(boolean isSetEmpty) {
        if (multiOptionMap != null) {
            multiOptionMap.clear();
        }
        if (multipleOptionMap != null) {
            multipleOptionMap.clear();
        }
        if (null != answerJudgeMap) {
            answerJudgeMap.clear();
        }
        if (null != submitingAnswerMap) {
            submitingAnswerMap.clear();
        }
        if (null != standbyAnswerMap) {
            standbyAnswerMap.clear();
        }
        if (edlbList != null) {
            edlbList.clear();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }

        if (errorQuesList != null) {
            errorQuesList.clear();
        }
        if (judgeAnswer != null) {
            judgeAnswer.clear();
        }
        if (needDisplayList != null) {
            needDisplayList.clear();
        }
        if (errorQuesList != null) {
            errorQuesList.clear();
        }
        if (rightErrorQues != null) {
            rightErrorQues.clear();
        }
        if (deletedQues != null) {
            deletedQues.clear();
        }

        // favList is cleared only on this path. After this branch, initCollections restores most
        // lists but not the three answer maps, rightErrorQues or the pager reference.
        if (isSetEmpty) {
            if (favList != null) {
                favList.clear();
            }
            edlbList = null;
            multiOptionMap = null;
            mediaPlayer = null;
            favList = null;
            errorQuesList = null;
            judgeAnswer = null;
            needDisplayList = null;
            multipleOptionMap = null;
            errorQuesList = null;
            rightErrorQues = null;
            deletedQues = null;
            nq03_singlechoice_viewpager = null;
            standbyAnswerMap = null;
            submitingAnswerMap = null;
            answerJudgeMap = null;
        }
    }


    /**
     * The heading TextView is hidden and the WebView shown. Loading content into the WebView is
     * left to controller.getUserAgentString.
     */
    @SuppressLint("SetJavaScriptEnabled")
    protected void initWeb(View view, final String content, TextView nq03_singlechoice_heading) {
        BanDoubleClickWebView web = (BanDoubleClickWebView) view.findViewById(R.id.webview);
        web.setVisibility(View.VISIBLE);
        nq03_singlechoice_heading.setVisibility(View.GONE);
        controller.getUserAgentString(web, activity, content, 2);
    }
    /**
     * All three buttons are first reset to unchecked and red. Then at most one, the one whose
     * dimension equals curDimenSize exactly, is checked and turned white. Any other size,
     * including 0, leaves all three unchecked.
     */
    protected void initTypefaceTv(RadioButton typeface_normal_tv, RadioButton typeface_middle_tv, RadioButton typeface_big_tv) {
        typeface_normal_tv.setChecked(false);
        typeface_middle_tv.setChecked(false);
        typeface_big_tv.setChecked(false);
        typeface_normal_tv.setTextColor(getResources().getColor(R.color.typeface_red));
        typeface_middle_tv.setTextColor(getResources().getColor(R.color.typeface_red));
        typeface_big_tv.setTextColor(getResources().getColor(R.color.typeface_red));

        if (curDimenSize == getResources().getDimension(R.dimen.dp15)) {
            typeface_normal_tv.setTextColor(getResources().getColor(android.R.color.white));
            typeface_normal_tv.setChecked(true);
        } else if (curDimenSize == getResources().getDimension(R.dimen.dp17)) {
            typeface_middle_tv.setTextColor(getResources().getColor(android.R.color.white));
            typeface_middle_tv.setChecked(true);
        } else if (curDimenSize == getResources().getDimension(R.dimen.dp18)) {
            typeface_big_tv.setTextColor(getResources().getColor(android.R.color.white));
            typeface_big_tv.setChecked(true);
        }
    }
    //判断是不是VIP做题
    protected  boolean isVipQues(){
        if(examFlag== ExamTypeEnum.VIPERRORQUES.TYPEVALUE||examFlag== ExamTypeEnum.VIPEXERCISEQUES.TYPEVALUE||examFlag==ExamTypeEnum.VIPFAVQUES.TYPEVALUE||examFlag==ExamTypeEnum.VIPPAPER.TYPEVALUE)
            return true;
        return false;
    }
    //是否是模拟 专项
    protected boolean isExamHandQues(){
        if(examFlag== ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE||examFlag== ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE )
            return true;
        return false;
    }
    //是否是正规考试模式
    protected boolean isNormalExam() {
        if (examFlag == ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE || examFlag == ExamTypeEnum.SPECIALEXAMTYPE.TYPEVALUE|| examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE)
            return true;
        return false;
    }
    //是否是多选题 包含不定项选择题
    protected boolean isMutipleQues() {
        if (curExamType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || curExamType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE)
            return true;
        return false;
    }

    /**
     * Judgement and judge-single questions count as single choice here, so they share the
     * single-option handling.
     */
    protected boolean isSingleChoiceQues(int examType) {
        return (examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE || examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE || examType == QuesTypeEnum.JUDGESINGLE.TYPEVALUE);
    }

    /**
     * If the device uses automatic brightness, this switches the system setting to manual before
     * reading the level. SettingNotFoundException can only come from reading the mode, since the
     * brightness read falls back to 255.
     */
    protected int screenBrightnessCheck() {

        int intScreenBrightness = 255;
        try {
            int intScreenMode = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE);
            if (intScreenMode == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {// 自动调节

                // 关闭自动调节

                Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE, Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        intScreenBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 255);
        return intScreenBrightness;
    }

    /**
     * Only the lower bound is clamped: 0 becomes 1, giving a window brightness of 1/255, about
     * 0.004, while 255 gives 1.0. The value is applied to this window and also written to the
     * system brightness setting.
     */
    protected void setScreenBritness(int brightness) {
        brightness = brightness <= 1 ? 1 : brightness;

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = Float.valueOf((float) brightness / (float) 255);
        getWindow().setAttributes(lp);
        Settings.System.putInt(this.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, brightness);
        screenBrightness = brightness;
    }

    /**
     * inPut builds the advertisement request from the user's class id. operationWin reads the
     * TikuAdvertisement from msg.obj and takes the picture of the first advertisement as the share
     * image. The error callback does nothing, so on failure the dialog never opens and
     * shareImageUrl is left as it was. With isNeedShare false, the call only preloads the image
     * URL.
     */
    protected void shareQues(final boolean isNeedShare) {
        AsyncTask net = new AsyncTask();
        net.startThread(1, new AsyncTask.OnMutual() {

            @Override
            public void serviceExceptionError(Message msg) {

            }

            @Override
            public void operationWin(Message msg) {
                List<Advertisement> advertisementList = null;
                TikuAdvertisement tikuAdver = (TikuAdvertisement) msg.obj;
                if (tikuAdver != null)
                    advertisementList = tikuAdver.getAdvertisementList();
                if (advertisementList != null && advertisementList.size() > 0) {
                    Advertisement advert = advertisementList.get(0);
                    shareImageUrl = advert.getPicture();
                }
                if (isNeedShare) {//判断是否分享
                    share();
                }
            }

            @Override
            public Message inPut() {
                // 获取分享图片广告
                return new ClientOwn().getAdvertisement(activity, controller.getMarks(activity).getClassId(), 4);
            }

        });
    }

    /**
     * The share link is the SINGLEQUES_SHARE pattern filled with the user id and curSelExamId. The
     * controller fields are set before the dialog opens, and the same string is used as both title
     * and text.
     */
    protected void share() {

        String uid = "";
        // uid stays empty when controller.noUser returns true.
        if (!controller.noUser(activity))
            uid = controller.getUser(activity).getUserId();
        String shareurl = String.format(new QuesBankNetworkingResource().SINGLEQUES_SHARE, uid, curSelExamId);
        String shareTitle = getString(R.string.nq_string_sharecontent);
        controller.integralId = "406";
        controller.context = getString(R.string.nq_string_sharecontent);
        new ThirdParties().showDialog(activity, shareTitle, getString(R.string.nq_string_sharecontent), shareurl, shareImageUrl);
    }
    //判断是否是满足显示解析条件
    protected boolean isSatisfyDisplay(String curExamId){
        return(isReciteQues ||isDisplayAnalyze ||examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE|| needDisplayList.contains(curExamId));
    }
    /**
     * Builds the batch string for questions whose id is not found in msglist and for which
     * commonMethod.isAnswered returns true. Each entry is examId[-]userAnswer[-]0[-]0, and
     * entries are joined by [|]. For ids a and b with answers A and B the result is
     * a[-]A[-]0[-]0[|]b[-]B[-]0[-]0. It returns an empty string when edlbList is null or empty, or
     * when nothing qualifies.
     */
    protected String getSubmitFailedAnswer(String msglist) {
        // msglist is matched with String.contains, a substring test, so id "12" counts as found
        // inside "123". A null msglist throws as soon as the loop reaches the check.
        String postAnswerStr = "";
        if (edlbList != null && edlbList.size() != 0) {
            for (NQuestionDetailEntity.ExamDtoListBean examDtoListBean : edlbList) {
                String examId = examDtoListBean.getExamId();
                String userAnswer = examDtoListBean.getUserAnswer();
                if (!msglist.contains(examId)) {
                    if (commonMethod.isAnswered(activity, userAnswer)) {
                        // An existing answerJudgeMap entry is never overwritten, so the first
                        // recorded pair for an id is kept.
                        String answerJson = "{\"answer\":\"" + examDtoListBean.getAnswer() + "\",\"userAnswer\":\""
                                + userAnswer + "\"}";
                        //记录每题的对错情况
                        if (answerJudgeMap != null && !answerJudgeMap.containsKey(examId)) {
                            answerJudgeMap.put(examId, answerJson);
                        }
                        postAnswerStr += examId + "[-]" + userAnswer + "[-]" + 0 + "[-]" + 0 + "[|]";
                    }
                }
            }
            if (!TextUtils.isEmpty(postAnswerStr)) {
                // The final separator is dropped by cutting its three characters, so
                // "a[-]A[-]0[-]0[|]" becomes "a[-]A[-]0[-]0".
                if (postAnswerStr.endsWith("[|]")) {
                    postAnswerStr = postAnswerStr.substring(0, postAnswerStr.length() - 3);
                }
            }

        }

        return postAnswerStr;
    }

}
