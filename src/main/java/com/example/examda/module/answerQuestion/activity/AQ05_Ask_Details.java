/*
 * Shows one question, its current answer and that answer's paged replies in a pull-to-refresh
 * list, with a reply bar that takes either typed text or dictated speech. Every network call goes
 * through the shared asyncTask and the `mutual` callbacks, which branch on a numeric start type: 1
 * first load, 2 refresh, 3 next page, 4 submit reply, 5 like answer, 6 like reply, 7 delete reply,
 * 10 upload recorded audio. A voice reply runs in a chain: the speech button starts the
 * recognizer, which saves a wav file; onResult converts it and starts type 10, and a successful
 * upload starts type 4 with the returned path. Fields such as reply_id, dialogProsition, words,
 * aupath and time pass state from click handlers to these background calls, so each must be set
 * before its startThread. One MediaPlayer plays every voice bubble, and only the animation of the
 * last bubble started is tracked.
 */
package com.example.examda.module.answerQuestion.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.entitys.PublicData;
import com.example.examda.module.answerQuestion.entitys.AskAnswerList;
import com.example.examda.module.answerQuestion.entitys.AskEntitys;
import com.example.examda.module.answerQuestion.entitys.Audio;
import com.example.examda.module.answerQuestion.entitys.MyAnserEntitys;
import com.example.examda.module.answerQuestion.entitys.Reviews;
import com.example.examda.module.answerQuestion.networking.ClientQuestion;
import com.example.examda.module.answerQuestion.utils.AddAnswerImage;
import com.example.examda.module.answerQuestion.utils.JsonParser;
import com.example.examda.module.answerQuestion.utils.WavAmr;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.newQuesBank.utils.AddTime;
import com.example.examda.module.review.newActivity.NR10_CourseDetailsActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.bravoza.library.view.XListView.XListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity also listens for MediaPlayer completion, so a finished clip resets the header
 * bubble, re-renders the list rows and rebuilds the supplementary section.
 */
@SuppressLint("HandlerLeak")
public class AQ05_Ask_Details extends BaseActivity implements OnCompletionListener {
	/**
	 * Animation of the most recently started voice bubble. Only this one is tracked, so
	 * hideLoading stops only the animation that playMusic started last.
	 */
	private AnimationDrawable animationDrawable;

	/**
	 * Question id read from the intent extra "id". It is sent with every page fetch and reply
	 * post, and it is passed as "sid" to the reply screen.
	 */
	private int id = 0;
	private InputMethodManager inputManager;// 软键盘管理类
	private ImageView voice_img_cance;
	private LinearLayout rcChat_popup;
	private LinearLayout voice_lin_cance;
	private TextView voice_text;
	private ImageView volumeImg;
	private ImageView aq04_btn_keyboard;
	private EditText aq04_edite_note;
	private MediaPlayer mMediaPlayer;
	/**
	 * Adapter rows. After a type 1 or 2 load, index 0 holds the MyAnserEntitys answer and later
	 * indexes hold Reviews replies; type 3 appends more Reviews. When the list object is replaced,
	 * the adapter only sees the new one through setNotification.
	 */
	private List<Object> mlist;
	private MyAnserEntitys myAnserEntitys;
	private AskEntitys askEntitys;

	/* 头布局 */
	private View view;
	private TextView texView;
	private RelativeLayout rel;
	private TextView aq01_speech_to_string;
	private ImageView imgview;
	private ImageView aq01_item_head_queask;
	private ImageView aq01_item_ico_course_queask_myself;
	private TextView aq01_item_my_user_name;
	private TextView aq01_item_replies;
	private TextView aq01_item_ask_content;
	private TextView aq01_item_ask_replenish;
	private TextView aq01_item_ask_source;
	private LinearLayout aq01_item_ask;
	private LinearLayout aq01_ln_item_ask_replenish;
	private LinearLayout aq01_item_ask_img;
	private LinearLayout aq01_ln_item_ask_replenish_add_img;
	private RelativeLayout rel1;
	private ImageView imgview1;

	/**
	 * Set to true when the keyboard button shows the text box and upload button, and to false when
	 * it shows the speech button.
	 */
	private boolean ISSPEECHTYPE = false;
	/************** 语音听写 **/
	// 语音听写对象
	private SpeechRecognizer mIat;

