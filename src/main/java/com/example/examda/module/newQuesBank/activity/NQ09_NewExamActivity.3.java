package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.util.StringUtil;
import com.example.examda.util.UiScreenUtils;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint({"DefaultLocale", "HandlerLeak", "SimpleDateFormat"})
public class NQ09_NewExamActivity extends NQ_BaseActivity {
    // -1 means not entered yet. It is paired with secondCode when building a custom-code answer.
    private int firstCode = -1;// 第一段自定义代码
    // Saves the answer of the page at currentItem. An index outside edlbList leaves the entity
    // null, so examType is 0 and neither branch runs.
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
            // setMap is reached only when isNullAnswer returns true. setReferenceText also needs a
            // true result from it to count an answer as right.
            if (!isDisplayAnalyze && commonMethod.isNullAnswer(activity, userAnswer)) {// 如果是用户没有去解析页面
                setMap(examId, answer, userAnswer, isNeedSubmitPaper);
            } else if (!isDisplayAnalyze && isNeedSubmitPaper) {// 如果是用户没有去解析页面，并且强制交卷
                pauseType = 2;
                if (standbyAnswerMap.size() > 0) {
                    submitingAnswerMap.putAll(standbyAnswerMap);
                    standbyAnswerMap.clear();
                    batchSubmitAnswer(true);
                } else {
                    handInExerOrExam(false);
                }
            }
        } else if (!isDisplayAnalyze && examType == QuesTypeEnum.DECLARECUSTOMCODE.TYPEVALUE) {
            // Each code is -1 until entered. Codes 3 and 12 give "312". Only the second gives
            // "12". If neither is set, userAnswer stays "" and is still passed to setMap.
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

    private void setData() {
        List<NQuestionDetailEntity.ExamDtoListBean> list = null;
        if (this.nqde != null) {
            list = this.nqde.getExamDtoList();
        }
        // With no questions the fail view becomes a retry button. Returning here skips the
        // loadTimes countdown.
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
        // The first page replaces the pager views. Later pages append to them.
        if (pageIndex > 1) {
            pagerUtil.addView(list.size());
        } else {
            pagerUtil.setViews(list.size());
        }
        // Each page counts against loadTimes. Starting at 3, the first page leaves 2 and fetches
        // again. The second leaves 1 and stops, then moves to seekToItem. Fetching also stops once
        // the adapter holds totalCount pages.
        --loadTimes;
        if (loadTimes > 1 && pagerUtil.getAdapterCount() < totalCount) {
            getExamList();
        } else {
            pagerUtil.setCurrentItem(seekToItem);
        }
        analyzeTitleDisplay(isDisplayAnalyze);
    }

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

        // Sizes are divided by the screen density and truncated before setTextSize. For example,
        // 48 at density 3.0 gives 16.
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
        // An empty user answer is replaced by the no-answer text. That text is what the checks,
        // setUserAnswer and the display below receive.
        if (quesDetail.getUserAnswer() != null && quesDetail.getUserAnswer().length() > 0) {
            userAnswer = quesDetail.getUserAnswer();
        } else {
            userAnswer = getString(R.string.string_no_str);
        }
        // 根据用户答案标记对错与得分
        if (!commonMethod.isNullAnswer(activity, userAnswer)) {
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
        // Material questions show the sub-question under the material as the stem, not the content
        // field.
        String contentStr = isMaterialQues ? returnqustion : content;
        if (nq03_singlechoice_heading != null) {
            nq03_singlechoice_heading.setMovementMethod(LinkMovementMethod.getInstance());
            // HTML tables go to the web view. Otherwise the web view is hidden and the text view
            // shows the stem.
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
        // Fill-blank, short-answer and treatise questions hide the correct-answer row and the
        // option row, and show the publish area instead.
        boolean isDisplayAnswer = (examType == QuesTypeEnum.FILLBLANK.TYPEVALUE || examType == QuesTypeEnum.SIMPLEREPLY.TYPEVALUE || examType == QuesTypeEnum.TREATISEQUES.TYPEVALUE) ? true
                : false;
        LinearLayout nq03_singlechoice_options = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_options);
        if (nq03_singlechoice_options != null) {
            nq03_singlechoice_options.removeAllViews();
            // An option list decides the layout first. Judgement, written-answer and custom-code
            // layouts are built only when there are no options.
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
            // Lettered choices are built from selectNum only when the question has no option list.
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
            if (examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE) {
                // Judgement answers: "0" is wrong, and anything else is right. Appending "" turns
                // a null answer into "null", which also shows as right.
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
            // "0" and "1" are shown as wrong/right for every question type, not only judgement
            // questions.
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
        if (nq03_answer_stat_result != null) {
            double rightRate = 0;
            // With 37 right out of 50 done, the rate is 74.00%. With none done it stays 0.00%.
            // Written-answer types show "-" instead.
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
                    // The paper id is sent only after a hand-in. Every other module sends "0".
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
            int visible = (isDisplayAnalyze == true ? View.VISIBLE : View.GONE);
            nq03_answer_analyze_rl.setTag(R.id.videoCoverUrl, quesDetail.getVideoCoverUrl());
            // Video analysis is loaded only while the analysis area is shown.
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
                // This uses plain string equality, unlike compareAnswer in setReferenceText.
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
                    // In note-analysis mode the text does nothing on click, and the separate
                    // button below opens the correction page.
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
        // The untagged slot holds the favourite flag as "true" or "false". The quesdetail slot
        // holds the entity.
        view.setTag(quesDetail.isIsFavorites() + "");// 是否已经收藏
        view.setTag(R.id.quesdetail, quesDetail);
        return view;
    }

    // Offline data, analysis mode or no network goes straight to the results. Otherwise pauseType
    // 1 marks a normal submit, while 2 marks a forced hand-in.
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
    // when compareAnswer and isNullAnswer are both true.
    private void setReferenceText(String rightAnswer, String userAnswer, int examType, View view) {
        boolean rightUanswer = commonMethod.compareAnswer(activity, rightAnswer, userAnswer);
        boolean isNullOrWrong = commonMethod.isNullAnswer(activity, userAnswer);
        TextView referenceanswer = (TextView) view.findViewById(R.id.referenceanswer);
        referenceanswer.setText(commonMethod.isSubjectiveQues(activity, examType) ? getString(R.string.nq04_string_referenceanswer_str)
                : (rightUanswer && isNullOrWrong) ? getString(R.string.nq04_string_answerright) : getString(R.string.nq04_string_answerwrong));
        int i = commonMethod.isSubjectiveQues(activity, examType) ? answerDefaultValue.resourceId
                : (rightUanswer && isNullOrWrong) ? answerRightValue.resourceId
                : answerWrongValue.resourceId;// 答案为空或者答案错误都显示错误
        Drawable drawable = getResources().getDrawable(i);
        // setCompoundDrawables draws using the drawable's bounds, so these are set to its minimum
        // size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        referenceanswer.setCompoundDrawables(drawable, null, null, null);
    }

    private void setMap(String examId, String answer, String userOption, boolean isNeedSubmitPaper) {
        setUserAnswer(userOption, examId);
        // Keeps the correct answer and the user answer per examId, overwriting any earlier entry.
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
            // For an isUser result, the login dialog is shown in place of the batch call, so the
            // answers are kept only in submitingAnswerMap.
            if (controller.isUser(activity)) {
                loginBackDialog();
            } else {
                batchSubmitAnswer(isNeedSubmitPaper);
            }
        }
    }
}
