package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.service.Allocation;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.animation.AnimationButton;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "deprecation" })
public class NQ04_NewExActivity extends NQ_BaseActivity {

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setMultipleChoice(LinearLayout nq03_singlechoice_options,
			int selectNum, String userAnswer, final String examId,
			String answer) {

		LinearLayout sub_llayout = new LinearLayout(activity);
		Display display = getWindowManager().getDefaultDisplay();
		// Each option cell is a fifth of the screen width left after a dp12 margin on both sides.
		// For example, 1080 px wide with dp12 = 36 px gives (1080 - 72) / 5 = 201 px.
		int width = (display.getWidth() - (int) getResources().getDimension(R.dimen.dp12)
				* 2)
				/ 5;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width,
				(int) getResources().getDimension(R.dimen.dp58));
		for (int i = 0; i < selectNum; i++) {
			// selectNum must not exceed the length of uppercase_order, or this throws.
			final String uppercase = uppercase_order[i];
			View view = View.inflate(activity,
					R.layout.nq04_multiplechoice_checkbox, null);
			final CheckBox nq03_button_option = (CheckBox) view
					.findViewById(R.id.nq03_checkbox_option);
			if (nq03_button_option != null) {
				nq03_button_option.setText(uppercase);
				nq03_button_option.setTag(examId);

				// This rebuilds the saved selection from userAnswer. A letter found in it is
				// stored once: it is removed, then added again at the end.
				if (commonMethod.isNullAnswer(activity, userAnswer)
						&& userAnswer.contains(uppercase)) {
					if (!multipleOptionMap.containsKey(examId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(examId, list);
					} else {
						if (multipleOptionMap.get(examId)
								.contains(uppercase)) {
							multipleOptionMap.get(examId).remove(uppercase);
						}
						multipleOptionMap.get(examId).add(uppercase);
					}

				} else {
					// A letter missing from userAnswer is dropped, so an entry left over for this
					// examId cannot keep stale picks.
					if (multipleOptionMap.containsKey(examId)) {
						List<String> list = multipleOptionMap.get(examId);
						list.remove(uppercase);
					}
				}

				setMutipleBtnBg(nq03_button_option, examId, userAnswer,
						answer, uppercase);

				nq03_button_option
						.setOnTouchListener(new View.OnTouchListener() {
							@Override
							public boolean onTouch(View v, MotionEvent event) {
								// Only the release is acted on. Returning true for every event
								// keeps the CheckBox from toggling itself, so the toggle happens
								// by hand below.
								switch (event.getAction()) {
								case MotionEvent.ACTION_UP:
									if (isSatisfyDisplay(examId)) {
										// Once the answer is displayed, the release is handed to
										// the view's own handling instead of being consumed.
										return false;
									}
									CheckBox btn = (CheckBox) v;
									boolean isChecked = false;
									if (btn != null) {
										isChecked = btn.isChecked();
									}
									// isChecked is the state before this tap, so true means the
									// option is being deselected.
									if (isChecked) {
										btn.setTextColor(defValue.data);
										btn.setBackgroundResource(multiNorValue.resourceId);
										if (multipleOptionMap
												.containsKey(examId)) {
											List<String> list = multipleOptionMap
													.get(examId);
											list.remove(uppercase);
										}
									} else {
										btn.setTextColor(selTxtValue.data);
										btn.setBackgroundResource(multiSelBgValue.resourceId);
										if (multipleOptionMap
												.containsKey(examId)) {
											List<String> list = multipleOptionMap
													.get(examId);
											if (!list.contains(uppercase)) {
												multipleOptionMap
														.get(examId).add(
																uppercase);
											}
										} else {
											List<String> list = new ArrayList<>();
											list.add(uppercase);
											multipleOptionMap.put(examId,
													list);
										}
									}
									// The toggle comes after the map update, and setUserAnswer
									// runs last so it sees the updated list.
									btn.setChecked(!btn.isChecked());
									setUserAnswer(examId);
									break;
								default:
									break;
								}
								return true;
							}
						});
			}

			view.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);

			// options are laid out in rows of five
			if (sub_llayout.getChildCount() < 5) {
				sub_llayout.addView(view);
			} else if (sub_llayout.getChildCount() == 5) {
				nq03_singlechoice_options.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(view);
			}

			// The last row is attached even when it is partial. For example, 7 options give a row
			// of 5 and a row of 2.
			if (i == selectNum - 1) {
				nq03_singlechoice_options.addView(sub_llayout);
			}
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void setJudgeOption(LinearLayout nq03_singlechoice_options,
			final View currentView, final String answer,
			final String userAnswer, final String examId) {
		View view = View.inflate(activity,
				R.layout.nq04_exercisemode_judgeitem, null);
		LinearLayout judgeitem_right_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_right_ll);
		LinearLayout judgeitem_wrong_ll = (LinearLayout) view
				.findViewById(R.id.judgeitem_wrong_ll);
		final ImageView nq03_judgeitem_right_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_right_iv);
		final ImageView nq03_judgeitem_wrong_iv = (ImageView) view
				.findViewById(R.id.nq03_judgeitem_wrong_iv);
		nq03_singlechoice_options.removeAllViews();

