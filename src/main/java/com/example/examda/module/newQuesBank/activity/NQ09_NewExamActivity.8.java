package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.AudioDownDB;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity.ExamDtoListBean;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity{
	
	private LoadingDialog favDialog;
	private boolean isBattleHistory;
	private LoadingDialog loadingDialog;
	private LoadingDialog submitDialog;
	private Map<String,String> submitedAnswer = new HashMap<String,String>();
	private long totalTime;// 总倒计时,按毫秒计算
	private long remainExamTime;// 剩余倒计时,按毫秒计算
	private int minute;
	private int increaseTime = 0;
	private boolean isStopBattleTimer = false;
	
	//=========================试听播放start===================================
	@SuppressLint("HandlerLeak")
	private void notifyListeningLayout(String returnMaterial,String examId) {
		AudioDownload audioDownload = AudioDownDB.getAudioInstance(activity).selectAudioByexamId(examId);
		if (returnMaterial.length()>0) {
			String link = StringUtil.validAudioPathSpecial(returnMaterial);
			
			if (link==null||link.equals("")) {
				link = StringUtil.validAudioPathNormal(returnMaterial);
			}
			
			// A downloaded copy of the audio is preferred over the link. isOfflineAudio decides
			// which setDataSource form audioPlay uses.
			source = (audioDownload!=null)?audioDownload.getDownlocalUrl():null;
			isOfflineAudio = true;
			if(source==null){
				source=link;
				isOfflineAudio = false;
			}
			
			if(source!=null&&source.length()>0){
			
			nq09_listening_layout.setVisibility(View.VISIBLE);
			nq09_material_top_rl.setVisibility(View.INVISIBLE);
				// The current player is stopped only when a different audio is about to be shown.
				// Clearing isPrepared makes the next audioPlay reset and prepare the new source.
				if (!source.equals(curPlayAudio)&&playpausebtn!=null&&mediaPlayer!=null) {
					if (mediaPlayer.isPlaying()) {
						isPrepared = false;
						audioStop();
					}
				}
			}else {
			nq09_listening_layout.setVisibility(View.GONE);
			nq09_material_top_rl.setVisibility(View.VISIBLE);
			// 当题目不是音频题时停止播放
			audioPause();
			setSpecialContent(material_content, returnMaterial);
			}
		}else {
			nq09_listening_layout.setVisibility(View.GONE);
			nq09_material_top_rl.setVisibility(View.GONE);
			// 当题目不是音频题时停止播放
			audioStop();
		}
	}
	
	private void playAudio(String source) {
		if (source==null) {
			ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
		}else {
			// A local-looking "/imgcache/" path that does not start with http is rewritten to the
			// network resource prefix.
			if (!source.startsWith("http")&&source.contains("/imgcache")) {
				source = StringUtil.replace(source, "/imgcache/", new NetworkingResource().SOURCEPREFIX);
			}
			
			curPlayAudio = source;
			audioPlay(source);
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
		}
		
	}
	
	private void audioPlay(final String source){
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {
			@Override
			public void outPut(Message message) {
				try {
					if (mediaPlayer != null) {
						// 如果已经播放过就继续播放
						if (!isPrepared) {
							mediaPlayer.reset();
							// 设置音频流类型为音乐
							mediaPlayer
									.setAudioStreamType(AudioManager.STREAM_MUSIC);
							if (!isOfflineAudio) {
								Uri uri = Uri.parse(source);
								mediaPlayer.setDataSource(activity, uri);
							}else {
								mediaPlayer.setDataSource(source);
							}
							curPlayAudio = source;
							mediaPlayer.prepare();
						}
						// 准备完成后监听
						mediaPlayer
								.setOnPreparedListener(new PreparedListener());
					}
				} catch (Exception e) {
				}
			}
			
			@Override
			public Message inPut() {
				Message msg = new Message();
				msg.what = 3;
				return msg;
			}
			
			@Override
			public void showView() {
				
			}
			
			@Override
			public void serviceExceptionError(Message message) {
				outPut(message);
			}
			
			@Override
			public void operationWin(Message message) {
				outPut(message);
			}
		});
	}
	
	private final class PreparedListener implements MediaPlayer.OnPreparedListener {
		@Override
		public void onPrepared(MediaPlayer mp) {
			playpausebtn.setClickable(true);
			isPrepared = true;
			mediaPlayer.start();
			mediaPlayer.seekTo(0);
			duration = mediaPlayer.getDuration();
			// The seek bar max is set in milliseconds, before duration is divided down to seconds.
			if (seekBar!=null) {
				seekBar.setMax(duration);
			}
			// 根据播放长度获取音频播放时长
			duration = duration / 1000;
			// duration is now in seconds. For example, 3725000 ms becomes 3725 s, which gives hour
			// 1, minute 62 % 60 = 2 and second 5, shown as "01:02:05". 185000 ms has hour 0 and is
			// shown as "03:05".
			int minute = duration / 60;
			int hour = minute / 60;
			int second = duration % 60;
			minute %= 60;
			TextView audio_duration = (TextView)findViewById(R.id.audio_duration);
			if (audio_duration!=null) {
				audio_duration.setText(hour == 0 ? String.format("%02d:%02d", minute, second)
						: String.format("%02d:%02d:%02d", hour, minute, second));
				audio_duration.setVisibility(View.VISIBLE);
			}
			
			audioHandler.sendEmptyMessage(1);
		}
	}
	
	private void audioPause() {
			boolean isPlaying = false;
		try {
			// isPlaying() can throw IllegalStateException when the player is not initialised, so
			// that case is treated as not playing.
			isPlaying = (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
		} catch (IllegalStateException e) {
		}
			if (mediaPlayer != null&&isPlaying) {
				if (playpausebtn!=null) {
					mediaPlayer.pause();
					isAudioPause = true;
					// Removing message 1 stops the progress updates while paused.
					if (audioHandler.hasMessages(1)) {
						audioHandler.removeMessages(1);
					}
					playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
				}
			}
	}
	
	private void audioResume() {
		if (isAudioPause&&mediaPlayer!=null) {
			mediaPlayer.start();
			isAudioPause = false;
			if (audioHandler.hasMessages(1)) {
				audioHandler.removeMessages(1);
			}
			audioHandler.sendEmptyMessage(1);
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
		}
	}
	
	private void audioStop(){
		boolean isPlaying = false;
		try {
			isPlaying = (mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
		} catch (IllegalStateException e) {
		}
		// isAudioPause is set even when nothing was playing, so a later audioResume calls start().
		isAudioPause = true;
		if (mediaPlayer!=null&&isPlaying) {
			if (audioHandler.hasMessages(1)) {
				audioHandler.removeMessages(1);
			}
			
			mediaPlayer.stop();
			//触发prepared监听
			try {
				// A stopped MediaPlayer cannot start again until it is prepared, so prepare() runs
				// right after stop().
				mediaPlayer.prepare();
			} catch (Exception e) {
			}
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
		}
	}
	
	@SuppressLint("DefaultLocale")
	Handler audioHandler;
	//=========================试听播放end===================================
	
	/**是否播放已下载到本地的音频*/
	private boolean isOfflineAudio;
	Handler myHandler;
	
	// 根据答案设置单选按钮颜色
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void changeBtnBgcolor(String examId,String text,String answer,String orginUserAnswer,boolean isDisplayRight){
		Map<String, Button> singleMap = null;
		if (singleOptionMap.containsKey(examId)) {
			singleMap = singleOptionMap.get(examId);
		}
		Iterator<Button> ite = (singleMap != null) ? singleMap.values().iterator(): null;
		int i = 0;
		for (;ite!=null&&ite.hasNext();i++) {
			Button btn = ite.next();
			String key = btn.getText().toString();
			if (btn!=null) {
				// The user's pick gets the wrong background only when it differs from the answer
				// and analysis is shown. The correct answer is highlighted only during analysis.
				if (key.equals(orginUserAnswer)){
					btn.setTextColor(selTxtValue.data);
					if (!orginUserAnswer.equals(answer) && isDisplayAnalyze) {
						btn.setBackgroundResource(wrongValue.resourceId);
						} else {
							btn.setBackgroundResource(useSelValue.resourceId);
						}
					}
				else if(key.equals(answer)&& isDisplayAnalyze){
					btn.setTextColor(selTxtValue.data);
					if(!answer.equals(orginUserAnswer)){
						btn.setBackgroundResource(rightValue.resourceId);
					}else{
						btn.setBackgroundResource(useSelValue.resourceId);
					}
				}else {
					btn.setTextColor(defValue.data);
					btn.setBackgroundResource(defaultValue.resourceId);
				}
			}
		}
		int allSize = (singleMap != null) ? singleMap.size() : 0;
		//单选题设置答案后自动跳转
		if (isAutoSkip&&!isDisplayAnalyze&&i==allSize) {
			Message msg = Message.obtain(myHandler);
			msg.what = 1;
			msg.obj = orginUserAnswer+"_"+answer;
			myHandler.sendMessageDelayed(msg, 500);
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void changeMutiColor(String examId,String userAnswer,String answer) {
			if (multiOptionMap.containsKey(examId)) {
				List<CheckBox> list = multiOptionMap.get(examId);
				for (CheckBox checkBox : list) {
					String uppercase = (checkBox.getText() != null) ? checkBox.getText().toString() : "";
					setMutipleBtnBg(checkBox, userAnswer, answer, uppercase);
				}
			}
	}

	private List<ExamDtoListBean> queslistTemp;
	
	private void setUserAnswer(String curExamId) {
		List<String> list = null;
		if (multipleOptionMap.containsKey(curExamId)) {
			list = multipleOptionMap.get(curExamId);
		}
		if (list!=null) {
			// The options are sorted so that selection order does not matter. For example, [C, A]
			// becomes "A,C", and an empty list gives "".
			java.util.Collections.sort(list);
			String userOption = "";
			for (int i = 0; i < list.size(); i++) {
				userOption += list.get(i) + ",";
			}
			if (userOption.contains(",")) {
				userOption = userOption.substring(0,userOption.lastIndexOf(","));
			}
			setUserAnswer(userOption,curExamId);
		}else {
			setUserAnswer("",curExamId);
		}
	}

	private void setUserAnswer(String userOption,String examId) {
		int length = edlbList!=null&&edlbList.size()>0?edlbList.size():0;
		if (isOnlyCheckError) {
			length = errorlist!=null&&errorlist.size()>0?errorlist.size():0;
		}
		for (int i = 0; i < length; i++) {
			// In error-only mode the question is looked up in errorlist, otherwise in edlbList.
			// Only the first match with this examId is updated.
			ExamDtoListBean quesDetail = isOnlyCheckError?errorlist.get(i):edlbList.get(i);
			if (!quesDetail.getExamId().equals(examId)) {
				continue;
			}
			String answer = quesDetail.getAnswer();
			boolean isDifferent = commonMethod.compareAnswer(activity, answer, userOption);
			boolean isNullValue = commonMethod.isNullAnswer(activity, userOption);
			// rightOrWrong is 1 when compareAnswer returns true and 0 when it returns false. It is
			// -1, with the answer cleared, when isNullAnswer returns false.
			if (isNullValue) {
				quesDetail.setUserAnswer(userOption);
				if (isDifferent) {
					quesDetail.setRightOrWrong(1);
				}else {
					quesDetail.setRightOrWrong(0);
				}
			}else {
				quesDetail.setUserAnswer("");
				quesDetail.setRightOrWrong(-1);
			}
			// errorlist membership follows compareAnswer. A false result adds the question once,
			// and a true result removes it only if isNullAnswer also passed.
			if (!isDifferent&&!errorlist.contains(quesDetail)) {
				errorlist.add(quesDetail);
			}else if (isNullValue&&isDifferent&&errorlist.contains(quesDetail)) {
				errorlist.remove(quesDetail);
			}
			break;
		}
	}

	Runnable runnable;
	
	@SuppressLint("NewApi")
	private void setAnswerllTv(String examId, RelativeLayout nq03_answer_analyze_rl) {
		Drawable drawable = getResources().getDrawable(R.drawable.icon_answer);
		String tvStr = getString(R.string.q_03model);
		boolean isVisible = nq03_answer_analyze_rl != null&& nq03_answer_analyze_rl.getVisibility() == View.VISIBLE;
		// 显示解析页面
		if (isVisible&&favList.contains(examId)){
			tvStr = getString(R.string.exam_delfav);
			drawable = getResources().getDrawable(R.drawable.icon_collection_down);
		} else if (isVisible&&!favList.contains(examId)||isDisplayAnalyze) {
			tvStr = getString(R.string.exam_fav);
			drawable = getResources().getDrawable(R.drawable.icon_collection);
		}
		nq03_answerll_answertv.setText(tvStr);
		// setCompoundDrawables draws nothing unless the drawable's bounds are set.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),drawable.getMinimumHeight());
		nq03_answerll_answertv.setCompoundDrawables(null, drawable, null, null);
	}

	
@Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	if (resultCode==RESULT_OK) {
		if(requestCode == NQ04_NewExActivity.ANSWERSHEET){
			@SuppressWarnings("unchecked")
			List<ExamDtoListBean> didWrongList = (List<ExamDtoListBean>) data.getSerializableExtra("didWrongList");
			// A non-empty didWrongList means the answer sheet asked to redo only those questions.
			boolean isErrorMode = didWrongList!=null&&didWrongList.size()>0?true:false;
			isDisplayAnalyze = data.getBooleanExtra("isDisplayAnalyze", false);
			analyzeTitleDisplay(isDisplayAnalyze);
			if (isErrorMode) {
				pauseType = 0;
				increaseTime = 0;
				isStopBattleTimer = false;
				//检出错题的倒计时置零
				List<ExamDtoListBean> list = getRedoQues(didWrongList);
				resetData(list);
			}else {
				int totalScrollCount = 0;
				if (pagerUtil != null) {
					totalScrollCount = pagerUtil.getAdapterCount();
				}
				// -1 means no position was returned. In analysis mode that jumps to the first
				// item, otherwise the redo flags are read.
				int position = data.getIntExtra("position",-1);
				if (position>-1) {
					if (position<totalScrollCount) {
						pagerUtil.setCurrentItem(position);
					}else if (position>=totalScrollCount) {
						if (pageIndex>0) {
							if (totalScrollCount/pageIndex>0) {
								// Items per loaded page is totalScrollCount/pageIndex. For
								// example, 40 items over 2 pages gives 20 per page, so position 45
								// needs 45/20+1 = 3 loads. seekToItem keeps the target until the
								// list arrives.
								loadTimes = position/(totalScrollCount/pageIndex)+1;
							}
						}
						seekToItem = position;
						if (new MethodsUtil().isHaveInternet(activity)&&loadTimes>1) {
							getExamList();
						}
					}
				}else {
				if (isDisplayAnalyze&&pagerUtil!=null) {
					pagerUtil.setCurrentItem(0);
					return;
				}else {
					isRedo = data.getBooleanExtra("isRedo", false);
					vipRedo = data.getBooleanExtra("vipRedo", false);
			if (isRedo) {
				pauseType = 0;
				seekToItem = 0;
				loadTimes = 0;
				pageIndex = 0;
				isDisplayAnalyze = false;
				isSubmiting = false;
				if (isOfflineData) {
					List<ExamDtoListBean> redoQues = null;
					// When only errors were being viewed, the redo uses queslistTemp instead of
					// edlbList.
					if (isOnlyCheckError&&queslistTemp!=null&&queslistTemp.size()>0) {
						redoQues = getRedoQues(queslistTemp);
					}else {
						redoQues = getRedoQues(edlbList);
					}
					isOnlyCheckError = false;
					if (redoQues!=null) {
						resetData(redoQues);
					}
					return;
				}else if (new MethodsUtil().isHaveInternet(activity)) {
					//执行重做操作
					clearViews(false);
					initPageUtil();
					md5 = data.getStringExtra("md5");
					getExamList();
					// Exam types keep a countdown from minute. Battle types and battle history
					// reset the count-up timer instead.
					if (examFlag!=ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE&&!isBattleHistory) {
						isOnlyCheckError = false;
						// minute*60*1000 is computed in int before it widens to long. For example,
						// 90 minutes gives 5,400,000 ms.
						totalTime = remainExamTime = minute*60*1000;
						startTimeTask();
					}else {
						isOnlyCheckError = false;
						increaseTime = 0;
						isStopBattleTimer = false;
					}
				}
			  }
			}
		   }
		 }
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}

private List<ExamDtoListBean> getRedoQues(List<ExamDtoListBean> edlbList) {
	List<ExamDtoListBean> list = null;
		// Returns null for a null or empty list. The same beans are returned, not copies, and
		// answers for which isNullAnswer passes are cleared to "".
		if (edlbList!=null&&edlbList.size()!=0) {
			list = new ArrayList<ExamDtoListBean>();
			int count = 0;
			if (edlbList!=null&&edlbList.size()>0) {
				 count = edlbList.size();
			}
			for (int i = 0;i<count;i++) {
				ExamDtoListBean quesDetail = edlbList.get(i);
				String userAnswer = quesDetail.getUserAnswer();
				boolean isNullValue = commonMethod.isNullAnswer(activity, userAnswer);
				if (isNullValue) {
					quesDetail.setUserAnswer("");
				}
				list.add(quesDetail);
			}
		}
		return list;
	}

	private void resetData(List<ExamDtoListBean> didWrongList) {
		seekToItem = 0;
		// All redo questions are placed as a single page.
		pageIndex = 1;
		totalCount = didWrongList.size();
		// Views and the pager are rebuilt before the list is appended and the pager is sized to
		// it.
		clearViews(false);
		initPageUtil();
		edlbList.addAll(didWrongList);
		pagerUtil.setViews(edlbList.size());
		if (examFlag!=ExamTypeEnum.BATTLEWININTEGRAL.TYPEVALUE&&!isBattleHistory) {
			totalTime = remainExamTime = minute*60*1000;
			startTimeTask();
		}else {
			runnable.run();
		}
	}

	private void analyzeTitleDisplay(boolean isDisplay) {
		findViewById(R.id.analyzetitle).setVisibility(isDisplay?View.VISIBLE:View.GONE);
		findViewById(R.id.counttime_hour).setVisibility(isDisplay?View.GONE:View.VISIBLE);
		findViewById(R.id.counttime_minute).setVisibility(isDisplay?View.GONE:View.VISIBLE);
		findViewById(R.id.counttime_second).setVisibility(isDisplay?View.GONE:View.VISIBLE);
		if (image_share!=null) {
			// This reads the field isDisplayAnalyze, not the parameter, so callers set the field
			// first, as onActivityResult does.
			image_share.setVisibility(!commonMethod.canShareExamFlag(activity, examFlag)||!isDisplayAnalyze?View.GONE:View.VISIBLE);
		}
	}

@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
	// 捕捉返回事件按钮
	if (keyCode == KeyEvent.KEYCODE_BACK) {
		backBtnClick();
	}
	return super.onKeyDown(keyCode, event);
}

@Override
protected void onResume() {
	// Audio paused in onPause is resumed here. The saved page is restored only if it is still in
	// range.
	audioResume();
	if (pagerUtil!=null&&currentItem<pagerUtil.getAdapterCount()) {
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
	stopTimeTask();
	// Marks the battle timer as stopped so it does not keep running after the activity is
	// destroyed.
	isStopBattleTimer = true;
	uppercase_order = null;
	clearViews(true);
	// Playback is stopped before the player is released. Setting the field to null makes later
	// audio calls skip it.
	audioStop();
	if (mediaPlayer!=null) {
		mediaPlayer.release();
		mediaPlayer = null;
	}
	if (loadingDialog!=null) {
		loadingDialog.dismiss();
		loadingDialog = null;
	}
	if (submitDialog!=null) {
		submitDialog.dismiss();
		submitDialog = null;
	}
	if (favDialog!=null) {
		favDialog.dismiss();
		favDialog = null;
	}
	if (submitedAnswer!=null) {
		submitedAnswer.clear();
		submitedAnswer = null;
	}
  }
class OnePhoneStateListener extends PhoneStateListener {
	
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		switch (state) {
		// Audio pauses while a call rings or is active, and resumes when the line is idle.
		// Resuming only acts if isAudioPause was set.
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
		super.onCallStateChanged(state, incomingNumber);
	}
  }
}
