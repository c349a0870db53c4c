/*
 * Builds a results report once an exercise run ends. It reads the answered questions from the list
 * that NQ04_NewExActivity.publicList refers to, along with intent extras, and counts right, wrong
 * and total questions per question type. It then shows accuracy, a face image and line of text
 * picked by accuracy band, and how many questions were cleared. A background task collects the
 * questions to redo for a "redo" link. The buttons either close the activity with RESULT_OK and an
 * intent that names the next screen and its flags, or open the chapter filter, or fetch a new
 * paper in the background. The order of calls is onCreate (theme before layout), then initView,
 * which binds views before initData, which starts getDidWrongQues before updateView.
 */
package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.newDto.ExamdaRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The lint suppression covers the HashMap<Integer, ...> maps used for the per-type tallies instead
 * of SparseArray.
 */
@SuppressLint("UseSparseArrays") public class NQ32_ExerReportActivity extends BaseActivity
{
    /**
     * Shared helper that decides whether a question was answered, whether it is wrong, and how
     * many were done or cleared; it is set in initData before any counting uses it.
     */
    private CommonMethod            commonMethod;
    /**
     * Theme code read from the controller: 2 picks the night theme, 1 the eye-shield theme, any
     * other value the default.
     */
    private int                     themeOption       = 0;
    private List<NQuestionDetailEntity.ExamDtoListBean>   quesnumList       ;                                                                                                                                                                                //question list
    private int                     totalCount;                                                                                                                                                                                    //the total number of subject
    private String                  chapterId;                                                                                                                                                                                     //chapter id
    private int                     examFlag;                                                                                                                                                                                      //exercise type
    private TextView                nq32_accuracy, nq32_report_desc;
    private LinearLayout            nq32_quesreport;
    private ImageView               nq32_report_expression;
    private TextView                nq32_ques_total, nq32_ques_donenum;
    private Button                  nq32_retest_btn, nq32_seeanalyze_btn;
    //                                            winnings,moderate,losing
    private int                   expressionDrawDesc[][] =
                                              {
                                                { R.drawable.img_happy, R.string.nq32_string_winhappy },
                                                { R.drawable.img_upset, R.string.nq32_string_lowupset },
                                                { R.drawable.img_cry, R.string.nq32_string_failcry } };
    /**
     * Per-type quotas passed as a serializable extra; may be null, in which case getTypeCount
     * returns 0 and the observed counts are used instead.
     */
    private List<ExamdaRulesEntity>  rulesList;
    /**
     * Filled asynchronously by getDidWrongQues; it stays null until that task delivers, so the
     * redo link does nothing before then.
     */
    private List<NQuestionDetailEntity.ExamDtoListBean>   didWrongList;
    /**
     * Only one loading dialog is kept: a new one replaces and dismisses the previous one.
     */
    private LoadingDialog           loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // setTheme must run before setContentView so the inflated layout picks up the chosen
        // theme's attributes.
        super.onCreate(savedInstanceState);
        themeOption = controller.getThemeOption(activity);
        if (themeOption == 2)
        {
            setTheme(R.style.quesresult_nighttheme);
        }
        else if (themeOption == 1)
        {
            setTheme(R.style.quesresult_eyeshieldtheme);
        }
        else
        {
            setTheme(R.style.quesresult_defaulttheme);
        }