		// "1" is the right button and "0" the wrong one. Any other value leaves both images as the
		// layout defines them.
		if (userAnswer.equals("0")) {
			// For a wrong pick with analysis shown, the other button is marked as the correct
			// answer.
			if (!userAnswer.equals(answer) && isDisplayAnalyze) {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDrightValue.resourceId);
			} else {
				nq03_judgeitem_right_iv
						.setImageResource(judgeDefRValue.resourceId);
			}
			nq03_judgeitem_wrong_iv
					.setImageResource(judgeWrongSelValue.resourceId);
		} else if (userAnswer.equals("1")) {
			if (!userAnswer.equals(answer) && isDisplayAnalyze) {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeCwrongValue.resourceId);
			} else {
				nq03_judgeitem_wrong_iv
						.setImageResource(judgeDefWValue.resourceId);
			}
			nq03_judgeitem_right_iv
					.setImageResource(judgeRightSelValue.resourceId);
		}
		if (judgeitem_right_ll != null)
			judgeitem_right_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (isSatisfyDisplay(examId)) {
						return;
					}
					// The first tap stores this choice. Tapping the same choice again clears it.
					// Tapping it while the other choice is stored changes neither the map nor the
					// images.
					if (!judgeAnswer.containsKey(examId)) {
						judgeAnswer.put(examId, "1");
						nq03_judgeitem_right_iv
								.setImageResource(judgeRightSelValue.resourceId);
						if (answer.equals("0") && isAutoShowAnswer) {
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeCwrongValue.resourceId);
							analyzeDisplay(currentView, "1", answer,
									examId, true, false);
						} else {
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
						}
					} else {
						if (judgeAnswer.get(examId).equals("1")) {
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
							judgeAnswer.remove(examId);
							if (answer.equals("0") && isAutoShowAnswer) {
								nq03_judgeitem_wrong_iv
										.setImageResource(judgeCwrongValue.resourceId);
								analyzeDisplay(currentView, "1", answer,
										examId, true, false);
							}
							if (!answer.equals("1")
									&& Allocation.getAllocation(activity)
											.isAddToErrorQues()) {
								StyleDialog
										.showCharacterImgDialog(
												activity,
												getString(R.string.nq_string_addtoerrorques),
												R.drawable.tc_ctj, 0);
							}
						}
					}
					// Only a choice that is still stored gets saved: through setMap when online,
					// otherwise locally. It then gets a what = 1 message carrying "user_answer"
					// 500 ms later.
					if (judgeAnswer.containsKey(examId)) {
						if (!isDisplayAnalyze) {
							if (new MethodsUtil()
									.isHaveInternet(activity)) {
								setMap(examId, answer, "1", false);
							} else {
								setUserAnswer("1", examId);
							}

							Message msg = Message.obtain(myHandler);
							msg.what = 1;
							msg.obj = "1_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							lastQuesMsg();
						}
					}

				}
			});
		if (judgeitem_wrong_ll != null)
			judgeitem_wrong_ll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (isSatisfyDisplay(examId)) {
						return;
					}
					// Mirrors the right-button handler with "0" and "1" swapped.
					if (!judgeAnswer.containsKey(examId)) {
						judgeAnswer.put(examId, "0");
						nq03_judgeitem_wrong_iv
								.setImageResource(judgeWrongSelValue.resourceId);
						if (answer.equals("1") && isAutoShowAnswer) {
							nq03_judgeitem_right_iv
									.setImageResource(judgeDrightValue.resourceId);
							analyzeDisplay(currentView, "0", answer,
									examId, true, false);
						} else {
							nq03_judgeitem_right_iv
									.setImageResource(judgeDefRValue.resourceId);
						}
					} else {
						if (judgeAnswer.get(examId).equals("0")) {
							nq03_judgeitem_wrong_iv
									.setImageResource(judgeDefWValue.resourceId);
							judgeAnswer.remove(examId);
							if (answer.equals("1") && isAutoShowAnswer) {
								nq03_judgeitem_right_iv
										.setImageResource(judgeDrightValue.resourceId);
								analyzeDisplay(currentView, "0", answer,
										examId, true, false);
							}
							if (!answer.equals("0")
									&& Allocation.getAllocation(activity)
											.isAddToErrorQues()) {
								StyleDialog
										.showCharacterImgDialog(
												activity,
												getString(R.string.nq_string_addtoerrorques),
												R.drawable.tc_ctj, 0);
							}
						}
					}
					if (judgeAnswer.containsKey(examId)) {
						if (!isDisplayAnalyze) {
							if (new MethodsUtil()
									.isHaveInternet(activity)) {
								setMap(examId, answer, "0", false);
							} else {
								setUserAnswer("0", examId);
							}

							Message msg = Message.obtain(myHandler);
							msg.what = 1;
							msg.obj = "0_" + answer;
							myHandler.sendMessageDelayed(msg, 500);
							lastQuesMsg();
						}
					}

				}
			});
		nq03_singlechoice_options.addView(view);
	}

	private void setSimpleReply(LinearLayout nq03_singlechoice_options,
			final String examId, final int examType, String userAnswer) {
		View view = View.inflate(activity,
				R.layout.nq04_exercisemode_fillblank, null);
		TextView nq03_fillblank_tv = (TextView) view
				.findViewById(R.id.nq03_fillblank_tv);
		if (nq03_fillblank_tv != null) {
			// The placeholder string is shown as an empty field.
			nq03_fillblank_tv.setText(userAnswer
					.equals(getString(R.string.string_no_str)) ? ""
					: userAnswer);
			nq03_fillblank_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (isSatisfyDisplay(examId)) {
						return;
					}
					TextView tv = (TextView) paramView;
					setEditDialog(tv, examId, examType);
				}
			});
		}
		nq03_singlechoice_options.addView(view);
	}

	private void setEditDialog(final TextView textView, final String examId,
			final int examType) {
		final View v = View.inflate(activity,
				R.layout.nq04_exercisemode_inputdialog, null);
		if (imm == null) {
			imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
		}
		Display display = this.getWindowManager().getDefaultDisplay();
		final int width = display.getWidth();
		// The dialog spans the full screen width and sits at the bottom.
		final Dialog dialog = new Dialog(activity, R.style.dialog);
		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(true);
		Window window = dialog.getWindow();
		window.setWindowAnimations(R.style.popuStyle);
		window.setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = width;
		window.setAttributes(params);
		dialog.show();

		Button canceldialog = (Button) v.findViewById(R.id.canceldialog);
		if (canceldialog != null)
			canceldialog.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View paramView) {
					dialog.dismiss();
				}
			});
		String text = "";
		if (textView != null && textView.getText() != null) {
			text = textView.getText().toString();
		}
		final EditText nq03_fillblank_et = (EditText) v
				.findViewById(R.id.nq03_fillblank_et);
		if (nq03_fillblank_et != null) {
			nq03_fillblank_et.setText(text);
			// Puts the cursor after the existing text.
			nq03_fillblank_et.setSelection(text != null ? text.length() : 0);
		}
		AnimationButton savedialog = (AnimationButton) v
				.findViewById(R.id.savedialog);
		if (savedialog != null) {
			savedialog.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View paramView) {
					if (nq03_fillblank_et != null) {
						String s = null;
						if (nq03_fillblank_et.getText() != null) {
							s = nq03_fillblank_et.getText().toString();
						}
						if (s != null) {
							textView.setText(s);
						}
						// The edited text is only saved while analysis is not displayed. Answer ""
						// is passed with the typed text as the user answer.
						if (!isDisplayAnalyze) {
							setMap(examId, "", s, false);
						}
						dialog.dismiss();
					}
				}
			});
		}
		// request the soft keyboard both right away and once the queue is idle
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				imm.showSoftInput(nq03_fillblank_et, 0);
			}
		});
		// The idle handler returns false, so it runs once and is then removed.
		Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
			@Override
			public boolean queueIdle() {
				imm.showSoftInput(nq03_fillblank_et, 0);
				return false;
			}
		});
	}

	private void setCustomCoding(LinearLayout nq03_singlechoice_options) {
		View view = View.inflate(activity, R.layout.nq04_exercisemode_decustcode,
				null);

		((RadioGroup) view.findViewById(R.id.nq04_codeswitch_01))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The first group's button ids are expected to start at 1, so this maps
						// them to zero-based codes.
						checkedId = checkedId - 1;
						if (checkedId != firstCode) {
							firstCode = checkedId;
						}
					}
				});

		((RadioGroup) view.findViewById(R.id.nq04_codeswitch_02))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group,
							int checkedId) {
						// The second group's ids are expected to start at 11. For example, id 12
						// gives secondCode 1.
						checkedId = checkedId - 11;
						if (checkedId != secondCode) {
							secondCode = checkedId;
						}
					}
				});
		nq03_singlechoice_options.addView(view);
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void changeBtnBgcolor(String examId, String text,
			String answer, String orginUserAnswer, boolean needSkip,
			boolean isDisplayRight) {
		// Answers are shown either by the mode flags or because this examId is in needDisplayList.
		boolean isSatisfy = false;
		if (commonMethod.isBasicDisplay(isReciteQues, isDisplayAnalyze, examFlag)) {
			isSatisfy = true;
		} else if (needDisplayList != null) {
			if (needDisplayList.contains(examId)) {
				isSatisfy = true;
			}
		}
		Map<String, Button> singleMap = null;
		if (singleOptionMap.containsKey(examId)) {
			singleMap = singleOptionMap.get(examId);
		}
		Iterator<Button> ite = null;
		if (singleMap != null) {
			ite = singleMap.values().iterator();
		}
		int i = 0;
		while (ite != null && ite.hasNext()) {
			Button btn = ite.next();
			String btntext = btn.getText().toString();
			// The user's pick turns red when it is wrong and answers are being shown; otherwise it
			// gets the selected style.
			if (btntext.equals(orginUserAnswer)) {
				if (commonMethod.isNullAnswer(activity, orginUserAnswer)
						&& !orginUserAnswer.equals(answer)
						&& (isAutoShowAnswer || isSatisfy)) {
					btn.setTextColor(selTxtValue.data);
					btn.setBackgroundResource(wrongValue.resourceId);
				} else {
					btn.setTextColor(selTxtValue.data);
					btn.setBackgroundResource(useSelValue.resourceId);
				}
			} else {
				// The correct option is highlighted when a wrong pick is auto-shown or display is
				// forced. If the user picked it, it keeps the selected style.
				if (btntext.equals(answer)) {
					if ((commonMethod.isNullAnswer(activity, orginUserAnswer)
							&& !orginUserAnswer.equals(answer) && isAutoShowAnswer)
							|| isSatisfy) {
						btn.setTextColor(selTxtValue.data);
						btn.setBackgroundResource(rightValue.resourceId);
					} else {
						if (orginUserAnswer.equals(answer)) {
							btn.setTextColor(selTxtValue.data);
							btn.setBackgroundResource(useSelValue.resourceId);
						} else {
							btn.setTextColor(defValue.data);
							btn.setBackgroundResource(defaultValue.resourceId);
						}
					}
				} else {
					btn.setTextColor(defValue.data);
					btn.setBackgroundResource(defaultValue.resourceId);
				}

			}
			// Counts the buttons visited, compared with the map size below.
			i++;
		}
		// text is expected to be the option letter followed by the examId, and a one-character
		// orginUserAnswer is assumed. For example, "B1234" with "B" gives "1234". If the letter is
		// not found, indexOf returns -1 and uaid is the whole text.
		String uaid = text
				.substring(text.indexOf(orginUserAnswer) + 1);
		int i1 = singleMap != null ? singleMap.size() : 0;
		// Auto-advance fires only for a real answer to this same question, with skipping requested
		// and enabled. The answer must also either not be auto-shown or be correct.
		if (commonMethod.isNullAnswer(activity, orginUserAnswer)
				&& uaid.equals(examId)
				&& ((needSkip && isAutoSkip && !isAutoShowAnswer) || (needSkip
						&& isAutoSkip && orginUserAnswer.equals(answer)))
				&& i == i1) {
			Message msg = Message.obtain(myHandler);
			msg.what = 1;
			msg.obj = orginUserAnswer + "_" + answer;
			myHandler.sendMessageDelayed(msg, 500);
		}
	}

}
