package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.util.UiScreenUtils;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "deprecation" })
public class NQ04_NewExActivity extends NQ_BaseActivity {

	/**
	 * 更改用户作答设置
	 *
	 * @param userOption 用户新答案
	 * @param examId     题目id
	 */
	private void setUserAnswer(String userOption, String examId) {
		// len stays 0 when edlbList is null or empty, so the loop is skipped and nothing is
		// updated.
		int len = 0;
		if (edlbList != null && edlbList.size() > 0) {
			len = edlbList.size();
		}

		for (int i = 0; i < len; i++) {
			NQuestionDetailEntity.ExamDtoListBean quesDetail = edlbList.get(i);

			String answer = quesDetail.getAnswer();
			// Only the question whose examId matches is changed; examId must be non-null on every
			// entry, or equals throws.
			if (!quesDetail.getExamId().equals(examId)) {
				continue;
			}

			boolean isDifferent = commonMethod.compareAnswer(activity, answer,
					userOption);
			boolean isNullValue = commonMethod
					.isNullAnswer(activity, userOption);
			// When isNullAnswer returns true the answer is stored and graded. Otherwise the stored
			// answer is cleared and rightOrWrong set to -1.
			if (isNullValue) {
				quesDetail.setUserAnswer(userOption);
				// compareAnswer returning true counts as correct (rightOrWrong 1); false counts as
				// wrong (0).
				if (isDifferent) {//正确才为1,否则为0.
					quesDetail.setRightOrWrong(1);

					// In either error-book type, and only with isAutoDelete on, a correct answer
					// records the id in rightErrorQues.
					if ((examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE)
							&& isAutoDelete) {//isAutoDelete=true时，在错题本中加入此id以供后期消除
						// The contains check keeps each id in rightErrorQues at most once.
						if (!rightErrorQues.contains(examId)) {
							rightErrorQues.add(examId);
						}
					}

				} else {
					quesDetail.setRightOrWrong(0);
				}
			} else {
				quesDetail.setUserAnswer("");
				quesDetail.setRightOrWrong(-1);
			}

			// This runs after both branches, so errorlist follows isDifferent even when the answer
			// was cleared. The contains checks keep each entry at most once.
			if (!isDifferent && !errorlist.contains(quesDetail)) {//作答错误了，在错误的题集errorlist添加此题
				errorlist.add(quesDetail);
			} else if (isDifferent && errorlist.contains(quesDetail)) {//作答正确了，在错误的题集errorlist删除此题
				errorlist.remove(quesDetail);
			}
			// Stop at the first match; later entries with the same examId are left unchanged.
			break;
		}
	}

	/**
	 * 改变文字的大小
	 *
	 * @param dimenSize
	 *            题干
	 * @param optionSize
	 *            选项
	 * @param analyzeSize
	 *            解析
	 * @param answerSize
	 *            答案
	 */
	private void changeTextSize(float dimenSize, float optionSize,
			float analyzeSize, float answerSize) {
		float w = UiScreenUtils.getRealDensity(activity);// 获取屏幕密度
		// Pixel sizes are divided by density because setTextSize(float) takes sp. For example, 48
		// at density 3.0 gives 16, and 50 gives 16 after truncation.
		int fontSize = (int) (dimenSize / w);
		int optionFontSize = (int) (optionSize / w);
		int analyzeFontSize = (int) (analyzeSize / w);
		int answerFontSize = (int) (answerSize / w);

		if (material_content != null) {
			material_content.setTextSize(fontSize);
		}

		// 返回当前正在显示的view
		View view = null;
		// Only the page returned by getCurrentView is resized here; without a pager or view, only
		// material_content changes.
		if (pagerUtil != null) {
			view = pagerUtil.getCurrentView();
		}

		TextView heading_tv = null;
		if(view != null){
			heading_tv = (TextView) view
					.findViewById(R.id.nq03_singlechoice_heading);
		}

		if(heading_tv != null){
			heading_tv.setTextSize(fontSize);
		}

		LinearLayout optionLlyt = null;
		if(view != null){
			optionLlyt =   (LinearLayout) view
					.findViewById(R.id.nq03_singlechoice_options);
		}

		if (optionLlyt != null) {
			// Both option containers go through the same routine; an empty container is skipped.
			if (optionLlyt.getChildCount() > 0) {
				changeOptionTextSize(optionLlyt, optionFontSize);
			}
		}

		LinearLayout orderOptionLlyt = null;
		if(view != null){
			orderOptionLlyt =   (LinearLayout) view
					.findViewById(R.id.nq03_singlechoice_order_opt);
		}

		if (orderOptionLlyt != null) {
			if (orderOptionLlyt.getChildCount() > 0) {
				changeOptionTextSize(orderOptionLlyt, optionFontSize);
			}
		}

		// 答案解析布局
		RelativeLayout answerAnalyze_rl = null;
		if(view != null){
			answerAnalyze_rl =   (RelativeLayout) view
					.findViewById(R.id.nq03_answer_analyze_rl);
		}

		if (answerAnalyze_rl != null) {
			changeAnalyzeTextSize(answerAnalyze_rl, analyzeFontSize,
					answerFontSize);
		}
	}

