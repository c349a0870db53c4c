package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.Spanned;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NewPaperDetailEntity;
import com.example.examda.module.newQuesBank.utils.TikuImageGetter;
import com.example.examda.module.newQuesBank.utils.TikuTagHandler;
import com.example.examda.module.newVideo.activity.NVD01_VideoActivity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.util.BravozaUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：考试类：包括真实考试、对战练习、竞赛历史
 * 
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak", "SimpleDateFormat" })
public class NQ09_NewExamActivity extends NQ_BaseActivity {

	private boolean isBattleHistory;	//用于判断是否为对战历史
	// While true, the timer task does not return from run, so the Timer's only thread stays busy
	// and no further tick messages are posted; the countdown pauses until it turns false.
	private boolean isFinishTime = false;
	
	private Handler netHandler;
	private LoadingDialog favDialog;
	private String curExamId;
	private NewPaperDetailEntity paperDetail;
	
	/**--------计时器---------*/
	private Timer examTimer;
	private TimerTask examTimeTask;
	@SuppressLint("HandlerLeak")
	Handler examTimeHandler;
	
 	/**倒计时毫秒数*/
	private long remainExamTime;	
	private long totalTime;
	private int remainMinuteTime;
	private LoadingDialog submitDialog;
	// -1 means no button in that group has been checked yet.
	private int firstCode = -1;	//用来自定义编码
	private int secondeCode = -1;
	
	private int minute;
	// Held in milliseconds; formatTime and formatBattleTime split it into hh:mm:ss.
	private int increaseTime = 0;	//返回时间用
	
	
	/**
	 * 交卷后跳转到结果页面
	 */
	private void gotoResultPage() {
		// With error-only review and at least one wrong answer, the result page gets just the
		// wrong questions; otherwise it gets the full list.
		if (isOnlyCheckError&&errorlist.size()>0&&publicList != null) {
			publicList.clear();
			publicList.addAll(errorlist);
		} else if (publicList != null&&edlbList != null) {
			publicList.clear();
			publicList.addAll(edlbList);
		}
		
		// The error list is built only when empty, so an already organised list is kept.
		if (errorlist != null && errorlist.size() == 0 && edlbList != null) {
			errorlist = commonMethod.organizeErrorQues(activity, edlbList,
					errorlist);
		}
		
		if (submitDialog != null) {
			submitDialog.dismiss();
		}
		// Offline papers still being answered are written to the cache; otherwise the current
		// multiple-choice answer is submitted.
		if (isOfflineData && !isDisplayAnalyze && nqde != null) {
			offlineDataSync(false);
		} else if (isMutipleQues()) {
			submitMultiAnswer(currentItem, false);
		}
		
		controller.addCacheActivity(activity);
		// The countdown stops before the result page opens so no further tick reaches this screen.
		stopTimeTask();//停止计时
		
		int i = 0;
		// Battle history always reports result type 6, whatever examFlag holds.
		if (isBattleHistory) {//竞赛历史模块
			i = 6;
		} else {
			i = examFlag;
		}
		
		startResultPage(activity, true, i, totalCount, isOfflineData, "",
				typeId, isRedo, errorType, classId, examLogId, remainExamTime,
				minute, increaseTime, paperDetail, paperId, totalTime,passRightRate,rewardsCoin,(List) getIntent().getSerializableExtra("rulesList"),isBattleHistory);
	}
	
	/**
	 * 离线数据同步
	 */
	private void offlineDataSync(boolean isNeedBack) {
		// A JSONException is swallowed and the cached paper is left as it was, yet the sync flag
		// below is still set.
		try {
			JSONObject dataObj = new JSONObject(new NQuestionDetailEntity()
					.getJsonStr(nqde));
			new NewQuesCache().setPaperQuest(activity, objectId, md5, dataObj);
		} catch (JSONException e) {
		}
		new NewQuesCache().setIsNeedSync(activity, objectId, true);
		if(isNeedBack){
			backtoList();
		}
	}
	
