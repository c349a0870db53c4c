package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.util.UiScreenUtils;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Exam screen of the new question bank: option rendering (single, multiple
 * and judge choices), answer selection handling and the last-question prompt.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity {

	private LoadingDialog loadingDialog;
	Handler myHandler;

	/**
	 * 登录或返回题库列表提示框
	 */
	private void loginBackDialog() {
		// The first button opens login and the second returns to the question bank list.
		StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,
				getString(R.string.nq04_string_login_message),
				R.string.o01_string_04, R.string.nq04_string_backtolist,
				new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						// 登陆
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					}
				}, new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						//返回
						backtoList();
					}
				});
	}

	/**
	 * 批量提交题目作答记录
	 * 
	 * @param isNeedSubmitPaper
	 *            是否需要提交试卷
	 */
	private void batchSubmitAnswer(boolean isNeedSubmitPaper) {
		String postStr = "";
		Iterator itr = submitingAnswerMap.keySet().iterator();
		while (itr.hasNext()) {
			String examid = itr.next().toString();
			String userAnswer = submitingAnswerMap.get(examid);
			// Only entries for which isNullAnswer returns true go into the batch. Each record is
			// examid[-]answer[-]0[-]0, and records are joined by "[|]".
			if (commonMethod.isNullAnswer(activity, userAnswer)) {
				postStr = postStr + examid + "[-]" + userAnswer + "[-]" + "0"
						+ "[-]" + "0" + "[|]";
			}
		}
		// Drops the trailing "[|]" (3 characters). For example, {12=A, 15=BC} becomes
		// "12[-]A[-]0[-]0[|]15[-]BC[-]0[-]0". An empty map leaves postStr empty, and it is still
		// submitted.
		if (postStr.endsWith("[|]")) {
			postStr = postStr.substring(0, postStr.length() - 3);
		}
		// submitCount is reset before every batch submission.
		submitCount = 0;
		submitUserAnswer(md5, postStr, "", isNeedSubmitPaper);
	}

	/**
	 * 提交答案
	 * 
	 * @param md5
	 * @param postStr
	 *            上传记录
	 * @param examIdString
	 * @param isNeedSubmitPaper
	 *            是否需要提交试卷
	 */
	private void submitUserAnswer(final String md5, final String postStr,
			final String examIdString, final boolean isNeedSubmitPaper) {
			new AsyncTask().startThread(1,new AsyncTask.OnMutual() {
				@Override
				public void showView() {
					// Dismisses any previous dialog before a new one may replace the reference.
					// The loading dialog is shown only when the paper will be submitted
					// afterwards.
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					if (isNeedSubmitPaper) {
						loadingDialog=new LoadingDialog(activity,R.string.submit,false); 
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
					// Code 10001 opens the login screen and 10007 shows the server message. Any
					// other code is ignored.
					if (msg.arg2 == 10001) {
						startActivity(new Intent(activity,
								NO01_UserLoginActivity.class));
					} else if (msg.arg2 == 10007) {
						ToastUtil.show(activity, msg.obj.toString());
					}		
				}			
				@Override
				public void operationWin(Message msg) {
					// The pending answers are cleared only after the server reports success, so a
					// failed call leaves them in submitingAnswerMap.
					if (submitingAnswerMap != null) {
						submitingAnswerMap.clear();
					}
					// The paper is handed in only after the answer batch has been saved.
					if (isNeedSubmitPaper) {
						handInExerOrExam(false);
					}			
				}
				@Override
				public Message inPut() {
					String uid = "";
					// The user id is read only when isUser returns false. Otherwise an empty uid
					// is sent.
					if (!controller.isUser(activity)) {
						uid = controller.getUser(activity).getUserId();
					}
					return new ClientNewDb().newTikuSaveAnswer(
									activity, md5, 0, postStr, uid, 1, 0,
									classId, objectId, "");
				}
			});
	}

	/**
	 * 设置单选选项
	 * 
	 * @param nq03_singlechoice_options
	 * @param parentView
	 * @param options
	 *            所有选项内容
	 * @param answer
	 *            正确答案的选项英文
	 * @param userAnswer
	 *            用户作答的选项
	 * @param curExamId
	 *            当前题目ID
	 * @param curItem
	 */
	@SuppressLint("NewApi")
	private void setSingleOptions(LinearLayout nq03_singlechoice_options,
			final View parentView, List<String> options, final String answer,
			String userAnswer, final String curExamId, final int curItem) {
		nq03_singlechoice_options.removeAllViews();
		// 是否是习题解析和考试
		final boolean isSatisfy = isSatisfyDisplay(curExamId);
		int size = options.size();
		// Caps the option count so uppercase_order[i] stays in range. Options beyond the available
		// letters are not shown.
		if(size>=uppercase_order.length){
			size=uppercase_order.length;
		}
		// 单选选项集合
		final Map<String, Button> singleMap = new HashMap<String, Button>();
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			String content = options.get(i);
			View view = View.inflate(activity,
					R.layout.nq04_exercisemode_noritem, null);
			view.setFocusable(true);
			view.setClickable(true);
			view.requestFocus();
			if (i % 2 == 0) {
				view.setBackgroundColor(typedValue.data);
			} else {
				view.setBackgroundColor(partBgValue.data);
			}
			TextView nq03_noritem_optiontxt = (TextView) view
					.findViewById(R.id.nq03_noritem_optiontxt);
			setSpecialContent(nq03_noritem_optiontxt, content);

			// 选择按钮
			final Button nq03_noritem_uppercase = (Button) view
					.findViewById(R.id.nq03_noritem_uppercase);
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				// 对按钮设置颜色
				shadowSingleBtn(nq03_noritem_uppercase, userAnswer, answer,
						uppercase, isSatisfy);
				// The letter button is disabled so the whole row takes the click. Its text then
				// supplies the chosen option letter.
				nq03_noritem_uppercase.setClickable(false);
				nq03_noritem_uppercase.setEnabled(false);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// 考试或习题解析下不可点击
						if (isDisplayAnalyze == false) {
							String userOption = nq03_noritem_uppercase
									.getText().toString();
							answerBtnClick(curExamId, curExamId, userOption,
									answer, parentView);
						}
					}
				});
			}
			singleMap.put(uppercase, nq03_noritem_uppercase);
			nq03_singlechoice_options.addView(view);
			// 根据手机分辨率，调整题的大小
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
		// Each render replaces the button map stored for this exam.
		if (singleOptionMap.containsKey(curExamId)) {
			singleOptionMap.remove(curExamId);
		}
		singleOptionMap.put(curExamId, singleMap);
	}

	/**
	 * 设置多选选项
	 * 
	 * @param options
	 *            所有选项
	 * @param answer
	 *            正确答案
	 * @param userAnswer
	 *            用户作答
	 * @param curExamId
	 *            遍历的当前题的examId,即key
	 */
	@SuppressLint("NewApi")
	@TargetApi(16)
	private void setMultiOptions(LinearLayout nq03_singlechoice_options,
			final View parentView, List<String> options, String userAnswer,
			String answer, final String curExamId) {
		int size = options.size();
		nq03_singlechoice_options.removeAllViews();
		// options.size() must not exceed uppercase_order.length, because each index picks its
		// label from it.
		for (int i = 0; i < size; i++) {
			final String uppercase = uppercase_order[i];
			String content = options.get(i);
			View view = View.inflate(activity,
					R.layout.nq04_exercisemode_multiitem, null);
			LinearLayout nq04_mutilayout = (LinearLayout) view
					.findViewById(R.id.nq04_mutilayout);
			if (i % 2 == 0) {
				view.setBackgroundColor(typedValue.data);
			} else {
				view.setBackgroundColor(partBgValue.data);
			}
			// 设置文字样式
			TextView nq03_noritem_optiontxt = (TextView) view
					.findViewById(R.id.nq03_noritem_optiontxt);
			setSpecialContent(nq03_noritem_optiontxt, content);
			// 设置多选按钮,同时将按钮加入到全局map中
			final CheckBox nq03_noritem_uppercase = (CheckBox) view
					.findViewById(R.id.nq03_multiitem_uppercase);
			if (nq03_noritem_uppercase != null) {
				nq03_noritem_uppercase.setText(uppercase);
				nq03_noritem_uppercase.setTag(curExamId);
				// 这里存的是对应的checkbox及其选项
				if (multiOptionMap.containsKey(curExamId)) {
					multiOptionMap.get(curExamId).add(nq03_noritem_uppercase);
				} else {
					List<CheckBox> list = new ArrayList<CheckBox>();
					list.add(nq03_noritem_uppercase);
					multiOptionMap.put(curExamId, list);
				}
				// 记录用户已选的选项
				if (commonMethod.isNullAnswer(activity, userAnswer)
						&& userAnswer.contains(uppercase)) {
					if (!multipleOptionMap.containsKey(curExamId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(curExamId, list);
					} else {
						if (multipleOptionMap.get(curExamId).contains(
								uppercase)) {
							multipleOptionMap.get(curExamId).remove(uppercase);
						}
						multipleOptionMap.get(curExamId).add(uppercase);
					}
				} else {
					if (multipleOptionMap.containsKey(curExamId)) {
						List<String> list = multipleOptionMap.get(curExamId);
						list.remove(uppercase);
					}
				}
				setMutipleBtnBg(nq03_noritem_uppercase, userAnswer, answer,
						uppercase);
			}
			// checkboxClick runs before the toggle so it sees the state the user is leaving.
			// Checked means the letter is being deselected.
			nq04_mutilayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					checkboxClick(parentView, nq03_noritem_uppercase,
							uppercase, curExamId);
					// 切换选中状态
					nq03_noritem_uppercase
							.setChecked(!nq03_noritem_uppercase.isChecked());
				}
			});
			// Returning true consumes every touch, so the CheckBox never toggles itself. The
			// toggle happens only here on ACTION_DOWN, after checkboxClick has read the old state.
			nq03_noritem_uppercase.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View view,
								MotionEvent motionevent) {
							switch (motionevent.getAction()) {
							case MotionEvent.ACTION_DOWN:
								checkboxClick(parentView,
										nq03_noritem_uppercase, uppercase,
										curExamId);
								// 切换选中状态
								nq03_noritem_uppercase
										.setChecked(!nq03_noritem_uppercase
												.isChecked());
								break;
							default:
								break;
							}
							return true;
						}
					});
			nq03_singlechoice_options.addView(view);
			// 根据手机分辨率，调整题的大小
			int optionFontSize = (int) (optionSize / UiScreenUtils
					.getRealDensity(activity));
			changeOptionTextSize(nq03_singlechoice_options, optionFontSize);
		}
	}

	private void setMutipleBtnBg(final CheckBox nq03_noritem_uppercase,
			String userAnswer, String answer, final String uppercase) {
		// 初始化选项情况
		if (userAnswer.contains(uppercase)) {
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			// 用户正确
			if (answer.contains(uppercase) || isDisplayAnalyze == false) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
			} else {
				// 这里是做错了的情况
				nq03_noritem_uppercase
						.setBackgroundResource(multiWrongBgValue.resourceId);
			}
			nq03_noritem_uppercase.setChecked(true);
		} else if (answer.contains(uppercase) && isDisplayAnalyze == true) {
			nq03_noritem_uppercase.setTextColor(selTxtValue.data);
			if (userAnswer.contains(uppercase) == false) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiRightBgValue.resourceId);
			}
			else if (userAnswer.contains(uppercase)) {
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
			} else {
				nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiNorValue.resourceId);
			}
			nq03_noritem_uppercase.setChecked(true);
		} else {
			// 答案不包含,恢复默认样式
			nq03_noritem_uppercase.setTextColor(multiDefaultValue.data);
			nq03_noritem_uppercase.setBackgroundResource(multiNorValue.resourceId);
			nq03_noritem_uppercase.setChecked(false);
		}
	}

	private void checkboxClick(final View parentView,
			final CheckBox nq03_noritem_uppercase, final String uppercase,
			String curExamId) {
		if (isDisplayAnalyze == false) {
			// This is the state before this tap. True means the tap removes the letter, false
			// means it adds it.
			boolean isChecked = nq03_noritem_uppercase.isChecked();
			if (isChecked) {
				nq03_noritem_uppercase.setTextColor(defValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiNorValue.resourceId);
				// 将用户的答案记住在全局的map中
				if (multipleOptionMap.containsKey(curExamId)) {
					List<String> list = multipleOptionMap.get(curExamId);
					list.remove(uppercase);
					multipleOptionMap.put(curExamId, list);
				}
			} else {
				nq03_noritem_uppercase.setTextColor(selTxtValue.data);
				nq03_noritem_uppercase
						.setBackgroundResource(multiSelBgValue.resourceId);
				if (!multipleOptionMap.containsKey(curExamId)) {
					List<String> list = new ArrayList<String>();
					list.add(uppercase);
					multipleOptionMap.put(curExamId, list);
				} else {
					List<String> list = multipleOptionMap.get(curExamId);
					// Prevents the same letter from being stored twice for one question.
					if (!list.contains(uppercase)) {
						multipleOptionMap.get(curExamId).add(uppercase);
					}
				}
			}
			// 保存用户答案
			setUserAnswer(curExamId);
		}
	}

	/**
	 * 初始化判断题（答題）
	 * 
	 * @param userAnswer
	 *            1为正确，0为错误
	 */
	@SuppressLint("SimpleDateFormat")
	private void setJudgeOption(LinearLayout nq03_singlechoice_options,
			final View currentView, final String answer, final String userAnswer,
			final String examId) {
		View view = View.inflate(activity, R.layout.nq04_exercisemode_judgeitem,
				null);
		// 正确对错选择按钮
		LinearLayout judgeitem_right_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_right_ll);
		LinearLayout judgeitem_wrong_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_wrong_ll);
		final ImageView nq03_judgeitem_right_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_right_iv);
		final ImageView nq03_judgeitem_wrong_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_wrong_iv);
		nq03_singlechoice_options.removeAllViews();

		// 展示的是用户的选择
		if (userAnswer.equals("0")) {
			if (!userAnswer.equals(answer) && isDisplayAnalyze == true) {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDrightValue.resourceId);
			} else {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDefRValue.resourceId);
			}
			nq03_judgeitem_wrong_iv
					.setImageResource(judgeWrongSelValue.resourceId);
		}else if(userAnswer.equals("1")){
			if (!userAnswer.equals(answer) && isDisplayAnalyze == true) {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeCwrongValue.resourceId);
			} else {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeDefWValue.resourceId);
			}
			nq03_judgeitem_right_iv
					.setImageResource(judgeRightSelValue.resourceId);
		} else {
			// With no user answer, only analysis mode marks the correct answer. Otherwise the
			// icons keep their layout defaults.
			if (answer.equals("0") && isDisplayAnalyze == true) {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeCwrongValue.resourceId);
				nq03_judgeitem_right_iv
						.setImageResource(judgeDefRValue.resourceId);
			}
			if (answer.equals("1") && isDisplayAnalyze == true) {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDrightValue.resourceId);
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeDefWValue.resourceId);
			}
		}
		//正确按钮
		if (judgeitem_right_ll != null) {
			judgeitem_right_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View currentView) {
					if (isDisplayAnalyze == false) {
						// A first tap selects the choice, a second tap on the same choice clears
						// it, and a tap on the other choice switches to it.
						if (!judgeAnswer.containsKey(examId)) {
							judgeAnswer.put(examId, "1");
							nq03_judgeitem_right_iv
									.setImageResource(judgeRightSelValue.resourceId);
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
						} else if (judgeAnswer.get(examId).equals("1") == true) {
							// 表示已点击过正确按钮，则重置
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
							judgeAnswer.remove(examId);
						} else {
							// 之前点击了错误按钮，则改选正确
							judgeAnswer.put(examId, "1");
							nq03_judgeitem_right_iv
									.setImageResource(judgeRightSelValue.resourceId);
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
						}
						// Nothing is saved or posted after a choice is cleared.
						if (judgeAnswer.containsKey(examId)&& isDisplayAnalyze == false) {
							// 无网络时本地保存答案
							if (new MethodsUtil().isHaveInternet(activity)) {
								setMap(examId, answer, "1", false);
							} else {
								setUserAnswer("1", examId);
							}
							// Posts what=1 with "choice_answer" (for example "1_0") to myHandler
							// 500 ms later.
							Message msg = Message.obtain(myHandler);
							msg.what = 1;
							msg.obj = "1" + "_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							
							lastQuesMsg();
						}
					}
				}
			});
		}

		// 错误选项按钮
		if (judgeitem_wrong_ll != null) {
			judgeitem_wrong_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View currentView) {
					if (isDisplayAnalyze == false) {
						if (!judgeAnswer.containsKey(examId)) {
							judgeAnswer.put(examId, "0");
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeWrongSelValue.resourceId);
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
						} else if (judgeAnswer.get(examId).equals("0") == true) {
							// 重置错误选项
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
							judgeAnswer.remove(examId);
						} else {
							// 之前点击了正确按钮，则改选错误
							judgeAnswer.put(examId, "0");
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeWrongSelValue.resourceId);
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
						}
						if (judgeAnswer.containsKey(examId)&& isDisplayAnalyze == false) {
							// 无网络时本地保存答案
							if (new MethodsUtil().isHaveInternet(activity)) {
								setMap(examId, answer, "0", false);
							} else {
								setUserAnswer("0", examId);
							}
							Message msg = Message.obtain(myHandler);
							msg.what = 1;
							msg.obj = "0" + "_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							lastQuesMsg();
						}
					}
				}
			});
		}
		nq03_singlechoice_options.addView(view);
	}

	// 选择完成后的处理方法
	private void answerBtnClick(String examId, String curExamId,
			String userOption, String answer, View parentView) {
		// Records the chosen option, then shows the analysis for it, then checks for the last
		// question.
		setMap(examId, answer, userOption, false);
		analyzeDisplay(parentView, userOption, answer, curExamId, false);
		lastQuesMsg();
	}

	/**
	 * 最后一道题的提示
	 */
	private void lastQuesMsg() {
		// 最后一题弹出的提示
		if (currentItem == totalCount - 1) {
			// 已完成数量
			int didCount = commonMethod.didQuesCount(activity, edlbList);
			// For example, totalCount 20 with 17 answered gives 3 remaining. When the result is 0,
			// the finished-all text is shown instead.
			int remainNum = totalCount - didCount;
			String content = getString(R.string.log05_string_04) + " "
					+ remainNum + " " + getString(R.string.log05_string_05);
			// 都做完即remainNum=0
			if (remainNum == 0) {
				content = getString(R.string.nq_string_finish_allques);
			}

			StyleDialog.getCommonDialogTowButton(activity,
					getString(R.string.prompt_message), content,
					getString(R.string.q3_jixu),
					getString(R.string.q_03model),
					new View.OnClickListener() {
						// The continue button has no action of its own.
						@Override
						public void onClick(View view) {
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							// pauseType is set to 1 before the paper is submitted.
							pauseType = 1;
							submitPaperAnswer();
						}
					});
		}
	}

}
