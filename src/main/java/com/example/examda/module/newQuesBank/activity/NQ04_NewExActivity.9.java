package com.example.examda.module.newQuesBank.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.examda.R;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.downcache.AudioDownDB;
import com.example.examda.module.newQuesBank.downcache.NewQuesCache;
import com.example.examda.module.newQuesBank.entitys.AudioDownload;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity;
import com.example.examda.module.newQuesBank.newDto.NQuestionDetailEntity.ExamDtoListBean;
import com.example.examda.networking.ClientNewDb;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.util.StringUtil;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"DefaultLocale", "HandlerLeak", "deprecation"})
public class NQ04_NewExActivity extends NQ_BaseActivity {
	private boolean isOfflineAudio = false;

	@SuppressLint("HandlerLeak")
	private void notifyListeningLayout(String returnMaterial, String examId) {
		AudioDownDB audioDB = AudioDownDB.getAudioInstance(activity);
		AudioDownload audioDownload = audioDB.selectAudioByexamId(examId);
		if (returnMaterial.length() > 0) {
			String link = StringUtil.validAudioPathSpecial(returnMaterial);
			if(link == null || link.equals("")) {
				link = StringUtil.validAudioPathNormal(returnMaterial);
			}
			// 判断音频是否已经下载到本地
			source = (audioDownload != null) ? audioDownload.getDownlocalUrl() : null;
			isOfflineAudio = true;
			if(source == null) {
				source = link;
				isOfflineAudio = false;
			}
			if (source != null && source.length() > 0) {
				listening_layout.setVisibility(View.VISIBLE);
				nq03_material_top_rl.setVisibility(View.INVISIBLE);
				// Playback is stopped only when the new source differs from the one last played
				// and the player is running. Clearing isPrepared makes the next audioPlay() reset
				// and prepare the player again.
				if (!source.equals(curPlayAudio)) {
					if (null != playpausebtn) {
						if (mediaPlayer != null && mediaPlayer.isPlaying()) {
							isPrepared = false;
							audioStop();
						}
					}
				}
			} else {
				// The material has text but no usable audio, so the audio bar is hidden and the
				// material is shown as special content.
				listening_layout.setVisibility(View.GONE);
				nq03_material_top_rl.setVisibility(View.VISIBLE);
				audioPause();
				setSpecialContent(material_content, returnMaterial, 0);
			}
		} else {
			// Empty material hides both the audio bar and the material header.
			listening_layout.setVisibility(View.GONE);
			nq03_material_top_rl.setVisibility(View.GONE);
			audioStop();
		}
	}

	/**
	 * 设置音频URL地址，并播放
	 * 
	 * @param source
	 */
	private void playAudio(String source) {
		if (source == null) {
			ToastUtil.show(activity, getString(R.string.q13_string_audio_path_error));
			return;
		}
		// A local path containing "/imgcache/" has that segment replaced with the resource prefix.
		// For example, "x/imgcache/a.mp3" becomes "x" + SOURCEPREFIX + "a.mp3". http links are
		// used as they are.
		if (!source.startsWith("http")) {
			if (source.contains("/imgcache")) {
				source = StringUtil.replace(source, "/imgcache/", new NetworkingResource().SOURCEPREFIX);
			}
		}
		curPlayAudio = source;
		audioPlay(source);
		playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
	}

	@SuppressLint({ "DefaultLocale", "HandlerLeak" })
	private void audioPlay(final String source) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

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

			@Override
			public void outPut(Message msg) {
				// Runs for both the success and the error callback, so the player is set up
				// whatever inPut() reported.
				try {
					if (mediaPlayer != null) {
						// Reset, set the data source and prepare only when not already prepared.
						// Otherwise the prepared player is reused as it is.
						if (!isPrepared) {
							mediaPlayer.reset();// 重置为初始状态
							mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
							// A remote source is parsed as a Uri and opened with the activity
							// context. A downloaded file is opened by its plain path.
							if (!isOfflineAudio) {
								Uri uri = Uri.parse(source);
								mediaPlayer.setDataSource(activity, uri);
							} else {
								mediaPlayer.setDataSource(source);
							}
							curPlayAudio = source;
							mediaPlayer.prepare();
						}
						mediaPlayer.setOnPreparedListener(new PreparedListener());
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
		});

	}

	/**
	 * 暂停播放音频
	 */
	private void audioPause() {
		// isPlaying() throws IllegalStateException when the player is in a state that does not
		// allow it. Here that is treated as "not playing".
		boolean flag = false;
		try {
			if (mediaPlayer != null) {
				flag = mediaPlayer.isPlaying();
			}
		} catch (IllegalStateException exception) {
		}

		if (mediaPlayer != null && flag) {
			if (null != playpausebtn) {
				mediaPlayer.pause();
				isAudioPause = true;
				// Message 1 is cleared on pause and posted exactly once again on resume, so at
				// most one is ever queued.
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
			}
		}

	}

