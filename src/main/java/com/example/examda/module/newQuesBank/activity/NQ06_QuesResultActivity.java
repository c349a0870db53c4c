/*
 * Shows the result screen after a paper is answered, filling one layout from one of two sources.
 * It reads the paper details, mode flags and timing from the launching intent, and takes the
 * answered questions from NQ09_NewExamActivity.publicList. For offline data it scores the answers
 * locally with the passed rules, tallies right and wrong per question type, then fills the views.
 * Otherwise it fetches a server report on a background task and fills the views from it. The
 * analysis and redo buttons return an intent through setResult and finish, so the calling screen
 * decides what opens next; redo first fetches a new md5 on its own task.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.ReportResult;
import com.example.examda.module.newQuesBank.newDto.ExamdaRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.wxapi.ThirdParties;
import com.bravoza.library.methods.networking.AsyncTask;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 答题结果页
 */
@SuppressLint("UseSparseArrays")
public class NQ06_QuesResultActivity extends BaseActivity {
    /**
     * Same list object as NQ09_NewExamActivity.publicList, not a copy, so clearing it in onDestroy
     * also empties that shared list.
     */
    private List<NQuestionDetailEntity.ExamDtoListBean> quesnumList;
    private String paperId;
    private LoadingDialog loadingDialog;
    private Bundle bundle;
    private NewPaperDetailEntity paperDetail;
    /**
     * Picks which layout groups are visible (exam or exercise blocks) and whether the share icon
     * is shown.
     */
    boolean isExamMode;
    /**
     * lastAccuracy is read from storage in onCreate; curAccuracy is set only from a server report
     * and is written back in onDestroy.
     */
    private String lastAccuracy, curAccuracy;
    private CommonMethod commonMethod;
    private Map<Integer, List<NQuestionDetailEntity.ExamDtoListBean>> rightMap = new HashMap<Integer, List<NQuestionDetailEntity.ExamDtoListBean>>();  //该map键是题型，值是对应题型的对题列表
    private Map<Integer, List<NQuestionDetailEntity.ExamDtoListBean>> wrongMap = new HashMap<Integer, List<NQuestionDetailEntity.ExamDtoListBean>>();  //该map键是题型，值是对应题型的做错列表
    /**
     * themeOption 2 selects the night style, 1 the eye-shield style, and any other value the
     * default style.
     */
    private int themeOption = 0, examFlag, pageSize;
    private List<ExamdaRulesEntity> rulesList;
    private double totalScore = 0;  //判卷得分
    /**
     * Set only from the server report's right ratio, so on the offline path it stays 0 and sharing
     * picks the lowest-tier icon.
     */
    private double resultRate;
    private boolean isDownload = false;  //true:离线数据,本地计分；false:请求服务端报告
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Theme selection must come before setContentView, because a theme applied after inflation
        // does not restyle views already created.
        super.onCreate(savedInstanceState);
        // 读取存储的模式状态值
        themeOption = controller.getThemeOption(activity);
        if (themeOption == 2)
            setTheme(R.style.quesresult_nighttheme);
        else if (themeOption == 1)
            setTheme(R.style.quesresult_eyeshieldtheme);
        else
            setTheme(R.style.quesresult_defaulttheme);
        setContentView(R.layout.nq06_exercise_result);

