package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.media.MediaPlayer;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.util.ViewPagerUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.bravoza.library.methods.networking.AsyncTask;

@SuppressLint({"DefaultLocale", "HandlerLeak", "deprecation"})
public class NQ04_NewExActivity extends NQ_BaseActivity {

	private void initView() {
		((ImageButton) findViewById(R.id.image_menu)).setVisibility(View.VISIBLE);
		((ImageButton) findViewById(R.id.image_menu)).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showMorePopupWindow();
			}
		});
		material_content = (TextView) findViewById(R.id.material_content);// 题干
		nq03_answerll_answertv = (TextView) findViewById(R.id.nq03_answerll_answertv);// 答案和解析
		left_ques_iv = (ImageView) findViewById(R.id.left_ques_iv);
		left_ques_iv.setOnClickListener(onClickListener);
		right_ques_iv = (ImageView) findViewById(R.id.right_ques_iv);
		right_ques_iv.setOnClickListener(onClickListener);
		right_ques_btn = (Button) findViewById(R.id.right_ques_btn);
		listening_layout = (RelativeLayout) findViewById(R.id.listening_layout);
		nq03_material_top_rl = (RelativeLayout) findViewById(R.id.nq03_material_top_rl);// 滑动条父类
		playpausebtn = (ImageView) findViewById(R.id.playpausebtn);
		if (playpausebtn != null) {
			playpausebtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(android.view.View arg0) {
					if (isPrepared && mediaPlayer != null) {
						if (mediaPlayer.isPlaying()) {
							audioPause();
						} else {
							audioResume();
						}
					} else {
						// Clicks are disabled while the audio is being prepared, so repeated taps
						// do not call playAudio again.
						playpausebtn.setClickable(false);
						playAudio(source);
					}
				}
			});
		}
		deleteerror = (ImageButton) findViewById(R.id.deleteerror);
		if (deleteerror != null) {
			// This button shows only in the two error-question modes, and only when auto delete is
			// off.
			deleteerror.setVisibility((examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE || examFlag == ExamTypeEnum.VIPERRORQUES.TYPEVALUE) && !isAutoDelete ? View.VISIBLE : View.INVISIBLE);
			deleteerror.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The already-deleted check is skipped for the id "0".
					if (deletedQues != null && deletedQues.contains(delCurExamId) && !delCurExamId.equals("0")) {
						ToastUtil.show(activity, getString(R.string.nq04_string_deletederror));
					} else {
						deleteErrorQues(delCurExamId);
					}
				}
			});
		}
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				if (curPlayAudio != null && !curPlayAudio.equals("")) {
					// Only a real end counts as completion: the position must equal a positive
					// duration. Clearing isPrepared makes the next tap replay through playAudio.
					if (mp.getDuration() > 0 && mp.getDuration() == mp.getCurrentPosition()) {
						isPrepared = false;
						if (audioHandler.hasMessages(1)) {
							audioHandler.removeMessages(1);
						}
						ToastUtil.show(activity, getString(R.string.q13_string_audio_completion));
					}
				}
			}
		});
		mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				isPrepared = false;
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				// Returning false lets MediaPlayer also call the completion listener. That
				// listener's duration check decides whether the end toast is shown.
				return false;
			}
		});
		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onProgressChanged(SeekBar paramSeekBar, int paramInt, boolean paramBoolean) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar paramSeekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar paramSeekBar) {
				// Playback is paused before the seek target is sent to audioHandler as message 2
				// with the boxed progress.
				audioPause();
				Message msg = Message.obtain(audioHandler);
				msg.what = 2;
				msg.obj = seekBar.getProgress();
				msg.sendToTarget();
			}
		});
		push_iv = (ImageView) findViewById(R.id.push_iv);
		if (push_iv != null) {
			push_iv.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View paramView, MotionEvent ev) {
					switch (ev.getAction()) {
					case MotionEvent.ACTION_DOWN:
						topViewY = ev.getRawY();
						break;
					case MotionEvent.ACTION_MOVE:
						float nowY = ev.getRawY();
						int deltaY = (int) (topViewY - nowY);
						// Dragging up gives a positive deltaY and shrinks the panel; dragging down
						// grows it. Shrinking stops once the height is below 150 and growing once
						// it is above 800. The check uses the height before the move, so one step
						// can pass either limit slightly.
						if (!((deltaY < 0 && nq03_material_top_rl.getHeight() > 800) || (deltaY > 0 && nq03_material_top_rl.getHeight() < 150))) {
							// Example: height 400 and the finger moves up 30 px, so deltaY is 30
							// and the new height is 370.
							RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(nq03_material_top_rl.getWidth(), nq03_material_top_rl.getHeight() - (deltaY));
							nq03_material_top_rl.setLayoutParams(lp);// 根据高度重新绘制布局
							// The anchor only moves when the resize is applied, so a blocked drag
							// keeps measuring from the last applied point.
							topViewY = nowY;
						}
						break;
					case MotionEvent.ACTION_UP:
						break;
					}
					return true;
				}
			});
		}

		right_ques_btn.setOnClickListener(onClickListener);// 右侧按钮
		ImageButton image_share = (ImageButton) findViewById(R.id.image_share);// 分享按钮
		image_share.setVisibility(commonMethod.canShareExamFlag(activity, examFlag) ? View.VISIBLE : View.GONE);
		image_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!TextUtils.isEmpty(shareImageUrl)) {
					share();
				} else {
					shareQues(true);
				}
			}
		});// 分享按钮添加事件

		initPageUtil();
		initOptionDraw();// 初始化涂写

		findViewById(R.id.nq03_choice_left_ques).setOnClickListener(onClickListener);// 左侧按钮
		findViewById(R.id.nq03_choice_right_ques).setOnClickListener(onClickListener);// 右侧按钮
		findViewById(R.id.nq03_choice_answercard).setOnClickListener(onClickListener);// 答题卡事件
		findViewById(R.id.nq03_choice_answerll).setOnClickListener(onClickListener);// 答案解析
		findViewById(R.id.back).setOnClickListener(onClickListener);// 返回
	}

	private void initPageUtil() {
		nq03_singlechoice_viewpager = (ViewPager) findViewById(R.id.nq03_singlechoice_viewpager);
		pagerUtil = new ViewPagerUtil(nq03_singlechoice_viewpager) {
			@Override
			protected void onPageSelected(ViewGroup viewGroup, int arg0) {
				// 页面选中
				if (nqde != null) {
					// Landing on the last loaded page starts the next page load, but only while
					// fewer than totalCount questions are loaded and no load is running.
					if (pageIndex > 0 && arg0 == pagerUtil.getAdapterCount() - 1) {
						if (pagerUtil.getAdapterCount() < totalCount && !isLoadingData) {
							// seekToItem keeps the current position so the pager can return to it
							// after the new page arrives.
							seekToItem = (pagerUtil.getAdapterCount() - 1);// 获取题目位置
							if (md5 != null && md5.length() > 0) {
								getExamList();// 获取更多试题
							} else {
								getRecordList();// 获取更多试题
							}
						}
					}
					boolean hasError = errorlist != null && errorlist.size() > 0;
					// In error-only mode with a non-empty error list, arg0 indexes errorlist;
					// otherwise it indexes edlbList. An index outside the list gives null.
					NQuestionDetailEntity.ExamDtoListBean questDetail = (isOnlyCheckError && hasError) ? ((errorlist != null && arg0 < errorlist.size()) ? errorlist.get(arg0) : null) : ((edlbList != null && arg0 < edlbList.size()) ? edlbList.get(arg0) : null);// 获取当前题目详情
					if (questDetail != null) {// 试题详情存在
						curSelExamId = questDetail.getExamId();// 试题id
						curExamType = questDetail.getExamType();// 试题类型
						startTime = System.currentTimeMillis();// 记录开始时间
						View qview = null;
						// The page's first child is reused; a layout is inflated only for an empty
						// page.
						if (viewGroup.getChildCount() > 0) {
							qview = viewGroup.getChildAt(0);
						}
						if (qview == null) {// 如果页面为空
							qview = View.inflate(activity, R.layout.nq04_exercisemode_nor_subitem, null);// 获取填充界面
							viewGroup.addView(qview);// 添加界面到pagerView中
						}
						if (qview != null) {
							setUiData(qview, questDetail, arg0);// 设置控件数据
							RelativeLayout nq03_answer_analyze_rl = (RelativeLayout) qview.findViewById(R.id.nq03_answer_analyze_rl);// 答案和解析说明页面
							if (nq03_answer_analyze_rl != null) {
								setAnswerllTv(questDetail.getExamId(), nq03_answer_analyze_rl);// 设置数据
							}
							// This compares against currentItem before it is updated below. Moving
							// forward submits the previous question's answer, and moving back
							// submits the next one's. Nothing is submitted while the analysis is
							// shown.
							if (currentItem < arg0 && (arg0 - 1) >= 0 && !isDisplayAnalyze) {// 向后翻页，提交前一题答案
								submitMultiAnswer(arg0 - 1, false);
							} else {
								if (!isDisplayAnalyze && currentItem > arg0 && arg0 + 1 < pagerUtil.getAdapterCount()) {// 向前翻页，提交后一题答案
									submitMultiAnswer(arg0 + 1, false);
								}
							}
						}
					}
					// This must come after the submit checks above, which need the previous
					// position.
					currentItem = arg0;
					NQuestionDetailEntity.ExamDtoListBean.QuestionArrBean arr = questDetail != null ? questDetail.getQuestionArr() : null;
					String returnMaterial = arr != null ? arr.getReturnMaterial() : "";
					String examId = questDetail != null ? questDetail.getExamId() : "";
					// This is empty when no question was found, so the delete button then acts on
					// an empty id.
					delCurExamId = examId;
					if (returnMaterial != null && returnMaterial.length() > 0) {
						notifyListeningLayout(returnMaterial, examId);// 通知布局设置
					}
					if (deleteerror != null) {
						if (deletedQues != null && deletedQues.contains(examId)) {
							deleteerror.setImageResource(R.drawable.tk_ico_del_sel);
							deleteerror.setEnabled(false);
							deleteerror.setClickable(false);
						} else {
							deleteerror.setImageResource(R.drawable.tk_ico_del);
							deleteerror.setEnabled(true);
							deleteerror.setClickable(true);
						}
					}
					setLeftRightQuesBtn(arg0);// 设置按钮显示
				}
			}
		};
	}

	/**
	 * 本地缓存获取在线练习试题数据列表
	 */
	private void getOfflineData() {
		AsyncTask asyncTask = new AsyncTask();
		asyncTask.startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				// A positive pageIndex shows a dialog over the loaded content; otherwise the full
				// loading view is shown.
				if (pageIndex > 0) {
					loadingDialog = new LoadingDialog(activity, R.string.load, false);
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
			public void serviceExceptionError(Message paramMessage) {
				// This undoes the pageIndex increment made in inPut.
				pageIndex--;
				showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
			}

			@Override
			public void operationWin(Message paramMessage) {
				nqde = (NQuestionDetailEntity) paramMessage.obj;
				// An arg2 of 10009 is handled the same as an empty list.
				if (paramMessage.arg2 != 10009 && nqde != null && nqde.getExamDtoList() != null && nqde.getExamDtoList().size() != 0) {
					totalQuesCount = totalCount = nqde.getCount();
					examLogId = nqde.getMd5();
					setAnswerMap(nqde.getExamDtoList());// 设置编辑答案列表
					setData();// 设置数据
				} else {
					// An empty first page shows the no-data view. An empty later page only rolls
					// pageIndex back.
					if (pageIndex == 1) {
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
					} else {
						pageIndex--;
					}
				}
			}

			@Override
			public Message inPut() {
				pageIndex++;
				Message message = (new NewQuesCache()).getPaperQuest(activity, objectId, md5);
				return message;
			}
		});
	}

	/**
	 * 网络获取在线练习试题数据列表
	 */
	private void getExamList() {
		AsyncTask asyncTask = new AsyncTask();
		asyncTask.startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				if (pageIndex > 0) {
					loadingDialog = new LoadingDialog(activity, R.string.load, false);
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
			public void serviceExceptionError(Message paramMessage) {
				pageIndex--;
				// An error on the first page replaces the screen. Later pages keep their content
				// and show a toast, which needs a non-null obj.
				if (pageIndex <= 1) {
					showFailView(R.drawable.bg_404_datafeedback, getString(R.string.failview_str2), this, true);
				} else {
					ToastUtil.show(activity, paramMessage.obj.toString());
				}
			}

			@Override
			public void operationWin(Message paramMessage) {
				PublicData publicData = (PublicData) paramMessage.obj;
				nqde = publicData != null ? (NQuestionDetailEntity) publicData.getData() : null;
				if (paramMessage.arg2 != 10009 && nqde != null && nqde.getExamDtoList() != null && nqde.getExamDtoList().size() != 0) {
					// This is cleared only here, on a successful load, so onPageSelected can load
					// again.
					isLoadingData = false;
					totalQuesCount = totalCount = publicData.getCount();
					examLogId = nqde.getMd5();
					setAnswerMap(nqde.getExamDtoList());// 设置编辑答案列表
					setData();// 设置数据
				} else {
					if (pageIndex == 1) {
						showFailView(R.drawable.bg_data_datafeedback, getString(R.string.failview_str9), this, false);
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
				Message message = null;
				// Note-analysis mode fetches one question by the "examId" extra and leaves
				// pageIndex unchanged.
				if (examFlag == ExamTypeEnum.NOTEANALYZE.TYPEVALUE) {
					message = (new ClientNewDb()).getSingleQuest(activity, md5, getIntent().getStringExtra("examId"));
				} else {
					pageIndex++;
					message = (new ClientNewDb()).newExamQuesList(activity, md5, examFlag, 0, pageIndex, pageSize, isRedo);
				}
				return message;
			}
		});
	}
}
