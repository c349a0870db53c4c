package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.base.QuesTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.view.ToastUtil;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "deprecation" })
public class NQ04_NewExActivity extends NQ_BaseActivity {

	@SuppressLint("InflateParams")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN) private void showMorePopupWindow() {
		// With no current question, the id and answer are empty and the type is 0, which matches
		// neither choice type.
		NQuestionDetailEntity.ExamDtoListBean quesDetail = getCurrentQues();
		String examId = quesDetail != null ? quesDetail.getExamId() : "";
		int examType = quesDetail != null ? quesDetail.getExamType() : 0;
		String answer = quesDetail != null ? quesDetail.getAnswer() : "";
		// Records the current multi-select choice through setMap before any popup action can
		// redraw or rebuild the page. This happens only while the analysis is not shown.
		if ((examType == QuesTypeEnum.MULTIPLECHOICE.TYPEVALUE || examType == QuesTypeEnum.NONEORIENTCHOICE.TYPEVALUE) && !isDisplayAnalyze) {
			String multiAnswer = commonMethod.getMultiSelect(multipleOptionMap, examId);// 获取多选答案
			setMap(examId, answer, multiAnswer,false);
		}
		View nq03_topline = findViewById(R.id.title_layout);
		Display display = getWindowManager().getDefaultDisplay();// 取得屏幕的高宽
		LayoutInflater mInflater = LayoutInflater.from(this);
		ViewGroup rootView = (ViewGroup) mInflater.inflate(R.layout.nq04_more_function_dialog, null);
		final PopupWindow popup = new PopupWindow(this);
		popup.setWidth(display.getWidth());
		popup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popup.setBackgroundDrawable(new ColorDrawable(android.R.color.transparent)); // 一定要把黑色去掉
		popup.setContentView(rootView);
		popup.setAnimationStyle(R.style.morefunction_popup_anim);// 设置进入动画
		popup.setTouchable(true);
		popup.setOutsideTouchable(true);
		popup.setFocusable(true);
		popup.update();
		// The negative offset of one title height places the popup over the title bar instead of
		// below it.
		popup.showAsDropDown(nq03_topline, 0, -(int) getResources().getDimension(R.dimen.title_height));
		final RadioButton typeface_normal_tv = (RadioButton) rootView.findViewById(R.id.typeface_normal_tv);
		final RadioButton typeface_middle_tv = (RadioButton) rootView.findViewById(R.id.typeface_middle_tv);
		final RadioButton typeface_big_tv = (RadioButton) rootView.findViewById(R.id.typeface_big_tv);
		((TextView) rootView.findViewById(R.id.title)).setText(titleText);
		((ImageButton) rootView.findViewById(R.id.image_menu)).setVisibility(View.VISIBLE);
		((ImageButton) rootView.findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
		rootView.findViewById(R.id.image_menu).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
		initTypefaceTv(typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
		if (typeface_normal_tv != null) {
			typeface_normal_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(0, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		if (typeface_middle_tv != null) {
			typeface_middle_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(1, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		if (typeface_big_tv != null) {
			typeface_big_tv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					setTextSize(2, typeface_normal_tv, typeface_middle_tv, typeface_big_tv);
				}
			});
		}
		final CheckBox autoskipckb = (CheckBox) rootView.findViewById(R.id.autoskipckb);
		final CheckBox autoshowanswerckb = (CheckBox) rootView.findViewById(R.id.autoshowanswerckb);
		final CheckBox recitequesckb = (CheckBox) rootView.findViewById(R.id.recitequesckb);
		if (autoskipckb != null) {
			autoskipckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Recite mode forces this box off through setChecked(false), which fires this
					// listener. The guard keeps that forced change from overwriting the saved
					// auto-skip preference.
					if (!recitequesckb.isChecked()) {
						controller.setAutoSkipToNext(activity, isChecked);
					}
				}
			});
		}
		if (autoshowanswerckb != null) {
			autoshowanswerckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Same guard as auto-skip: the forced uncheck in recite mode must not persist
					// false as the auto-show-answer preference.
					if (!recitequesckb.isChecked()) {
						controller.setAutoShowAnswer(activity, isChecked);
					}
					// isAutoShowAnswer changes only on dismiss, so the current page is redrawn
					// only when the box differs from the state the page was drawn with.
					if (isChecked != isAutoShowAnswer) {
						View view = null;
						if (pagerUtil != null) {
							view = pagerUtil.getCurrentView();
						}
						NQuestionDetailEntity.ExamDtoListBean questDetailEntity = null;
						// The error list is used only while its index is in range; otherwise the
						// full list is used.
						if (isOnlyCheckError && errorlist != null && currentItem < errorlist.size()) {
							questDetailEntity = errorlist.get(currentItem);
						} else if (edlbList != null) {
							questDetailEntity = edlbList.get(currentItem);
						}
						String userAnswer = questDetailEntity != null ? questDetailEntity.getUserAnswer() : "";
						String answer = questDetailEntity != null ? questDetailEntity.getAnswer() : "";
						String curExamId = questDetailEntity != null ? questDetailEntity.getExamId() : "";
						if (view != null) {
							analyzeDisplay(view, userAnswer, answer, curExamId, false, false);
						}
					}
				}
			});
		}
		if (recitequesckb != null) {
			// The initial states are set before the recite listener is attached, so restoring them
			// does not count as a user toggle.
			recitequesckb.setChecked(isReciteQues);
			if (isReciteQues) {
				autoskipckb.setChecked(false);
				autoshowanswerckb.setChecked(false);
				autoskipckb.setEnabled(false);
				autoshowanswerckb.setEnabled(false);
			} else {
				autoskipckb.setEnabled(true);
				autoshowanswerckb.setEnabled(true);
				autoskipckb.setChecked(isAutoSkip);
				autoshowanswerckb.setChecked(isAutoShowAnswer);
			}
			recitequesckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						autoskipckb.setChecked(false);
						autoshowanswerckb.setChecked(false);
						autoskipckb.setEnabled(false);
						autoshowanswerckb.setEnabled(false);
					} else {
						autoskipckb.setEnabled(true);
						autoshowanswerckb.setEnabled(true);
						// Leaving recite mode restores the boxes from the stored preferences,
						// which the guards above kept intact.
						autoskipckb.setChecked(controller.getAutoSkipToNext(activity));
						autoshowanswerckb.setChecked(controller.getAutoShowAnswer(activity));
					}
					// Unlike the auto options, isReciteQues takes effect at once, so the current
					// page is redrawn with the new mode before the popup closes.
					if (isChecked != isReciteQues) {
						isReciteQues = isChecked;
						View view = null;
						if (pagerUtil != null) {
							view = pagerUtil.getCurrentView();
						}
						NQuestionDetailEntity.ExamDtoListBean questDetailEntity = null;
						if (isOnlyCheckError && errorlist != null && currentItem < errorlist.size()) {
							questDetailEntity = errorlist.get(currentItem);
						} else if (edlbList != null) {
							questDetailEntity = edlbList.get(currentItem);
						}
						String userAnswer = questDetailEntity != null ? questDetailEntity.getUserAnswer() : "";
						String answer = questDetailEntity != null ? questDetailEntity.getAnswer() : "";
						String curExamId = questDetailEntity != null ? questDetailEntity.getExamId() : "";
						if (view != null) {
							analyzeDisplay(view, userAnswer, answer, curExamId, false, false);
						}
					}
				}
			});
		}
		rootView.findViewById(R.id.nq04_reciteques_rl).setVisibility(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE ? View.GONE : View.VISIBLE);// 背题
		rootView.findViewById(R.id.recitequesview).setVisibility(examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE ? View.GONE : View.VISIBLE);// 背题
		// Hidden for favourites and while the analysis is displayed.
		rootView.findViewById(R.id.doqueslayout).setVisibility(examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE || isDisplayAnalyze ? View.GONE : View.VISIBLE);
		// The only-errors option shows only in analysis mode, and never in the error or favourite
		// banks.
		rootView.findViewById(R.id.onlyerrorlayout).setVisibility(examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE ||
				examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE ||
				!isDisplayAnalyze ||
				examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE ||
				examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE ? View.GONE : View.VISIBLE);// 只看错题
		rootView.findViewById(R.id.nq04_autoshowanswer_rl).setVisibility(examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE ? View.GONE : View.VISIBLE);// 自动显示答案
		SeekBar brightSeekbar = (SeekBar) rootView.findViewById(R.id.brightSeekbar);
		if (brightSeekbar != null) {
			brightSeekbar.setProgress(screenBrightness);
			brightSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {

				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
					// Only drags by the user change the brightness. The initial setProgress
					// happens before the listener is attached anyway.
					if (fromUser) {
						setScreenBritness(progress);
					}

				}
			});
		}
		rootView.findViewById(R.id.dialoglayout).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.dismiss();

			}
		});
		RadioGroup themeradio_group = (RadioGroup) rootView.findViewById(R.id.themeradio_group);
		if (themeradio_group != null) {
			// themeOption is 0 default, 1 green and 2 black. The matching button is checked before
			// the listener is attached, so showing the popup never rebuilds the page.
			if (themeOption == 0) {
				((RadioButton) rootView.findViewById(R.id.defaulthemeiv)).setChecked(true);
			} else if (themeOption == 1) {
				((RadioButton) rootView.findViewById(R.id.greenthemeiv)).setChecked(true);
			} else {
				((RadioButton) rootView.findViewById(R.id.blackthemeiv)).setChecked(true);
			}
			themeradio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// setTheme affects only views inflated afterwards, so changeThemeData
					// re-inflates the layout. The current page is saved in seekToItem and the
					// media player is released before that rebuild.
					if (checkedId != lastThemeOption) {
						seekToItem = nq03_singlechoice_viewpager != null ? nq03_singlechoice_viewpager.getCurrentItem() : 0;
						if (mediaPlayer != null) {
							mediaPlayer.release();
							mediaPlayer = null;
						}
						if (checkedId == R.id.blackthemeiv) {
							setTheme(R.style.doquesmode_nighttheme);
							themeOption = 2;
						} else if (checkedId == R.id.greenthemeiv) {
							setTheme(R.style.doquesmode_eyeshieldtheme);
							themeOption = 1;
						} else {
							setTheme(R.style.doquesmode_defaulttheme);
							themeOption = 0;
						}
						lastThemeOption = checkedId;
						controller.setThemeOption(activity, themeOption);
						popup.dismiss();
						isRedo = false;
						changeThemeData();
					}
				}
			});
		}
		CheckBox onlyerrorckb = (CheckBox) rootView.findViewById(R.id.onlyerrorckb);
		if (onlyerrorckb != null) {
			onlyerrorckb.setChecked(isOnlyCheckError);
			onlyerrorckb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					isOnlyCheckError = isChecked;
					if (isChecked) {
						// Switching lists restarts at the first page with that list's count.
						if (errorlist.size() > 0) {
							isRedo = false;
							seekToItem = 0;
							pageIndex = 1;
							totalCount = errorlist.size();
							initPageUtil();
							pagerUtil.setViews(errorlist.size());
						} else {
							ToastUtil.show(activity, getString(R.string.nq04_string_noerror));
						}
					} else {
						if (edlbList.size() > 0) {
							seekToItem = 0;
							pageIndex = 1;
							totalCount = totalQuesCount;
							initPageUtil();
							pagerUtil.setViews(edlbList.size());
						}
					}
				}
			});
		}
		// Dim the activity while the popup is shown
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// The window is dimmed to half opacity here, and the dismiss listener restores full
		// opacity on every close path.
		lp.alpha = 0.5f;
		getWindow().setAttributes(lp);
		popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1.0f;
				getWindow().setAttributes(lp);
				// When recite mode is on, isAutoSkip and isAutoShowAnswer keep their previous
				// values, because the boxes were only forced off.
				if (!popup.isShowing()) {
					isReciteQues = recitequesckb.isChecked();
					if(!isReciteQues){
						isAutoSkip = autoskipckb.isChecked();
						isAutoShowAnswer = autoshowanswerckb.isChecked();
					}
					controller.setReciteQues(activity, isReciteQues);
					// Stored as four float pixel sizes joined by underscores in the order body,
					// option, analysis, answer, e.g. "45.0_42.0_36.0_60.0".
					controller.setTypefaceSize(activity, curDimenSize + "_" + optionSize + "_" + analyzeSize + "_" + answerSize);
				}
			}
		});

	}

	private void nodataViewClick() {
		showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str9), null, true);
		findViewById(R.id.failview).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// On retry, a non-empty md5 reloads the exam list; otherwise the record list is
				// reloaded.
				if (md5 != null && md5.length() > 0) {
					getExamList();
				} else {
					getRecordList();
				}
			}
		});
	}

	// Rebuilds the whole screen under the current theme and returns to seekToItem when that page
	// still exists. An empty list shows the retry view instead.
	private void changeThemeData() {
		if (multiOptionMap != null) {
			multiOptionMap.clear();
		}
		setContentView(R.layout.nq04_exercisemode_normal);
		loadTimes = 0;
		initView();
		initTitle();
		int size = 0;
		// The error list is used only when only-errors and analysis mode are both on.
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
			if (pagerUtil != null && seekToItem < pagerUtil.getAdapterCount()) {
				pagerUtil.setCurrentItem(seekToItem);
			}
		}
	}

	// flag 1 is middle and 2 is big; 0 and any other value give the normal sizes. The values are
	// pixels from dimension resources. They are applied immediately and saved only when the popup
	// closes.
	private void setTextSize(int flag, RadioButton typeface_normal_tv, RadioButton typeface_middle_tv, RadioButton typeface_big_tv) {
		if (flag == 1) {
			curDimenSize = getResources().getDimension(R.dimen.dp17);
			optionSize = getResources().getDimension(R.dimen.dp16);
			analyzeSize = getResources().getDimension(R.dimen.dp14);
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
		changeTextSize(curDimenSize, optionSize, analyzeSize, answerSize);
	}
}
