package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Message;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.base.BaseInterface;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.util.StringUtil;
import com.example.examda.util.UiScreenUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.view.webView.BanDoubleClickWebView;

import java.text.DecimalFormat;
import java.util.List;

@SuppressLint({"DefaultLocale", "HandlerLeak", "deprecation"})
public class NQ04_NewExActivity extends NQ_BaseActivity {

	private void getRecordList() {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				// When pages are already shown, a dialog is used instead of the full-screen
				// loading view.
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
				if (pageIndex <= 1) {
					showFailView(R.drawable.bg_404_datafeedback,
							getString(R.string.failview_str2), this, true);
				} else {
					ToastUtil.show(activity, arg0.obj.toString());
				}
				// The page index was raised before the request in inPut, so a failed request
				// undoes that step and the same page is asked for again next time.
				pageIndex--;
			}

			@Override
			public void operationWin(Message arg0) {
				PublicData data = (PublicData) arg0.obj;
				nqde = data != null ? ((NQuestionDetailEntity) data.getData())
						: null;
				// A reply with arg2 equal to 10009, or with no questions, is handled the same as
				// an empty page.
				if (arg0.arg2 != 10009 && nqde != null
						&& nqde.getExamDtoList() != null
						&& nqde.getExamDtoList().size() != 0) {
					isLoadingData = false;
					totalQuesCount = totalCount = data.getCount();
					// Once md5 is set here, later chained loads in setData go through getExamList
					// instead of getRecordList.
					md5 = examLogId = nqde.getMd5();
					setAnswerMap(nqde.getExamDtoList());
					setData();
				} else {
					// An empty first page shows the no-data view and keeps the index; an empty
					// later page only rolls the index back.
					if (pageIndex == 1) {
						showFailView(R.drawable.bg_data_datafeedback,
								getString(R.string.failview_str9), this, false);
					} else {
						pageIndex--;
					}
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
					// pageIndex is raised before the call, so the request asks for the next page;
					// every failure path lowers it again.
					msg = new ClientNewDb().getRecordQues(activity, classId,
							objectId, examFlag, doExamType, extractType,
							++pageIndex, pageSize, isRedo);
				}
				return msg;
			}
		});
	}

	private void setAnswerMap(List<NQuestionDetailEntity.ExamDtoListBean> edlblist) {
		for (NQuestionDetailEntity.ExamDtoListBean examDtoListBean : edlblist) {
			String answer = examDtoListBean.getAnswer();
			String userAnswer = examDtoListBean.getUserAnswer();
			String answerJson = "{\"answer\":\"" + answer + "\",\"userAnswer\":\""+ userAnswer + "\"}";
			// Only questions for which isNullAnswer returns true are stored, keyed by exam id, so
			// a repeated id overwrites the earlier entry.
			if(answerJudgeMap != null && commonMethod.isNullAnswer(activity, userAnswer)){
				answerJudgeMap.put(examDtoListBean.getExamId(), answerJson);
			}
		}
	}

	// ------------------------------------------------------自定义的共有方法-----------------------------------------------
	// 数据展示
	private void setData() {
		List<NQuestionDetailEntity.ExamDtoListBean> list = nqde.getExamDtoList();
		if (list == null || list.size() == 0) {
			nodataViewClick();
			return;
		}
		showSucceedView();
		if (edlbList != null) {
			edlbList.addAll(list);
			errorlist.addAll(commonMethod.getErrorList(activity, list));
		}
		// Pages after the first are added after the views already there; page 1 replaces them.
		if (pageIndex > 1) {
			pagerUtil.addView(list.size());
		} else {
			pagerUtil.setViews(list.size());
		}
		// Each loaded page uses up one of loadTimes, and loading goes on only while more than one
		// is left and fewer pages exist than totalCount. For example, with loadTimes 3, the first
		// page leaves 2 and loads again, and the second leaves 1 and stops.
		loadTimes--;
		if (loadTimes > 1 && pagerUtil.getAdapterCount() < totalCount) {
			if (md5 != null && md5.length() > 0) {
				getExamList();
			} else {
				getRecordList();
			}
		} else {
			// The jump to seekToItem happens only after the last chained page, so the target page
			// already exists in the pager.
			pagerUtil.setCurrentItem(seekToItem);
		}
	}

	// Fills the page view for question i, where i is zero-based, and returns the same view with
	// the entity attached as a tag.
	private View setUiData(View view, NQuestionDetailEntity.ExamDtoListBean quesDetail, final int i) {
		final String cexamId = quesDetail.getExamId();
		int examType = quesDetail.getExamType();

		NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean arr = quesDetail.getQuestionArr();
		String returnMaterial = arr != null ? arr.getReturnMaterial() : "";
		String returnQuestion = arr != null ? arr.getReturnQuestion() : "";

		boolean isMaterialQues = returnMaterial!=null && returnMaterial.length()>0?true:false;

		float w = UiScreenUtils.getRealDensity(activity);
		// Sizes are divided by the screen density because setTextSize takes sp. For example, 48 at
		// density 3.0 gives 16.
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
		// From here on userAnswer is never null or empty, because a missing answer is replaced by
		// the no-answer string.
		String userAnswer = quesDetail.getUserAnswer() != null && quesDetail.getUserAnswer().length() > 0 ? quesDetail.getUserAnswer() : getString(R.string.string_no_str);// 考生答案

		// The reset is written into the entity itself, which is later stored on the view under
		// R.id.quesdetail.
		if(!commonMethod.isNullAnswer(activity, userAnswer)){
			quesDetail.setRightOrWrong(-1);//默认：未答
			quesDetail.setUserScore("0");
		}
		
		TextView nq03_choice_ques_total = (TextView) view.findViewById(R.id.nq03_choice_ques_total);
		if (nq03_choice_ques_total != null) {// 设定试题总数
			nq03_choice_ques_total.setText("/" + totalCount);
		}

		TextView nq03_choice_ques_donenum = (TextView) view.findViewById(R.id.nq03_choice_ques_donenum);
		if (nq03_choice_ques_donenum != null) {// 设定当前试题
			nq03_choice_ques_donenum.setText(i + 1 + "");
			nq03_choice_ques_donenum.setTag(cexamId);
		}

		String questionSubject;
		TextView nq03_singlechoice_heading = (TextView) view.findViewById(R.id.nq03_singlechoice_heading);// 题目内容
		String content = quesDetail.getContent();//题目
		questionSubject =isMaterialQues?returnQuestion:content;
		if (nq03_singlechoice_heading != null) {// 题目
			nq03_singlechoice_heading.setMovementMethod(LinkMovementMethod.getInstance());
			// Content with a table is shown in the web view; otherwise the web view is hidden and
			// the text view is used.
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

		boolean wrongUanswer = commonMethod.isWrongAnswer(activity, userAnswer, answer);
		
		// 需要展示解析的列表
		if ((isSatisfyDisplay(cexamId) || (wrongUanswer && isAutoShowAnswer)) && !needDisplayList.contains(cexamId) && !isReciteQues) {
			needDisplayList.add(cexamId);
		}

		// Fill-in-the-blank, short-answer and essay questions hide the correct-answer row, show
		// the publish area and show "-" as the right rate.
		boolean isDisplayAnswer = examType == QuesTypeEnum.FILLBLANK.TYPEVALUE 
				|| examType == QuesTypeEnum.SIMPLEREPLY.TYPEVALUE
				|| examType == QuesTypeEnum.TREATISEQUES.TYPEVALUE;

		LinearLayout nq03_singlechoice_options = (LinearLayout) view.findViewById(R.id.nq03_singlechoice_options);// 选项
		if (nq03_singlechoice_options != null) {// 单选，多选，单选－判断对错
			nq03_singlechoice_options.removeAllViews();// 移除所有的子view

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
		// The numbered option row is built only when the question has no option text list.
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
		
		TextView nq03_answer_right = (TextView) view.findViewById(R.id.nq03_answer_right);// 正确答案
		TextView nq04_refanswer_tv = (TextView) view.findViewById(R.id.nq04_refanswer_tv);// 参考答案(主观)
		if (nq03_answer_right != null) {
			String answerStr = answer;
			if(examType == QuesTypeEnum.JUDGEMENTQUES.TYPEVALUE){
				// For true/false questions an answer of "0" is shown as wrong and any other value
				// as right.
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
			// The "0" and "1" mapping is applied to the user answer for every question type, not
			// only true/false.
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
			// A zero attempt count gives 0 instead of dividing by zero. For example, 3 right out
			// of 4 attempts shows 75.00%.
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
					
					Intent intent = new Intent(activity,NQ24_QuestEvaluationActivity.class);
					intent.putExtra("examId", cexamId);
					if(isExamHandQues()){
						intent.putExtra("pagerId",paperId);
					}else{
						// "0" is sent as the paper id when the question is not from an exam paper.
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
		nq03_optionanswerll.setVisibility(isDisplayAnswer?View.GONE:View.VISIBLE);
		
		setReferenceText(answer,userAnswer,examType,view);
		
		TextView modifyerror = (TextView) view.findViewById(R.id.modifyerror);
		if (modifyerror != null) {
			String text = getString(R.string.nq04_string_modifyerror_str);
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
					// When opened from notes this text does nothing; the separate modifyerrorbtn
					// below handles corrections instead.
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
		
		// Each favourite id is added only once.
		if (favList != null && !favList.contains(cexamId)	&& quesDetail.isIsFavorites()) {// 收藏习题
			favList.add(cexamId);// 保存列表中收藏习题的ID
		}

		// The untagged view tag holds the favourite flag as the string "true" or "false".
		view.setTag(""+quesDetail.isIsFavorites());// 是否收藏
		view.setTag(R.id.quesdetail, quesDetail);
		return view;
	}
}
