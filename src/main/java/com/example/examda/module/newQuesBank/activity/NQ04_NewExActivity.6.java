package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.service.Allocation;
import com.example.examda.util.BravozaUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.tsz.afinal.core.Arrays;

@SuppressLint({"DefaultLocale", "HandlerLeak", "deprecation"})
public class NQ04_NewExActivity extends NQ_BaseActivity {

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
    	// ", " is tested before "," because any answer containing ", " also contains ",";
    	// splitting it on "," alone would leave a leading space on each option after the first.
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
    	// The user answer is built by setUserAnswer with a bare "," and no space, so only "," is
    	// split here.
    	if(userAnswer != null && userAnswer.contains(",")){
    		userAnswerArray = userAnswer.split(",");
    	}else{
    		userAnswerArray = new String[]{
    				userAnswer
    		};
    	}
    	List<String> aaList = Arrays.asList(answerArray);
    	List<String> uaList = Arrays.asList(userAnswerArray);
    	List<String> diffList = new ArrayList<String>();// 记录错误答案
    	// Collect the picks that are not in the correct answer. Example: answer "A, C" and user
    	// answer "A,B" give diffList ["B"].
    	for(String uaStr : userAnswerArray){
    		if(!aaList.contains(uaStr)){
    			diffList.add(uaStr);
    		}
    	}
    	// Right and wrong colours are shown only in auto-show mode with a non-empty user answer,
    	// or when isSatisfyDisplay allows it. Otherwise only the plain selected state is drawn.
    	boolean satisCondition = false;
    	if((isAutoShowAnswer == true && userAnswer.length() > 0)
    			|| isSatisfyDisplay(examId)){
    		satisCondition = true;
    	}
    	if (multiOptionMap.containsKey(examId)) {
    		List<CheckBox> list = multiOptionMap.get(examId);
    		for(CheckBox checkBox : list){
    			String upperCase = "";
    			if(checkBox.getText() != null){
    				upperCase = checkBox.getText().toString();
    			}
    			// The branches are checked in order: a wrong pick, then a correct option the user
    			// missed, then a pick whose answer is still hidden, then a correct pick. Anything
    			// else gets the normal style.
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
        // Once the analysis is shown for this question, either by the basic display rule or
        // because it is in needDisplayList, clicks no longer change the selection.
        boolean isAnswerDisplay = false;
        if (commonMethod.isBasicDisplay(isReciteQues, isDisplayAnalyze, examFlag) || needDisplayList.contains(curExamId)) {
            // 判断解析是否展开
            isAnswerDisplay = true;
        }
        if (!isAnswerDisplay) {
            boolean isChecked = nq03_noritem_uppercase.isChecked();
            // A checked box is cleared here and removed from the stored selection. An unchecked
            // one is styled as selected and added.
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
                	// Guard against adding the same option twice, so the joined answer never holds
                	// duplicates.
                	if (!list.contains(uppercase)) {
                		multipleOptionMap.get(curExamId).add(uppercase);
                	}
                }

            }
            setUserAnswer(
            		curExamId);
        }
    }
    private void setUserAnswer(
    		 String curExamId) {
    	List<String> list = null;
    	if(multipleOptionMap.containsKey(curExamId)){
    		list = multipleOptionMap.get(curExamId);
    	}
    	if(list != null){
    		// Sorting makes the stored answer independent of click order. Picking C and then A
    		// gives "A,C". An empty list gives "", the same result as when there is no list.
    		Collections.sort(list);
    		String userOption = "";
    		for (int i = 0; i < list.size(); i++) {
    			userOption += list.get(i) + ",";
    		}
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
        NQuestionDetailEntity.ExamDtoListBean questionEntity = null;
        // An index out of range leaves questionEntity null. The type then falls back to 0 and the
        // ids to "", and the multi-choice branch is skipped.
        if (edlbList != null && currentItem < edlbList.size() && currentItem >= 0) {
        	questionEntity = edlbList.get(currentItem);
        }
        int examType = questionEntity != null ? questionEntity.getExamType() : 0;
        String examId = questionEntity != null ? questionEntity.getExamId() : "";
        String answer = questionEntity != null ? questionEntity.getAnswer() : "";
        String userAnswer = "";
        if (questionEntity != null
                && (examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE)) {
            // 多选
            userAnswer = commonMethod.getMultiSelect(multipleOptionMap, examId);
            if (isDisplayAnalyze == false && commonMethod.isNullAnswer(activity, userAnswer)) {
                // 保存答案
                setMap(examId, answer, userAnswer, isNeedSubmitPaper);
            } else if (isNeedSubmitPaper) {
                // Pending answers are copied into submitingAnswerMap before standbyAnswerMap is
                // cleared, so none are lost. The paper is handed in through
                // batchSubmitAnswer(true). With nothing pending, it is handed in directly.
                if (standbyAnswerMap.size() > 0) {
                    // 批量提交待提交的答案
                    submitingAnswerMap.putAll(standbyAnswerMap);
                    standbyAnswerMap.clear();
                    batchSubmitAnswer(true);
                } else {
                    handInExerOrExam(false);
                }
            }
            if (commonMethod.compareAnswer(activity, questionEntity.getAnswer(), userAnswer) == false) {
            	if(Allocation.getAllocation(activity).isAddToErrorQues()){
            		// 自动加入错题集
            		StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtoerrorques), R.drawable.tc_ctj, 0);
            	}
            }
        } else if (isDisplayAnalyze == false && examType == QuesTypeEnum.DECLARECUSTOMCODE.TYPEVALUE) {
            // 自定义码
            if (firstCode > -1 && secondCode > -1) {
                // firstCode and secondCode are -1 while unset. Two set codes are joined as digits,
                // so 3 and 7 give "37". If both are -1, the answer stays "".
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
        endTimeSecond = System.currentTimeMillis();
        // Elapsed time is in whole seconds. For example, 125400 ms gives 125.
        final int useTime = (int) ((endTimeSecond - starTimeSecond) / 1000);
        // In the two error-question modes nothing is sent to the server. pauseType 1 hands in the
        // paper, and pauseType 0 or 2 returns to the list.
        if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE
                || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE) {
        	if (pauseType == 1) {
        		handInPaper();
        	} else if (pauseType == 0 || pauseType == 2) {
        		backtoList();
        	}
        } else {
            if (isNewThread) {
                // Fire-and-forget submit: the result is ignored and no dialog is shown.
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
                    	// Error code 10001 sends the user to the login screen.
                    	if( arg0.arg2 == 10001){
                            startActivity( new Intent( activity , NO01_UserLoginActivity.class));
                    	}
                    }

                    @Override
                    public void operationWin(Message arg0) {
                    	// Only a String result is handled. Any other result leaves the screen
                    	// where it is.
                    	if(arg0.obj instanceof String){
                    		String list = (String) arg0.obj;
	                    	String postAnswerStr = getSubmitFailedAnswer(list);
	                        // Answers that failed to submit are sent again while submitCount,
	                        // which inPut raises on each attempt, stays below 3. After that the
	                        // count is reset and the activity moves on even if some answers still
	                        // failed.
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
        RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
        
        NQuestionDetailEntity.ExamDtoListBean questionDetail = null;
        if (edlbList != null) {
            questionDetail = edlbList.get(currentItem);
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
        	// The analysis is shown if isSatisfyDisplay allows it, or in auto-show mode when a
        	// single-choice answer or the joined multi-choice selection is wrong.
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
            // "0" and "1" are shown as the wrong/right labels rather than as raw text. A null or
            // empty answer is shown as the no-answer string.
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
        if ((examType == QuesTypeEnum.SINGLECHOICE.TYPEVALUE) 
        		|| examType == QuesTypeEnum.JUDGESINGLE.TYPEVALUE) {
        	// 变色
            changeBtnBgcolor(curExamId, userAnswer + curExamId, rightAnswer, 
            		userAnswer, needSkip, isDisplayRight);
            if(isAutoShowAnswer && commonMethod.isNullAnswer(activity, userAnswer) 
            		&& isReciteQues == false && commonMethod.isWrongAnswer(activity, userAnswer, rightAnswer)
            		&& !needDisplayList.contains(curExamId)){
            	// Adding the id to needDisplayList keeps the analysis open for this question and
            	// locks further option clicks in checkboxClick.
            	needDisplayList.add(curExamId);
            }
            
        } else if (isMutiple && commonMethod.isNullAnswer(activity, multiAnswer)  || needDisplayList.contains(curExamId)) {
        	// 变色
        	changeMutiColor(curExamId, multiAnswer, rightAnswer);
        	if(isAutoShowAnswer && commonMethod.isNullAnswer(activity, multiAnswer) 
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
    	// With a single question, both arrows are disabled. right_ques_btn is shown in place of
    	// right_ques_iv only when not in analysis mode.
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
            left_ques_iv.setEnabled(false);
            left_ques_iv.setClickable(false);
            right_ques_btn.setVisibility(View.GONE);
            right_ques_iv.setVisibility(View.VISIBLE);
            right_ques_iv.setEnabled(true);
            right_ques_iv.setClickable(true);
        } else if (arg0 == (totalCount - 1)) {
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
    	// When the analysis is hidden and isDisplayAnalyze is false, the plain answer label and
    	// icon are kept.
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
        RelativeLayout nq03_video_analyze = null;
        if(view != null){
        	nq03_video_analyze = (RelativeLayout) view.findViewById(R.id.nq03_videoanalyze_layout);
        }
        TextView videoanalyzetv = null;
        if(view != null){
        	videoanalyzetv = (TextView) view.findViewById(R.id.videoanalyzetv);
        }
        
        if (nq03_video_analyze != null) {
            // The literal text "null" counts as no video, the same as null or empty.
            if (videoAnalyze != null && videoAnalyze.length() > 0 && !videoAnalyze.equals("null")) {
                nq03_video_analyze.setVisibility(View.VISIBLE);
                videoanalyzetv.setVisibility(View.VISIBLE);
                ImageView analyzevideo_iv = (ImageView) view.findViewById(R.id.analyzevideo_iv);
                if(analyzevideo_iv != null){
                    String drawableSource = new BravozaUtil().getDrawableSource(videoCoverUrl);
                    ImageLoader.getImageLoader().loadImageCache2SD(
                            drawableSource, "", "/.233/233/COURSE", analyzevideo_iv,
                            0x808081, R.drawable.video_analyze_selector );
                }
                nq03_video_analyze.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // The player gets the video link as "url", type 0, and the video-analysis
                        // title as "name".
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
    

    
    
}
