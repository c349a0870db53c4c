package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.utils.TikuImageGetter;
import com.example.examda.module.newQuesBank.utils.TikuTagHandler;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.service.Allocation;
import com.example.examda.util.UiScreenUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "deprecation" })
public class NQ04_NewExActivity extends NQ_BaseActivity {

	private void setReferenceText(String rightAnswer, String userAnswer,
			int examType, View curView) {
		boolean rightUanswer = commonMethod.compareAnswer(activity,
				rightAnswer, userAnswer);
		boolean isNullOrWrong = commonMethod
				.isNullAnswer(activity, userAnswer);
		TextView referenceanswer = (TextView) curView
				.findViewById(R.id.referenceanswer);
		// Subjective types always show the reference-answer text and default icon. Objective types
		// show "right" only when compareAnswer and isNullAnswer both hold.
		referenceanswer
				.setText(commonMethod.isSubjectiveQues(activity, examType) ? getString(R.string.nq04_string_referenceanswer_str)
						: (rightUanswer && isNullOrWrong) ? getString(R.string.nq04_string_answerright)
								: getString(R.string.nq04_string_answerwrong));
		int i = commonMethod.isSubjectiveQues(activity, examType) ? answerDefaultValue.resourceId
				: (rightUanswer && isNullOrWrong) ? answerRightValue.resourceId
						: answerWrongValue.resourceId;
		Drawable drawable = getResources().getDrawable(i);
		// setCompoundDrawables draws nothing unless bounds are set, so the drawable's minimum size
		// is used.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		referenceanswer.setCompoundDrawables(drawable, null, null, null); // 设置图标到文字左侧
	}

