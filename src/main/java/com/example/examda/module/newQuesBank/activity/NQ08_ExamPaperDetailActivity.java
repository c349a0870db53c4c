/*
 * Shows one exam paper's details and sends the user into practice or exam mode for it. The detail
 * comes either from the local cache (getLocalData) or from the network through the shared
 * asyncTask and onMutual, and setData then fills the layout. A button click sets flag, then uses
 * paperStatus and the available key to reuse a key, request a redo key (extractRedo) or generate
 * one (generateMd5); each path ends in startIntet, which opens the practice or exam screen and
 * finishes this one. A separate chain (batchSubmitAnswer, submitUserAnswer, submitExam) uploads
 * cached answers before entering the exam. The fields md5, oldMd5, newMd5, isRedo, flag and
 * loadingDialog are shared across these callbacks.
 */
package com.example.examda.module.newQuesBank.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.activity.E03_HomeActivity;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.CommonMethod;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.entitys.ExamPaperEntity;
import com.example.examda.module.newQuesBank.newDto.ExamdaRulesEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.AppManager;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.networking.AsyncTask.OnMutual;
import com.bravoza.library.view.animation.AnimationButton;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.List;

/**
 * @ClassName: NQ08_ExamPaperDetailActivity
 * @Description: 试卷详情
 */
public class NQ08_ExamPaperDetailActivity extends BaseActivity {
    /**
     * True when the detail was read from the local cache; button clicks then take the cached-key
     * path instead of the status-based network path.
     */
    private boolean isloc=false;
    /**
     * Stays -1 when the intent carries none of the three status keys; 1 and -2 leave the button
     * labels from the layout untouched.
     */
    private int paperStatus=-1;
    private int paperMode;
    private AnimationButton nq08_exercisemode_btn;
    /**
     * Paper key received in the intent; reused as-is when the paper is unfinished and the key is
     * not empty.
     */
    private AnimationButton nq08_exammode_btn;
    private String paperId;
    /**
     * Null until a load succeeds; generateMd5 and startIntet check it before reading it.
     */
    private NewPaperDetailEntity paperDetail;
    /**
     * Taken from getMakeTime in setData; displayed with the minute label and passed on to the exam
     * screen.
     */
    private int examTime;
    /**
     * Filled asynchronously by getOldMd5 from the cached paper list; stays null if no cached entry
     * matches paperId.
     */
    private String oldMd5;//旧的接口md5
    /**
     * Set only by onMutual's start-type-3 success, just before batchSubmitAnswer("") reads it.
     */
    private String newMd5;//新的接口md5
    private String md5;// 保存的md5
    /**
     * Used only by onMutual for start type 3. The other tasks use loadingDialog.
     */
    private LoadingDialog dialog;
    private List<ExamdaRulesEntity> rulesList;
    private int themeOption = 0;//0：默认样式，1：护眼样式，2：夜间模式
    /**
     * Must be set before startIntet runs, because startIntet reads it to pick the target activity.
     */
    private int flag;// 继续练习：1， 直接考试：2
    /**
     * Shared by every task after the first load. Each showView dismisses any previous dialog
     * before creating a new one, so only one stays open.
     */
    private LoadingDialog loadingDialog;
    /**
     * Kept as a field rather than a parameter so the retry in generateMd5's dialog can switch it
     * on and call generateMd5 again.
     */
    private boolean isRedo=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is chosen before setContentView because Android applies a theme only to views
        // inflated after it is set.
        super.onCreate(savedInstanceState);
        themeOption = controller.getThemeOption(activity);
        if (themeOption == 2) {
            this.setTheme(R.style.paperdetail_nigththeme);
        } else if (themeOption == 1) {
            this.setTheme(R.style.paperdetail_eyeshieldtheme);
        } else {
            this.setTheme(R.style.paperdetail_defaulttheme);
        }
        setContentView(R.layout.nq08_exampaper_detail);
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(getString(R.string.exam_details));
        paperId = getIntent().getStringExtra("paperId");
        paperMode = getIntent().getIntExtra("paperMode", 0);
        // The offline list, the Me tab, pushes and ads send the same state as "completedTf" or "completeTF".
        paperStatus=getIntent().getIntExtra("paperStatus", getIntent().getIntExtra("completedTf", getIntent().getIntExtra("completeTF", -1)));
        