        setContentView(R.layout.nq32_exerreport);
        // initView ends by calling initData, so views are bound before any data is written into
        // them.
        initView();
    }

    @SuppressLint("ResourceAsColor")
    private void initView()
    {
        ((TextView) findViewById(R.id.title)).setText(getString(R.string.nq06_string_testresult));
        ((TextView) findViewById(R.id.title)).setTextColor(getResources().getColor(R.color.white));
        // The title back arrow goes through onBackPressed, so it also clears cached activities and
        // sets the return flags.
        setBackButton(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        }, R.drawable.btn_arrow_left);

        nq32_accuracy = (TextView) findViewById(R.id.nq32_accuracy);
        nq32_report_expression = (ImageView) findViewById(R.id.nq32_report_expression);
        nq32_report_desc = (TextView) findViewById(R.id.nq32_report_desc);
        nq32_ques_donenum = (TextView) findViewById(R.id.nq32_ques_donenum);
        nq32_ques_total = (TextView) findViewById(R.id.nq32_ques_total);
        nq32_quesreport = (LinearLayout) findViewById(R.id.nq32_quesreport);

        nq32_retest_btn = (Button) findViewById(R.id.nq32_retest_btn);
        // onClickListener is a field initializer, so it already exists here even though it is
        // declared further down.
        nq32_retest_btn.setOnClickListener(onClickListener);

        nq32_seeanalyze_btn = (Button) findViewById(R.id.nq32_seeanalyze_btn);

        findViewById(R.id.title_layout).setBackgroundColor(getResources().getColor(R.color.default_red_typeface_color));
        // The analysis button listener is attached here and again in updateView; the second call
        // only replaces it with the same listener.
        nq32_seeanalyze_btn.setOnClickListener(onClickListener);
        initData();
    }

    private void initData()
    {
        commonMethod = CommonMethod.getCommonMethod();
        // examFlag defaults to 0 when the extra is missing, which matches none of the special
        // branches below unless an exam type uses value 0.
        examFlag = getIntent().getIntExtra("examFlag", 0);
        // Holds the same list object, not a copy; onDestroy clears it, which empties the list that
        // the static field refers to as well.
        quesnumList = NQ04_NewExActivity.publicList;
        chapterId = getIntent().getStringExtra("chapterId");
        totalCount = getIntent().getIntExtra("totalCount", 0);
        // Chapter and easy-error runs keep the layout's default retest label; every other type
        // gets a different label text.
        if (examFlag != ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE && examFlag != ExamTypeEnum.EASYERROR.TYPEVALUE)
        {
            nq32_retest_btn.setText(getString(R.string.q_04model));
        }
        // In easy-error mode the top summary and description are hidden and the easy-error panel
        // is shown; the other modes do the opposite.
        findViewById(R.id.nq32_toplyaout).setVisibility(examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? View.GONE : View.VISIBLE);
        findViewById(R.id.nq32_report_desc).setVisibility(examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? View.GONE : View.VISIBLE);
        findViewById(R.id.easyerror_layout).setVisibility(examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? View.VISIBLE : View.GONE);
        findViewById(R.id.topline).setVisibility(examFlag != ExamTypeEnum.EASYERROR.TYPEVALUE ? View.VISIBLE : View.GONE);
        // Unchecked cast of the serializable extra; a missing extra leaves rulesList null.
        rulesList = (List<ExamdaRulesEntity>) getIntent().getSerializableExtra("rulesList");
        // With a null or empty list nothing is counted and the report views keep their layout
        // defaults.
        if (quesnumList != null && quesnumList.size() > 0)
        {
            // The wrong-question task starts before updateView so its result can arrive while the
            // report is being drawn; it works on its own copy of the list.
            getDidWrongQues();
            updateView(quesnumList);
        }
    }

    /**
     * Renders the report from satisfyReportList, then derives accuracy and the cleared count from
     * the shared helper, and finally wires the redo link.
     */
    private void updateView(List<NQuestionDetailEntity.ExamDtoListBean> quesnumList)
    {
        //total number of subject
        nq32_ques_total.setText("/" + totalCount);
        nq32_seeanalyze_btn.setOnClickListener(onClickListener);
        // The map is a HashMap, so rows come out in the map's iteration order, not sorted by
        // question type.
        Map<Integer, ReportEntity> reportMap = satisfyReportList(quesnumList);
        Iterator<ReportEntity> valueIte = null;
        // Old rows are removed so a repeated call does not stack duplicate rows.
        nq32_quesreport.removeAllViews();
        int index = 0;
        if (reportMap != null)
        {
            valueIte = reportMap.values().iterator();
        }

        int rightNumber = 0;
        while (valueIte != null && valueIte.hasNext())
        {
            ReportEntity reportEntity = valueIte.next();
            String examTypeDesc = reportEntity.getExamTypeDesc();
            // Types whose description is null or empty get no row and do not count toward
            // rightNumber; index numbers only the rows actually shown.
            if (examTypeDesc != null && examTypeDesc.length() > 0)
            {
                View view = View.inflate(activity, R.layout.nq32_exerreport_item, null);
                index++;
                Button nq32_bigquesno = (Button) view.findViewById(R.id.nq32_bigquesno);
                nq32_bigquesno.setText(index + "");
                TextView nq32_bigquestype = (TextView) view.findViewById(R.id.nq32_bigquestype);
                nq32_bigquestype.setText(reportEntity.getExamTypeDesc());
                TextView nq32_bigques_right = (TextView) view.findViewById(R.id.nq32_bigques_right);
                nq32_bigques_right.setText(reportEntity.getRightCount() + "");
                TextView nq32_rdesctotal = (TextView) view.findViewById(R.id.nq32_rdesctotal);
                // Both the right and wrong figures are shown against the same type total, for
                // example 3/5 right and 1/5 wrong, leaving 1 unanswered or uncounted.
                nq32_rdesctotal.setText("/" + reportEntity.getTypeCount());
                TextView nq32_bigques_wrong = (TextView) view.findViewById(R.id.nq32_bigques_wrong);
                nq32_bigques_wrong.setText(reportEntity.getWrongCount() + "");
                TextView nq32_wdesctotal = (TextView) view.findViewById(R.id.nq32_wdesctotal);
                nq32_wdesctotal.setText("/" + reportEntity.getTypeCount());

                rightNumber += reportEntity.getRightCount();
                nq32_quesreport.addView(view);
            }
        }
        // question done number
        int didCount = commonMethod.didQuesCount(activity, quesnumList);
        //Accuracy
        double accuracy = 0;
        // Accuracy is the right answers over done questions, times 100; for example 7 right of 10
        // done gives 70.0, shown as "70" after truncation to int.
        accuracy = ((double) rightNumber) / didCount * 100;
        nq32_accuracy.setText((int) accuracy + "");
        //the total number of the subject and done
        nq32_ques_donenum.setText(didCount + "");
        //show the expression
        int reportIndex = 2;
        // Picks a row of expressionDrawDesc; 70.0 falls in the 50 to 80 band, giving row 1; a
        // value outside all three bands keeps the default 2.
        if(accuracy >= 0 && accuracy < 50) {
            reportIndex = 2;
        }else if(accuracy >= 50 && accuracy < 80){
            reportIndex = 1;
        }else if(accuracy >= 80){
            reportIndex = 0;
        }
        // The bound check keeps the lookup inside the three rows of expressionDrawDesc.
        if (reportIndex < expressionDrawDesc.length)
        {
            nq32_report_desc.setText(getString(expressionDrawDesc[reportIndex][1]));
            nq32_report_expression.setImageResource(expressionDrawDesc[reportIndex][0]);
        }
        // The cleared count comes from the helper, not from the per-type tallies, and the
        // remaining figure is totalCount minus it; for example 20 total and 12 cleared shows 8
        // left.
        int didRightCount = commonMethod.didRightQuesCount(activity, quesnumList);
        ((TextView) findViewById(R.id.nq32_wipeout_tv)).setText(didRightCount + "");
        ((TextView) findViewById(R.id.nq32_havntwipe_tv)).setText(getString(R.string.nq32_string_leftwipeout_tips, (totalCount - didRightCount) + ""));

        // Redo link: returns the wrong-question list to the calling screen with analysis off and
        // exam mode off, so that screen can replay just those questions.
        findViewById(R.id.nq32_rewipetips_tv).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Ignores taps until the background task has delivered a non-empty list.
                if (didWrongList != null && didWrongList.size() > 0)
                {
                    String action = getIntent().getStringExtra("action");
                    Intent intent = new Intent();
                    intent.putExtra("isDisplayAnalyze", false);
                    // The "answersheet" action extra decides whether the answer sheet or the
                    // exercise screen handles the result; the same choice is repeated in every
                    // button path.
                    if (action != null && action.equals("answersheet"))
                    {
                        intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                    }
                    else
                    {
                        intent.setClass(activity, NQ04_NewExActivity.class);
                    }
                    intent.putExtra("isExamMode", false);
                    intent.putExtra("didWrongList", (Serializable) didWrongList);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Asks the server for a new paper in the background using the md5 extra; on success it returns
     * the new md5 to the caller with redo, retest and the current examFlag set.
     */
    private void extractRedo()
    {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual()
        {
            @Override
            public void serviceExceptionError(Message msg)
            {

                // Errors are shown as a toast and the activity stays open.
                ToastUtil.show(activity, msg.obj.toString());
            }

            @Override
            public Message inPut()
            {
                // Runs off the main thread; the returned Message carries the new paper's md5 in
                // obj.
                return new ClientNewDb().extractRedoExam(activity, getIntent().getStringExtra("md5"));
            }

            @Override
            public void showView()
            {
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
                // Any earlier dialog is dismissed first so only one loading dialog is tracked by
                // the field.
                loadingDialog = new LoadingDialog(activity, R.string.load, false);
            }

            @Override
            public void operationWin(Message msg)
            {
                String md5 = (String) msg.obj;
                // A null or empty md5 leaves the activity open with no feedback beyond the
                // dismissed dialog.
                if (md5 != null && md5.length() > 0)
                {
                    Intent intent = new Intent();
                    String action = getIntent().getStringExtra("action");
                    if (action != null && action.equals("answersheet"))
                    {
                        intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                    }
                    else
                    {
                        intent.setClass(activity, NQ04_NewExActivity.class);
                    }
                    intent.putExtra("isRedo", true);
                    intent.putExtra("isDisplayAnalyze", false);
                    intent.putExtra("isReTest", true);
                    intent.putExtra("examFlag", examFlag);
                    intent.putExtra("isExamMode", false);
                    intent.putExtra("md5", md5);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

            @Override
            public void hideView()
            {
                if (loadingDialog != null)
                {
                    loadingDialog.dismiss();
                }
            }
        });
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // A fresh intent is built per click; action decides which screen receives the result.
            Intent intent = new Intent();
            String action = getIntent().getStringExtra("action");
            switch (v.getId())
            {

            case R.id.nq32_retest_btn: // regenerate test paper
                // Chapter runs start a new chapter filter screen directly instead of returning a
                // result, after clearing the cached activity stack.
                if (examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE)
                {
                    controller.clearCacheActivity(); // empty the activity
                    intent.setClass(activity, NQ03_ChapterFilterActivity.class);
                    intent.putExtra("chapterId", chapterId);
                    intent.putExtra("classId", getIntent().getStringExtra("classId"));
                    startActivity(intent);
                    finish();
                }
                else if (examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE || examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE)
                {
                    if (action != null && action.equals("answersheet"))
                    {
                        intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                    }
                    else
                    {
                        intent.setClass(activity, NQ04_NewExActivity.class);
                    }
                    intent.putExtra("classId", getIntent().getStringExtra("classId"));
                    intent.putExtra("isErrorRedo", true);
                    intent.putExtra("isRedo", true);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                else
                // regenerate
                {
                    // All other exam types fetch a new paper from the server; the result is
                    // returned from extractRedo's success callback.
                    extractRedo();
                }
                break;
            case R.id.nq32_seeanalyze_btn: // to see the analysis
                if (action != null && action.equals("answersheet"))
                {
                    intent.setClass(activity, NQ05_NewAnswerSheetActivity.class);
                }
                else
                {
                    intent.setClass(activity, NQ04_NewExActivity.class);
                }
                // Returns to the exercise or answer sheet with analysis turned on and exam mode
                // off.
                intent.putExtra("isDisplayAnalyze", true);
                intent.putExtra("isExamMode", false);
                setResult(RESULT_OK, intent);
                finish();
                break;

            default:
                break;
            }
        }
    };


    /**
     * Tallies per question type in three passes: one over questions, then right types, then wrong
     * types, then types with neither. For example, types 1 and 2 with 5 questions each, type 1
     * having 3 right and 1 wrong and type 2 none answered, give {1: 3 right, 1 wrong, total 5} and
     * {2: 0, 0, total 5}, if the rules give no quota.
     */
    @SuppressLint("UseSparseArrays") private Map<Integer, ReportEntity> satisfyReportList(List<NQuestionDetailEntity.ExamDtoListBean> quesnumList)
    {
        Map<Integer, ReportEntity> reportMap = new HashMap<Integer, ReportEntity>();
        Map<Integer, Integer> right = new HashMap<Integer, Integer>();
        Map<Integer, Integer> wrong = new HashMap<Integer, Integer>();
        Map<Integer, Integer> typeMap = new HashMap<Integer, Integer>();
        ReportEntity report = null;

        // Every question adds to typeMap, even unanswered ones, so the type total includes them.
        for (NQuestionDetailEntity.ExamDtoListBean questionDetailEntity : quesnumList)
        {
            int examType = questionDetailEntity.getExamType();
            String userAnswer = questionDetailEntity.getUserAnswer();
            String rightAnswer = questionDetailEntity.getAnswer();
            // A question counts as right only when rightOrWrong is 1, isAnswered returns true
            // and isWrongAnswer returns false. Any other mix leaves it out of both right and
            // wrong.
            int rightOrWrong = questionDetailEntity.getRightOrWrong();
            // to see if it is right
            if (rightOrWrong == 1)
            {
                // whether it is answered
                if (commonMethod.isAnswered(activity, userAnswer))
                {
                    // to see if your answer is right.
                    if (!commonMethod.isWrongAnswer(activity, userAnswer, rightAnswer))
                    {
                        // Increment-or-start pattern: the first hit for a type stores 1, later
                        // hits add one.
                        if (right.containsKey(examType))
                        {
                            int count = right.get(examType);
                            right.put(examType, ++count);
                        }
                        else
                        {
                            right.put(examType, 1);
                        }
                    }

                }
            }
            else if (rightOrWrong == 0)
            {
                // whether it is answered
                if (commonMethod.isAnswered(activity, userAnswer))
                {
                    // to see if your answer is right.
                    if (commonMethod.isWrongAnswer(activity, userAnswer, rightAnswer))
                    {
                        // Wrong needs rightOrWrong 0, isAnswered true and isWrongAnswer true.
                        if (wrong.containsKey(examType))
                        {
                            int count = wrong.get(examType);
                            wrong.put(examType, ++count);
                        }
                        else
                        {
                            wrong.put(examType, 1);
                        }
                    }

                }

            }
            // counters
            if (typeMap.containsKey(examType))
            {
                // Counts questions seen per type, used as a fallback total when the rules list has
                // no quota for that type.
                int count = typeMap.get(examType);
                typeMap.put(examType, ++count);
            }
            else
            {
                typeMap.put(examType, 1);
            }

        }

        // correct data processing
        Iterator<Map.Entry<Integer, Integer>> rightIte = right.entrySet().iterator();
        // First pass creates a report for each type with at least one right answer, pulling in the
        // wrong count if the type has one.
        while (rightIte.hasNext())
        {
            report = new ReportEntity();
            Map.Entry<Integer, Integer> entry = rightIte.next();
            int key = entry.getKey();
            int rightCount = entry.getValue();
            String examTypeDesc = BaseInterface.getQuesType(activity, key);
            if (wrong.containsKey(key))
            {
                int wrongCount = wrong.get(key);
                report.setWrongCount(wrongCount);
            }
            report.setRightCount(rightCount);
            report.setExamTypeDesc(examTypeDesc);
            // A positive quota from rulesList wins over the observed count; for example a quota of
            // 10 with 4 questions seen shows a total of 10.
            int typeCount = getTypeCount(key);
            if (typeCount > 0)
            {
                report.setTypeCount(typeCount);
            }
            else
            {
                report.setTypeCount(typeMap.get(key));
            }
            if (!reportMap.containsKey(key))
            {
                reportMap.put(key, report);
            }

        }
        // error data processing
        Iterator<Map.Entry<Integer, Integer>> wrongIte = wrong.entrySet().iterator();
        // Second pass covers types with wrong answers: it updates the report from the first pass
        // or creates one for types with no right answers.
        while (wrongIte.hasNext())
        {

            Map.Entry<Integer, Integer> entry = wrongIte.next();
            int key = entry.getKey();
            int wrongCount = entry.getValue();
            String examTypeDesc = BaseInterface.getQuesType(activity, key);
            if (reportMap.containsKey(key))
            {
                report = reportMap.get(key);
            }
            else
            {
                report = new ReportEntity();
                if (right.containsKey(key))
                {
                    int rightCount = right.get(key);
                    report.setRightCount(rightCount);
                }
            }
            // The total is resolved the same way as in the first pass, so an existing report ends
            // with the same value.
            int typeCount = getTypeCount(key);
            if (typeCount > 0)
            {
                report.setTypeCount(typeCount);
            }
            else
            {
                report.setTypeCount(typeMap.get(key));
            }
            report.setWrongCount(wrongCount);
            report.setExamTypeDesc(examTypeDesc);
            if (!reportMap.containsKey(key))
            {
                reportMap.put(key, report);
            }
            else
            {
                // Remove then put just replaces the entry with the same, already updated, object.
                reportMap.remove(key);
                reportMap.put(key, report);
            }

        }
        // question types with neither right nor wrong answers
        Iterator<Map.Entry<Integer, Integer>> typeIte = typeMap.entrySet().iterator();
        // Last pass adds zero-count rows for types that had neither right nor wrong answers, so
        // every type seen still gets a row.
        while (typeIte.hasNext())
        {
            Map.Entry<Integer, Integer> typeEntry = typeIte.next();
            int key = typeEntry.getKey();
            String examTypeDesc = BaseInterface.getQuesType(activity, key);
            if (!reportMap.containsKey(key))
            {
                report = new ReportEntity();
                report.setExamTypeDesc(examTypeDesc);

                // typeMap values start at 1 and only grow, so the observed count is used here and
                // the quota lookup is never reached.
                report.setTypeCount(typeEntry.getValue() > 0 ? typeEntry.getValue() : getTypeCount(key));
                report.setWrongCount(0);
                report.setRightCount(0);
                reportMap.put(key, report);
            }

        }

        return reportMap;
    }

    /**
     * Looks up the quota for a question type in rulesList; with no match or no list it returns 0,
     * which callers treat as "use the observed count".
     */
    private int getTypeCount(int type)
    {
        int typeCount = 0;
        int size = rulesList != null ? rulesList.size() : 0;
        // The loop does not stop at the first match, so if several rules share a type the last
        // one's examNum is returned.
        for (int i = 0; i < size; i++)
        {
            ExamdaRulesEntity rules = rulesList.get(i);
            if (type == rules.getExam_Type())
            {
                typeCount = rules.getExamNum();
            }
        }
        return typeCount;
    }

    /**
     * Collects wrong questions in the background (plus unanswered ones in easy-error mode) into
     * didWrongList and shows or hides the easy-error panel.
     */
    private void getDidWrongQues()
    {
        // The background thread reads a copy, so clearing quesnumList in onDestroy cannot change
        // the list while it is being read.
        final List<NQuestionDetailEntity.ExamDtoListBean> snapshot = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>(quesnumList);
        new AsyncTask().startThread(1, new AsyncTask.OnMutual()
        {

            @Override
            public void localAnomaliesError(Message msg)
            {
                // Each error callback forwards to the next: wifi to link to local to service, and
                // service goes to operationWin, so every outcome is handled as a success with
                // msg.obj as the list.
                serviceExceptionError(msg);
            }

            @Override
            public void failureInLinkError(Message msg)
            {
                localAnomaliesError(msg);
            }

            @Override
            public void wifiNotOpenError(Message msg)
            {
                failureInLinkError(msg);
            }

            @Override
            public void serviceExceptionError(Message msg)
            {
                operationWin(msg);
            }

            @Override
            @SuppressWarnings("unchecked")
            public void operationWin(Message msg)
            {

                // Unchecked cast of the task's result; an empty or null list hides the easy-error
                // panel in every mode.
                didWrongList = (List<NQuestionDetailEntity.ExamDtoListBean>) msg.obj;
                if (didWrongList == null || didWrongList.size() == 0)
                {
                    findViewById(R.id.easyerror_layout).setVisibility(View.GONE);
                }
                else
                {
                    // A non-empty list only shows the panel in easy-error mode; other modes keep
                    // the visibility set in initData.
                    if (examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE)
                    {
                        findViewById(R.id.easyerror_layout).setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public Message inPut()
            {
                // wrongly answered questions
                List<NQuestionDetailEntity.ExamDtoListBean> list = commonMethod.getErrorList(activity, snapshot);
                // Only easy-error mode adds unanswered questions after the wrong ones, creating
                // the list if the helper returned null.
                if (examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE)
                {
                    // unanswered questions
                    List<NQuestionDetailEntity.ExamDtoListBean> nulllist = commonMethod.getNullList(activity, snapshot);
                    if (nulllist != null)
                    {
                        if (list == null)
                        {
                            list = new ArrayList<NQuestionDetailEntity.ExamDtoListBean>();
                        }
                        list.addAll(nulllist);
                    }
                }
                Message msg = new Message();
                msg.obj = list;
                msg.what = 151585172;
                return msg;
            }
        });
    }

    @Override
    public void onBackPressed()
    {
        // Clears cached activities, then sets a controller flag chosen by the exam type before
        // running the default back behavior.
        controller.clearCacheActivity();
        if(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE){
            controller.isNQ20 = true;
        }
        if(examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE){
            controller.isNQ27 = true;
        }
        if(examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE){
            controller.isNQ02 = true;
        }
        super.onBackPressed();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean handled;
        switch (keyCode)
        {
        // The hardware back key is consumed here and routed through onBackPressed so the same
        // flags are set.
        case KeyEvent.KEYCODE_BACK:
            onBackPressed();
            handled = true;
            break;
        default:
            handled = super.onKeyDown(keyCode, event); // to hand it toward
            // activity
        }
        return handled;
    }

    @Override
    protected void onDestroy()
    {
        // Clears the shared question list on exit and drops this activity's reference to it.
        if (quesnumList != null)
        {
            quesnumList.clear();
            quesnumList = null;
        }

        super.onDestroy();
    }

    /**
     * Per-type tally built by satisfyReportList and read by updateView; counts start at 0, so a
     * type with only wrong answers keeps a right count of 0.
     */
    private class ReportEntity
    {
        private String examTypeDesc; // question type description
        private int    rightCount;   // number of correct questions
        private int    wrongCount;   // number of incorrect questions
        private int    typeCount;    // number of questions

        public String getExamTypeDesc()
        {
            return examTypeDesc;
        }

        public void setExamTypeDesc(String examTypeDesc)
        {
            this.examTypeDesc = examTypeDesc;
        }

        public int getRightCount()
        {
            return rightCount;
        }

        public void setRightCount(int rightCount)
        {
            this.rightCount = rightCount;
        }

        public int getWrongCount()
        {
            return wrongCount;
        }

        public void setWrongCount(int wrongCount)
        {
            this.wrongCount = wrongCount;
        }

        public int getTypeCount()
        {
            return typeCount;
        }

        public void setTypeCount(int typeCount)
        {
            this.typeCount = typeCount;
        }

    }
}