	/**
	 * 处理特殊字符的公共方法
	 */
	@SuppressLint("HandlerLeak")
	private void setSpecialContent(final TextView tv,
			final String html, final int flag) {
		if (html != null) {
			// Each call posts one message to a new Handler on the calling thread, so the HTML is
			// parsed on a later loop pass rather than inline. netHandler keeps only the most
			// recent handler. When html is null, the view keeps its current text.
			netHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						Spanned spanned = Html.fromHtml(html,
								new TikuImageGetter(activity, tv, "/.233/233/TIKU"),
								new TikuTagHandler(activity, "/.233/233/TIKU"));
						tv.setText(spanned);
					}
				}
			};
			netHandler.sendEmptyMessage(1);
		}
	}

	/**
	 * 设置单选内容
	 */
	@SuppressLint("NewApi")
	private void setSingleOptions(final LinearLayout nq03_singlechoice_options,
			final View view, List<String> options, final String answer,
			String userAnswer, final String curExamId, final int position) {
		nq03_singlechoice_options.removeAllViews();
		final boolean isSatisfy = isSatisfyDisplay(curExamId);
		int size = options.size();
		// The count is capped at the number of letters in uppercase_order, so any options beyond
		// that get no row.
		if (size >= uppercase_order.length) {
			size = uppercase_order.length;
		}
		Map<String, Button> singleMap = new HashMap<String, Button>();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			final String content = options.get(i);
			final View curView = View.inflate(activity,
					R.layout.nq04_exercisemode_noritem, null);
			// 设置接收touch事件
			curView.setFocusable(true);
			curView.setClickable(true); // 设置为可选的
			curView.requestFocus(); // 当找焦点的时候第一个找到的就是他
			if (i % 2 == 0) {
				curView.setBackgroundColor(typedValue.data);
			} else {
				curView.setBackgroundColor(partBgValue.data);
			}
			final TextView nq03_noritem_optiontxt = (TextView) curView
					.findViewById(R.id.nq03_noritem_optiontxt); // 选项描述
			nq03_noritem_optiontxt.setMovementMethod(LinkMovementMethod
					.getInstance());
			setSpecialContent(nq03_noritem_optiontxt, content, 1);
			final Button nq03_noritem_uppercase = (Button) curView
					.findViewById(R.id.nq03_noritem_uppercase); // 每个选项字母
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				shadowSingleBtn(nq03_noritem_uppercase, userAnswer, answer,
						uppercase, isSatisfy);
				// The letter button is disabled so that taps land on the row or the text. Both
				// listeners re-check isSatisfyDisplay at click time rather than relying on the
				// isSatisfy value captured when the rows were built.
				nq03_noritem_uppercase.setClickable(false);
				nq03_noritem_uppercase.setEnabled(false);
				curView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// 如果提交了 试卷或者 已经被看 过解析，再次点击答案选项无效
						if (!isSatisfyDisplay(curExamId)) {
							String userOption = nq03_noritem_uppercase
									.getText().toString();
							answerBtnClick(curExamId, curExamId, userOption,
									answer, view);
						}
					}
				});
				nq03_noritem_optiontxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View paramView) {
						// 如果提交了 试卷或者 已经被看 过解析，再次点击答案选项无效
						if (!isSatisfyDisplay(curExamId)) {
							String userOption = nq03_noritem_uppercase
									.getText().toString();
							answerBtnClick(curExamId, curExamId, userOption,
									answer, view);
						}
					}
				});
			}
			singleMap.put(uppercase, nq03_noritem_uppercase);
			nq03_singlechoice_options.addView(curView);
			// Converts optionSize by the screen density, so 48 at density 3.0 becomes 16. This
			// runs after every row is added, and the last call covers all rows.
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
		// The letter-to-button map for this exam replaces any map built on an earlier render.
		if (singleOptionMap.containsKey(curExamId)) {
			singleOptionMap.remove(curExamId);
		}
		singleOptionMap.put(curExamId, singleMap);
	}

	private void answerBtnClick(String examId, String curExamId,
			String userOption, String answer, View curView) {
		setMap(examId, answer, userOption, false);
		analyzeDisplay(curView, userOption, answer, curExamId, true, false);
		lastQuesMsg();

		// Requires answer to be non-null. The add-to-error-book dialog appears only for a wrong
		// choice and only when that setting is on.
		if (!answer.equals(userOption)) {
			if (Allocation.getAllocation(activity).isAddToErrorQues()) {
				StyleDialog.showCharacterImgDialog(activity, getString(R.string.nq_string_addtoerrorques),
						R.drawable.tc_ctj, 0);
			}
		}
	}

	/**
	 * 设置 用户答案 提交 结构
	 * 
	 * @param examId
	 *            试题ID
	 * @param answer
	 *            正确答案
	 * @param userOption
	 *            用户答案
	 * @param isNeedSubmitPaper
	 *            是否是 提交试卷
	 */
	private void setMap(String examId, String answer, String userOption,
			boolean isNeedSubmitPaper) {
		setUserAnswer(userOption, examId);
		// The stored record is hand-built JSON, so for the answer "A" and user choice "B" it reads
		// {"answer":"A","userAnswer":"B"}. Quotes inside either value are not escaped.
		String answerJson = "{" + "\"answer" + "\":" + "\"" + answer + "\"" + ","
				+ "\"userAnswer" + "\":" + "\"" + userOption + "\"" + "}";
		answerJudgeMap.put(examId, answerJson);
		// Answers wait in standbyAnswerMap until it already holds 9 entries. The next answer, or
		// any answer when handing in the paper, moves the whole buffer to submitingAnswerMap and
		// flushes it. Re-answering a buffered examId overwrites the entry, so the count does not
		// grow.
		if (standbyAnswerMap.size() < 9 && !isNeedSubmitPaper) {
			if (standbyAnswerMap.size() < 9) {
				standbyAnswerMap.put(examId, userOption);
			}
		} else {
			standbyAnswerMap.put(examId, userOption);
			submitingAnswerMap.putAll(standbyAnswerMap);
			standbyAnswerMap.clear();
			// When isUser is true, the login dialog is shown instead of uploading. inPut reads a
			// user id only when isUser is false.
			if (controller.isUser(activity)) {
				loginBackDialog();
			} else {
				batchSubmitAnswer(isNeedSubmitPaper);
			}
		}
	}

	/**
	 * 提交用户答案
	 */
	private void batchSubmitAnswer(final boolean isNeedSubmitPaper) {
		String postStr = "";
		Iterator<String> iterator = submitingAnswerMap.keySet().iterator();
		while (iterator.hasNext()) {
			String examid = iterator.next().toString();
			String userAnswer = submitingAnswerMap.get(examid);
			if (commonMethod.isNullAnswer(activity, userAnswer)) {
				// Each entry is examid[-]userAnswer[-]0[-]0, and entries are joined by [|]. For
				// example, "12[-]A[-]0[-]0[|]13[-]BC[-]0[-]0". Entries that fail isNullAnswer are
				// left out. If none pass, an empty string is still submitted.
				postStr += examid + "[-]" + userAnswer + "[-]" + 0 + "[-]" + 0
						+ "" + "[|]";
			}
		}
		// Strips the 3-character trailing "[|]" left after the last entry.
		if (postStr.endsWith("[|]")) {
			postStr = postStr.substring(0, postStr.length() - 3);
		}
		submitCount = 0;
		submitUserAnswer(md5, postStr, "", isNeedSubmitPaper);
	}

	/**
	 * 默认保存和提交 用户答案试题
	 * 
	 * @param md5
	 * @param postStr
	 * @param examId
	 * @param isNeedSubmitPaper
	 */
	private void submitUserAnswer(final String md5, final String postStr,
			final String examId, final boolean isNeedSubmitPaper) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				// Any earlier dialog is closed first. A new loading dialog appears only for a
				// paper hand-in, so ordinary batch saves run without one.
				if (isNeedSubmitPaper) {
					loadingDialog = new LoadingDialog(activity,
							R.string.submit, false);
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
				// Code 10001 opens the login screen and code 10007 shows the server's message. Any
				// other error code produces no feedback.
				if (arg0.arg2 == 10001) {
					startActivity(new Intent(activity,
							NO01_UserLoginActivity.class));
				} else if (arg0.arg2 == 10007) {
					ToastUtil.show(activity, arg0.obj.toString());
				}
			}

			@Override
			public void operationWin(Message arg0) {
				// The pending map is cleared only on success. After an error, its entries remain
				// and are sent again with the next batch.
				if (submitingAnswerMap != null) {
					submitingAnswerMap.clear();
				}
				if (isNeedSubmitPaper) {
					handInExerOrExam(false);
				}
			}

			@Override
			public Message inPut() {
				String s = !controller.isUser(activity) ? controller
						.getUser(activity).getUserId() : "";
				return new ClientNewDb().newTikuSaveAnswer(activity, md5,
						0, postStr, s, 1, 0, classId, objectId, "");
			}
		});
	}

	/**
	 * 最后一道题目的提示
	 */
	private void lastQuesMsg() {
		// Shown only on the last question. For example, with 20 questions and 17 answered, the
		// prompt reports 3 remaining, and with none remaining it shows the finish message. The
		// continue button's handler is empty.
		if (currentItem == totalCount - 1) {
			int didCount = commonMethod.didQuesCount(activity, edlbList);
			int remainNum = totalCount - didCount;
			String content = getString(R.string.log05_string_04) + " "
					+ remainNum + " " + getString(R.string.log05_string_05);
			if (remainNum == 0) {
				content = getString(R.string.nq_string_finish_allques);
			}
			StyleDialog.getCommonDialogTowButton(activity,
					getString(R.string.prompt_message), content,
					getString(R.string.q3_jixu), getString(R.string.q_03model),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 点击提交按钮
							submitBtnClick();
						}
					});
		}
	}

	/**
	 * 根据条件设置不同的Button背景
	 * 
	 * @param tvUpperCase
	 *            当期的UpperCase Button
	 * @param userAnswer
	 *            用户答案
	 * @param answer
	 *            正确答案
	 * @param uppercase
	 *            当期的UpperCase
	 * @param isSatisfy
	 *            是否已经交卷
	 */
	private void shadowSingleBtn(Button tvUpperCase, String userAnswer,
			String answer, String uppercase, boolean isSatisfy) {
		// The user's own choice is checked first. It is marked wrong only when it differs from the
		// answer and answers are revealed, either by auto-show or because isSatisfy is true.
		// Otherwise it is marked selected.
		if (commonMethod.isNullAnswer(activity, userAnswer)
				&& userAnswer.equals(uppercase)) {
			tvUpperCase.setTextColor(selTxtValue.data);
			if ((!uppercase.equals(answer) && isAutoShowAnswer)
					|| (!uppercase.equals(answer) && isSatisfy)) {
				tvUpperCase.setBackgroundResource(wrongValue.resourceId);
			} else {
				tvUpperCase.setBackgroundResource(useSelValue.resourceId);
			}
		} else if ((uppercase.equals(answer)
				&& commonMethod.isNullAnswer(activity, userAnswer) && isAutoShowAnswer)
				|| (uppercase.equals(answer) && isSatisfy)) {
			tvUpperCase.setTextColor(selTxtValue.data);
			if (commonMethod.isNullAnswer(activity, userAnswer)
					&& userAnswer.equals(uppercase)) {
				tvUpperCase.setBackgroundResource(useSelValue.resourceId);
			} else {
				tvUpperCase.setBackgroundResource(rightValue.resourceId);
			}
		} else {
			tvUpperCase.setTextColor(defValue.data);
			tvUpperCase.setBackgroundResource(defaultValue.resourceId);
		}
	}

	/**
	 * 设置多选题选项
	 */
	@TargetApi(16)
	@SuppressLint("NewApi")
	private void setMultiOptions(final LinearLayout nq03_singlechoice_options,
			final View view, List<String> options, String userAnswer,
			final String answer, final String curExamId) {
		int size = options.size();
		nq03_singlechoice_options.removeAllViews();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			final String content = options.get(i);
			final View curView = View.inflate(activity,
					R.layout.nq04_exercisemode_multiitem, null);
			if (i % 2 == 0) {
				curView.setBackgroundColor(typedValue.data);
			} else {
				curView.setBackgroundColor(partBgValue.data);
			}
			TextView nq03_noritem_optiontxt = (TextView) curView
					.findViewById(R.id.nq03_noritem_optiontxt); // 选项描述
			nq03_noritem_optiontxt.setMovementMethod(LinkMovementMethod
					.getInstance());
			setSpecialContent(nq03_noritem_optiontxt, content, 1);
			final CheckBox nq03_noritem_uppercase = (CheckBox) curView
					.findViewById(R.id.nq03_multiitem_uppercase); // 每个选项字母
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				// 我现在解决方式 做一个全集的多选题的对象集合，只和每一个题目ID的选项映射
				if (multiOptionMap.containsKey(curExamId)) {
					multiOptionMap.get(curExamId).add(nq03_noritem_uppercase);
				} else {
					List<CheckBox> list = new ArrayList<CheckBox>();
					list.add(nq03_noritem_uppercase);
					multiOptionMap.put(curExamId, list);
				}
				// 设置多选题选项背景————————————————————————————————————————————————————————————
				if (commonMethod.isNullAnswer(activity, userAnswer)
						&& userAnswer.contains(uppercase)) {
					// Removing the letter before adding it again keeps each letter at most once
					// per exam. This lets the chosen options be restored when the user returns to
					// this question.
					if (!multipleOptionMap.containsKey(curExamId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(curExamId, list);
					} else {
						// 这个map关系处理是为了，做题时从题目跳到其他题目切换时能还原用户点击本身
						if (multipleOptionMap.get(curExamId).contains(uppercase)) {
							multipleOptionMap.get(curExamId).remove(uppercase);
						}
						multipleOptionMap.get(curExamId).add(uppercase);
					}
				} else {
					// A letter the stored user answer lacks is removed from the remembered
					// choices.
					if (multipleOptionMap.containsKey(curExamId)) {
						List<String> list = multipleOptionMap.get(curExamId);
						list.remove(uppercase);
					}
				}
				setMutipleBtnBg(nq03_noritem_uppercase, curExamId, userAnswer,
						answer, uppercase);
			}
			nq03_noritem_optiontxt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					checkboxClick(view, nq03_noritem_uppercase, uppercase,
							curExamId);
					nq03_noritem_uppercase.setChecked(!nq03_noritem_uppercase
							.isChecked());
				}
			});
			// Returning true consumes the touch, so the CheckBox does not toggle itself. The state
			// is flipped here on ACTION_DOWN, and checkboxClick runs before the flip.
			nq03_noritem_uppercase.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							switch (event.getAction()) {
							case MotionEvent.ACTION_DOWN:
								checkboxClick(view, nq03_noritem_uppercase,
										uppercase, curExamId);
								nq03_noritem_uppercase
										.setChecked(!nq03_noritem_uppercase.isChecked());
								break;
							}
							return true;
						}
					});
			nq03_singlechoice_options.addView(curView);
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
	}

	/**
	 * 设置多选题背景
	 * 
	 * @param nq03_noritem_uppercase
	 *            多选显示
	 * @param examId
	 *            试题Id
	 * @param userAnswer
	 *            用户答案
	 * @param answer
	 *            正确答案
	 * @param uppercase
	 *            当前按钮大写
	 */
	private void setMutipleBtnBg(final CheckBox nq03_noritem_uppercase,
			String examId, String userAnswer, String answer, String uppercase) {
		// Matching is by substring, so for the answer "ACD", the letter C counts as part of it.
		if (userAnswer.contains(uppercase)) { // 是否用户选择的答案中包含
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			// A chosen letter that is not in the answer turns wrong only once answers are
			// revealed.
			if (!answer.contains(uppercase)
					&& (isAutoShowAnswer || isSatisfyDisplay(examId))) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiWrongBgValue.resourceId);
			} else {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
			}
			nq03_noritem_uppercase.setChecked(true);
		} else if (answer.contains(uppercase)) { // 是否可能是正确答案
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			// An unchosen correct letter is shown checked in the right colour once revealed.
			if ((commonMethod.isNullAnswer(activity, userAnswer)
					&& !userAnswer.contains(uppercase) && isAutoShowAnswer)
					|| isSatisfyDisplay(examId)) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiRightBgValue.resourceId);
				nq03_noritem_uppercase.setChecked(true);
			} else if (userAnswer.contains(uppercase)) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
				nq03_noritem_uppercase.setChecked(true);
			} else {
				nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiNorValue.resourceId);
				nq03_noritem_uppercase.setChecked(false);
			}
		} else {
			nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
			nq03_noritem_uppercase
					.setBackgroundResource(multiNorValue.resourceId);
			nq03_noritem_uppercase.setChecked(false);
		}
	}

	/**
	 * 根据选项个数创建选项
	 * 
	 * @param selectNum
	 *            数量
	 */
	@SuppressLint("NewApi")
	private void setChoiceUppercase(
			final LinearLayout nq03_singlechoice_options, final View View,
			int selectNum, final String answer, String userAnswer,
			int examType, final String examId, int currentItem) {
		LinearLayout sub_llayout = new LinearLayout(activity);
		Display display = getWindowManager().getDefaultDisplay();
		// Four buttons fit per row. Each is a quarter of the screen width minus two dp12 margins.
		// For example, (1080 - 2 * 36) / 4 = 252 px at density 3.0.
		int width = (display.getWidth() - ((int) getResources().getDimension(
				R.dimen.dp12) * 2)) / 4;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				(int) getResources().getDimension(R.dimen.dp58));
		nq03_singlechoice_options.removeAllViews();
		// 记录每个选项字母对应的按钮
		Map<String, Button> singleMap = new HashMap<String, Button>();
		for (int i = 0; i < selectNum; i++) {
			final String uppercase = uppercase_order[i];
			final View curView = View.inflate(activity,
					R.layout.nq04_exercisemode_button, null);
			Button nq03_button_option = (Button) curView
					.findViewById(R.id.nq03_button_option);
			if (nq03_button_option != null) {
				nq03_button_option.setText(uppercase);
				nq03_button_option.setTag(examId);
				if (userAnswer != null && userAnswer.equals(uppercase)) {
					nq03_button_option.setTextColor(selTxtValue.data);
					// Unlike the option-row buttons, a wrong choice here is marked only when
					// auto-show and isSatisfyDisplay are both true.
					if (!uppercase.equals(answer) && isAutoShowAnswer
							&& isSatisfyDisplay(examId)) {
						nq03_button_option
								.setBackgroundResource(wrongValue.resourceId);
					} else {
						nq03_button_option
								.setBackgroundResource(useSelValue.resourceId);
					}
				} else if ((commonMethod.isNullAnswer(activity, userAnswer)
						&& uppercase.equals(answer) && isAutoShowAnswer)
						|| (uppercase.equals(answer) && isSatisfyDisplay(examId))) {
					nq03_button_option.setTextColor(selTxtValue.data);
					nq03_button_option
							.setBackgroundResource(rightValue.resourceId);
				} else {
					nq03_button_option.setTextColor(defValue.data);
					nq03_button_option
							.setBackgroundResource(defaultValue.resourceId);
				}
				nq03_button_option.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!isSatisfyDisplay(examId)) { // 如果提交了 试卷或者 已经被看
															// 过解析，再次点击答案选项无效
							String s;
							Button btn = (Button) v;
							if (btn.getTag() != null) {
								s = btn.getTag().toString();
							} else {
								s = "";
							}
							// The tag must match this exam's id before the click is accepted as an
							// answer.
							if (btn != null && s.equals(examId)) {
								String userOption = btn.getText().toString();
								answerBtnClick(examId, examId, userOption,
										answer, View);
							}
						}
					}
				});
				singleMap.put(uppercase, nq03_button_option);
			}
			curView.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
			// Rows fill up to four buttons. The fifth button pushes the full row and starts a new
			// one, and the last index adds whatever remains. For example, 6 options give rows of 4
			// and 2.
			if (sub_llayout.getChildCount() < 4) {
				sub_llayout.addView(curView);
			} else if (sub_llayout.getChildCount() == 4) {
				nq03_singlechoice_options.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(curView);
			}
			if (i == selectNum - 1) {
				nq03_singlechoice_options.addView(sub_llayout);
			}
		}
		if (singleOptionMap.containsKey(examId)) {
			singleOptionMap.remove(examId);
		}
		singleOptionMap.put(examId, singleMap);
	}
}
