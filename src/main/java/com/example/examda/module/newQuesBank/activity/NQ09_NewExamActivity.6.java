package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.util.UiScreenUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import java.util.ArrayList;
import java.util.List;

/**
 * 新题库模拟考试
 */
@SuppressLint({"DefaultLocale", "HandlerLeak", "SimpleDateFormat"})
public class NQ09_NewExamActivity extends NQ_BaseActivity {
    private boolean isStopBattleTimer = false;
    Runnable runnable;
    // remainExamTime and totalTime give the elapsed time sent when the paper is handed in.
    private long remainExamTime;
    private long totalTime;
    private LoadingDialog loadingDialog;

    private void setTextSize(int flag, RadioButton typeface_normal_tv, RadioButton typeface_middle_tv, RadioButton typeface_big_tv) {
        // Flag 1 uses 17/16/14/22 dp, flag 2 uses 18/17/15/23 dp, and any other value falls back
        // to 15/14/12/20 dp.
        if (flag == 1) {
            curDimenSize = getResources().getDimension(R.dimen.dp17);
            optionSize = getResources().getDimension(R.dimen.dp16);
            analyzeSize = getResources().getDimension(R.dimen.dp14);
            // answerSize is not passed to changeTextSize, which reads the field, so it has to be
            // set before that call.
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
        // setContentView replaces the whole layout, so multiOptionMap and loadTimes are reset
        // before initView binds the new views.
        if (multiOptionMap != null) {
            multiOptionMap.clear();
        }
        setContentView(R.layout.nq09_exammode_main);
        loadTimes = 0;
        initView();
        int size = 0;
        // The error list is shown only when both isOnlyCheckError and isDisplayAnalyze are set;
        // otherwise the full question list is used.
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
            // seekToItem is restored only when it lies within the new adapter's count.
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
        showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str9), null, true);
        findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //重新请求数据
                if (md5 != null && md5.length() > 0) {
                    // A retry needs a non-empty md5; without it tapping the fail view does
                    // nothing.
                    getExamList();
                }
            }
        });
    }

    private void changeTextSize(float dimenSize, float optionSize, float analyzeSize) {
        float w = UiScreenUtils.getRealDensity(activity);
        // Pixel sizes divided by the density turn back into the unit setTextSize takes (sp),
        // truncated by the cast; 51 px at density 3.0 gives 17.
        int fontSize = (int) (dimenSize / w);
        int optionFontSize = (int) (optionSize / w);
        int analyzeFontSize = (int) (analyzeSize / w);
        int answerFontSize = (int) (answerSize / w);
        TextView material_content = (TextView) findViewById(R.id.material_content);
        if (material_content != null) material_content.setTextSize(fontSize);
        View view = null;
        // Only the page returned by getCurrentView is resized here; material_content is looked up
        // in the activity layout.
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

    // Each child is searched for every option text id, so one loop covers normal, checkbox, judge,
    // button and fill-blank items; ids a child lacks are skipped.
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

    // The two nq04 answer texts use answerFontSize; every other analysis text uses fontSize.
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

    private void submitPaperAnswer() {
        // The flag is set first so the battle timer stops before the paper is submitted.
        isStopBattleTimer = true;
        // The error list is rebuilt only when it exists and is empty; a null list skips
        // organizeErrorQues.
        if (errorlist != null && errorlist.size() == 0) {
            organizeErrorQues();
        }
        submitBtnClick();
    }

    private void setOrSubmit() {
        if (isMutipleQues()) {
            submitMultiAnswer(currentItem, true);
        } else {
            // Pending single answers move to submitingAnswerMap and standby is cleared before the
            // batch submit; with nothing pending the paper is handed in on the AsyncTask path.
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
        // With no questions loaded errorlist is left as it is; otherwise it is created on demand
        // and appended to, never cleared here.
        if (edlbList == null || edlbList.size() == 0) return;
        if (errorlist == null) {
            errorlist = new ArrayList<>();
        }
        for (NQuestionDetailEntity.ExamDtoListBean quesDetail : edlbList) {
            // Only questions whose user answer equals the string_no_str text are considered, and
            // those whose answer matches it are skipped.
            if (quesDetail.getUserAnswer() != null && quesDetail.getUserAnswer().equals(getString(R.string.string_no_str))) {
                if (quesDetail.getAnswer().equals(quesDetail.getUserAnswer())) continue;
                errorlist.add(quesDetail);
            }
        }
    }

    /**
     * 离线缓存获取
     */
    private void getOfflineData() {
        new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

            @Override
            public void showView() {
                // While pageIndex is still 0 the full-screen upload view is used; after that a
                // loading dialog is shown.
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
                // Here pageIndex is lowered before the check, so a failure on the first or second
                // page shows the full fail view.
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
                    // The timer restarts on every successful cache load; md5 is kept while
                    // examLogId takes the cached value.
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
                // The check runs before pageIndex is lowered, so only a failed first page
                // (pageIndex 1) shows the full fail view and later pages show a toast.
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
                // An arg2 of 10009 is treated like an empty question list; the first page shows
                // the no-data view, later pages just step pageIndex back.
                if (msg.arg2 == 10009 || nqde == null || nqde.getExamDtoList() == null || nqde.getExamDtoList().size() == 0) {
                    if (pageIndex == 1) {
                        showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
                    } else {
                        pageIndex--;
                        if (loadingDialog != null) loadingDialog.dismiss();
                    }
                } else {
                    // The timer starts only with the first page; the battle type runs the runnable
                    // instead of startTimeTask.
                    if (pageIndex == 1) {
                        if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
                            runnable.run();
                        } else {
                            startTimeTask();
                        }
                    }
                    isLoadingData = false;
                    totalQuesCount = totalCount = publicData.getCount();
                    // md5 is replaced by the value from the server, so later pages and the submit
                    // use it.
                    md5 = examLogId = nqde.getMd5();
                    setAnswerMap(nqde.getExamDtoList());
                    setData();
                }
            }

            @Override
            public Message inPut() {
                isLoadingData = true;
                // pageIndex rises before each request and is lowered again on failure or on an
                // empty page, so the next call asks for the same page.
                pageIndex++;
                return new ClientNewDb().newExamQuesList(activity, md5, examFlag, 0, pageIndex, pageSize, isRedo);
            }
        });
    }

    private void setAnswerMap(List<NQuestionDetailEntity.ExamDtoListBean> edlblist) {
        for (NQuestionDetailEntity.ExamDtoListBean examDtoListBean : edlblist) {
            String answer = examDtoListBean.getAnswer();
            String userAnswer = examDtoListBean.getUserAnswer();
            // String concatenation writes a null answer as the text null; answer "A" with
            // userAnswer "B" gives {"answer":"A","userAnswer":"B"}.
            String answerJson = "{\"answer\":\"" + answer + "\"," + "\"userAnswer\":\"" + userAnswer + "\"}";
            // An entry is added only when isNullAnswer accepts the user answer, and it is keyed by
            // examId.
            if (answerJudgeMap != null && commonMethod.isNullAnswer(activity, userAnswer)) {
                answerJudgeMap.put(examDtoListBean.getExamId(), answerJson);
            }
        }
    }

    /**
     * 提交试卷
     */
    private void handInExerOrExam(final boolean isNewThread) {
        endTimeSecond = System.currentTimeMillis();
        // submitTime is the elapsed time in seconds, truncated by the int cast; totalTime
        // 3,600,000 and remainExamTime 1,200,500 give 2399.
        final int submitTime = (int) ((totalTime - remainExamTime) / 1000);
        if (isNewThread) {
            // This path runs the submit on a plain thread with no loading dialog and ignores the
            // result; isSubmitingPaper is cleared before the request is sent.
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
                    // An arg2 of 10001 opens the login screen; other errors only clear the
                    // submitting flag.
                    if (msg.arg2 == 10001) {
                        startActivity(new Intent(activity, NO01_UserLoginActivity.class));
                    }
                }

                @Override
                public void operationWin(Message msg) {
                    isSubmitingPaper = false;
                    // Only a String result is handled; any other object leaves the page as it is,
                    // apart from the cleared flag.
                    if (msg.obj instanceof String){
                        String failedAnswers = (String) msg.obj;
                        String postAnswerStr = getSubmitFailedAnswer(failedAnswers);
                        // Failed answers are resent only while fewer than three submit attempts
                        // have run; submitCount rises in inPut, so the third failure stops
                        // retrying, resets the count and leaves the page.
                        if (!TextUtils.isEmpty(postAnswerStr) && submitCount < 3) {
                            submitUserAnswer(md5, postAnswerStr, "", true);
                        } else {
                            submitCount = 0;
                            // pauseType 1 opens the result page, 0 or 2 returns to the list; any
                            // other value stays on this page.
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
}