        // bundle starts null on each new instance, so this block always runs during creation; each
        // read falls back to false or 0 when there are no extras.
        if (bundle == null) {
            bundle = getIntent().getExtras();
            paperDetail = bundle != null ? (NewPaperDetailEntity) bundle
                    .getSerializable("paperDetail") : null;
            isExamMode = bundle != null ? bundle.getBoolean("isExamMode") : false;
            examFlag = bundle != null ? bundle.getInt("examFlag") : 0;
            // Passing the field as the default keeps its current value (0 on a new instance) when
            // the extra is absent.
            pageSize = getIntent().getIntExtra("pageSize", pageSize);
        }
        commonMethod = CommonMethod.getCommonMethod();
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.nq06_string_testresult));

        quesnumList = NQ09_NewExamActivity.publicList;

        paperId = getIntent().getStringExtra("objectId");
        isDownload = getIntent().getBooleanExtra("isOfflineData", false);
        rulesList = (List<ExamdaRulesEntity>) getIntent().getSerializableExtra("rulesList");

        Button nq06_seeanalyze_btn = (Button) findViewById(R.id.nq06_seeanalyze_btn);
        if (nq06_seeanalyze_btn != null)
            nq06_seeanalyze_btn.setOnClickListener(llClickListener);
        Button nq06_retest_btn = (Button) findViewById(R.id.nq06_retest_btn);
        if (nq06_retest_btn != null) {
            // Chapter exams and other exam types get different retest button labels; both route to
            // the same listener.
            if (examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE)
                nq06_retest_btn.setText(getString(R.string.q_06model));
            else
                nq06_retest_btn.setText(getString(R.string.q_04model));
            nq06_retest_btn.setOnClickListener(llClickListener);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                controller.clearCacheActivity();
                onBackPressed();
            }
        });
        setImageMenu(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(activity, "exam_f_share");// 友盟自定义事件统计(考试结果页分享点击量)
                // The share link uses the md5 extra, not paperId, as its id parameter.
                String url = new NetworkingResource().SHAREPAPER + "?id=" + getIntent().getStringExtra("md5");
                String title = getString(R.string.sharePaperTitle);
                String[] compareStr = getResources().getStringArray(R.array.sharePaperContent);
                // Math.random() is in [0, 1), so the index is always within 0 to length-1 for a
                // non-empty array.
                int index = (int) (Math.random() * compareStr.length);
                String content = compareStr[index];
                String imageUrl = "";
                // Picks the share image by accuracy tier: a rate of 20 gives the common icon, 50
                // the fighting icon, and 80 or above the winner icon.
                if (resultRate < 21) {
                    imageUrl = new NetworkingResource().RESULTCOMMONICON;
                } else if (resultRate < 80 && resultRate >= 21) {
                    imageUrl = new NetworkingResource().RESULTFIGHTINGICON;

                } else {
                    imageUrl = new NetworkingResource().RESULTWINNERICON;
                }
                // These values are set on the shared controller before the dialog opens, so the
                // share flow that follows can read them.
                controller.integralId = "406";//做题报告页分享的Id
                controller.context = "分享做题结果页";//做题报告页分享的name
                new ThirdParties().showDialog(activity, title, content, url,
                        imageUrl);

            }
        }, R.drawable.tk_ico_share);

        ImageButton menu = (ImageButton) findViewById(R.id.image_menu);
        int padding = (int) getResources().getDimension(R.dimen.dp12);
        menu.setPadding(0, padding, padding, padding);
        // INVISIBLE rather than GONE keeps the icon's space in the title bar outside exam mode.
        findViewById(R.id.image_menu).setVisibility(isExamMode ? View.VISIBLE : View.INVISIBLE);

        lastAccuracy = controller.getDidQuesAccuracy(activity, paperId);// 获取上次做的正确率

        // With no answered questions neither path runs, so the result views keep their layout
        // defaults.
        if (quesnumList != null && quesnumList.size() != 0) {
            // Scoring must come before statisticData, because statisticData ends in
            // updateResultView, which prints totalScore.
            if (isDownload) {
                calculateScore(rulesList);  //进行计分
                statisticData(quesnumList);   //数据统计
            } else {
                // Start type 1 is what inPut and operationWin in onMutual switch on to request and
                // render the paper report.
                asyncTask.startThread(1, onMutual);
            }
        }
    }

    /**
     * Groups questions by exam type into rightMap (rightOrWrong 1) and wrongMap (rightOrWrong 0);
     * any other value is left out of both maps. Each map entry's list is created on the first
     * question of that type.
     */
    private void statisticData(List<NQuestionDetailEntity.ExamDtoListBean> quesnumList) { //该方法是用于统计出各个题型正确个数和做错个数
        for (NQuestionDetailEntity.ExamDtoListBean quesDetail : quesnumList) {
            int examType = quesDetail.getExamType();
            int rightOrWrong = quesDetail.getRightOrWrong();
            if (rightOrWrong == 1) {
                if (rightMap.containsKey(examType)) {
                    rightMap.get(examType).add(quesDetail);
                } else {
                    List<NQuestionDetailEntity.ExamDtoListBean> queslist = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
                    queslist.add(quesDetail);
                    rightMap.put(examType, queslist);
                }
            } else if (rightOrWrong == 0) {
                if (wrongMap.containsKey(examType)) {
                    wrongMap.get(examType).add(quesDetail);
                } else {
                    List<NQuestionDetailEntity.ExamDtoListBean> queslist = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
                    queslist.add(quesDetail);
                    wrongMap.put(examType, queslist);
                }
            }
        }
        updateResultView();
    }

    /**
     * Fills the views from local data: the score computed by calculateScore and counts from
     * commonMethod over quesnumList.
     */
    private void updateResultView() {  ///展示本地数据
        LinearLayout nq06_exercisemode_ll = (LinearLayout) findViewById(R.id.nq06_exercisemode_ll);
        if (nq06_exercisemode_ll != null)
            nq06_exercisemode_ll.setVisibility(isExamMode ? View.GONE : View.VISIBLE);
        LinearLayout nq06_exercisemode_stat = (LinearLayout) findViewById(R.id.nq06_exercisemode_stat);
        if (nq06_exercisemode_stat != null)
            nq06_exercisemode_stat.setVisibility(isExamMode ? View.GONE : View.VISIBLE);
        LinearLayout nq06_exammode_ll = (LinearLayout) findViewById(R.id.nq06_exammode_ll);
        if (nq06_exammode_ll != null)
            nq06_exammode_ll.setVisibility(isExamMode ? View.VISIBLE : View.GONE);
        LinearLayout nq06_testmode_stat = (LinearLayout) findViewById(R.id.nq06_testmode_stat);
        if (nq06_testmode_stat != null)
            nq06_testmode_stat.setVisibility(isExamMode ? View.VISIBLE : View.GONE);

        TextView exampaper_name = (TextView) findViewById(R.id.exampaper_name);
        // paperDetail comes from the intent's paperDetail extra and is dereferenced here without a
        // null check.
        if (exampaper_name != null)
            exampaper_name.setText(paperDetail.getPaperName());
        double paperScore = paperDetail.getScore();

        String score = String.format(getString(R.string.nq06_string_total_score), paperScore + "");
        ((TextView) findViewById(R.id.nq06_totalscore)).setText(score);
        ((TextView) findViewById(R.id.nq06_handin_getscore)).setText(totalScore + "");

        // 总做题个数
        int didCount = commonMethod.didQuesCount(activity, quesnumList);// 用户已做的总题数
        int rightCount = commonMethod.didRightQuesCount(activity, quesnumList);// 用户已做对的题数
        int wrongCount = commonMethod.didWrongCount(activity, quesnumList);// 用户已做错的题数
        // Guarding didCount keeps the division away from zero; for example 3 right of 4 answered
        // gives 0.75, shown as 75 after truncation to int.
        double accuracy = didCount > 0 ? (double) rightCount / (double) didCount
                : 0; // 用户已做的正确率
        ((TextView) findViewById(R.id.nq06_accuracy)).setText((int) (accuracy * 100) + "");

        int examTime = paperDetail.getMakeTime();
        String[] strs = getSpareText();
        String time = String.format(getString(R.string.nq06_string_totaltime), examTime);
        ((TextView) findViewById(R.id.nq06_totaltime)).setText(time);
        TextView nq06_minute_time = (TextView) findViewById(R.id.nq06_minute_time);
        if (strs != null && strs.length > 0)
            nq06_minute_time.setText(strs[0]);
        TextView nq06_second_time = (TextView) findViewById(R.id.nq06_second_time);
        if (strs != null && strs.length > 1)
            nq06_second_time.setText(strs[1]);
        ((TextView) findViewById(R.id.nq06_total_num)).setText(getString(R.string.nq06_string_total_num, getIntent().getIntExtra("totalCount", 0) + ""));
        ((TextView) findViewById(R.id.nq06_right_num)).setText(getString(R.string.nq06_string_ques_str, rightCount + ""));
        ((TextView) findViewById(R.id.nq06_wrong_num)).setText(getString(R.string.nq06_string_ques_str, wrongCount + ""));

        // The friend comparison and last-accuracy rows depend on server data, so the local view
        // hides them.
        findViewById(R.id.nq06_defeatefriend).setVisibility(View.GONE);
        findViewById(R.id.lastaccuracy_ll).setVisibility(View.GONE);
    }

    /**
     * Fills the same views from the server report; unlike the local version it also records
     * curAccuracy and resultRate and shows the friend comparison.
     */
    private void updateResultView(ReportResult result) {  ///展示后台中返回的数据
        LinearLayout nq06_exercisemode_ll = (LinearLayout) findViewById(R.id.nq06_exercisemode_ll);
        if (nq06_exercisemode_ll != null)
            nq06_exercisemode_ll.setVisibility(isExamMode ? View.GONE : View.VISIBLE);
        LinearLayout nq06_exercisemode_stat = (LinearLayout) findViewById(R.id.nq06_exercisemode_stat);
        if (nq06_exercisemode_stat != null)
            nq06_exercisemode_stat.setVisibility(isExamMode ? View.GONE : View.VISIBLE);
        LinearLayout nq06_exammode_ll = (LinearLayout) findViewById(R.id.nq06_exammode_ll);
        if (nq06_exammode_ll != null)
            nq06_exammode_ll.setVisibility(isExamMode ? View.VISIBLE : View.GONE);
        LinearLayout nq06_testmode_stat = (LinearLayout) findViewById(R.id.nq06_testmode_stat);
        if (nq06_testmode_stat != null)
            nq06_testmode_stat.setVisibility(isExamMode ? View.VISIBLE : View.GONE);

        TextView exampaper_name = (TextView) findViewById(R.id.exampaper_name);
        if (exampaper_name != null)
            exampaper_name.setText(result.getPaperName());
        String score = String.format(getString(R.string.nq06_string_total_score), result.getPaperScore() + "");
        ((TextView) findViewById(R.id.nq06_totalscore)).setText(score);
        ((TextView) findViewById(R.id.nq06_handin_getscore)).setText(result.getUserScore() + "");
        String sparetext = String.format(getString(R.string.nq06_string_total_num), result.getExamCount() + "");
        ((TextView) findViewById(R.id.nq06_total_num)).setText(sparetext);
        String rightNumStr = String.format(getString(R.string.nq06_string_ques_str), result.getRightExamCount() + "");
        ((TextView) findViewById(R.id.nq06_right_num)).setText(rightNumStr);
        String wrongNumStr = String.format(getString(R.string.nq06_string_ques_str), result.getErrorExamCount() + "");
        ((TextView) findViewById(R.id.nq06_wrong_num)).setText(wrongNumStr);

        /**更新服务端正确率*/
        curAccuracy = result.getRightRatio() + "";
        ((TextView) findViewById(R.id.nq06_accuracy)).setText(result.getRightRatio() + "");
        resultRate = result.getRightRatio();

        String[] strs = getSpareText();
        String time = String.format(getString(R.string.nq06_string_totaltime), result.getPaperExamTime());
        ((TextView) findViewById(R.id.nq06_totaltime)).setText(time);
        TextView nq06_minute_time = (TextView) findViewById(R.id.nq06_minute_time);
        if (strs != null && strs.length > 0)
            nq06_minute_time.setText(strs[0]);
        TextView nq06_second_time = (TextView) findViewById(R.id.nq06_second_time);
        if (strs != null && strs.length > 1)
            nq06_second_time.setText(strs[1]);

        /**更新本地正确率*/
        String lastScore = "0";
        // The stored value keeps the score after the first underscore; for example a stored "x_75"
        // shows 75, and a missing or underscore-free value shows 0.
        if (lastAccuracy != null && lastAccuracy.length() > 0 && lastAccuracy.contains("_"))
            lastScore = lastAccuracy.substring(lastAccuracy.indexOf("_") + 1);
        String accuracyStr = String.format(getString(R.string.nq06_string_last_gotscore), lastScore) + "%";
        ((TextView) findViewById(R.id.lastlocalaccuracy)).setText(accuracyStr);

        String defeateStr = String.format(getString(R.string.nq06_string_defeat_efriends),result.getMoreThan() + "%");
        ((Button) findViewById(R.id.nq06_defeatefriend)).setVisibility(View.VISIBLE);
        ((Button) findViewById(R.id.nq06_defeatefriend)).setText(defeateStr);
    }

    /**
     * Works out the time spent as totalTime minus remainExamTime in milliseconds and splits it
     * into two-digit minute and second strings.
     */
    private String[] getSpareText() {
        String[] parts = new String[2];
        long totalMinute = getIntent().getLongExtra("totalTime", 0);
        long remainTime = getIntent().getLongExtra("remainExamTime", 0);
        int didTime = (int) (totalMinute - remainTime);
        // Example: totalTime 1800000 and remainExamTime 1050000 give 750000 ms, so minute is 12,
        // second is (750000 - 720000) / 1000 = 30, and the result is "12", "30".
        long minute = didTime / (60 * 1000);
        long second = (didTime - minute * 60 * 1000) / 1000;
        // The "00" pattern pads single digits, so 5 seconds displays as "05".
        DecimalFormat dsf = new DecimalFormat("00");
        String minuteStr = dsf.format(minute);
        String secondStr = dsf.format(second);
        parts[0] = minuteStr;
        parts[1] = secondStr;
        return parts;
    }

    private View.OnClickListener llClickListener = new View.OnClickListener() {// 界面按钮点击事件监听
        public void onClick(View v) {
            // The action extra decides which screen class the returned intent names: the answer
            // sheet when it is "answersheet", the exam screen otherwise.
            String action = getIntent().getStringExtra("action");
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.nq06_seeanalyze_btn:// 各题解析
                    intent.putExtra("isDisplayAnalyze", true);
                    if (action != null && action.equals("answersheet"))
                        intent.setClass(activity,NQ05_NewAnswerSheetActivity.class);
                    else
                        intent.setClass(activity,NQ09_NewExamActivity.class);
                    intent.putExtra("isExamMode", true);
                    // The screen does not start the next activity itself; it hands the intent back
                    // to its caller through the result and closes.
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                case R.id.nq06_retest_btn://重新测试
                    extractRedo();
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // QQ分享回调，增加积分
        if (controller.isTencent) {
            // Runs only after a QQ share set isTencent; the flag is cleared afterwards so later
            // activity results do not award points again.
            new ThirdParties().addIntegral(activity);
            controller.getmTencent(activity).onActivityResult(requestCode, resultCode, data);
            controller.isTencent = false;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Local scoring rule: a question is scored only when commonMethod.isAnswered returns true
     * for its user answer. Each rule whose Exam_Type equals the question's examType adds to
     * totalScore, so two rules with the same type both count. totalScore is never reset here, so
     * this must run only once per instance.
     */
    private void calculateScore(List<ExamdaRulesEntity> rulesList) {//根据判分规则计算本地得分
        // With no rules, totalScore stays at its initial 0 and the local view shows that.
        if (rulesList == null || rulesList.size() == 0)
            return;
        for (NQuestionDetailEntity.ExamDtoListBean examDtoListBean : quesnumList) {
            String userAnswer = examDtoListBean.getUserAnswer();
            String answer = examDtoListBean.getAnswer();
            if (commonMethod.isAnswered(activity, userAnswer)) {
                boolean isEquals = commonMethod.compareAnswer(activity, answer, userAnswer);
                int examType = examDtoListBean.getExamType();
                for (ExamdaRulesEntity examdaRulesEntity : rulesList) {
                    int rtype = examdaRulesEntity.getExam_Type();
                    String scoreSet = examdaRulesEntity.getScoreSet();
                    double ruleScore = 0, itemScore = 0;
                    // scoreSet "2|0.5" gives ruleScore 2 and itemScore 0.5; without a "|" the
                    // rule's own score is used and itemScore stays 0, so partial answers earn
                    // nothing.
                    if (scoreSet != null && scoreSet.contains("|"))
                        ruleScore = Double.parseDouble(scoreSet.substring(0, scoreSet.indexOf("|")));
                    else
                        ruleScore = examdaRulesEntity.getScore();

                    if (scoreSet != null && scoreSet.contains("|"))
                        itemScore = Double.parseDouble(scoreSet.substring(scoreSet.indexOf("|") + 1));
                    if (examType == rtype) {
                        if (isEquals)
                            totalScore += ruleScore;
                        else {
                            // A wrong answer earns partial credit only when hasWrongSelect finds
                            // no wrongly chosen option; any such option skips this rule via
                            // continue.
                            List<String> diffList = commonMethod.hasWrongSelect(activity, answer, userAnswer);  //有选错的选项,不得分
                            if (diffList != null && diffList.size() != 0)
                                continue;
                            String[] ss;
                            // Partial credit counts the comma-separated choices: with scoreSet
                            // "2|0.5", a user answer "A,B" on a question whose answer is "A,B,C"
                            // adds 2 × 0.5 = 1, provided no wrong option was chosen.
                            if (userAnswer != null && userAnswer.contains(","))
                                ss = userAnswer.split(",");
                            else
                                ss = new String[]{userAnswer};
                            List<String> uaList = Arrays.asList(ss);
                            totalScore += uaList.size() * itemScore;
                        }
                    }
                }
            }
        }
    }

    /**
     * Asks the server for a redo of the paper identified by the md5 extra, then returns the new
     * md5 to the caller with redo flags.
     */
    private void extractRedo(){
        AsyncTask asyncTask = new AsyncTask();
        asyncTask.startThread(1, new AsyncTask.OnMutual() {
            @Override
            public void showView() {
                // Any earlier dialog is dismissed before a new one is created, so repeated taps
                // leave only one loading dialog showing.
                if (loadingDialog != null)
                    loadingDialog.dismiss();
                loadingDialog = new LoadingDialog(activity, R.string.load, false);
            }

            @Override
            public void hideView() {
                if (loadingDialog != null)
                    loadingDialog.dismiss();
            }

            @Override
            public void serviceExceptionError(Message msg) {
                ToastUtil.show(activity,msg.obj.toString());
            }

            @Override
            public void operationWin(Message msg) {
                String md5 = (String) msg.obj;
                // A null or empty md5 leaves this screen open without a result; a valid one
                // finishes with isRedo set and analysis turned off.
                if (md5 != null && md5.length() > 0){
                    Intent intent = new Intent();
                    String action = getIntent().getStringExtra("action");
                    if (action != null && action.equals("answersheet"))
                        intent.setClass(activity,NQ05_NewAnswerSheetActivity.class);
                    else
                        intent.setClass(activity,NQ09_NewExamActivity.class);
                    intent.putExtra("isRedo", true);
                    intent.putExtra("isDisplayAnalyze", false);
                    intent.putExtra("examFlag", examFlag);
                    intent.putExtra("isExamMode", true);
                    intent.putExtra("md5",md5);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public Message inPut() {
                return new ClientNewDb().extractRedoExam(activity,getIntent().getStringExtra("md5"));
            }
        });
    }

    /**
     * Callbacks for the report request started in onCreate; the shared asyncTask's start type
     * picks the branch in both inPut and operationWin.
     */
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            showUploadView();

        }

        @Override
        public void serviceExceptionError(Message msg) {
            // onMutual is passed to the fail view along with the failure image and text.
            showFailView(R.drawable.bg_network_datafeedback,
                    getString(R.string.failview_str1), onMutual, true);
        }

        @Override
        public void operationWin(Message msg) {
            switch (asyncTask.getStartType()) {
                case 1:
                    ReportResult report = (ReportResult) msg.obj;
                    // A null report leaves the screen in its loading state, because neither the
                    // success view nor the result views are updated.
                    if (report != null) {
                        showSucceedView();
                        updateResultView(report);
                    }
                    break;

                default:
                    break;
            }
        }

        @Override
        public Message inPut() {
            Message msg = null;
            switch (asyncTask.getStartType()) {
                case 1:
                    // Runs off the main thread; the Message it returns is handed to operationWin
                    // or serviceExceptionError.
                    msg = new ClientNewDb().getPaperReport(activity, paperId);
                    break;

                default:
                    break;
            }
            return msg;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does the same as the title back button, and returning true stops
        // the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            controller.clearCacheActivity();
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Saves this run's accuracy under paperId so the next visit can show it as the last
        // result; curAccuracy is assigned only on the server-report path.
        controller.setDidQuesAccuracy(activity, paperId, curAccuracy); // 保存本次做题正确率
        if (quesnumList != null) {
            // Clearing here empties NQ09_NewExamActivity.publicList as well, since both refer to
            // the same list.
            quesnumList.clear();
            quesnumList = null;
        }
        super.onDestroy();
    }
}
