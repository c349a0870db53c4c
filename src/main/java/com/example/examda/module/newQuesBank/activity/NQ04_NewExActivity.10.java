package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.view.dialog.ModelExamSubmit;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.util.MethodsUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "HandlerLeak", "deprecation"})
public class NQ04_NewExActivity extends NQ_BaseActivity {
	
	private void backBtnClick() {
		String subStr = getString(R.string.nq04_string_finish_answer);
		if (isExamHandQues()) {
			subStr = getString(R.string.o06_string_02);
		}
		String leftStr = getString(R.string.nq04_string_nexttime_continue);
		if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {
			leftStr = getString(R.string.q3_jixu);
		} else if (examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE) {
			leftStr = getString(R.string.nq04_string_backtolist);
		}
		int didCount = commonMethod.didQuesCount(activity, edlbList);
		int remainNum = totalCount - didCount;
		// Leave without any prompt when viewing analysis, when there are no questions, when
		// reviewing favourites without redo, or for VIP favourites.
		if (isDisplayAnalyze || totalCount == 0 || (examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE && !isRedo) || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE) {
			pauseType = 2;
			backtoList();
		} else if (remainNum == 0 && !isOfflineData) { // 所有题目都做过了并且不是离线数据
			if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag ==ExamTypeEnum.VIPERRORQUES.TYPEVALUE) {
				if (rightErrorQues != null && rightErrorQues.size() > 0) {
					// Only the first entry of rightErrorQues is passed for deletion.
					deleteErrorQues(rightErrorQues.get(0));
				}
				handInPaper();
			} else {
				if (controller.isUser(activity)) {
					startActivity(new Intent(activity, NO01_UserLoginActivity.class));
				} else {
					pauseType = 0;
					setOrSubmit();
				}
			}

		} else {
			// The dialog shows the number of unanswered questions. The left button leaves or
			// saves, and the right button submits.
			ModelExamSubmit.showBackOrSubmit(activity,remainNum + "", "", getString(R.string.nq04_string_exercise),getString(R.color.white_button), getString(R.color.title_red), leftStr, subStr, getString(R.color.typeface_black), getString(R.color.white_button),new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (new MethodsUtil().isHaveInternet(activity)) { // 有网络时
						if (controller.isUser(activity)) {
							loginBackDialog();
						} else {
							pauseType = 0;
							// Offline data is saved to the local cache instead of being sent.
							if (!isOfflineData) {
								setOrSubmit();
							} else {
								offlineDataSync(true);
							}
						}
					} else {
						// 无网络做题后放弃
						if (isOfflineData) {
							offlineDataSync(true);
						} else {
							backtoList();
						}
					}

				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					submitBtnClick();
				}
			}, false);
		}
	}

	private void submitBtnClick() {
		if (new MethodsUtil().isHaveInternet(activity)) { // 有网络时
			// Offline data, both error-bank types and analysis view go straight to the result
			// page. Other modes send answers first with pauseType 1.
			if (isOfflineData || examFlag ==ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag ==ExamTypeEnum.VIPERRORQUES.TYPEVALUE || isDisplayAnalyze) {
				if (examFlag ==ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag ==ExamTypeEnum.VIPERRORQUES.TYPEVALUE) {
					if (rightErrorQues != null && rightErrorQues.size() > 0) {
						deleteErrorQues(rightErrorQues.get(0));
					}
					handInPaper();
				} else {
					handInPaper();
				}
			} else {
				pauseType = 1;
				setOrSubmit();
			}
		} else {// 无网络
			// Without a network, go to the result page without sending pending answers.
			handInPaper();
		}
	}
	private void setOrSubmit() {
		if (isMutipleQues() == true) {
			submitMultiAnswer(currentItem, true);
		} else {
			if (standbyAnswerMap.size() > 0) {
				// Copy the answers before clearing them. Clearing first would drop them from the
				// batch submission.
				submitingAnswerMap.putAll(standbyAnswerMap); // 需要提交的答案集合
				standbyAnswerMap.clear(); // 清除待提交的答案集合
				batchSubmitAnswer(true);
			} else {
				handInExerOrExam(false);
			}
		}
	}
	private void loginBackDialog() {
		StyleDialog.getCommonDialogTowButton(activity, R.string.prompt_message,getString(R.string.nq04_string_login_message), R.string.o01_string_04, R.string.nq04_string_backtolist, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NO01_UserLoginActivity.class));
			}
		}, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				backtoList();
			}
		});
	}
	private void handInPaper() {
		if (publicList != null) {
			publicList.clear();
			publicList.addAll(edlbList);
		}
		// Only rebuild errorlist when it exists and is empty, so a list that is already filled is
		// kept.
		if (errorlist != null && errorlist.size() == 0) {
			errorlist = commonMethod.organizeErrorQues(activity, edlbList,errorlist);
		}
		if (isOfflineData && !isDisplayAnalyze && nqde != null) {
			offlineDataSync(false);
		} else {
			if (isMutipleQues() == true) {
				submitMultiAnswer(currentItem, false);
			}
		}
		// Register this activity before opening the result page.
		controller.addCacheActivity(activity); // 将该Activity加入Activity栈中
		startResultPage(activity, false, examFlag, totalCount, isOfflineData,
				chapterId, typeId, isRedo, errorType, classId, examLogId, 0L,
				0, 0, null, paperId, 0L, passRightRate, 0, null, false);
	}
	/** 保存离线做题数据并标记需要同步 **/
	private void offlineDataSync(boolean isNeedBack) {
		try {
			// A JSONException is ignored, and the sync flag is still set below.
			new NewQuesCache().setPaperQuest(activity,objectId, md5,new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
		} catch (JSONException e) {
		}
		new NewQuesCache().setIsNeedSync(activity,objectId, true);
		if (isNeedBack == true) {
			backtoList();
		}
	}
	
	@Override
	public void onBackPressed() {
		backBtnClick();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听物理按键
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 返回上一层
			onBackPressed();
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}
	@Override
	protected void onResume() {
		audioResume();
		// Only restore the page when it is inside the adapter's range.
		if (pagerUtil != null && currentItem < pagerUtil.getAdapterCount()) {
			pagerUtil.setCurrentItem(currentItem);
		}
		super.onResume();
	}
	@Override
	protected void onPause() {
		audioPause();
		super.onPause();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		uppercase_order = null;
		isDisplayAnalyze = false;
		clearViews(true);
		audioStop();	
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
		if (favDialog != null) {
			favDialog.dismiss();
			favDialog = null;
		}
	}
	
	private class PreparedListener implements MediaPlayer.OnPreparedListener {			
		@Override
		public void onPrepared(MediaPlayer mp) {
			playpausebtn.setClickable(true); //开始后设置播放按钮可点击
			isPrepared = true; //缓冲结束
            mediaPlayer.start();
            mediaPlayer.seekTo(0);
            duration = mediaPlayer.getDuration();
            if(seekBar != null)
            	seekBar.setMax(duration);
            // The seek bar keeps milliseconds while the label uses whole seconds. For example,
            // 3725000 ms becomes 3725 s, which is hour 1, min 2, second 5, shown as "01:02:05".
            // Under an hour the hour field is dropped, as in "02:05".
            duration = duration / 1000;
            int min = duration / 60;
            int hour = min / 60;
            int second = duration % 60;
            min = min % 60;
            TextView audio_duration = (TextView) findViewById(R.id.audio_duration);
            if(audio_duration != null){
            	String time = hour == 0 ? (String.format("%02d:%02d", min, second )) :  
			    	 String.format("%02d:%02d:%02d", hour, min, second);
            	audio_duration.setText(time);
            	audio_duration.setVisibility(View.VISIBLE);
            }
            audioHandler.sendEmptyMessage(1);
		}
	}

}