	/**
	 * 重新开始播放音频
	 */
	private void audioResume() {
		if (isAudioPause && mediaPlayer != null) {
			if (null != playpausebtn) {
				mediaPlayer.start();
				isAudioPause = false;
				if (audioHandler.hasMessages(1)) {
					audioHandler.removeMessages(1);
				}
				audioHandler.sendEmptyMessage(1);
				playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_pause_btn));
			}
		}

	}

	/**
	 * 停止播放音频
	 */
	private void audioStop() {
		// 停止播放音频之前先判断是否正在播放，防止报错
		boolean flag = false;
		try {
			if (mediaPlayer != null) {
				flag = mediaPlayer.isPlaying();
			}
		} catch (IllegalStateException exception) {
		}
		// Set even when nothing was playing, so a later audioResume() is allowed to start the
		// player.
		isAudioPause = true;
		if (mediaPlayer != null && flag) {
			if (audioHandler.hasMessages(1)) {
				audioHandler.removeMessages(1);
			}
			mediaPlayer.stop();
			try {
				mediaPlayer.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要之前调用prepare函数
			} catch (Exception e) {
			}
			playpausebtn.setImageDrawable(getResources().getDrawable(R.drawable.audio_play_btn));
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == ANSWERSHEET && isAsyncTask) {
				int adapterCount = 0;
				if (pagerUtil != null) {
					adapterCount = pagerUtil.getAdapterCount();
				}
				// -1 means no question position was returned.
				int position = data.getIntExtra("position", -1);
				isDisplayAnalyze = data.getBooleanExtra("isDisplayAnalyze", false);
				@SuppressWarnings("unchecked")
				List<ExamDtoListBean> didWrongList = (List<ExamDtoListBean>) data.getSerializableExtra("didWrongList");
				boolean isErrorMode = (didWrongList != null && didWrongList.size() > 0) ? true : false;
				if (isErrorMode) {// 1:查看答案解析
					pauseType = 2;// 下次答案解析模式时必须强制刷新数据
					initPageUtil();
					List<ExamDtoListBean> list = getRedoQues(didWrongList);
					totalCount = (list != null) ? list.size() : totalCount;
					resetData(list);
				} else if (position > -1) {// 2:定位具体试题
					if (position < adapterCount) {
						pagerUtil.setCurrentItem(position);
					} else if (position >= adapterCount) {// 2.1:重定位试题
						if (pageIndex > 0) {
							if (adapterCount / pageIndex > 0) {
								loadTimes = (int) position / (adapterCount / pageIndex) + 1;
							}
						}
						seekToItem = position;
						if (new MethodsUtil().isHaveInternet(activity)) {
							// The list is reloaded only when online and the target is past the
							// first page. With an md5 the paper is fetched again; without one the
							// record list is used.
							if (loadTimes > 1) {
								if (md5 != null && md5.length() > 0) {
									getExamList();
								} else {
									getRecordList();
								}
							}
						}
					}
				} else {// 3、重做和只看错题的模式
					// This returns early, so super.onActivityResult() is skipped on this path.
					if (isDisplayAnalyze) {// 答案解析模式点击返回回到第一题
						pagerUtil.setCurrentItem(0);
						return;
					}
					isRedo = data.getBooleanExtra("isRedo", false);
					vipRedo = data.getBooleanExtra("vipRedo", false);
					// 点击答题卡上的重做是不会默认看错题的，false
					if (isRedo) {// 默认不看错题
						isOnlyCheckError = false;
						seekToItem = 0;
						loadTimes = 0;
						pageIndex = 0;
						initPageUtil();
						// Hand-assembled papers and online EASYERROR papers are rebuilt by the
						// server. All other redos reuse the questions already held, with their
						// blank answers cleared.
						if ((isExamHandQues() || examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE) && !isOfflineData) {// 手动组卷和评估方案重做重新生成paperid
							clearViews(false);
							boolean isErrorRedo = data.getBooleanExtra("isErrorRedo", false);
							if (isErrorRedo && examFlag == ExamTypeEnum.EASYERROR.TYPEVALUE) {
								// 点击只看错题时不需要重新生成
								isRedo = false;
								generateMd5();
							} else {
								md5 = data.getStringExtra("md5");
								if (!TextUtils.isEmpty(md5)) {// 判断是否已经获取到MD5
									getExamList();
								} else {
									getRecordList();
								}
							}
						} else {// 其它重做，本地生成
							List<ExamDtoListBean> list = getRedoQues(edlbList);
							resetData(list);
						}
					}
				}

			}
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	private void generateMd5() {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				loadingDialog = new LoadingDialog(activity, R.string.load, false);
			}

			@Override
			public void hideView() {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message message) {
				// For code 20001 during a redo, the only choice is to close the page. Otherwise
				// the server message is shown, and "yes" retries the request as a redo.
				if (message.arg2 == 20001) {
					if (isRedo) {
						StyleDialog.getCommonDialogOneButton(activity, getString(R.string.warm_prompt_message), getString(R.string.va09_string_finishques_tips), getString(R.string.confirm), new android.view.View.OnClickListener() {
							@Override
							public void onClick(View v) {
								finish();
							}
						});
					} else {
						StyleDialog.getCommonDialogTowButton(activity, R.string.warm_prompt_message, message.obj.toString(), R.string.string_yes, R.string.string_no, new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								isRedo = true;
								generateMd5();
							}
						}, new android.view.View.OnClickListener() {

							@Override
							public void onClick(View v) {
								finish();
							}
						});
					}
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public void operationWin(Message message) {
				String msg = (String) message.obj;
				// Only code 10006 with a non-empty body is taken as the new md5, after which the
				// paper is loaded.
				if (message.arg2 == 10006 && (msg != null && msg.length() > 0)) {
					md5 = msg;
					getExamList();
				} else {
					ToastUtil.show(activity, message.obj.toString());
				}
			}

			@Override
			public Message inPut() {
				return new ClientNewDb().extractExam(activity, classId, ExamTypeEnum.EASYERROR.TYPEVALUE, objectId, 0, extractType, 1, isRedo, false, 0, "0");
			}
		});
	}

	/**
	 * 重做按钮点击重新出题
	 * 
	 * @param edlbList
	 *            ,旧数据
	 * @return
	 */
	private List<ExamDtoListBean> getRedoQues(List<ExamDtoListBean> edlbList) {
		List<ExamDtoListBean> list = null;
		// Null or empty input returns null, not an empty list.
		if (edlbList == null || edlbList.size() == 0) {
			return list;
		}
		list = new ArrayList<ExamDtoListBean>();
		int count = (edlbList != null && edlbList.size() > 0) ? edlbList.size() : 0;
		for (int index = 0; index < count; index++) {
			ExamDtoListBean quesDetail = edlbList.get(index);
			String userAnswer = quesDetail.getUserAnswer();
			// Answers that commonMethod counts as empty are normalised to "". The beans are
			// changed in place, and the same objects go into the new list.
			if (commonMethod.isNullAnswer(activity, userAnswer)) {
				quesDetail.setUserAnswer("");
			}
			list.add(quesDetail);
		}
		return list;
	}
	
	/**
	 * 重置试卷数据
	 * 
	 * @param didWrongList
	 */
	private void resetData(List<ExamDtoListBean> didWrongList) {
		seekToItem = 0;
		pageIndex = 1;
		clearViews(false);
		if (edlbList != null) {
			edlbList.addAll(didWrongList);
		}
		// A redo keeps the full paper count. Otherwise the count is the number of questions now
		// loaded.
		if (isRedo) {
			totalCount = totalQuesCount;
		} else {
			totalCount = edlbList.size();
		}
		pagerUtil.setViews(edlbList.size());
	}

	/**
	 * 删除错题
	 * 
	 * 
	 * @param delExamId
	 *            ,删除错题的ID
	 */
	private void deleteErrorQues(final String delExamId) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void serviceExceptionError(Message message) {
			}

			@Override
			public void operationWin(Message message) {
				if (message.arg2 == 10006) {
					if (delExamId != null && deletedQues != null) {
						deletedQues.add(delExamId);
					}
					// The delete button is disabled only if the deleted question is the one on
					// screen.
					if (delExamId.equals(delCurExamId)) {
						deleteerror.setImageResource(R.drawable.tk_ico_del_sel);
						deleteerror.setEnabled(false);
						deleteerror.setClickable(false);
					}
					if (!isAutoDelete) {
						ToastUtil.show(activity,getString(R.string.nq04_string_errorques_delete));
					} else {
						// Auto-delete runs one request at a time. The head of rightErrorQues is
						// taken as the id just deleted; it is dropped and the next one is sent.
						if (rightErrorQues != null && rightErrorQues.size() > 0) {
							rightErrorQues.remove(0);
							if (rightErrorQues.size() > 0) {
								deleteErrorQues(rightErrorQues.get(0));
							}
						}
					}

				}
			}

			@Override
			public Message inPut() {
				return new ClientNewDb().deleteError(activity, delExamId);
			}
		});

	}

	/**
	 * 收藏一道试题
	 * 
	 * @param examId
	 *            ,收藏试题的ID
	 */
	private void favQuestion(final String examId, final int addOrDel) {
		new AsyncTask().startThread(1, new AsyncTask.OnMutual() {

			@Override
			public void showView() {
				if (addOrDel == 0) {
					favDialog = new LoadingDialog(activity, R.string.favor, false);
				} else {
					favDialog = new LoadingDialog(activity, R.string.nq04_string_delfav_ing, false);
				}
			}

			@Override
			public void hideView() {
				if (favDialog != null) {
					favDialog.dismiss();
				}
			}

			@Override
			public void serviceExceptionError(Message message) {
				if (favDialog != null) {
					favDialog.dismiss();
				}
				ToastUtil.show(activity, (String) message.obj);
			}

			@Override
			public void operationWin(Message message) {
				if (message.arg2 == 10006 && message.obj != null) {
					View view = null;
					if (pagerUtil != null) {
						view = pagerUtil.getCurrentView();
					}
					RelativeLayout nq03_answer_analyze_rl = null;
					if (view != null) {
						nq03_answer_analyze_rl = (RelativeLayout) view.findViewById(R.id.nq03_answer_analyze_rl);
					}
					ExamDtoListBean quesdetail = null;
					if (edlbList != null && currentItem < edlbList.size()) {
						quesdetail = edlbList.get(currentItem);
					}
					String curExamId = "";
					// In the favourites list, examId can be a comma-joined batch, so the current
					// question's own id is used to update the list and the view.
					if (examFlag != ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE) {// 收藏试题
						curExamId = examId;
					} else {// 取消收藏试题
						if (quesdetail != null) {
							curExamId = quesdetail.getExamId();
						}
					}
					if (addOrDel == 0) {
						ToastUtil.show(activity, message.obj.toString());
						if (favList != null) {
							// Guards against adding the same id twice.
							if (!favList.contains(curExamId)) {
								favList.add(curExamId);
							}
						}
						if (nq03_answer_analyze_rl != null) {
							setAnswerllTv(curExamId, nq03_answer_analyze_rl);
						}
					} else {
						ToastUtil.show(activity, message.obj.toString());
						if (favList != null) {
							if (favList.contains(curExamId)) {
								favList.remove(curExamId);
							}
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
	 * 返回按钮操作
	 */
	private void backtoList() {
		if (isOfflineData) {// 缓存逻辑
			// In offline mode, answers are written to the cache and flagged for sync, except in
			// analysis mode.
			if (!isDisplayAnalyze && nqde != null) {
				try {
					new NewQuesCache().setPaperQuest(activity, objectId, md5,new JSONObject(new NQuestionDetailEntity().getJsonStr(nqde)));
				} catch (JSONException e) {
				}
				new NewQuesCache().setIsNeedSync(activity, objectId, true);
			}
		}
		if ((examFlag == ExamTypeEnum.FAVEXAMTYPE.TYPEVALUE && !isRedo) || examFlag == ExamTypeEnum.VIPFAVQUES.TYPEVALUE) {
			if (delFavQues != null && delFavQues.size() > 0) {
				// The pending multiple-choice answer is submitted before leaving.
				submitMultiAnswer(currentItem, true);// 退出前提交多选题
				String examIds = "";
				// Ids are joined with commas and the trailing comma is dropped. For example,
				// ["a","b"] becomes "a,b", removed in one request.
				for (String value : delFavQues) {
					examIds += value + ",";
				}
				if (examIds.endsWith(",")) {
					examIds = examIds.substring(0, examIds.length() - 1);
				} else {
					examIds = "";
				}
				favQuestion(examIds, 1);
			}
		}
		// These controller flags pick the tab that is selected once this page closes.
		if (examFlag == ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE) {// 每日一练Question tab页设置选中ＮＱ２７
			controller.isNQ27 = true;
		} else if (examFlag == ExamTypeEnum.ERRORQUESDB.TYPEVALUE) {// 错题集Question tab页设置选中ＮＱ２０
			controller.isNQ20 = true;
		} else if (examFlag == ExamTypeEnum.CHAPTEREXAMTYPE.TYPEVALUE) {// 章节练习Question
																		// tab页设置选中ＮＱ２
			controller.isNQ02 = true;
		} else if (examFlag == ExamTypeEnum.VIPPAPER.TYPEVALUE) {
			controller.isVA05 = true;
			controller.isVA07 = true;
		}
		finish();
	}

}