	// 弹出回复输入框和软键盘
	private Handler hand = new Handler() {

		// Used by the popup's reply item with a 50 ms delay: it focuses the reply box and toggles
		// the soft keyboard, so a keyboard that is already open is hidden instead.
		@Override
		public void handleMessage(Message msg) {
			aq04_edite_note.setFocusable(true);
			aq04_edite_note.setFocusableInTouchMode(true);
			aq04_edite_note.requestFocus();
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
					.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	};
	/**
	 * Becomes true once a load returns an answer whose isSelf is 2, and nothing in this class sets
	 * it back to false. While true, reply-row popups are wider and show the delete item.
	 */
	private boolean ISMY = false;
	private boolean ISDELETE = false;
	/**
	 * The popup that is currently open. Each DialogShow replaces it, and its item handlers dismiss
	 * it through this field.
	 */
	private PopupWindow popupWindow;// 长按弹框
	/**
	 * 1-based page of replies, fetched 10 at a time. Refresh resets it to 1, load-more increments
	 * it before the request, and serviceExceptionError decrements it again when a type 3 request
	 * fails.
	 */
	private int pageIndex = 1;
	/**
	 * Adapter position of the row that the next like (type 5 or 6) targets. operationWin uses it
	 * to flag that row so the next bind plays the +1 animation; the answer row uses 0.
	 */
	private int dialogProsition = 0;
	/**
	 * Recognizer chunks keyed by their "sn" field. LinkedHashMap keeps arrival order, so joining
	 * the values gives the sentence in order. The map is cleared on every press of the speech
	 * button.
	 */
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// 引擎类型
	private String mEngineType = "cloud";
	/**
	 * Path of the .wav file the recognizer writes for the current recording. setParam builds a new
	 * one for each press, and onResult converts that file.
	 */
	private String amrString = "";
	/**
	 * Reply text sent by type 4. printResult fills it from speech; in text mode type 4 reads it
	 * from the edit box instead.
	 */
	private String words = "";
	/**
	 * Audio path for type 4. It first holds the converted file, then the path returned by the type
	 * 10 upload; a text-mode submit clears it to "".
	 */
	private String aupath = "";
	/**
	 * startVoiceT and endVoiceT are SystemClock.uptimeMillis readings. time is their difference in
	 * whole seconds by integer division, so 1999 ms gives 1 and 900 ms gives 0.
	 */
	private long startVoiceT;
	private long endVoiceT;
	private int time;
	/**
	 * Id of the reply that row clicks last selected; it stays 0 until a reply row is tapped. It is
	 * sent as the target of a reply post (type 4), a reply like (type 6) and a delete (type 7),
	 * and passed as "towho" to the reply screen.
	 */
	private int reply_id;
	private XListView listview;
	private AskDetialAdapters detailAdapter;
	/**
	 * Submit dialog created in showView for types 4, 7 and 10, and dismissed on both the success
	 * and the failure paths.
	 */
	private LoadingDialog vDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aq04_answer_details_layout);
		// The speech utility must exist before createRecognizer on the next line, or the
		// recognizer cannot be created.
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		initMediaplayer();
		setTitleText(getString(R.string.ask_detail),
				Integer.valueOf(R.color.title_head),
				Integer.valueOf(R.color.title_text_black));
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
		mlist = new ArrayList<Object>();
		// getInt returns 0 when the extra is absent, and 0 is then the id sent to the server.
		id = this.getIntent().getExtras().getInt("id");
		init();
		listview.setAdapter(detailAdapter);
		// Type 1 shows the full-screen loading view; on success it fills the header and the first
		// page of rows.
		asyncTask.startThread(1, mutual);
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Types 4, 7 and 10 (the "> 6" test covers 7 and 10) create a LoadingDialog. Types 2,
			// 3, 5 and 6 create nothing here, because the list's own refresh and load indicators
			// are enough.
			if (asyncTask.getStartType() == 1) {
				showUploadView();
			} else if (asyncTask.getStartType() == 4
					|| asyncTask.getStartType() > 6) {
				vDialog = new LoadingDialog(activity, R.string.submit, false);
			}
		}

		@Override
		public void hideView() {
			// After anything other than the first load, this ends the XListView refresh or
			// load-more indicator; showSucceedView runs after every request.
			if (asyncTask.getStartType() != 1) {
				listview.onLoad();
			}
			showSucceedView();
		}

		@Override
		public Message inPut() {
			Message repotmsg = null;

			// Types 1 to 3 send the same page request of 10 items. They differ only in how
			// operationWin merges the result into mlist.
			switch (asyncTask.getStartType()) {
			case 1:
			case 2:
			case 3:
				repotmsg = new ClientQuestion().getMoreAskDetail(activity, id,
						pageIndex, 10);
				break;
			case 4:

				/*********************
				 * 提交回复
				 */
				if (findViewById(R.id.aq04_speech_button).getVisibility() == View.GONE) {
					words = aq04_edite_note.getText().toString();
					aupath = "";
					time = 0;
				}
				repotmsg = new ClientQuestion().postSavareply(activity, id,
						words, reply_id, "", aupath, time);
				break;
			case 5:
				repotmsg = new ClientQuestion().getAnsweragree(activity,
						myAnserEntitys.getId());
				break;
			case 6:
				repotmsg = new ClientQuestion().getReplyagree(activity,
						reply_id);
				break;
			case 7:
				repotmsg = new ClientQuestion().getDelreply(activity, reply_id);
				break;
			// Uploads the single converted file at aupath. On success operationWin replaces aupath
			// with the returned value and chains into type 4.
			case 10:
				File[] files = { new File(aupath) };
				repotmsg = new ClientOwn().upload(activity, files);
			default:
				break;
			}
			return repotmsg;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void operationWin(Message message) {

			// Types 1 to 3 are list loads; every higher type is an action whose result is handled
			// in the outer else.
			if (asyncTask.getStartType() <= 3) {
				// Load-more keeps the rows already shown; the first load and a refresh start from
				// an empty list.
				if (asyncTask.getStartType() != 3)
					mlist.clear();

				PublicData date = (PublicData) message.obj;
				AskAnswerList askanswer = (AskAnswerList) date.getData();
				// Any exception in this block is caught silently, and the header and adapter code
				// below still runs.
				try {
					myAnserEntitys = (MyAnserEntitys) askanswer.getMyAnserEntitys();

					/* 判断是否显示删除 */

					if (myAnserEntitys != null
							&& myAnserEntitys.getIsSelf() == 2)
						ISMY = true;
					if (asyncTask.getStartType() != 3) {
						// The server's reply list becomes mlist and the answer is put at index 0,
						// which is the layout getView expects. If the answer is null, null is put
						// at index 0.
						mlist = (List) askanswer.getReviewList();
						mlist.add(0, myAnserEntitys);
					} else if (asyncTask.getStartType() == 3) {
						// The next page only appends replies; the answer at index 0 is kept from
						// the earlier load.
						List<Object> oblist = (List) askanswer.getReviewList();
						if (oblist != null)
							mlist.addAll(oblist);

					}

				} catch (Exception e) {
				}

				// The header question is only replaced on types 1 and 2. Load-more keeps the
				// question already shown.
				if (asyncTask.getStartType() != 3) {

					askEntitys = askanswer.getSskEntitys();
				}
				// A missing question shows the feedback fail view with mutual as the retry action.
				// On type 3 askEntitys still holds the earlier value, so this branch does not fire
				// then.
				if (askEntitys != null) {
					ImageLoader.getImageLoader().loadImageCache2SD(
							askEntitys.getPicpath(),
							askEntitys.getUserName(),
							"/.233/233/USERIMAGE",
							aq01_item_head_queask, ImageLoader.CACHE_CIRCLE,
							R.drawable.ico_course_head);
					aq01_item_my_user_name.setText(askEntitys.getNickname());
					// The answer count arrives as a string. "0" hides the label; any other value,
					// such as "5", is shown as "5" followed by the aq01_replys text.
					if (!askEntitys.getAnswerNum().equals("0")) {
						aq01_item_replies.setText(new StringBuilder(askEntitys
								.getAnswerNum()).append(
								getResources().getString(R.string.aq01_replys))
								.toString());
					} else {
						aq01_item_replies.setVisibility(View.GONE);// 回复
																	// 如果是0的话不显示
					}
					// The source label shows only for a non-empty class name. Tapping it opens the
					// course page using askEntitys.getMyClassId().
					if (askEntitys.getMyClassName() != null
							&& !askEntitys.getMyClassName().equals("")) {
						aq01_item_ask_source
								.setText(new StringBuilder(getResources()
										.getString(R.string.aq01_source))
										.append(askEntitys.getMyClassName())
										.toString());
						aq01_item_ask_source.setVisibility(View.VISIBLE);
					} else {
						aq01_item_ask_source.setVisibility(View.GONE);
					}
					// Supplementary questions are rebuilt into their own container; the container
					// is hidden when there are none.
					if (askEntitys.getOther().size() > 0) {

						replenishAddSpeech(aq01_ln_item_ask_replenish);

					} else {
						aq01_ln_item_ask_replenish.setVisibility(View.GONE);
					}

					aq01_item_ask_replenish.setVisibility(View.GONE);

					// For a voice question the text view is replaced by a bubble. rel and imgview
					// are kept in fields so onCompletion can reset this bubble when playback ends.
					if (askEntitys.getAudio() != null) {
						aq01_item_ask.removeAllViews();
						final View titleSpeechView = LayoutInflater.from(
								activity).inflate(R.layout.aq01_speech_layout,
								null);

						rel = (RelativeLayout) titleSpeechView
								.findViewById(R.id.aq01_addvoice_bg);
						imgview = (ImageView) titleSpeechView
								.findViewById(R.id.aq01_addvoice_voice);
						texView = (TextView) titleSpeechView
								.findViewById(R.id.aq01_addvoice_time);
						aq01_speech_to_string = (TextView) titleSpeechView
								.findViewById(R.id.aq01_speech_to_string);

						aq01_speech_to_string.setText(askEntitys
								.getOtherTitle());
						// The duration is shown in grey followed by a double quote, so a timespan
						// of 12 displays as 12".
						Spanned text_name = Html.fromHtml("<font color=#a0a0a0>"
								+ askEntitys.getAudio().getTimespan()
								+ "\"</font>");
						texView.setText(text_name);
						rel.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// A tap while any clip is playing (even another bubble's) stops
								// playback and resets this bubble. Otherwise this bubble is shown
								// as pressed and its clip starts.
								if (mMediaPlayer != null
										&& mMediaPlayer.isPlaying()) {
									stopMusic();
									imgview.setImageResource(R.anim.palying);
									rel.setBackgroundDrawable(activity
											.getResources().getDrawable(
													R.drawable.btn_voice_nomal));
								} else {
									rel.setBackgroundDrawable(activity
											.getResources()
											.getDrawable(
													R.drawable.btn_voice_pressed));
									playMusic(askEntitys.getAudio().getPath(),
											imgview);
								}
							}
						});

						aq01_item_ask.addView(titleSpeechView);
						aq01_item_ask.setVisibility(View.VISIBLE);
						aq01_item_ask_content.setVisibility(View.GONE);
					} else {
						aq01_item_ask.setVisibility(View.GONE);

						// A missing question text arrives as the literal string "null" and hides
						// the text view.
						if (askEntitys.getOtherTitle().equals("null")) {
							aq01_item_ask_content.setVisibility(View.GONE);
						} else {
							aq01_item_ask_content.setText(askEntitys
									.getOtherTitle());
							aq01_item_ask_content.setVisibility(View.VISIBLE);
						}
					}

					if (askEntitys.getImages() != null) {
						new AddAnswerImage().addImageView(activity,
								askEntitys.getImages(), aq01_item_ask_img, true);
					}
				} else {
					showFailView(R.drawable.bg_data_datafeedback,
							getString(R.string.failview_str9), mutual, true);
				}

				if (mlist != null) {
					// The first load only updates the adapter and adopts the response's page index
					// when the list is non-empty. A refresh or load-more pushes the list whatever
					// its size.
					switch (asyncTask.getStartType()) {
					case 1:
						if (mlist.size() > 0) {
							pageIndex = date.getPgIndex();
							detailAdapter.setNotification(mlist);
						}
						break;
					case 2:
						detailAdapter.setNotification(mlist);
						break;
					case 3:
						detailAdapter.setNotification(mlist);
						break;
					}
					// More pages exist while pageIndex is below the page total. With a count of 25
					// getCount gives 3, so load-more stays on for pages 1 and 2 and turns off on
					// page 3.
					if (pageIndex < getCount(date.getCount()))
						listview.setPullLoadEnable(true);
					else
						listview.setPullLoadEnable(false);
				}

			} else {
				if (asyncTask.getStartType() == 10) {
					if (vDialog != null) {
						vDialog.dismiss();
					}
					// The upload returns the stored path. It must be in aupath before type 4
					// starts, because type 4's inPut sends aupath as the audio.
					aupath = message.obj.toString();
					asyncTask.startThread(4, mutual);
				} else if (asyncTask.getStartType() == 6) {
					((Reviews) mlist.get(dialogProsition)).setdig(true);
					detailAdapter.notifyDataSetChanged();
				} else if (asyncTask.getStartType() == 5) {
					((MyAnserEntitys) mlist.get(dialogProsition)).setdig(true);
					detailAdapter.notifyDataSetChanged();
				} else {
					// setResult(1) tells the opening screen the question changed after a reply
					// post or a delete. The input is then cleared, a toast shown and the list
					// reloaded from page 1.
					if (asyncTask.getStartType() == 7
							|| asyncTask.getStartType() == 4) {
						setResult(1);
					}
					aq04_edite_note.setText("");
					ToastUtil.show(
							activity,
							activity.getResources().getString(
									R.string.c01_string_16));

					if (vDialog != null) {
						vDialog.dismiss();
					}
					pageIndex = 1;
					asyncTask.startThread(2, mutual);
				}
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			if (vDialog != null) {
				vDialog.dismiss();
			}
			// The error callbacks form a chain (wifi, then link, then local, then service). For a
			// type other than 1 each one passes on to the next, so those errors end in
			// serviceExceptionError. A type 1 failure instead shows a fail view with mutual as the
			// retry action.
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if (vDialog != null) {
				vDialog.dismiss();
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_network_datafeedback,
						getString(R.string.failview_str1), mutual, true);
			} else {
				localAnomaliesError(msg);
			}

		}

		@Override
		public void localAnomaliesError(Message msg) {
			if (vDialog != null) {
				vDialog.dismiss();
			}
			if (asyncTask.getStartType() == 1) {
				showFailView(R.drawable.bg_logo_datafeedback,
						getString(R.string.failview_str), mutual, true);
			} else {
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message message) {
			if (vDialog != null) {
				vDialog.dismiss();
			}
			// A failed load-more undoes the increment made in onLoadMore, so the next pull asks
			// for the same page again.
			if (asyncTask.getStartType() == 3) {
				pageIndex--;
			} else {
				if (asyncTask.getStartType() == 5
						|| asyncTask.getStartType() == 6) {
					// Failures of the other types show message.obj as the toast text, cast to
					// String.
					ToastUtil.show(activity, (String) message.obj);
				} else {
					if (asyncTask.getStartType() == 1) {
						showFailView(R.drawable.bg_404_datafeedback,
								getString(R.string.failview_str2), mutual, true);
					} else {
						ToastUtil.show(activity, (String) message.obj);
					}

				}
			}
		}
	};
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A non-zero code means the recognizer failed to initialise; the code is shown in a
			// toast.
			if (code != 0) {
				ToastUtil.show(activity, "初始化失败，错误码：" + code);
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a completed reply from the reply screen triggers a reload.
		if (resultCode == RESULT_OK) {
			// Page 1 with type 2 replaces the list rather than appending, so the new reply appears
			// in place. requestCode is not checked.
			pageIndex = 1;
			asyncTask.startThread(2, mutual);
		}
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		listview = (XListView) findViewById(R.id.aq04_listview);
		listview.setPullLoadEnable(false);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		// The adapter starts with the same empty mlist object. Later list replacements reach it
		// only through setNotification.
		detailAdapter = new AskDetialAdapters(this, mlist);
		listview.setAdapter(detailAdapter);
		listview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Pull-down refresh reloads page 1 as type 2. Load-more increments the page first
				// and requests it as type 3.
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}

			@Override
			public void onLoadMore() {
				pageIndex++;
				asyncTask.startThread(3, mutual);
			}
		});
		listview.setDividerHeight(0);
		// The question header is inflated once and added with isSelectable false, so tapping the
		// header does not fire the list's item click.
		view = getLayoutInflater()
				.inflate(R.layout.aq04_answer_detial_head_layout, null);
		aq01_item_head_queask = (ImageView) view
				.findViewById(R.id.aq01_item_head_queask);
		aq01_item_ico_course_queask_myself = (ImageView) view
				.findViewById(R.id.aq01_item_ico_course_queask_myself);
		aq01_item_my_user_name = (TextView) view
				.findViewById(R.id.aq01_item_my_user_name);
		aq01_item_replies = (TextView) view
				.findViewById(R.id.aq01_item_replies);
		aq01_item_ask_content = (TextView) view
				.findViewById(R.id.aq01_item_ask_content);
		aq01_item_ask_replenish = (TextView) view
				.findViewById(R.id.aq01_item_ask_replenish);
		aq01_item_ask_source = (TextView) view
				.findViewById(R.id.aq01_item_ask_source);
		aq01_item_ask = (LinearLayout) view.findViewById(R.id.aq01_item_ask);
		aq01_item_ask_img = (LinearLayout) view
				.findViewById(R.id.aq01_item_ask_img);
		aq01_ln_item_ask_replenish = (LinearLayout) view
				.findViewById(R.id.aq01_ln_item_ask_replenish);
		aq01_ln_item_ask_replenish_add_img = (LinearLayout) view
				.findViewById(R.id.aq01_ln_item_ask_replenish_add_img);
		// The answer-type indicator in the header is never shown on this screen.
		view.findViewById(R.id.aq01_item_answer_type).setVisibility(View.GONE);

		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		voice_lin_cance = (LinearLayout) findViewById(R.id.voice_lin_cance);
		volumeImg = (ImageView) findViewById(R.id.volume);
		voice_img_cance = (ImageView) findViewById(R.id.voice_img_cance);
		voice_text = (TextView) findViewById(R.id.voice_text);

		aq04_edite_note = (EditText) findViewById(R.id.aq04_edite_note);
		// inputManager serves mHandler's show and hide keyboard messages (what 1 and 2).
		inputManager = (InputMethodManager) aq04_edite_note.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);// 输入法管理类
		aq04_btn_keyboard = (ImageView) findViewById(R.id.aq04_btn_keyboard);
		listview.addHeaderView(view, null, false);
		aq01_item_ico_course_queask_myself
				.setImageResource(R.drawable.ico_course_queask_ask);

		aq01_item_ask_source.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The course page is opened with askEntitys' class id and fixed extras, with
				// NEW_TASK added to the launch flags.
				Intent intent = new Intent(activity,
						NR10_CourseDetailsActivity.class);
				intent.putExtra("free", 0);
				intent.putExtra("courseId", askEntitys.getMyClassId());
				intent.putExtra("myclassid", "0");
				intent.putExtra("teacherid", "0");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});

		/**
		 * 点击编辑框时 出现软键盘
		 */
		aq04_edite_note.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Shows the keyboard 10 ms after the touch. The method returns false so the
				// EditText still handles the touch itself (focus and cursor).
				if (aq04_edite_note.getVisibility() == View.VISIBLE) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
				}
				return false;
			}
		});
		/**
		 * 上传图片
		 */
		findViewById(R.id.aq04_btn_upload).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						/**
						 * 跳转回复提问
						 */
						Intent intent = new Intent(activity,
								AQ03_QuestionActivity.class);
						intent.putExtra("sid", id);
						intent.putExtra("towho", reply_id);

						intent.putExtra("falg", 3);
						startActivityForResult(intent, 0);
						mHandler.sendMessageDelayed(mHandler.obtainMessage(2),
								100);
					}

				});

		aq04_btn_keyboard.setOnClickListener(new OnClickListener() {

			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {

				// Switches between text mode (edit box, upload and submit shown) and speech mode
				// (speech button shown). Each branch hides the keyboard after 100 ms.
				if (ISSPEECHTYPE) {

					/******* 隐藏输入框 现在录音窗口 *****/
					ISSPEECHTYPE = false;
					findViewById(R.id.aq04_btn_upload).setVisibility(View.GONE);
					aq04_btn_keyboard
							.setImageResource(R.drawable.ico_btn_keyboard);
					aq04_edite_note.setVisibility(View.GONE);
					findViewById(R.id.aq04_submit_layout).setVisibility(
							View.GONE);
					findViewById(R.id.aq04_speech_button).setVisibility(
							View.VISIBLE);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 100);

				} else {

					/******** 隐藏录音窗口显示输入 ********/
					ISSPEECHTYPE = true;
					findViewById(R.id.aq04_btn_upload).setVisibility(
							View.VISIBLE);
					aq04_btn_keyboard
							.setImageResource(R.drawable.ico_btn_voice);
					findViewById(R.id.aq04_submit_layout).setVisibility(
							View.VISIBLE);
					aq04_edite_note.setVisibility(View.VISIBLE);
					findViewById(R.id.aq04_speech_button).setVisibility(
							View.GONE);

					mHandler.sendMessageDelayed(mHandler.obtainMessage(2), 100);
				}
			}
		});

		/**
		 * 提交按钮 提交回复
		 */

		findViewById(R.id.aq04_submit_button).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Submit uses type 4. Because the speech button is GONE in text mode,
						// inPut takes the edit box text.
						asyncTask.startThread(4, mutual);
					}
				});

		findViewById(R.id.aq04_speech_button).setOnTouchListener(
				new OnTouchListener() {

					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Each press drops earlier recognizer chunks and creates a fresh wav
							// path before listening starts. A non-zero return code is shown as a
							// failure and the recording popup stays hidden.
							mIatResults.clear();
							setParam();

							int ret = mIat.startListening(mRecognizerListener);
							if (ret != 0) {
								ToastUtil.show(activity, "听写失败,错误码："
										+ ret);
							} else {
								startVoiceT = SystemClock.uptimeMillis();
								/*** 显示录音提示框 ****/
								rcChat_popup.setVisibility(View.VISIBLE);

							}
							break;
						case MotionEvent.ACTION_UP:
							// Y > 0 means the finger was lifted without sliding above the button's
							// top edge. Sliding above it cancels the recording.
							if (event.getY() > 0) {
								endVoiceT = SystemClock.uptimeMillis();
								time = (int) ((endVoiceT - startVoiceT) / 1000);
								// Under one second the recording is cancelled and a "too short"
								// hint shows for 1000 ms before message 3 hides the popup. Held
								// for 1500 ms, time is 1, so stopListening runs and the recognizer
								// delivers its final result to onResult.
								if (time < 1) {
									mIat.cancel();
									voice_lin_cance.setVisibility(View.GONE);
									voice_img_cance.setVisibility(View.VISIBLE);
									voice_img_cance
											.setImageResource(R.drawable.ico_voice_cancel3);
									voice_text.setText("说话时间太短");

									mHandler.sendMessageDelayed(
											mHandler.obtainMessage(3), 1000);
								} else if (time <= 60) {
									mIat.stopListening();
									rcChat_popup.setVisibility(View.GONE);
								}
							} else {
								mIat.cancel();
								rcChat_popup.setVisibility(View.GONE);
							}
							break;

						case MotionEvent.ACTION_MOVE:
							// While the finger moves, the hint changes: inside the button it says
							// slide up to cancel, above the button it says release to cancel.
							if (event.getY() > 0) {
								voice_lin_cance.setVisibility(View.VISIBLE);
								voice_img_cance.setVisibility(View.GONE);
								voice_text.setText("手指上滑取消发送");
							} else {
								voice_lin_cance.setVisibility(View.GONE);
								voice_img_cance.setVisibility(View.VISIBLE);
								voice_img_cance
										.setImageResource(R.drawable.ico_voice_cancel);
								voice_text.setText("松开手指取消发送");
							}
							endVoiceT = SystemClock.uptimeMillis();
							time = (int) ((endVoiceT - startVoiceT) / 1000);
							// Caps a recording at 60 s: once 61000 ms have passed, listening
							// stops, a "too long" hint shows, and the popup hides after 100 ms.
							// Listening has already stopped here, so the later ACTION_UP's 1 to 60
							// branch does not run.
							if (time > 60) {

								mIat.stopListening();
								voice_lin_cance.setVisibility(View.GONE);
								voice_img_cance.setVisibility(View.VISIBLE);
								voice_img_cance
										.setImageResource(R.drawable.ico_voice_cancel3);
								voice_text.setText("说话时间过长");
								mHandler.sendMessageDelayed(mHandler.obtainMessage(3),
										100);
								return false;
							}
							break;
						default:
							break;
						}
						// Returning true keeps this button receiving the rest of the gesture's
						// MOVE and UP events.
						return true;
					}
				});

	}

	/*********************** 获取页码 **************************/
	private int getCount(int count) {
		// Number of 10-item pages, rounded up: 25 gives 3, 20 gives 2 and 0 gives 0.
		return count % 10 == 0 ? count / 10
				: count / 10 + 1;
	}

	/**
	 * 听写监听器
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			ToastUtil.show(activity, error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// printResult adds this chunk to the earlier ones. An empty combined text shows the
			// "unrecognised" toast and nothing is uploaded.
			String text = printResult(results);
			if (text.equals("")) {
				ToastUtil.show(activity, "语音无法识别");
			} else {
				if (isLast) {

					try {
						// On the last chunk the saved wav at amrString is converted and the new
						// path stored in aupath. An IOException stops the chain before the upload.
						aupath = new WavAmr().wav2amr(amrString);
					} catch (IOException e) {
						e.printStackTrace();
						return;
					}
					asyncTask.startThread(10, mutual);
				}
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
			// Maps the volume level to one of six meter images: 0-3, 4-6, 7-9, 10-13 and 14-16,
			// with any other value (17 and up, or negative) using the loudest image.
			switch (volume) {
			case 0:
			case 1:
			case 2:
			case 3:
				volumeImg.setImageResource(R.drawable.amp1);
				break;
			case 4:
			case 5:
			case 6:
				volumeImg.setImageResource(R.drawable.amp2);
				break;
			case 7:
			case 8:
			case 9:
				volumeImg.setImageResource(R.drawable.amp3);
				break;
			case 10:
			case 11:
			case 12:
			case 13:
				volumeImg.setImageResource(R.drawable.amp4);
				break;
			case 14:
			case 15:
			case 16:
				volumeImg.setImageResource(R.drawable.amp5);
				break;
			default:
				volumeImg.setImageResource(R.drawable.amp6);
				break;
			}
		}

		@Override
		public void onEvent(int eventType, int arg1, int arg2, Bundle obj) {
		}
	};

	/**
	 * 听写结果解析，按sn拼接全部结果
	 */
	private String printResult(RecognizerResult results) {
		// Parses this chunk's text and its "sn" field, stores the text under that key and joins
		// every stored chunk in arrival order into words. Chunks with sn 1 "hello" and sn 2 "."
		// give "hello.". If the JSON fails to parse, sn stays null and the text is stored under
		// the null key.
		String text = JsonParser.parseIatResult(results.getResultString());
		String sn = null;
		// 读取json结果中的sn字段
		try {
			JSONObject resultJson = new JSONObject(results.getResultString());
			sn = resultJson.optString("sn");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		mIatResults.put(sn, text);

		StringBuffer resultBuffer = new StringBuffer();
		for (String key : mIatResults.keySet()) {
			resultBuffer.append(mIatResults.get(key));
		}
		words = resultBuffer.toString();
		return words;
	}

	/**
	 * 参数设置setParam
	 */
	private void setParam() {
		// A new file name is built from the SD card path, the "/.233/233/AMR" folder and a time
		// string, so each recording gets its own file.
		amrString = new MethodsUtil().getSDCardPath() + "/.233/233/AMR"
				+ File.separator + AddTime.getStringTime() + ".wav";
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// The recording is sampled at 8000 Hz; the saved wav file that wav2amr later converts has
		// this rate.
		mIat.setParameter("sample_rate", "8000");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "10000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "10000");
		// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存格式
		mIat.setParameter("audio_format", "wav");
		// 设置音频保存路径
		mIat.setParameter("asr_audio_path", amrString);
		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果
		mIat.setParameter("asr_dwa", "0");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released first. The recognizer is then cancelled before it is destroyed,
		// so no session is left running.
		destoryMusic();
		// 退出时释放连接
		mIat.cancel();
		mIat.destroy();
	}

	/***************** 初始化播放器 *******************************/

	private void initMediaplayer() {
		// Any earlier player is reset and released before a new one is made, and the activity is
		// set as its completion listener.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset(); // 当播放其他音频时，先重置。
			mMediaPlayer.release(); // 当退出应用时，释放 MediaPlayer
			mMediaPlayer = null;
		}

		mMediaPlayer = new MediaPlayer();
		mMediaPlayer.setOnCompletionListener(this);
	}

	/**
	 * Stops the animation and the playback but keeps the player, so playMusic can reset and reuse
	 * it.
	 */
	private void stopMusic() {
		hideLoading();
		if (mMediaPlayer != null) {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
		}

	}

	/**
	 * After this call mMediaPlayer is null.
	 */
	public void destoryMusic() {
		hideLoading();
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void playMusic(String mFileName, ImageView iv) {
		// The animation starts before loading. stop and reset return the player to its idle state,
		// which setDataSource requires. prepare blocks until the source is ready.
		showLoading(iv);
		try {
			mMediaPlayer.stop();
			mMediaPlayer.reset();// 把各项参数恢复到初始状态
			mMediaPlayer.setDataSource(mFileName);
			mMediaPlayer.prepare(); // 进行缓冲
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);

		} catch (IOException e) {
			// If the source fails to load, onCompletion runs by hand so the bubbles and the
			// animation return to their idle state.
			onCompletion(mMediaPlayer);
			e.printStackTrace();
		}
	}

	/**
	 * 显示加载
	 */

	public void showLoading(ImageView iv) {
		// The bubble's background is cast to AnimationDrawable and kept in the field, so
		// hideLoading can stop it later.
		animationDrawable = (AnimationDrawable) iv.getBackground();
		animationDrawable.start();
	}

	/**
	 * 关闭加载
	 */
	public void hideLoading() {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// Stops the animation, resets the header bubble, and re-renders the list so each row
		// bubble is rebuilt in its idle look. The supplementary bubbles are rebuilt the same way.
		hideLoading();
		if (detailAdapter != null)
			detailAdapter.notifyDataSetChanged();
		if (imgview != null && rel != null) {
			imgview.setImageResource(R.anim.palying);
			rel.setBackgroundDrawable(activity.getResources().getDrawable(
					R.drawable.btn_voice_nomal));
		}
		if (askEntitys.getOther().size() > 0) {

			replenishAddSpeech(aq01_ln_item_ask_replenish);

		}

	}

	/**
	 * Rows come from mData, with the answer at position 0 and replies after it. Recycled views are
	 * reused, so getView resets visibility and listeners on every bind.
	 */
	class AskDetialAdapters extends BaseAdapter implements
			OnCompletionListener {
		private LayoutInflater mInflater;
		private List<Object> mData;
		private Context mContext;

		@SuppressLint("SimpleDateFormat")
		private String getTime1(String date) {
			// Takes characters 5 to 9 of the date, so "yyyy-MM-dd ..." becomes "MM-dd". A null,
			// empty or shorter string is returned unchanged.
			if (date == null || date.equals("") || date.length() < 10) {
				return date;
			}

			return date.substring(5, 10);
		}

		/************* 刷新数据 **********************/
		public void setNotification(List<Object> Data) {
			// Swaps in a new list object and redraws. This is needed because the activity replaces
			// mlist instead of editing the old one.
			this.mData = Data;
			notifyDataSetChanged();
		}

		public AskDetialAdapters(Context context, List<Object> Data) {
			this.mContext = context;
			this.mData = Data;
			this.mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int arg0) {
			return mData.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.aq04_list_detail_item,
						parent, false);
				holder = new ViewHolder();
				holder.aq04_item_coment_name = (TextView) convertView
						.findViewById(R.id.aq04_item_coment_name);// 第一个人名字
				holder.aq04_item_coment_date = (TextView) convertView
						.findViewById(R.id.aq04_item_coment_date);// 第一条评论时间
				holder.aq04_item_coment_praise_num = (TextView) convertView
						.findViewById(R.id.aq04_item_coment_praise_num);// 第一条评论点赞数量
				holder.aq04_item_deail_comtent_replenish = (TextView) convertView
						.findViewById(R.id.aq04_item_deail_comtent_replenish);// 回答内容
				holder.aq04_comments_praise_amation_01 = (TextView) convertView
						.findViewById(R.id.aq04_comments_praise_amation_01);// 展示给用户评论赞加一提示

				holder.aq04_item_name1 = (TextView) convertView
						.findViewById(R.id.aq04_item_name1);
				holder.aq04_item_name2 = (TextView) convertView
						.findViewById(R.id.aq04_item_name2);
				holder.aq04_item_praise_num = (TextView) convertView
						.findViewById(R.id.aq04_item_praise_num);// 第n条点赞数
				holder.aq04_comments_praise_amation_02 = (TextView) convertView
						.findViewById(R.id.aq04_comments_praise_amation_02);// 展示给户评论赞加一提示
				holder.aq04_item_deail_replenish = (TextView) convertView
						.findViewById(R.id.aq04_item_deail_replenish);// 第n条回复内容
				holder.aq04_item_check_more_reply = (TextView) convertView
						.findViewById(R.id.aq04_item_check_more_reply);// 查看更多

				holder.aq01_item_head_queask = (ImageView) convertView
						.findViewById(R.id.aq01_item_head_queask);// 用户头像
				holder.aq01_item_ico_course_queask_myself = (ImageView) convertView
						.findViewById(R.id.aq01_item_ico_course_queask_myself);// 身份标识
				holder.aq04_item_comment_praise_img = (ImageView) convertView
						.findViewById(R.id.aq04_item_comment_praise_img);// 第一条评论是否被点赞
				holder.aq04_item_praise_img = (ImageView) convertView
						.findViewById(R.id.aq04_item_praise_img);// 第n条是否被点赞
				holder.aq04_item_comment_best_img = (ImageView) convertView
						.findViewById(R.id.aq04_item_comment_best_img);// 第一条评论是否标记最佳

				holder.aq04_addimg = (LinearLayout) convertView
						.findViewById(R.id.aq04_addimg);// 第一条评论图片
				holder.aq04_add_replay_img = (LinearLayout) convertView
						.findViewById(R.id.aq04_add_replay_img);// 第n条回复图片
				holder.aq04_add_ask_speech_text = (LinearLayout) convertView
						.findViewById(R.id.aq04_add_ask_speech_text);// 第一条评论语音内容
				holder.aq04_item_add_reply_speech = (LinearLayout) convertView
						.findViewById(R.id.aq04_item_add_reply_speech);// 第n条回复语音内容
				holder.aq04_detail_item_praise_layout = (RelativeLayout) convertView
						.findViewById(R.id.aq04_detail_item_praise_layout);// 回复赞
				holder.sdf = (RelativeLayout) convertView
						.findViewById(R.id.sdf);// 回答赞
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Hides views that a recycled row may still show from its last bind.
			holder.aq04_item_check_more_reply.setVisibility(View.GONE);
			convertView.findViewById(R.id.aq04_outside_line).setVisibility(
					View.GONE);
			boolean isFirstItem = true;
			// The row type is found by trying a Reviews cast. Only position 0 holding a
			// non-Reviews object is drawn as the answer.
			try {
				Reviews reviews1 = (Reviews) mData.get(position);
				isFirstItem = false;
			} catch (Exception e) {
				isFirstItem = true;
			}
			if (position == 0 && isFirstItem) {
				convertView.findViewById(R.id.aq04_head_layout).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.son_comment_item).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.aq04_son_mreply).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.aq04_line).setVisibility(
						View.GONE);
				// myAnserEntity is the row object. The code below also reads the activity field
				// myAnserEntitys, which operationWin put at index 0 after a type 1 or 2 load.
				final MyAnserEntitys myAnserEntity = (MyAnserEntitys) mData
						.get(position);
				holder.aq04_item_coment_name.setText(myAnserEntity
						.getNickname());// 第一个人名字
				holder.aq04_item_coment_date.setText(getTime1(myAnserEntity
						.getAddtime()));// 第一条评论时间
				holder.aq04_item_coment_praise_num.setText(new StringBuilder(
						String.valueOf(myAnserEntity.getDigg())).toString());// 第一条评论点赞数量
				if (myAnserEntity.isPraise()) {
					holder.aq04_item_comment_praise_img
							.setImageResource(R.drawable.icon_praise_on);
				} else {
					holder.aq04_item_comment_praise_img
							.setImageResource(R.drawable.icon_praise);
				}
				/*** 判断是不是最佳 **/
				if (myAnserEntitys.getIsGood() == 0) {
					holder.aq04_item_comment_best_img.setVisibility(View.GONE);
				} else if (myAnserEntitys.getIsGood() == 1) {
					holder.aq04_item_comment_best_img
							.setVisibility(View.VISIBLE);
					holder.aq04_item_comment_best_img
							.setImageResource(R.drawable.ico_course_queask_recommend);
				} else if (myAnserEntitys.getIsGood() == 2) {
					holder.aq04_item_comment_best_img
							.setVisibility(View.VISIBLE);
					holder.aq04_item_comment_best_img
							.setImageResource(R.drawable.ico_course_queask_best);
				}

				if (myAnserEntitys.getImages() != null
						&& myAnserEntitys.getImages().size() > 0) {
					holder.aq04_addimg.setVisibility(View.VISIBLE);
					new AddAnswerImage().addImageView(mContext,
							myAnserEntitys.getImages(), holder.aq04_addimg,
							true);

				} else {
					holder.aq04_addimg.setVisibility(View.GONE);

				}

				final ViewHolder holder2 = holder;

				// A voice answer gets a bubble in place of the text. Tapping its caption opens the
				// popup as an answer row (deletetype 2) with isspeech true, which places it 240 px
				// lower.
				if (myAnserEntitys.getAudio() != null) {

					holder.aq04_add_ask_speech_text.removeAllViews();
					final View titleSpeechView = mInflater.inflate(
							R.layout.aq01_speech_layout, null);

					texView = (TextView) titleSpeechView
							.findViewById(R.id.aq01_addvoice_time);
					aq01_speech_to_string = (TextView) titleSpeechView
							.findViewById(R.id.aq01_speech_to_string);
					aq01_speech_to_string.setText(myAnserEntitys.getContent());

					aq01_speech_to_string
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									dialogProsition = 0;
									boolean ispraiseed = myAnserEntitys
											.isPraise();
									DialogShow(
											holder2.aq04_item_deail_comtent_replenish,
											2,
											holder2.aq04_item_deail_comtent_replenish
													.getText().toString(),
											true, ispraiseed);

								}
							});

					Spanned text_name = Html
							.fromHtml("<font color=#a0a0a0>"
									+ myAnserEntitys.getAudio().getTimespan()
									+ "\"</font>");
					texView.setText(text_name);
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									if (mMediaPlayer != null
											&& mMediaPlayer.isPlaying()) {
										stopMusic();
										((ImageView) titleSpeechView
												.findViewById(R.id.aq01_addvoice_voice))
												.setImageResource(R.anim.palying);
										titleSpeechView
												.findViewById(R.id.aq01_addvoice_bg)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.btn_voice_nomal));
									} else {
										titleSpeechView
												.findViewById(R.id.aq01_addvoice_bg)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.btn_voice_pressed));
										playMusic(
												myAnserEntitys.getAudio()
														.getPath(),
												(ImageView) titleSpeechView
														.findViewById(R.id.aq01_addvoice_voice));
									}

								}
							});
					holder.aq04_add_ask_speech_text.addView(titleSpeechView);
					holder.aq04_add_ask_speech_text.setVisibility(View.VISIBLE);
					holder.aq04_item_deail_comtent_replenish
							.setVisibility(View.GONE);
				} else {
					holder.aq04_add_ask_speech_text.setVisibility(View.GONE);
					// A missing answer text arrives as the literal string "null" and hides the
					// view.
					if (myAnserEntity.getContent().equals("null")) {
						holder.aq04_item_deail_comtent_replenish
								.setVisibility(View.GONE);
					} else {
						holder.aq04_item_deail_comtent_replenish
								.setText(myAnserEntity.getContent());
						holder.aq04_item_deail_comtent_replenish
								.setVisibility(View.VISIBLE);
					}
				}

				// isSelf 1, 2 and 3 select three different role badges; other values keep the
				// recycled image.
				if (myAnserEntitys.getIsSelf() == 1) {
					holder.aq01_item_ico_course_queask_myself
							.setImageResource(R.drawable.ico_course_queask_que);
				} else if (myAnserEntitys.getIsSelf() == 2) {
					holder.aq01_item_ico_course_queask_myself
							.setImageResource(R.drawable.ico_course_queask_myself);
				} else if (myAnserEntitys.getIsSelf() == 3) {
					holder.aq01_item_ico_course_queask_myself
							.setImageResource(R.drawable.ico_course_queask_teacher);
				}

				// The avatar is loaded with circular cropping and cached under the USERIMAGE
				// folder, with ico_course_head as the fallback.
				ImageLoader.getImageLoader().loadImageCache2SD(
						myAnserEntity.getPicpath(),
						myAnserEntity.getUserName(), "/.233/233/USERIMAGE",
						holder.aq01_item_head_queask, ImageLoader.CACHE_CIRCLE,
						R.drawable.ico_course_head);

				final ViewHolder holder3 = holder;
				// Tapping the answer text opens the popup at dialogProsition 0, so a like from it
				// becomes type 5.
				holder.aq04_item_deail_comtent_replenish
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialogProsition = 0;
								boolean ispraiseed = myAnserEntitys.isPraise();
								DialogShow(
										holder3.aq04_item_deail_comtent_replenish,
										2,
										holder3.aq04_item_deail_comtent_replenish
												.getText().toString(), false,
										ispraiseed);
							}
						});
			} else {
				// INVISIBLE rather than GONE keeps the head layout's space, so reply rows stay
				// indented beneath the answer.
				convertView.findViewById(R.id.aq04_head_layout).setVisibility(
						View.INVISIBLE);
				convertView.findViewById(R.id.son_comment_item).setVisibility(
						View.GONE);
				convertView.findViewById(R.id.aq04_son_mreply).setVisibility(
						View.VISIBLE);
				convertView.findViewById(R.id.aq04_line).setVisibility(
						View.VISIBLE);
				final Reviews reviews1 = (Reviews) mData.get(position);
				holder.aq04_item_name2.setText(StringFormat.getString(reviews1
						.getToNickname()));
				holder.aq04_item_name1.setText(StringFormat.getString(reviews1
						.getNickname()));

				/*********** 判断是否被赞 *******************/

				if (reviews1.isPraise()) {
					holder.aq04_item_praise_img
							.setImageResource(R.drawable.icon_praise_on);
				} else {
					holder.aq04_item_praise_img
							.setImageResource(R.drawable.icon_praise);
				}
				holder.aq04_item_praise_num.setText(new StringBuilder(String
						.valueOf(reviews1.getAgreeNum())).toString());

				if (reviews1.getImages() != null
						&& reviews1.getImages().size() > 0) {
					holder.aq04_add_replay_img.setVisibility(View.VISIBLE);
					new AddAnswerImage().addImageView(mContext,
							reviews1.getImages(), holder.aq04_add_replay_img,
							true);
				} else {
					holder.aq04_add_replay_img.setVisibility(View.GONE);
				}

				final ViewHolder holder2 = holder;

				// A voice reply gets its own bubble. Tapping the caption first records this row's
				// id and position, so the popup's like, reply and delete target it.
				if (reviews1.getAudio() != null) {

					holder.aq04_item_add_reply_speech.removeAllViews();
					final View titleSpeechView = mInflater.inflate(
							R.layout.aq01_speech_layout, null);

					texView = (TextView) titleSpeechView
							.findViewById(R.id.aq01_addvoice_time);
					aq01_speech_to_string = (TextView) titleSpeechView
							.findViewById(R.id.aq01_speech_to_string);
					aq01_speech_to_string.setText(reviews1.getContent());
					Spanned text_name = Html
							.fromHtml("<font color=#a0a0a0>"
									+ reviews1.getAudio().getTimespan()
									+ "\"</font>");
					texView.setText(text_name);

					aq01_speech_to_string
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View v) {
									Reviews rev = (Reviews) mData.get(position);
									reply_id = rev.getId();
									dialogProsition = position;
									boolean ispraiseed = reviews1.isPraise();
									DialogShow(
											holder2.aq04_item_deail_replenish,
											1,
											holder2.aq04_item_deail_replenish
													.getText().toString(),
											true, ispraiseed);
								}
							});
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View view) {
									if (mMediaPlayer != null
											&& mMediaPlayer.isPlaying()) {
										stopMusic();
										((ImageView) titleSpeechView
												.findViewById(R.id.aq01_addvoice_voice))
												.setImageResource(R.anim.palying);
										titleSpeechView
												.findViewById(R.id.aq01_addvoice_bg)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.btn_voice_nomal));
									} else {
										titleSpeechView
												.findViewById(R.id.aq01_addvoice_bg)
												.setBackgroundDrawable(
														activity.getResources()
																.getDrawable(
																		R.drawable.btn_voice_pressed));
										playMusic(
												reviews1.getAudio().getPath(),
												(ImageView) titleSpeechView
														.findViewById(R.id.aq01_addvoice_voice));
									}

								}
							});
					holder.aq04_item_add_reply_speech.addView(titleSpeechView);
					holder.aq04_item_add_reply_speech.setVisibility(View.VISIBLE);
					holder.aq04_item_deail_replenish.setVisibility(View.GONE);
				} else {
					holder.aq04_item_add_reply_speech.setVisibility(View.GONE);

					if (reviews1.getContent().equals("null")) {
						holder.aq04_item_deail_replenish.setVisibility(View.GONE);

					} else {
						holder.aq04_item_deail_replenish
								.setVisibility(View.VISIBLE);
						// A text reply is shown with a tab and its MM-dd date appended.
						holder.aq04_item_deail_replenish.setText(new StringBuilder(
								reviews1.getContent()).append("\t")
								.append(getTime1(reviews1.getAddTime()))
								.toString());

					}
				}
				final ViewHolder holder5 = holder;
				holder.aq04_item_deail_replenish
						.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The reply id and position are set before the popup opens,
								// because the popup's actions read them when they run.
								Reviews rev = (Reviews) mData.get(position);
								reply_id = rev.getId();
								dialogProsition = position;

								boolean ispraiseed = reviews1.isPraise();

								DialogShow(
										holder5.aq04_item_deail_replenish,
										1,
										holder5.aq04_item_deail_replenish
												.getText().toString(), false,
										ispraiseed);
							}
						});
			}
			holder.sdf.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Likes the answer through type 5 only when it is not already praised;
					// otherwise the c01_string_15 toast is shown.
					if (!((MyAnserEntitys) mData.get(position)).isPraise()) {
						dialogProsition = position;
						asyncTask.startThread(5, mutual);
					} else {
						ToastUtil.show(
								activity,
								activity.getResources().getString(
										R.string.c01_string_15));
					}
				}
			});
			// A successful like sets dig. The next bind turns it into praised, clears dig so this
			// happens once, adds 1 to the shown count (4 becomes 5), plays the +1 animation and
			// hides it after 1000 ms.
			if (position == 0
					&& ((MyAnserEntitys) mData.get(position)).isdig()) {
				((MyAnserEntitys) mData.get(position)).setPraise(true);
				((MyAnserEntitys) mData.get(position)).setdig(false);
				Animation hyperspaceJumpAnimation = AnimationUtils
						.loadAnimation(mContext, R.anim.praise);
				holder.aq04_comments_praise_amation_01.setVisibility(View.VISIBLE);
				int digg = ((MyAnserEntitys) mData.get(position)).getDigg() + 1;
				((MyAnserEntitys) mData.get(position)).setDigg(digg);
				holder.aq04_item_coment_praise_num.setText(new StringBuilder(
						String.valueOf(digg)).toString());
				holder.aq04_item_comment_praise_img
						.setImageResource(R.drawable.icon_praise_on);
				holder.aq04_comments_praise_amation_01
						.startAnimation(hyperspaceJumpAnimation);
				final ViewHolder holder3 = holder;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						holder3.aq04_comments_praise_amation_01.setVisibility(View.GONE);
					}
				}, 1000);
			}
			// The same one-time +1 update for a liked reply, using agreeNum. It also sets reply_id
			// to this row.
			if (position > 0 && ((Reviews) mData.get(position)).isdig()) {
				((Reviews) mData.get(position)).setPraise(true);
				((Reviews) mData.get(position)).setdig(false);
				Animation hyperspaceJumpAnimation = AnimationUtils
						.loadAnimation(mContext, R.anim.praise);
				holder.aq04_comments_praise_amation_02.setVisibility(View.VISIBLE);
				Reviews rev = (Reviews) mData.get(position);
				reply_id = rev.getId();
				int digg = rev.getAgreeNum() + 1;
				((Reviews) mData.get(position)).setAgreeNum(digg);
				holder.aq04_item_praise_num.setText(new StringBuilder(String
						.valueOf(digg)).toString());
				holder.aq04_item_praise_img
						.setImageResource(R.drawable.icon_praise_on);
				holder.aq04_comments_praise_amation_02
						.startAnimation(hyperspaceJumpAnimation);
				final ViewHolder holder3 = holder;
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						holder3.aq04_comments_praise_amation_02.setVisibility(View.GONE);
					}
				}, 1000);
			}

			holder.aq04_detail_item_praise_layout
					.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {

							// The reply like button records the row id first, because type 6 sends
							// reply_id.
							reply_id = ((Reviews) mData.get(position)).getId();
							if (!((Reviews) mData.get(position)).isPraise()) {
								dialogProsition = position;
								asyncTask.startThread(6, mutual);
							} else {
								ToastUtil.show(
										activity,
										activity.getResources().getString(
												R.string.c01_string_15));
							}
						}
					});
			return convertView;
		}

		/**
		 * Caches a row's child views so recycled rows skip findViewById.
		 */
		private class ViewHolder {
			TextView aq04_item_coment_name;// 第一个人名字
			TextView aq04_item_coment_date;// 第一条评论时间
			TextView aq04_item_coment_praise_num;// 第一条评论点赞数量
			TextView aq04_item_reply;// 回复
			TextView aq04_item_deail_comtent_replenish;// 回答内容
			TextView aq04_comments_praise_amation_01;// 赞加1的动画

			TextView aq04_item_name1;
			TextView aq04_item_name2;
			TextView aq04_item_praise_num;// 第n条点赞数
			TextView aq04_comments_praise_amation_02;// 赞加1的动画

			TextView aq04_item_deail_replenish;
			TextView aq04_item_check_more_reply;// 查看更多数据
			ImageView aq01_item_head_queask;// 用户头像
			ImageView aq01_item_ico_course_queask_myself;// 身份标识
			ImageView aq04_item_comment_praise_img;// 第一条评论是否被点赞
			ImageView aq04_item_praise_img;// 第n条是否被点赞
			ImageView aq04_item_comment_best_img;// 是否标记最佳

			LinearLayout aq04_addimg;// 第一条评论图片
			LinearLayout aq04_add_replay_img;// 第n条回复图片
			LinearLayout aq04_add_ask_speech_text;// 第一条评论语音内容
			LinearLayout aq04_item_add_reply_speech;// 第n条回复语音内容
			RelativeLayout aq04_detail_item_praise_layout;// 第n条回复点赞
			RelativeLayout sdf;// 回答点赞

		}

		/**
		 * deletetype 1 marks a reply row and 2 the answer row. The popup is dp220 wide when the
		 * delete item shows and dp182 otherwise, and is placed just above the anchor: an anchor
		 * top of 800 px and a popup height of 150 gives y 650, or 890 for a voice row.
		 */
		@SuppressLint("NewApi")
		public void DialogShow(final TextView view, final int deletetype,
				final String textContent, final boolean isspeech,
				final boolean isdigged) {

			ViewGroup menuView = (ViewGroup) getLayoutInflater().inflate(
					R.layout.aq04_pop_reply, null); // 加载我们的布局文件
			if (ISMY && deletetype != 2) {
				popupWindow = new PopupWindow(menuView, getResources()
						.getDimensionPixelOffset(R.dimen.dp220), ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
			} else {
				popupWindow = new PopupWindow(menuView, getResources()
						.getDimensionPixelOffset(R.dimen.dp182), ViewGroup.LayoutParams.WRAP_CONTENT,
						true);
			}
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);// 设置PopupWindow可触摸
			// 设置背景图片， 不能在布局中设置，要通过代码来设置
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			int[] location = new int[2];
			view.getLocationInWindow(location);
			// Measuring with unspecified specs gives the popup's height before it is shown, which
			// the placement above needs.
			popupWindow.getContentView().measure(0, 0);
			int height = popupWindow.getContentView().getMeasuredHeight();
			if (!isspeech) {
				popupWindow.showAtLocation(view,
						Gravity.TOP | Gravity.LEFT, location[0],
						location[1] - height);
			} else {
				popupWindow.showAtLocation(view,
						Gravity.TOP | Gravity.LEFT, location[0], location[1]
								- height + 240);
			}

			popupWindow.update();
			popupWindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {

						@Override
						public void onDismiss() {
							// Redraws the list when the popup closes.
							detailAdapter.notifyDataSetChanged();
						}
					});

			/**
			 * 复制
			 */
			menuView.findViewById(R.id.aq04_copy).setOnClickListener(
					new OnClickListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onClick(View v) {
							// Copying only runs on API 11 and up. On older versions the tap does
							// nothing and the popup stays open.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
								ClipboardManager cm = (ClipboardManager) activity
										.getSystemService(Context.CLIPBOARD_SERVICE);
								// 将文本内容放到系统剪贴板里。
								cm.setText(view.getText());
								ToastUtil
										.show(activity,
												activity.getResources().getString(
														R.string.c01_string_14));
								popupWindow.dismiss();
							}
						}
					});
			/**
			 * 点赞
			 */
			menuView.findViewById(R.id.aq04_praise).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							// isdigged is the praised state read when the popup opened. A reply
							// like uses the reply_id set by the row click, and an answer like uses
							// dialogProsition 0.
							if (deletetype == 1) {
								if (!isdigged) {
									asyncTask.startThread(6, mutual);
								} else {
									ToastUtil.show(
											activity,
											activity.getResources().getString(
													R.string.c01_string_15));
								}
							} else {
								if (!isdigged) {
									asyncTask.startThread(5, mutual);
								} else {
									ToastUtil.show(
											activity,
											activity.getResources().getString(
													R.string.c01_string_15));
								}
							}
						}
					});
			/**
			 * 回复
			 */
			menuView.findViewById(R.id.aq04_reply).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							// Focuses the reply box and toggles the keyboard. reply_id still holds
							// the tapped reply, so the next submit is addressed to it.
							hand.sendEmptyMessageDelayed(1, 50);
						}
					});
			/**
			 * 判断是否显示删除
			 */
			if (ISMY && deletetype != 2) {

				menuView.findViewById(R.id.aq04_delete).setVisibility(
						View.VISIBLE);
				menuView.findViewById(R.id.aq04_best).setVisibility(View.GONE);
				menuView.findViewById(R.id.aq04_delete_xian).setVisibility(
						View.GONE);
				menuView.findViewById(R.id.aq04_xian).setVisibility(
						View.VISIBLE);
			} else {
				menuView.findViewById(R.id.aq04_delete).setVisibility(
						View.GONE);
				menuView.findViewById(R.id.aq04_best).setVisibility(View.GONE);
				menuView.findViewById(R.id.aq04_xian).setVisibility(View.GONE);
				menuView.findViewById(R.id.aq04_delete_xian).setVisibility(
						View.GONE);
			}
			/**
			 * 删除
			 */
			menuView.findViewById(R.id.aq04_delete).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							popupWindow.dismiss();
							String deletemodle = "删除回复";

							// The delete is confirmed with a two-button dialog. Confirming starts
							// type 7 with the current reply_id, and cancel does nothing.
							StyleDialog
									.getCommonDialogTowButton(
											activity,
											getResources().getString(
													R.string.revert),
											deletemodle,
											getResources().getString(
													R.string.revert),
											getResources().getString(
													R.string.cancel),
											new OnClickListener() {
												@Override
												public void onClick(View v) {
													asyncTask
															.startThread(7,
																	mutual);
												}
											}, new OnClickListener() {

												@Override
												public void onClick(View v) {

												}
											});
						}

					});
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops the tracked animation and redraws the rows.
			hideLoading();
			notifyDataSetChanged();
		}

	}

	private void replenishAddSpeech(View view) {
		// Rebuilds the supplementary section from scratch, once per item in askEntitys.getOther().
		// A voice item gets a bubble and a text item gets a prefixed label; any images are
		// appended after either. The divider line shows only from the second item on.
		aq01_ln_item_ask_replenish.removeAllViews();
		for (int i = 0; i < askEntitys.getOther().size(); i++) {
			final int h = i;
			if (askEntitys.getOther().get(i).getAudio() != null) {

				replenishSpeech(
						(Audio) askEntitys.getOther().get(h).getAudio(), h);

			} else if (askEntitys.getOther().get(i).getFont() != null) {

				View replenish_textview = LayoutInflater.from(activity)
						.inflate(R.layout.aq04_replenish_addtextlayout, null);
				TextView textview = (TextView) replenish_textview
						.findViewById(R.id.aq04_replenish_textview);
				textview.setText("补充问题："
						+ ((Audio) askEntitys.getOther().get(i).getFont())
								.getContext().toString());
				if (i > 0) {
					replenish_textview.findViewById(
							R.id.aq04_replenish_line_view).setVisibility(
							View.VISIBLE);
				} else {
					replenish_textview.findViewById(
							R.id.aq04_replenish_line_view).setVisibility(
							View.GONE);
				}
				aq01_ln_item_ask_replenish.addView(replenish_textview);
			}

			if (askEntitys.getOther().get(i).getImages() != null) {

				new AddAnswerImage().addImageView(
						activity,
						(ArrayList) askEntitys.getOther().get(h)
								.getImages(), aq01_ln_item_ask_replenish, false);

			}

		}

	}

	/***************** 补充语音 ***************************/
	private void replenishSpeech(final Audio audio, int i) {
		// Builds a bubble for one supplementary voice item, adds a divider and prefix label above
		// it, and makes the container visible. The divider is hidden for the first item (i 0).
		final View titleSpeechView = LayoutInflater.from(activity).inflate(
				R.layout.aq01_speech_layout, null);

		rel1 = (RelativeLayout) titleSpeechView
				.findViewById(R.id.aq01_addvoice_bg);
		imgview1 = (ImageView) titleSpeechView
				.findViewById(R.id.aq01_addvoice_voice);
		texView = (TextView) titleSpeechView.findViewById(R.id.aq01_addvoice_time);
		aq01_speech_to_string = (TextView) titleSpeechView.findViewById(R.id.aq01_speech_to_string);

		// The caption under the bubble is the item's recognised text from audio.getContext().
		aq01_speech_to_string.setText(audio.getContext());
		Spanned text_name = Html.fromHtml("<font color=#a0a0a0>"
				+ audio.getTimespan() + "\"</font>");
		texView.setText(text_name);
		rel1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// As with the other bubbles, a tap while anything plays stops playback; otherwise
				// this clip starts.
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					stopMusic();
					((ImageView) titleSpeechView
							.findViewById(R.id.aq01_addvoice_voice))
							.setImageResource(R.anim.palying);
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
							.setBackgroundDrawable(
									activity.getResources().getDrawable(
											R.drawable.btn_voice_nomal));
				} else {
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg)
							.setBackgroundDrawable(
									activity.getResources().getDrawable(
											R.drawable.btn_voice_pressed));
					playMusic(audio.getPath(),
							(ImageView) titleSpeechView
									.findViewById(R.id.aq01_addvoice_voice));
				}

			}
		});
		View replenish_textview = LayoutInflater.from(activity).inflate(
				R.layout.aq04_replenish_addtextlayout, null);
		TextView textview = (TextView) replenish_textview
				.findViewById(R.id.aq04_replenish_textview);
		if (i > 0) {
			replenish_textview.findViewById(R.id.aq04_replenish_line_view)
					.setVisibility(View.VISIBLE);
		} else {
			replenish_textview.findViewById(R.id.aq04_replenish_line_view)
					.setVisibility(View.GONE);
		}
		textview.setText("补充问题：");
		aq01_ln_item_ask_replenish.addView(replenish_textview);
		aq01_ln_item_ask_replenish.addView(titleSpeechView);
		aq01_ln_item_ask_replenish.setVisibility(View.VISIBLE);
		aq01_item_ask_replenish.setVisibility(View.GONE);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			if (msg.what == 1) {
				inputManager.showSoftInput(aq04_edite_note, 0);
			} else if (msg.what == 2) {
				inputManager.hideSoftInputFromWindow(
						aq04_edite_note.getWindowToken(), 0);
			} else if (msg.what == 3) {
				rcChat_popup.setVisibility(View.GONE);
			}
		}

	};

}