        // Key handed in by the caller. It may be null or empty; the click handler then generates a
        // new one.
        md5=getIntent().getStringExtra("md5");

        nq08_exercisemode_btn = (AnimationButton) findViewById(R.id.nq08_exercisemode_btn);
        nq08_exammode_btn = (AnimationButton) findViewById(R.id.nq08_exammode_btn);

        // Status 1 or -2 keeps the labels defined in the layout. Any other status relabels one
        // button as a "continue" action, chosen by paperMode: 2 means continue exam, otherwise
        // continue practice.
        if (paperStatus ==1 || paperStatus==-2) {
        }else {
            if (paperMode == 2) {
                nq08_exercisemode_btn.setText(getString(R.string.q_02model));
                nq08_exammode_btn.setText("继续考试");
            } else {
                nq08_exercisemode_btn.setText("继续练习");
                nq08_exammode_btn.setText(getString(R.string.q_01model));
            }
        }
        // Both buttons share one listener, which tells them apart by view id.
        nq08_exercisemode_btn.setRectAdius(0F);
        nq08_exercisemode_btn.setOnClickListener(onClickListener);
        nq08_exammode_btn.setRectAdius(0F);
        nq08_exammode_btn.setOnClickListener(onClickListener);

        isloc = getIntent().getBooleanExtra("isloc", false);
        if (isloc) {
            // The local path runs its own task, so the shared asyncTask is started only for
            // network loads. Start type 1 is what onMutual switches on to fetch the detail.
            getLocalData();
        } else {
            isloc=false;
            asyncTask.startThread(1, onMutual);
        }
    }

    /* 本地数据获取试卷详情 */
    private void getLocalData() {
        // Reads the cached detail off the main thread. The fail views are given onMutual, the
        // network listener, as their callback.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void showView() {
                showUploadView();
            }
            @Override
            public void serviceExceptionError(Message message) {
                showFailView(R.drawable.bg_data_datafeedback,
                        getString(R.string.failview_str9), onMutual, false);
            }
            @Override
            public void operationWin(Message message) {
                paperDetail = (NewPaperDetailEntity) message.obj;
                if (paperDetail!=null) {
                    // Looked up only after the cached detail is found, since oldMd5 matters only
                    // on the local path. The lookup runs in parallel with rendering.
                    getOldMd5();
                    isloc=true;
                    showSucceedView();
                    setData(paperDetail);
                } else {
                    showFailView(R.drawable.bg_data_datafeedback,
                            getString(R.string.failview_str9), onMutual, false);
                }
            }
            @Override
            public Message inPut() {
                return new NewQuesCache().getPaperDetail(activity, paperId);
            }
        });
    }

    /* 本地旧的md5 */
    private void getOldMd5() {
        // Errors are ignored here. oldMd5 then stays null and the click handler falls back to the
        // intent's md5.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void serviceExceptionError(Message message) {
            }
            @Override
            public void operationWin(Message message) {
                List<ExamPaperEntity> paperlist= (List<ExamPaperEntity>) message.obj;
                if (paperlist!=null && paperlist.size()>0) {
                    // Stops at the first cached paper whose id equals paperId. An empty or null
                    // list leaves oldMd5 unchanged.
                    for (int i = 0; i < paperlist.size(); i++) {
                        ExamPaperEntity examPaperEntity=paperlist.get(i);
                        if (examPaperEntity.getPaperId().equals(paperId)) {
                            oldMd5=examPaperEntity.getMd5();
                            break;
                        }
                    }
                }
            }
            @Override
            public Message inPut() {
                // The list is looked up by the "classId" extra, so the intent must carry it for a
                // match to be found.
                return new NewQuesCache().getPaperList(activity,getIntent().getStringExtra("classId"));
            }
        });
    }

    /* 批量提交答案.. */
    private void batchSubmitAnswer(final String md5) {
        // Reads the cached questions for this paper and key, packs the answered ones into a batch
        // string, and hands it to submitUserAnswer. Nothing is submitted when the cache returns
        // null or a count of 0.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void showView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                loadingDialog=new LoadingDialog(activity, R.string.load,false);
            }
            @Override
            public void hideView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void serviceExceptionError(Message message) {
            }
            @Override
            public void operationWin(Message message) {
                NQuestionDetailEntity nqde= (NQuestionDetailEntity) message.obj;
                if (nqde!=null && nqde.getCount()>0) {
                    List<NQuestionDetailEntity.ExamDtoListBean> questlist= nqde.getExamDtoList();
                    int size=questlist!=null?questlist.size():0;
                    String postStr="";
                    String examIdString="";
                    for (int i=0;i<size;i++) {
                        NQuestionDetailEntity.ExamDtoListBean examDtoListBean=questlist.get(i);
                        CommonMethod commonMethod=new CommonMethod();
                        if (commonMethod.isAnswered(activity,examDtoListBean.getUserAnswer())) {
                            // Only questions for which isAnswered returns true are added. Each
                            // entry is "examId[-]answer[-]0[-]0[|]", so answers A for 12 and B for
                            // 15 give "12[-]A[-]0[-]0[|]15[-]B[-]0[-]0[|]" before trimming.
                            postStr+=examDtoListBean.getExamId()+"[-]"+examDtoListBean.getUserAnswer()+"[-]0[-]0[|]";
                            // Collects the ids of the same answered questions, so postStr and
                            // examIdString stay in step.
                            examIdString+=examDtoListBean.getExamId()+",";
                        }
                    }
                    // Drops the trailing separator. Ids 12 and 15 yield "12,15," for examIdString,
                    // which the next block trims to "12,15".
                    if (postStr.endsWith("[|]")) {
                        postStr=postStr.substring(0, postStr.length()-3);
                    }
                    if (examIdString.endsWith(",")) {
                        examIdString=examIdString.substring(0, examIdString.length()-1);
                    }
                    // An empty argument selects newMd5, which is the case when onMutual calls this
                    // with ""; any other value selects oldMd5. The md5 argument itself is used
                    // only for the cache read.
                    String s=md5.equals("")?newMd5:oldMd5;
                    submitUserAnswer(s,postStr,examIdString);
                }
            }
            @Override
            public Message inPut() {
                return new NewQuesCache().getPaperQuest(activity,paperId,md5);
            }
        });
    }

    /* 提交试答案-批量保存试题答案 */
    private void submitUserAnswer(final String md5,final String postStr,final String examIdString) {
        // Uploads the batch built by batchSubmitAnswer; on success it continues to submitExam with
        // the same key.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void showView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                loadingDialog=new LoadingDialog(activity, R.string.load,false);
            }
            @Override
            public void hideView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void serviceExceptionError(Message message) {
                // Code 10001 opens the login screen. Code 10007 shows the server message and still
                // enters the exam with the current key. Other codes do nothing.
                if (message.arg2 == 10001) {
                    startActivity(new Intent(activity,NO01_UserLoginActivity.class));
                } else if (message.arg2 == 10007) {//密钥错误
                    ToastUtil.show(activity, message.obj.toString());
                    startIntet(md5,false);
                }
            }
            @Override
            public void operationWin(Message message) {
                submitExam(md5);
            }
            @Override
            public Message inPut() {
                String userId="";
                // userId stays empty unless controller.noUser returns false.
                if (!controller.noUser(activity)) {
                    userId=controller.getUser(activity).getUserId();
                }
                // Sends the key, the packed answers, the user id, the intent's "classId", paperId
                // and the comma-joined question ids.
                return new ClientNewDb().newTikuSaveAnswer(activity, md5, 0, postStr, userId, 1, 0,
                        getIntent().getStringExtra("classId"), paperId, examIdString);
            }
        });
    }

    /* 提交考试 */
    private void submitExam(final String md5) {
        // Last step of the upload chain. Only after a successful submit is the paper's local sync
        // flag cleared, before the exam opens.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void showView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                loadingDialog=new LoadingDialog(activity, R.string.load,false);
            }
            @Override
            public void hideView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void serviceExceptionError(Message message) {
                // Same handling as in submitUserAnswer: 10001 goes to login, 10007 toasts and
                // still enters the exam.
                if (message.arg2 == 10001) {
                    startActivity(new Intent(activity,NO01_UserLoginActivity.class));
                } else if (message.arg2 == 10007) {//密钥错误
                    ToastUtil.show(activity, message.obj.toString());
                    startIntet(md5,false);
                }
            }
            @Override
            public void operationWin(Message message) {
                // Runs before startIntet, because startIntet finishes this activity.
                new NewQuesCache().setIsNeedSync(activity,paperId, false);
                startIntet(md5,false);
            }
            @Override
            public Message inPut() {
                return new ClientNewDb().submitExam(activity, md5, 1, 3600, 0);
            }
        });
    }

    /**
     * Both cases follow the same decision and differ only in flag and the mode (1 or 2) passed on.
     * For a cached paper, oldMd5 is used when present, otherwise the intent's md5. For a network
     * paper, status 1 requests a redo key, status 0 or 2 reuses md5 when non-empty, and anything
     * else generates a key.
     */
    private OnClickListener onClickListener=new OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.nq08_exercisemode_btn:// 继续练习
                // Set first so that startIntet, which may run synchronously below, opens the
                // practice screen.
                flag = 1;
                if (isloc) {//旧接口
                    if (!TextUtils.isEmpty(oldMd5)) {
                        startIntet(oldMd5,false);
                    } else{
                        startIntet(md5,false);
                    }
                } else {//新接口
                    // For status 1, isRedo is set before extractRedo so that its success callback
                    // passes true to startIntet.
                    if (paperStatus==1) {
                        //"1：做完，2：继续做，3：重新做"
                        isRedo=true;
                        extractRedo(md5,paperId,1);
                    }else if (paperStatus==0 || paperStatus==2) {
                        //没做完时,如果有md5密钥直接进入考试,没有则重新生成
                        if (!TextUtils.isEmpty(md5)) {
                            startIntet(md5,false);
                        }else {
                            generateMd5(0, 1);
                        }
                    }else {//没做
                        generateMd5(0, 1);
                    }
                }
                break;
            case R.id.nq08_exammode_btn://继续考试
                // Value 2 makes startIntet open the exam screen and attach rulesList.
                flag = 2;
                if (isloc) {//旧接口
                    if (!TextUtils.isEmpty(oldMd5)) {
                        startIntet(oldMd5,false);
                    } else{
                        startIntet(md5,false);
                    }
                } else {//新接口
                    if (paperStatus==1) {
                        //"1：做完，2：继续做，3：重新做"
                        isRedo=true;
                        extractRedo(md5,paperId,2);
                    }else if (paperStatus==0 || paperStatus==2) {
                        //没做完时,如果有md5密钥直接进入考试,没有则重新生成
                        if (!TextUtils.isEmpty(md5)) {
                            startIntet(md5,false);
                        }else {
                            generateMd5(0, 2);
                        }
                    }else {//没做
                        generateMd5(0, 2);
                    }
                }
                break;
            }
        }
    };

    /* 考试设置 */
    private void setData(NewPaperDetailEntity paperDetail) {
        // Fills the detail views one by one. Every findViewById result is null-checked, so a
        // layout without some of these views still works.
        examTime = paperDetail.getMakeTime();
        TextView nq08_paper_title = (TextView) findViewById(R.id.nq08_paper_title);
        if (nq08_paper_title != null) {
            nq08_paper_title.setText(paperDetail.getPaperName());
        }
        TextView nq08_paper_year = (TextView) findViewById(R.id.nq08_paper_year);
        if (nq08_paper_year != null) {
            nq08_paper_year.setText(paperDetail.getYear() + getString(R.string.string_year_str));
        }
        TextView nq08_paper_type = (TextView) findViewById(R.id.nq08_paper_type);
        if (nq08_paper_type != null) {
            nq08_paper_type.setText(BaseInterface.getPaperTypeValue(activity, paperDetail.getPaperType()));
        }
        TextView nq08_paper_qualifiedscore = (TextView) findViewById(R.id.nq08_paper_qualifiedscore);
        if (nq08_paper_qualifiedscore != null) {
            DecimalFormat dfDecimalFormat = new DecimalFormat("#.00");
            // The pass mark is 60% of the total score: a score of 100 gives 60.0, displayed as
            // "60.00"; a score of 150 gives "90.00".
            double qualified = paperDetail.getScore() * 0.6;
            nq08_paper_qualifiedscore.setText(dfDecimalFormat.format(qualified) + getString(R.string.string_score_str));
        }
        TextView nq08_paper_totalscore = (TextView) findViewById(R.id.nq08_paper_totalscore);
        if (nq08_paper_totalscore != null) {
            nq08_paper_totalscore.setText(paperDetail.getScore() + getString(R.string.string_score_str));
        }
        TextView nq08_paper_replytime = (TextView) findViewById(R.id.nq08_paper_replytime);
        if (nq08_paper_replytime != null) {
            nq08_paper_replytime.setText(examTime + "" + getString(R.string.string_minute_str));
        }
        TextView nq08_havedone_num = (TextView) findViewById(R.id.nq08_havedone_num);
        if (nq08_havedone_num != null) {
            nq08_havedone_num.setText(paperDetail.getMakePeopleCount() + "");
        }

        TextView nq08_havecomm_num = (TextView) findViewById(R.id.nq08_havecomm_num);
        if (nq08_havecomm_num != null) {
            nq08_havecomm_num.setText(paperDetail.getCommentCount() + "");
        }
        LinearLayout nq08_add_examtype_rules = (LinearLayout) findViewById(R.id.nq08_add_examtype_rules);
        if (nq08_add_examtype_rules != null) {
            rulesList = paperDetail.getExamdaRulesList();
            // One row is inflated per rule. A null or empty list adds no rows.
            if (rulesList != null && rulesList.size() > 0) {
                int i = 0;
                for (ExamdaRulesEntity examdaRulesEntity : rulesList) {
                    View view = View.inflate(activity, R.layout.nq08_exampaper_rules_item, null);
                    String title = examdaRulesEntity.getTitle();
                    String examType = "";
                    // A title splits only when it contains "|||". The text before the first "|" is
                    // the type, and the text after that bar plus two more is the description, so
                    // "Single|||Pick one" gives "Single" and "Pick one". Titles without "|||"
                    // leave both parts empty.
                    if (title != null && title.contains("|||")) {
                        examType = title.substring(0, title.indexOf("|"));
                    }
                    String examTypeDesc = "";
                    if (title != null && title.contains("|||")) {
                        examTypeDesc = title.substring(title.indexOf("|") + 3);
                    }
                    TextView examtype_tv = (TextView) view.findViewById(R.id.examtype_tv);
                    if (examtype_tv != null) {
                        examtype_tv.setText(examType);
                    }
                    TextView examtype_desc_tv = (TextView) view.findViewById(R.id.examtype_desc_tv);
                    if (examtype_desc_tv != null) {
                        // The description is rendered as HTML, so markup in the rule text shows
                        // formatted.
                        examtype_desc_tv.setText(Html.fromHtml(examTypeDesc));
                    }
                    View lastline = view.findViewById(R.id.lastline);
                    // The counter hides the divider on the last row only. With 3 rules, rows 0 and
                    // 1 keep it and row 2 hides it.
                    lastline.setVisibility(i==rulesList.size()-1?View.GONE:View.VISIBLE);
                    nq08_add_examtype_rules.addView(view);
                    i ++;
                }
            }
        }
    }

    /* 生产新的接口md5密钥 */
    private void generateMd5(final int count,final int mode) {
        // Requests a fresh key from the server for the chosen mode, with count passed through
        // unchanged so a retry repeats the same request.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void showView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                loadingDialog=new LoadingDialog(activity, R.string.load,false);
            }
            @Override
            public void hideView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void operationWin(Message message) {
                String msg=(String) message.obj;
                // A key is accepted only when arg2 is 10006 and the returned string is non-empty;
                // any other success result leaves the user on this screen.
                if (message.arg2 == 10006 && msg!=null && msg.length()>0) {
                    startIntet(msg,isRedo);
                }
            }
            @Override
            public Message inPut() {
                // The class id comes from the loaded detail if there is one, otherwise from the
                // "classifyId" extra. The exam flag defaults to the mock-exam type when the intent
                // has none.
                String s=paperDetail!=null?paperDetail.getClassId():getIntent().getStringExtra("classifyId");
                return new ClientNewDb().extractExam(activity,s,getIntent().getIntExtra("examFlag",ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE),
                        paperId,0, 1, mode,isRedo,false,count,"0");
            }
            @Override
            public void serviceExceptionError(Message message) {
                // For 20001, if this was already a redo request, a one-button dialog closes the
                // screen. Otherwise the user is asked whether to redo: yes sets isRedo and repeats
                // the same request, no closes the screen.
                if (message.arg2 == 20001) {
                    if (isRedo) {
                        StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message),//温馨提示
                                getString(R.string.va09_string_finishques_tips), getString(R.string.confirm),//确定
                                new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }else {
                        StyleDialog.getCommonDialogTowButton(activity, R.string.warm_prompt_message,
                                message.obj.toString(), R.string.string_yes,
                                R.string.string_no, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                isRedo=true;
                                generateMd5(count,mode);
                            }
                        }, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        });
                    }
                } else {//显示接口返回的提示信息
                    // Any other error only shows the server's message, so the user stays here and
                    // can tap again.
                    ToastUtil.show(activity, message.obj.toString());
                }
            }
        });
    }

    /* 重做生成新的动态密钥 */
    private void extractRedo(final String md5,final String objectId,final int mode) {
        // Exchanges the current key for a redo key. A non-empty result opens the exam with isRedo,
        // which the click handler set to true beforehand.
        new AsyncTask().startThread(1, new OnMutual() {
            @Override
            public void showView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
                loadingDialog=new LoadingDialog(activity, R.string.load,false);
            }
            @Override
            public void hideView() {
                if (loadingDialog!=null) {
                    loadingDialog.dismiss();
                }
            }
            @Override
            public void serviceExceptionError(Message message) {
                ToastUtil.show(activity, message.obj.toString());
            }
            @Override
            public void operationWin(Message message) {
                String msg=(String) message.obj;
                if (msg!=null && msg.length()>0) {
                    startIntet(msg,isRedo);
                }
            }
            @Override
            public Message inPut() {
                // Only md5 is sent; objectId is not read here.
                return new ClientNewDb().extractRedoExam(activity,md5);
            }
        });
    }

    /**
     * 跳转到考试页--根据接口业务逻辑规则进入
     * @param md5：动态生成试卷密钥
     * @param isRedo：false作为区分
     */
    protected void startIntet(String md5,boolean isRedo) {
        Intent intent = new Intent();
        // A flag of 1 opens the practice screen. Any other value, including the initial 0, opens
        // the exam screen with the rules list cast to Serializable.
        if (flag==1) {
            intent.setClass(activity, NQ04_NewExActivity.class);
        } else {
            intent.setClass(activity, NQ09_NewExamActivity.class);
            intent.putExtra("rulesList", (Serializable) rulesList);
        }
        // When the caller's extras exist they are reused, so every incoming extra is forwarded and
        // only the listed keys are overwritten. Without them a new bundle is built that also sets
        // "typeId" and "paperId".
        Bundle bundle=getIntent().getExtras();
        if (bundle!=null) {
            bundle.putInt("examTime", examTime);
            bundle.putString("objectId", paperId);
            bundle.putString("md5", md5);
            if (paperDetail!=null) {
                bundle.putSerializable("paperDetail", paperDetail);
            }
            // The exam flag is forced to the mock-exam type in both branches, replacing any value
            // the caller sent.
            bundle.putInt("examFlag", ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
            bundle.putBoolean("isloc", isloc);
            bundle.putBoolean("isRedo", isRedo);
        }else {
            bundle = new Bundle();
            bundle.putBoolean("isRedo", isRedo);
            bundle.putString("objectId",paperId);
            bundle.putInt("examFlag",ExamTypeEnum.MOCKEXAMTYPE.TYPEVALUE);
            bundle.putString("md5", md5);
            bundle.putString("typeId",paperId);
            bundle.putString("paperId",paperId);
            bundle.putInt("examTime", examTime);
            if (paperDetail!=null) {
                bundle.putSerializable("paperDetail", paperDetail);
            }
            bundle.putBoolean("isloc", isloc);
        }
        intent.putExtras(bundle);
        startActivity(intent);
        // Finishing here means going back from the exam screen does not return to this detail
        // page.
        finish();
    }

    // 获取试卷详情
    private AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
        @Override
        public void showView() {
            if (asyncTask.getStartType() == 1) {
                showUploadView();
            } else if (asyncTask.getStartType() == 3) {
                // Type 1 reuses the page's loading view, while type 3 shows a blocking dialog that
                // hideView dismisses.
                dialog = new LoadingDialog(activity, R.string.submit, false);
            }
        }
        @Override
        public void hideView() {
            if (asyncTask.getStartType() == 3 && dialog!=null) {
                dialog.dismiss();
            }
        }
        @Override
        public void operationWin(Message message) {
            switch (asyncTask.getStartType()) {
            case 1:
                paperDetail = (NewPaperDetailEntity) message.obj;
                if (paperDetail == null) {
                    showFailView(R.drawable.bg_data_datafeedback,
                            getString(R.string.failview_str9), onMutual, false);
                } else {
                    showSucceedView();
                    setData(paperDetail);
                }
                break;
            case 3:
                String quesMd5 = message.obj.toString();
                if (quesMd5 != null && quesMd5.length() > 0) {
                    newMd5 = quesMd5;
                    // Passing "" makes batchSubmitAnswer submit with the newMd5 stored on the line
                    // above.
                    batchSubmitAnswer("");
                }
                break;
            default:
                break;
            }
        }
        @Override
        public Message inPut() {
            Message message = null;
            switch (asyncTask.getStartType()) {
            case 1:
                message = new ClientNewDb().getPaperDetail(activity, paperId);
                break;
            case 3:
                message = new ClientNewDb().getOfflineMd5(activity, paperId);
                break;
            default:
                break;
            }
            return message;
        }
        @Override
        public void serviceExceptionError(Message message) {
            if (dialog!=null) {
                dialog.dismiss();
            }
            // Login errors (10001) are checked before the start type. Type 1 failures show a fail
            // view given onMutual as its callback; start types other than 1 and 2 only show a
            // sync-failure toast.
            if (message.arg2 == 10001) {
                startActivity(new Intent(activity, NO01_UserLoginActivity.class));
            } else if (asyncTask.getStartType() == 2){
                operationWin(message);//服务器异常或没数数据
            }else if (asyncTask.getStartType() == 1) {
                showFailView(R.drawable.bg_404_datafeedback,
                        getString(R.string.failview_str2), onMutual, true);
            } else {
                ToastUtil.show(activity, getString(R.string.q_tongbuno));//同步失败，可稍后手动同步
            }
        }
    };

    @Override
    public void onBackPressed() {
        // When the home activity is not in the stack and the intent extras have pushType 1, the
        // access screen is started before this one closes. A missing pushType reads as 0 from the
        // Bundle, so it does not match.
        if (!AppManager.getAppManager().isActivity(E03_HomeActivity.class)) {
            Intent intent = getIntent();
            if (intent != null && intent.getExtras() != null) {
                if (intent.getExtras().getInt("pushType") == 1) {
                    startActivity(new Intent(activity, E01_AccessActivity.class));
                }
            }
        }
        super.onBackPressed();
    }
}