	/*
	 * 根据传递的option布局，修改选项字体大小
	 */
	/**
	 *
	 * @param optionLlyt
	 *            选项的父布局
	 * @param fontSize
	 *            字体大小
	 */
	private void changeOptionTextSize(LinearLayout optionLlyt, int fontSize) {
		int count = optionLlyt.getChildCount();
		for (int i = 0; i < count; i++) {
			// Each option row holds only some of the ids below, so every lookup may return null
			// and is checked.
			View view = optionLlyt.getChildAt(i);
			TextView options_w_content_tv = (TextView) view
					.findViewById(R.id.nq03_noritem_optiontxt);
			if (options_w_content_tv != null) {
				options_w_content_tv.setTextSize(fontSize);
			}

			CheckBox options_w_content_cb = (CheckBox) view
					.findViewById(R.id.nq03_checkbox_option);
			if (options_w_content_cb != null) {
				options_w_content_cb.setTextSize(fontSize);
			}

			TextView order_option_right_judge = (TextView) view
					.findViewById(R.id.nq03_judgeitem_optiontxt);
			if (order_option_right_judge != null) {
				order_option_right_judge.setTextSize(fontSize);
			}

			TextView order_option_wrong_judge = (TextView) view
					.findViewById(R.id.nq03_judgeitem_wrong_optiontxt);
			if (order_option_wrong_judge != null) {
				order_option_wrong_judge.setTextSize(fontSize);
			}

			Button order_option_btn = (Button) view
					.findViewById(R.id.nq03_noritem_uppercase);
			if (order_option_btn != null) {
				order_option_btn.setTextSize(fontSize);
			}

			Button tabOptionBtn = (Button) view
					.findViewById(R.id.nq03_button_option);
			if (tabOptionBtn != null) {
				tabOptionBtn.setTextSize(fontSize);
			}

			TextView nq03_fillblank = (TextView) view
					.findViewById(R.id.nq03_fillblank_tv);
			if (nq03_fillblank != null) {
				nq03_fillblank.setTextSize(fontSize);
			}
		}
	}

	/*
	 * 所有的答案分析文字大小改变
	 */
	private void changeAnalyzeTextSize(ViewGroup answerAnalyzellyt,
			int fontSize1, int fontSize2) {

		TextView rightanswer_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_rightanswer_str);
		if (rightanswer_str != null) {
			rightanswer_str.setTextSize(fontSize1);
		}

		TextView answer_right = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_right);
		if (answer_right != null) {
			answer_right.setTextSize(fontSize1);
		}

		TextView useranswer_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.useranswer_str);

		if (useranswer_str != null) {
			useranswer_str.setTextSize(fontSize1);
		}

		TextView answer_user = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_user);
		if (answer_user != null) {
			answer_user.setTextSize(fontSize1);
		}

		TextView hardness_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.hardness_str);
		if (hardness_str != null) {
			hardness_str.setTextSize(fontSize1);
		}

		TextView statistic_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.statistic_str);
		if (statistic_str != null) {
			statistic_str.setTextSize(fontSize1);
		}

		TextView answer_stat_result = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_stat_result);
		if (answer_stat_result != null) {
			answer_stat_result.setTextSize(fontSize1);
		}

		TextView analyze_str = (TextView) answerAnalyzellyt
				.findViewById(R.id.analyze_str);
		if (analyze_str != null) {
			analyze_str.setTextSize(fontSize1);
		}

		TextView answer_refer_analyze = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq03_answer_refer_analyze);
		if (answer_refer_analyze != null) {
			answer_refer_analyze.setTextSize(fontSize1);
		}

		Button emailbtn = (Button) answerAnalyzellyt.findViewById(R.id.tagbtn);
		if (emailbtn != null) {
			emailbtn.setTextSize(fontSize1);
		}

		/*
		 * 参考答案和您的答案
		 */
		TextView rightanswer_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_refanswer_tv);
		// The reference answer and the user answer take answerSize; every other label in the
		// analysis area takes analyzeSize.
		if (rightanswer_tv != null) {
			rightanswer_tv.setTextSize(fontSize2);
		}

		TextView useranswer_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_useranswer_tv);
		if (useranswer_tv != null) {
			useranswer_tv.setTextSize(fontSize2);
		}

		TextView typedesc_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_radesc_tv);
		if (typedesc_tv != null) {
			typedesc_tv.setTextSize(fontSize1);
		}

		TextView uatypedesc_tv = (TextView) answerAnalyzellyt
				.findViewById(R.id.nq04_uadesc_tv);
		if (uatypedesc_tv != null) {
			uatypedesc_tv.setTextSize(fontSize1);
		}

	}

	/**
	 * 通过当前currentItem获取当前的题目
	 */
	private NQuestionDetailEntity.ExamDtoListBean getCurrentQues() {
		NQuestionDetailEntity.ExamDtoListBean quesDetailBean = null;
		// Returns null when edlbList is null or currentItem is not below its size.
		if (edlbList != null && edlbList.size() > currentItem) {
			quesDetailBean = edlbList.get(currentItem);
		}
		if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {
			if (edlbList != null && edlbList.size() > currentItem) {
				quesDetailBean = edlbList.get(currentItem);
			}
		}
		return quesDetailBean;
	}
}
