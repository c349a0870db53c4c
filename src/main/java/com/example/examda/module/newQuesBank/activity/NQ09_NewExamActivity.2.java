package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.app.Service;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.util.ViewPagerUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.util.MethodsUtil;

/**
 * Exam-mode question screen with a countdown, a resizable material panel and an audio player for
 * listening questions.
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity {
	RelativeLayout title_layout;
	private View.OnClickListener llClickListener;

	private boolean isFinishTime = false;

	private float topViewY;

	private long remainExamTime;
	private String curExamId;
	private boolean isBattleHistory;

	Handler handler;
	Runnable runnable;
	@SuppressLint("DefaultLocale")
	Handler audioHandler;

	private void initView() {
		title_layout = (RelativeLayout) findViewById(R.id.examtitle);
		changeTextView(title_layout);

		nq03_answerll_answertv = (TextView) findViewById(R.id.nq03_answerll_answertv);
		nq09_listening_layout = (RelativeLayout) findViewById(R.id.nq09_listening_layout);
		material_content = (TextView) findViewById(R.id.nq09_material_content);

		left_ques_iv = (ImageView) findViewById(R.id.left_ques_iv);
		right_ques_iv = (ImageView) findViewById(R.id.right_ques_iv);
		left_ques_iv.setOnClickListener(llClickListener);
		right_ques_iv.setOnClickListener(llClickListener);

		right_ques_btn = (Button) findViewById(R.id.right_ques_btn);

		nq09_material_top_rl = (RelativeLayout) findViewById(R.id.nq09_material_top_rl);

		// 回退按钮
		ImageButton backib = (ImageButton) findViewById(R.id.back);
		backib.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				backBtnClick();
			}
		});
		int m = (int) getResources().getDimension(R.dimen.dp16);
		backib.setPadding(0, m, m, m);

		// 显示更多
		ImageButton menuicon = (ImageButton) findViewById(R.id.menuicon);
		if (menuicon != null) {
			menuicon.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showMorePopupWindow();
				}
			});
		}

		LinearLayout time_stop_ll = (LinearLayout) findViewById(R.id.time_stop_ll);
		if (time_stop_ll != null) {
			time_stop_ll.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int didCount;
					// Counts answered questions from the error list when only errors are shown,
					// otherwise from the full list, so remainNum matches what the user is paging
					// through.
					if (isOnlyCheckError) {
						didCount = commonMethod.didQuesCount(activity, errorlist);
					} else {
						didCount = commonMethod.didQuesCount(activity, edlbList);
					}
					int remainNum = totalCount - didCount;
					// Pausing flips isFinishTime and the dialog's button flips it back, so these
					// two toggles must stay paired. Battle mode drives its timer through handler
					// and runnable, and the other modes use startTimeTask and stopTimeTask.
					isFinishTime = !isFinishTime;
					pauseType = 2;
					if (!isSubmitingPaper) {
						handInExerOrExam(true);
					}
					if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
						if (!isFinishTime) {
							runnable.run();
						} else {
							handler.removeCallbacks(runnable);
						}
					} else {
						if (!isFinishTime) {
							startTimeTask();
						} else {
							stopTimeTask();
						}
					}
					// The remaining time is shown in whole minutes by integer division. For
					// example, 150000 ms shows as "2".
					StyleDialog.showModelExamStopDialog(activity, remainNum+"", remainExamTime / 60000+"", new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							isFinishTime = !isFinishTime;
							pauseType = 2;
							if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE) {
								if (!isFinishTime) {
									runnable.run();
								} else {
									handler.removeCallbacks(runnable);
								}
							} else {
								if (!isFinishTime) {
									startTimeTask();
								} else {
									stopTimeTask();
								}
							}
							if (!isSubmitingPaper) {
								handInExerOrExam(true);
							}	
						}
					});
				}
			});
		}

		push_iv = (ImageView )findViewById(R.id.push_iv);

		if(push_iv!=null){
			push_iv.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View paramView, MotionEvent ev) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						topViewY = ev.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						float nowY = ev.getRawY();
						// A positive deltaY means the finger moved up, which shrinks the panel.
						// Growth stops once the height is over 800 px and shrinking stops below
						// 150 px. The check runs before the resize, so one move can pass the
						// limit: 790 px with deltaY -30 gives 820 px.
						int deltaY = (int)(topViewY - nowY);
						if((deltaY < 0  && nq09_material_top_rl.getHeight()>800) 
								|| (deltaY > 0 && nq09_material_top_rl.getHeight() < 150)){
							break;
						}
						RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nq09_material_top_rl.getWidth(),nq09_material_top_rl.getHeight()-deltaY);
						nq09_material_top_rl.setLayoutParams(lp);
						// The anchor only moves when a resize was applied. A move blocked at a
						// limit keeps measuring from the last applied point.
						topViewY = nowY;
						break;
					default:
						break;
					}
					// Consuming every event keeps ACTION_MOVE events coming to this view after
					// ACTION_DOWN.
					return true;
				}
			});

		}

		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Only a real end of track counts as completion, meaning a known duration and the
				// position at that duration. Clearing isPrepared makes the next play tap call
				// playAudio again.
				if (curPlayAudio != null && !curPlayAudio.equals("") && mp.getDuration() > 0 && mp.getDuration() == mp.getCurrentPosition()) {
					/**
					 * 初始化mediaPlay的状态
					 */
					isPrepared = false;
					if (audioHandler.hasMessages(1)) {
						audioHandler.removeMessages(1);
					}
					ToastUtil.show(activity, getString(R.string.q13_string_audio_completion));
				}

			}
		});

		mediaPlayer.setOnErrorListener(new OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isPrepared = false;
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				// Returning false makes MediaPlayer call the completion listener next. The
				// position check there keeps the completion toast from showing after an error.
				return false;
			}
		});



		seekBar = (SeekBar) findViewById(R.id.seekbar);
		if (seekBar != null) {
			seekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

				public void onStopTrackingTouch(SeekBar paramSeekBar) {
					// Playback is paused before the seek request (what 2, progress in obj) is
					// queued to audioHandler.
					audioPause();
					Message msg = Message.obtain(audioHandler);
					msg.what = 2;
					msg.obj = seekBar.getProgress();
					msg.sendToTarget();
				}

				public void onStartTrackingTouch(SeekBar paramSeekBar) {

				}

				public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
				}
			});
		}

		TelephonyManager telephony = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
		telephony.listen(new OnePhoneStateListener(), PhoneStateListener.LISTEN_CALL_STATE);

		playpausebtn = (ImageView) findViewById(R.id.playpausebtn);
		if (playpausebtn != null) {
			playpausebtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isPrepared && mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							audioPause();
						} else {
							audioResume();
						}
					} else {
						// Further taps are blocked so a second playAudio cannot start while the
						// first one is loading.
						playpausebtn.setClickable(false);
						playAudio(source);
					}
				}
			});
		}

		right_ques_btn.setOnClickListener(llClickListener);


		image_share = (ImageButton) findViewById(R.id.image_share);
		image_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(shareImageUrl)) {
					share();
				} else {
					shareQues(true);
				}
			}
		});

		((TextView) title_layout.findViewById(R.id.counttime_hour)).setText("00");
		((TextView) title_layout.findViewById(R.id.counttime_minute)).setText("00");
		((TextView) title_layout.findViewById(R.id.counttime_second)).setText("00");

		initOptionDraw();
		initPageUtil();

		findViewById(R.id.playpause_exam).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_left_ques).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_right_ques).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_answercard).setOnClickListener(llClickListener);
		findViewById(R.id.nq03_choice_answerll).setOnClickListener(llClickListener);
	}

	private void backBtnClick() {
		int didCount;
		if (isOnlyCheckError) {
			didCount = commonMethod.didQuesCount(activity, errorlist);
		} else {
			didCount = commonMethod.didQuesCount(activity, edlbList);
		}
		int remainNum = totalCount - didCount;

		// Checks run in this order: no questions or analysis mode leaves at once, then a fully
		// answered paper is submitted, then a submission already in progress only shows a toast,
		// then battle mode asks for confirmation, and every other case offers to continue later or
		// finish.
		if (totalCount == 0 || isDisplayAnalyze) {
			pauseType = 2;
			backtoList();
		} else if(remainNum == 0){
			pauseType = 1;
			submitPaperAnswer();
		} else if (isSubmiting) {
			ToastUtil.show(activity, getString(R.string.nq09_string_submitpaper));
		} else if (examFlag == ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE &&! isBattleHistory) {
			String content;
			if(isBattleHistory){
				content = getString(R.string.nq09_string_battlehistory,remainNum);
			}else{
				content = getString(R.string.nq09_string_break_content,passRightRate+"%",rewardsCoin+"");
			}

			String s =isBattleHistory ? getString(R.string.nq09_string_surefinish) : getString(R.string.nq09_string_break_title);
			StyleDialog.getCommonDialogTowButton(activity, s, content, getString(R.string.confirm), getString(R.string.cancel), new OnClickListener() {
				@Override
				public void onClick(View v) {
					pauseType = 0;
					setOrSubmit();
					controller.isNQ34 = true;
					finish();
				}
			}, new OnClickListener() {
				@Override
				public void onClick(View v) {

				}
			});
		} else {
			String content = new StringBuilder().append(getString(R.string.log05_string_04)).append(" ").append(remainNum).append(" ").append(getString(R.string.log05_string_05))
					.append("\n").append(getString(R.string.log06_string_03)).append(getString(R.string.q13_exam)).append(getString(R.string.log06_string_06)).toString();
			int operate = 2;
			showSubmitDialog("", content, getString(R.string.nq04_string_nexttime_continue), getString(R.string.nq04_string_finish_answer), operate);
		}
	}

	private void showSubmitDialog(String title, String content, String leftBtnString, String rightBtnString, final int operate) {

		StyleDialog.getCommonDialogTowButton(activity, title, content, leftBtnString, rightBtnString, new OnClickListener() {
			@Override
			public void onClick(View v) {

				// With operate 2, the left button means "continue next time". Online, a user who
				// passes isUser gets the login dialog. Anyone else gets offline data synced or the
				// answers saved. Offline, only offline data is synced, and otherwise the screen
				// returns to the list.
				if (operate == 2) {
					MethodsUtil methodsutil = new MethodsUtil();
					if (methodsutil.isHaveInternet(activity)) {
						if (controller.isUser(activity)) {
							loginBackDialog();
						} else {
							pauseType = 0;
							if (!isOfflineData) {
								setOrSubmit();
							} else {
								offlineDataSync(true);
							}
						}
					} else {
						if (isOfflineData) {
							offlineDataSync(true);
						} else {
							backtoList();
						}
					}
				} else if (operate == 1) {
					pauseType = 1;
					submitBtnClick();
				}
			}
		}, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// With operate 2, the right button saves or submits through setOrSubmit. With
				// operate 1, it does nothing.
				if (operate == 2) {
					pauseType = 0;
					setOrSubmit();
				}
			}
		}, true);
	}

	class OnePhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingnumber) {
			switch (state) {
			// Audio pauses while the phone rings or a call is active and resumes when the line
			// goes idle.
			case TelephonyManager.CALL_STATE_RINGING:
				audioPause();
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				audioPause();
				break;
			case TelephonyManager.CALL_STATE_IDLE:
				audioResume();
				break;
			}
			super.onCallStateChanged(state, incomingnumber);
		}
	}

	private void initPageUtil() {
		nq03_singlechoice_viewpager = (ViewPager) findViewById(R.id.nq09_singlechoice_viewpager);

		pagerUtil = new ViewPagerUtil(nq03_singlechoice_viewpager) {

			@Override
			protected void onPageSelected(ViewGroup viewGroup, int arg0) {// 当页发生变化时
				if (nqde != null) {
					// 滑到最后一页时，开始加载后面的题
					if (pageIndex > 0 && arg0 == pagerUtil.getAdapterCount() - 1 && pagerUtil.getAdapterCount() < totalCount && !isLoadingData) {
						seekToItem = pagerUtil.getAdapterCount() - 1;
						getExamList();
					}

					boolean haserror = false;
					if (errorlist != null && errorlist.size() > 0) {
						haserror = true;
					}

					NQuestionDetailEntity.ExamDtoListBean quesDetail = null;
					// The error list is used only when it is non-empty. Out-of-range indexes leave
					// quesDetail null, which skips the page setup below.
					if (isOnlyCheckError && haserror) {
						if (errorlist != null && arg0 < errorlist.size()) {
							quesDetail = errorlist.get(arg0);
						}
					} else {
						if (edlbList != null && arg0 < edlbList.size()) {
							quesDetail = edlbList.get(arg0);
						}
					}

					View view = null;
					// The page's first child is reused, and the item layout is inflated only for
					// an empty page.
					if (viewGroup.getChildCount() > 0) {
						view = viewGroup.getChildAt(0);
					}

					if (view == null) {
						view = View.inflate(activity, R.layout.nq04_exercisemode_nor_subitem, null);
						viewGroup.addView(view);
					}

					if (quesDetail != null && view != null) {
						startTime = System.currentTimeMillis();
						curExamId = quesDetail.getExamId();
						curSelExamId = quesDetail.getExamId();
						setUiData(view, quesDetail, arg0);

						// 考试模式：设置答案解析的answerll_tv,随着点题目页面改变
						RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
						if (nq03_answer_analyze_rl != null) {
							setAnswerllTv(quesDetail.getExamId(), nq03_answer_analyze_rl);
						}
						// 页面切换后提交离开那一页的答案
						if (currentItem < arg0 && arg0 - 1 >= 0 && !isDisplayAnalyze) {
							submitMultiAnswer(arg0 - 1, false);
						} else if (!isDisplayAnalyze && currentItem > arg0 && arg0 + 1 < pagerUtil.getAdapterCount()) {
							submitMultiAnswer(arg0 + 1, false);
						}
					}

					currentItem = arg0;

					NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean questionArr = null;
					if (quesDetail != null) {
						questionArr = quesDetail.getQuestionArr();
					}

					String returnMaterial = "";
					if (questionArr != null && questionArr.getReturnMaterial() != null) {
						returnMaterial = questionArr.getReturnMaterial();
					}

					String examId = "";
					if (quesDetail != null) {
						examId = quesDetail.getExamId();
					}
					// delCurExamId becomes "" when there is no question at this index.
					delCurExamId = examId;

					if (returnMaterial != null && returnMaterial.length() > 0) {
						notifyListeningLayout(returnMaterial, examId);
					}
					setLeftRightQuesBtn(arg0);
				}
			}
		};
	}

	private void setLeftRightQuesBtn(int arg0) {
		// right_ques_btn is hidden in every case. The last-page test uses totalCount, not the
		// number of questions loaded so far.
		if (totalCount == 1) {
			left_ques_iv.setEnabled(false);
			left_ques_iv.setClickable(false);
			right_ques_iv.setEnabled(false);
			right_ques_iv.setClickable(false);
			right_ques_iv.setVisibility(View.VISIBLE);
			right_ques_btn.setVisibility(View.GONE);
		} else {
			if (arg0 == 0) {
				left_ques_iv.setEnabled(false);
				left_ques_iv.setClickable(false);
				right_ques_btn.setVisibility(View.GONE);
				right_ques_iv.setVisibility(View.VISIBLE);
				right_ques_iv.setEnabled(true);
				right_ques_iv.setClickable(true);
			} else if (arg0 == totalCount - 1) {
				right_ques_iv.setEnabled(false);
				right_ques_iv.setClickable(false);
				right_ques_iv.setVisibility(View.VISIBLE);
				right_ques_btn.setVisibility(View.GONE);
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
	}

}