	/**
	 * 倒计时计时器 
	 */
	private void startTimeTask() {
		//如果上一个时间轴还在，则首先关闭
		if (examTimer != null && examTimeTask != null) {
			// A cancelled TimerTask cannot be scheduled again (Timer.schedule throws
			// IllegalStateException), so a fresh task is built below.
			examTimeTask.cancel();
			examTimer = null;
			examTimeTask = null;
		}
		//如果计时器为空，则重新实例化
		if (examTimer == null) {
			examTimer = new Timer();
		}
		if (examTimeTask == null) {
			examTimeTask = new TimerTask() {
				public void run() {
					Message msg = Message.obtain(examTimeHandler);
					msg.what = 1;
					msg.sendToTarget();
					// The loop sleeps at least one second, then keeps sleeping for as long as
					// isFinishTime is true.
					do {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
					} while (isFinishTime);
				}
			};
		}
		if (examTimer != null && examTimeTask != null) {
			// Fixed-delay schedule: the first tick comes one second after start, then one second
			// after each run returns.
			examTimer.schedule(examTimeTask, 1000, 1000);
		}

	}
	
	private void formatBattleTime(ViewGroup title_layout){
		DecimalFormat dsf = new DecimalFormat("00");
		String hourStr, minuteStr, secondStr;
		// Example: increaseTime 5,025,000 ms gives 01, 23, 45. Hours are not wrapped at 24, and
		// 100 or more hours print three digits.
		long hour = increaseTime / (60 * 60 * 1000);
		long minute = (increaseTime - hour * 60 * 60 * 1000) / (60 * 1000);
		long second = (increaseTime - hour * 60 * 60 * 1000 - minute * 60 * 1000) / (1000);
		hourStr = dsf.format(hour);
		minuteStr = dsf.format(minute);
		secondStr = dsf.format(second);
		TextView counttime_hour = (TextView) title_layout
				.findViewById(R.id.counttime_hour);
		counttime_hour.setText(hourStr);
		TextView counttime_minute = (TextView) title_layout
				.findViewById(R.id.counttime_minute);
		counttime_minute.setText(minuteStr);
		TextView counttime_second = (TextView) title_layout.findViewById(R.id.counttime_second);
		counttime_second.setText(secondStr);
	}
	
	/**
	 * 格式化真实考试时间(00:25:58)
	 */
	private String formatTime() {
		String hourStr, minutesStr, secondStr;
		DecimalFormat dsf = new DecimalFormat("00");
		// Same split as formatBattleTime, e.g. 5,025,000 ms returns "01:23:45".
		long hour = increaseTime / (60 * 60 * 1000);
		long minutes = (increaseTime - hour * 60 * 60 * 1000) / (60 * 1000);
		long second = (increaseTime - hour * 60 * 60 * 1000 - minutes * 60 * 1000) / 1000;
		hourStr = dsf.format(hour);
		minutesStr = dsf.format(minutes);
		secondStr = dsf.format(second);
		return hourStr + ":" + minutesStr + ":" + secondStr;
	}
	
	/**
	 * 停止计时任务
	 */
	private void stopTimeTask() {
		if (examTimer != null) {
			examTimer.cancel();
			examTimer = null;
		}
		if (examTimeTask != null) {
			examTimeTask.cancel();
			examTimeTask = null;
		}
	}
	
	/**
	 * 改变时间控件
	 */
	private void changeTextView(ViewGroup title_layout) {
		// Each tick removes one second; the equality test below fires only if the remaining time
		// is a whole number of seconds.
		remainExamTime -= 1000;
		if(remainExamTime==0){
			// The timer stops before the dialog so no further ticks are scheduled; submitting
			// waits for the user's tap.
			stopTimeTask();
			StyleDialog.getCommonDialogOneButton(activity, getString(R.string.prompt_message), getString(R.string.nq09_string_timesuptips), getString(R.string.q_03model), new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					pauseType = 1;
					submitPaperAnswer();
				}
			});
		}
		
		DecimalFormat dsf = new DecimalFormat("00");
		String hourStr, minuteStr, secondStr;
		// Example: 3,723,000 ms left shows 01:02:03 and sets remainMinuteTime to 62.
		long hour = remainExamTime / (60 * 60 * 1000);
		long minutes = (remainExamTime - hour * 60 * 60 * 1000) / (60 * 1000);
		long second = (remainExamTime - hour * 60 * 60 * 1000 - minutes * 60 * 1000) / (1000);
		hourStr = dsf.format(hour);
		minuteStr = dsf.format(minutes);
		secondStr = dsf.format(second);
		TextView counttime_hour = (TextView) title_layout.findViewById(R.id.counttime_hour);
		if (counttime_hour != null) {
			counttime_hour.setText(hourStr);
		}
		TextView counttime_minute = (TextView) title_layout.findViewById(R.id.counttime_minute);
		if (counttime_minute != null) {
			counttime_minute.setText(minuteStr);
		}
		TextView counttime_second = (TextView) title_layout.findViewById(R.id.counttime_second);
		if (counttime_second != null) {
			counttime_second.setText(secondStr);
		}
		//倒计时剩余分钟
		remainMinuteTime = (int) (remainExamTime / (60 * 1000));
	}
	
	/**
	 * 收藏与取消收藏
	 */
	private void favQuestion(final String examId, final int addOrDel) {

		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				if (addOrDel == 0) {
					favDialog = new LoadingDialog(activity, R.string.favor, false);
				} else {
					favDialog = new LoadingDialog(activity,
							R.string.nq04_string_delfav_ing, false);
				}
			}
			@Override
			public void hideView() {
				if (favDialog != null) {
					favDialog.dismiss();
				}
			}
			@Override
			public void serviceExceptionError(Message msg) {
				if (favDialog != null) {
					favDialog.dismiss();
				}
				ToastUtil.show(activity, (String) msg.obj);
			}
			@Override
			public void operationWin(Message msg) {
				// Only a result with arg2 equal to 10006 updates favList and the analysis view;
				// any other result leaves them unchanged.
				if (msg.arg2 == 10006) {
					View view = null;
					if(pagerUtil!=null){
						view = pagerUtil.getCurrentView();
					}
					RelativeLayout nq03_answer_analyze_rl = null;
					if(view!=null){
						nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
					}
					
					NQuestionDetailEntity.ExamDtoListBean quesdetail = null;
					if(edlbList!=null&&currentItem<edlbList.size()){
						quesdetail = edlbList.get(currentItem);
					}
					
					String curExamId = "";
					//如果不是收藏题目模式的话
					if (examFlag != ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE) {
						curExamId = examId;
					} else {
						if(quesdetail!=null){
							curExamId = quesdetail.getExamId();
						}
					}

						if (addOrDel == 0) {
							ToastUtil.show(activity, msg.obj.toString());
							// The contains checks keep favList free of duplicates, so a repeated
							// add or delete changes nothing.
							if (!favList.contains(curExamId)) {
								favList.add(curExamId);
							}
							if (nq03_answer_analyze_rl != null) {
								setAnswerllTv(curExamId, nq03_answer_analyze_rl);
							}
						} else {
							ToastUtil.show(activity, msg.obj.toString());
							if (favList.contains(curExamId)) {
								favList.remove(curExamId);
							}
							if (nq03_answer_analyze_rl != null) {
								setAnswerllTv(curExamId, nq03_answer_analyze_rl);
							}
						}
				}
			}
			@Override
			public Message inPut() {
				return new ClientNewDb().addOrdelFav(activity, examId, addOrDel);
			}

		});

	}
	
	/**
	 * 加载特殊内容
	 */
	@SuppressLint("HandlerLeak")
	private void setSpecialContent(final TextView tv, String html) {
		// A null html leaves the TextView's current text untouched.
		if (html != null) {
			final String html2 = html;
			// Parsing is deferred to a message on the creating thread's looper rather than run
			// inline. Each call replaces netHandler, but a message already sent still reaches the
			// handler that sent it.
			netHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == 1) {
						Spanned spanned = Html.fromHtml(
								html2,
								new TikuImageGetter(activity, tv, "/.233/233/TIKU"),
								new TikuTagHandler(activity,
										"/.233/233/TIKU"));
						tv.setText(spanned);
					}
				}
			};
			netHandler.sendEmptyMessage(1);
		}
	}
	

	/**
	 * 是否显示解析视频
	 */
	private void videoAnalyze(View view, final String videoAnalyze,
			String videoCoverUrl) {
		
		RelativeLayout nq03_video_analyze = (RelativeLayout) view.findViewById(R.id.nq03_videoanalyze_layout);
		TextView videoanalyzetv = null;
		if(view!=null){
			videoanalyzetv = (TextView) view.findViewById(R.id.videoanalyzetv);
		}
		
		// The literal text "null" counts the same as an empty or missing video URL.
		if (nq03_video_analyze != null && videoAnalyze != null
				&& videoAnalyze.length() > 0 && !videoAnalyze.equals("null")) {
			nq03_video_analyze.setVisibility(View.VISIBLE);
			videoanalyzetv.setVisibility(View.VISIBLE);
			ImageView analyzevideo_iv = (ImageView) view.findViewById(R.id.analyzevideo_iv);
			if(analyzevideo_iv!=null){
				String drawableSource = new BravozaUtil()
						.getDrawableSource(videoCoverUrl);
				ImageLoader.getImageLoader().loadImageCache2SD(drawableSource, "", "/.233/233/COURSE", analyzevideo_iv,
						8421505,Integer.valueOf(R.drawable.video_analyze_selector));
			}
			
			nq03_video_analyze.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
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
	
	/**
	 * 加载自定义编码
	 */
	private void setCustomCoding(LinearLayout nq03_singlechoice_options) {
		View view = View.inflate(activity, R.layout.nq04_exercisemode_decustcode, null);
		RadioGroup codeswitch_01 = (RadioGroup) view.findViewById(R.id.nq04_codeswitch_01);
		codeswitch_01.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: checked id 3 stores firstCode 2; re-checking the same button leaves it
				// unchanged.
				checkedId-=1;
				if(checkedId!=firstCode){
					firstCode = checkedId;
				}
			}
		});
		
		RadioGroup codeswitch_02 = (RadioGroup) view.findViewById(R.id.nq04_codeswitch_02);
		codeswitch_02.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Example: checked id 12 stores secondeCode 1.
				checkedId=checkedId-11;
				if(checkedId!=secondeCode){
					secondeCode = checkedId;
				}
			}
		});
		nq03_singlechoice_options.addView(view);
	}
	
	/**
	 * 设置答案选项
	 */
	@SuppressLint({ "NewApi", "InflateParams" })
	private void setChoiceUppercase(LinearLayout nq03_singlechoice_options, final View parentView, int selectNum,
			final String answer, String userAnswer, int examType,
			final String examId, final int curItem) {
		
			LinearLayout sub_llayout = new LinearLayout(activity);
			Display display = getWindowManager().getDefaultDisplay();
			// Four buttons per row across the screen minus two dp12 margins, e.g. 1080 px with
			// dp12 = 36 px gives (1080 − 72) / 4 = 252 px each.
			int width = (display.getWidth() - (int) (getResources().getDimension(R.dimen.dp12)) * 2) / 4;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (int) (getResources().getDimension(R.dimen.dp58)));
			// Existing option views are cleared, so a second call rebuilds the options rather than
			// appending.
			nq03_singlechoice_options.removeAllViews();
			Map<String, Button> singleMap = new HashMap<String, Button>();
			for (int i = 0; i < selectNum; i++) {
				// selectNum must not exceed the length of uppercase_order.
				final String uppercase = uppercase_order[i];
				View view = View.inflate(activity, R.layout.nq04_exercisemode_button, null);
				final Button nq03_button_option = (Button) view.findViewById(R.id.nq03_button_option);
				if (nq03_button_option != null) {
					nq03_button_option.setText(uppercase);
					nq03_button_option.setTag(examId);
					if (userAnswer != null && userAnswer.equals(uppercase)) {
						nq03_button_option.setTextColor(selTxtValue.data);
						// A wrong choice is marked only in analysis mode; while answering, the
						// user's pick just shows as selected.
						if (!uppercase.equals(answer)&&isDisplayAnalyze) {
							nq03_button_option.setBackgroundResource(wrongValue.resourceId);
						} else {
							nq03_button_option.setBackgroundResource(useSelValue.resourceId);
						}
					} else {
						if (isDisplayAnalyze) {
							// In analysis mode the correct option is highlighted only when the
							// user picked a different one.
							if (uppercase.equals(answer)&&!answer.equals(userAnswer)) {	//正确答案
								nq03_button_option.setTextColor(selTxtValue.data);
								nq03_button_option.setBackgroundResource(rightValue.resourceId);
							} else {
								nq03_button_option.setTextColor(defValue.data);
								nq03_button_option.setBackgroundResource(defaultValue.resourceId);
							}
						} else {
							nq03_button_option.setTextColor(defValue.data);
							nq03_button_option.setBackgroundResource(defaultValue.resourceId);
						}
					}

					nq03_button_option.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isDisplayAnalyze) {
								Button btn = ((Button) v);
								String txt = "";
								if (btn.getTag() != null) {
									txt = btn.getTag().toString();
								}
								// The tag check ties the click to the question the button was
								// built for; nothing is sent in analysis mode.
								if (btn != null&&txt.equals(examId)) {
									String userOption = btn.getText().toString();
									answerBtnClick(examId, examId, userOption, answer,parentView);
								}
							}
						}
					});
					singleMap.put(uppercase, nq03_button_option);
				}
				view.setLayoutParams(params);
				sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
				// A row is flushed once it already holds four views, and the last row is added
				// after the final option; selectNum 0 adds nothing.
				if (sub_llayout.getChildCount() < 4) {
					sub_llayout.addView(view);
				} else if (sub_llayout.getChildCount() == 4) {
					nq03_singlechoice_options.addView(sub_llayout);
					sub_llayout = new LinearLayout(activity);
					sub_llayout.addView(view);
				}
				if(i==selectNum-1){
					nq03_singlechoice_options.addView(sub_llayout);
				}
			}
			// Replaces any earlier button map for this question so it matches the buttons just
			// built.
			if(singleOptionMap.containsKey(examId)){
				singleOptionMap.remove(examId);
			}
			singleOptionMap.put(examId, singleMap);
	}
	

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private void setMultipleChoice(LinearLayout nq03_singlechoice_options,
			int selectNum, String userAnswer, final String answer, final String examId) {
		LinearLayout sub_llayout = new LinearLayout(activity);
		Display display = getWindowManager().getDefaultDisplay();
		// Same layout as single choice but five per row: (1080 − 72) / 5 = 201 px with the sizes
		// above.
		int width = (display.getWidth() - (int) (getResources().getDimension(R.dimen.dp12)) * 2) / 5;
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, (int) (getResources().getDimension(R.dimen.dp58))) ;
		for (int i = 0; i < selectNum; i++) {
			final String uppercase = uppercase_order[i];
			View view = View.inflate(activity, R.layout.nq04_multiplechoice_checkbox, null);
			final CheckBox nq03_button_option = (CheckBox) view.findViewById(R.id.nq03_checkbox_option);
			if (nq03_button_option != null) {
				nq03_button_option.setText(uppercase);
				nq03_button_option.setTag(examId);
				setMutipleBtnBg(nq03_button_option, userAnswer, answer,uppercase);	
				
				// Each call appends this question's checkboxes to the list already stored under
				// examId.
				if (multiOptionMap.containsKey(examId)) {
					multiOptionMap.get(examId).add(nq03_button_option);
				} else {
					List<CheckBox> list = new ArrayList<CheckBox>();
					list.add(nq03_button_option);
					multiOptionMap.put(examId, list);
				}
				
				// Letters are seeded from the saved answer by substring match, e.g. "ACD" seeds A,
				// C and D.
				if (userAnswer != null && userAnswer.contains(uppercase)) {
					if (!multipleOptionMap.containsKey(examId)) {
						List<String> list = new ArrayList<String>();
						list.add(uppercase);
						multipleOptionMap.put(examId, list);
					} else {
						multipleOptionMap.get(examId).add(uppercase);
					}
				}
				
				nq03_button_option.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramView) {
						if (!isDisplayAnalyze) {
							CheckBox btn = ((CheckBox) paramView);
							boolean isChecked = false;
							if(btn!=null){
								isChecked = btn.isChecked();
							}
							
							// Checking adds the letter and unchecking removes it; setUserAnswer
							// runs after every toggle.
							if (isChecked) {
								btn.setTextColor(selTxtValue.data);
								btn.setBackgroundResource(multiSelBgValue.resourceId);
								if (!multipleOptionMap.containsKey(examId)) {
									List<String> list = new ArrayList<String>();
									list.add(uppercase);
									multipleOptionMap.put(examId, list);
								} else {
									multipleOptionMap.get(examId).add(uppercase);
								}
							} else {
								btn.setTextColor(defValue.data);
								btn.setBackgroundResource(multiNorValue.resourceId);
								if (multipleOptionMap.containsKey(examId)) {
									List<String> list = multipleOptionMap.get(examId);
									list.remove(uppercase);
								}
							}
							setUserAnswer(examId);
						}

					}
				});
			}
			view.setLayoutParams(params);
			sub_llayout.setOrientation(LinearLayout.HORIZONTAL);
			// Rows hold five views and are flushed as in setChoiceUppercase.
			if (sub_llayout.getChildCount() < 5) {
				sub_llayout.addView(view);
			} else if (sub_llayout.getChildCount() == 5) {
				nq03_singlechoice_options.addView(sub_llayout);
				sub_llayout = new LinearLayout(activity);
				sub_llayout.addView(view);
			}
			if(i==selectNum-1){
				nq03_singlechoice_options.addView(sub_llayout);
			}
		}
	}
}
