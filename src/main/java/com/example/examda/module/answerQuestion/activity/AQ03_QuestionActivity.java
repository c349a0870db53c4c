/*
 * Lets a user compose a question or reply from typed text or up to five held-to-record voice
 * clips, plus up to three pictures, and submit it in three chained background steps. The `falg`
 * extra read in onCreate picks the title, the tab labels and which ClientQuestion call the final
 * step makes. Pressing aq03_img_btn starts the speech recognizer, which saves audio to the .wav
 * path chosen in setParam. Releasing adds a QuesMsgEntity with an empty path, and the last
 * recognizer result converts that file to .amr and fills in its path and text. Pictures live in
 * the static AQ07_GridviewPicLoader.mSelectedImage list, which is shared with the picker screens
 * and cleared after a successful submit and in onDestroy. Submitting runs asyncTask type 1
 * (picture upload), then type 2 (merged audio upload), then type 3 (posting), each started from
 * operationWin when the previous one succeeds.
 */
package com.example.examda.module.answerQuestion.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.activity.E04_CoolViewActivity;
import com.example.examda.module.answerQuestion.entitys.QuesMsgEntity;
import com.example.examda.module.answerQuestion.networking.ClientQuestion;
import com.example.examda.module.answerQuestion.utils.JsonParser;
import com.example.examda.module.answerQuestion.utils.WavAmr;
import com.example.examda.module.newQuesBank.utils.AddTime;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientOwn;
import com.example.examda.view.ToastUtil;
import com.example.examda.view.dialog.LoadingDialog;
import com.example.examda.view.dialog.StyleDialog;
import com.example.examda.view.popupWindow.PoupWindowPicture;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.bravoza.library.handler.ImageLoader;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 提问界面
 * 
 */
@SuppressLint({ "ClickableViewAccessibility", "InflateParams" })
public class AQ03_QuestionActivity extends BaseActivity implements
		View.OnClickListener, MediaPlayer.OnCompletionListener {

	private RadioButton radio_button1, radio_button2;
	private ImageView aq03_rel_indetor;
	private RadioGroup main_radio;
	private RelativeLayout aq03_img_showview;
	private LinearLayout aq03_img_addview, rcChat_popup;
	private ListView aq03_voice_listview;
	private LinearLayout aq03_text_view, aq03_voice_view;
	private ImageView aq03_img_view;
	private EditText aq03_et_sendmessage;
	private InputMethodManager inputManager;
	private DisplayMetrics dm;
	// Width of the tab indicator in pixels, set in findViewById. The two indicator animations also
	// use it to centre the indicator under each half of the screen.
	private int textDb = 0;
	private SpeechRecognizer mIat;
	// Holds recognition fragments keyed by each result's "sn" field. Being a LinkedHashMap, it
	// gives printResult the fragments back in arrival order. It is cleared on every ACTION_DOWN,
	// so one recording never mixes with the previous one.
	private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	// Uptime timestamps used to measure a recording in whole seconds for the 1-second minimum and
	// the 60-second maximum.
	private long startVoiceT, endVoiceT;
	// Set when ACTION_MOVE has already cut a recording at the time limit, so the limit branch runs
	// only once per press.
	private boolean isOverTime = false;
	private View aq03_img_btn;
	private LinearLayout aq03_lin_down, voice_lin_cance;
	private ImageView volumeImg, voice_img_cance;
	private TextView voice_text;
	// Holds the .wav path that setParam hands to the recognizer as its save location. addVioceView
	// converts this file into the clip's final .amr.
	private String amrString = "";
	// Recorded clips in order. ACTION_DOWN refuses a new recording once there are five. An entry
	// whose path is "" is still waiting for its recognition result.
	private List<QuesMsgEntity> mDataArrays = new ArrayList<QuesMsgEntity>();
	private VoiceAdapter voiceAdapter;
	private MediaPlayer mMediaPlayer;
	private AnimationDrawable animationDrawable;
	// Index of the clip last passed to playMusic. stopMusic and onCompletion use it to find the
	// entry whose isplay flag they change.
	private int palyPort;
	// falg is 1 to 4 and selects the mode in onCreate, setListener and inPut case 3. sid is used
	// in modes 3 and 4, and towho only in mode 3.
	private int falg, sid, towho;
	private String myclassid, dcourseid, recordtime;
	private File sdcardTempFile;
	private LoadingDialog vDialog;
	// images and audio hold the results of upload steps 1 and 2 for step 3. words holds the
	// recognized text, or the typed text when the text tab is showing.
	private String images, audio = "", words = "";
	// True from onCreate until the first radio_button2 click, which setListener triggers itself
	// through performClick.
	private boolean isFirst = false;
	// Compared against resultCode in onActivityResult. Activity.RESULT_CANCELED is also 0, so
	// cancelled picker or camera returns are ignored.
	private final int NONE = 0;
	private final int PHOTOHRAPH = 1;
	private final int PHOTOZOOM = 2;
	private String mEngineType = "cloud";

	@Override
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq03_question_page);
		// Makes the first voice-tab click move the indicator even if the voice panel is already
		// visible.
		isFirst = true;
		// 语音初始化
		SpeechUtility.createUtility(AQ03_QuestionActivity.this,
				"appid=" + "YOUR_APP_ID");
		// 1.创建SpeechRecognizer对象，第二个参数：本地识别时传InitListener
		mIat = SpeechRecognizer.createRecognizer(AQ03_QuestionActivity.this,
				mInitListener);
		// Without extras, falg stays 0. No title is set, step 3 calls no ClientQuestion method,
		// and operationWin does not finish the screen.
		if (getIntent().getExtras() != null) {
			falg = getIntent().getExtras().getInt("falg");
			if (falg == 1) {
				// Mode 1 receives an int "id" and stores it as text, while mode 2 receives
				// myclassid directly as a string.
				myclassid = getIntent().getExtras().getInt("id") + "";
				setTitleText(R.string.aq03_string_title2,
						Integer.valueOf(R.color.title_head),
						Integer.valueOf(R.color.typeface_black_m));
			} else if (falg == 2) {
				myclassid = getIntent().getExtras().getString("myclassid", "");
				dcourseid = getIntent().getExtras()
						.getString("dcourseid", "");
				recordtime = getIntent().getExtras().getString(
						"recordtime", "");
				setTitleText(R.string.aq03_string_title,
						Integer.valueOf(R.color.title_head),
						Integer.valueOf(R.color.typeface_black_m));
			} else if (falg == 3) {
				sid = getIntent().getExtras().getInt("sid");
				towho = getIntent().getExtras().getInt("towho");
				setTitleText(R.string.r21_string_11,
						Integer.valueOf(R.color.title_head),
						Integer.valueOf(R.color.typeface_black_m));
			} else if (falg == 4) {
				sid = getIntent().getExtras().getInt("sid");
				setTitleText(R.string.r21_string_13,
						Integer.valueOf(R.color.title_head),
						Integer.valueOf(R.color.typeface_black_m));
			}

		}
		setBackButton(Integer.valueOf(R.drawable.btn_arrow_red_left));
		setGestureDetector(false);
		setMenu(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When controller.noUser(activity) is true, the login screen opens instead of
				// submitting.
				if (!controller.noUser(activity)) {
					// Submitting needs at least one voice clip or non-empty typed text. Selected
					// pictures alone do not satisfy this check.
					if (mDataArrays.size() > 0
							|| !aq03_et_sendmessage.getText().toString()
									.equals("")) {
						// Start type 1 begins the upload chain, and operationWin starts types 2
						// and 3 after it.
						asyncTask.startThread(1, onMutual);
					} else {
						ToastUtil.show(activity, "没有提问描述哦");
					}
				} else {
					startActivity(new Intent(activity,
							NO01_UserLoginActivity.class));
				}
			}
		}, R.string.o03_string_07,
				Integer.valueOf(R.color.typeface_red_orderstatus));
		// The screen width in pixels drives the indicator offsets in animationLeft and
		// animationRight.
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The player must exist before setListener registers this activity as its completion
		// listener.
		initMediaplayer();
		findViewById();
		setListener();
	}

	private void findViewById() {
		radio_button1 = (RadioButton) findViewById(R.id.radio_button1);
		radio_button2 = (RadioButton) findViewById(R.id.radio_button2);
		aq03_rel_indetor = (ImageView) findViewById(R.id.aq03_rel_indetor);
		main_radio = (RadioGroup) findViewById(R.id.main_radio);

		aq03_img_showview = (RelativeLayout) findViewById(R.id.aq03_img_showview);
		aq03_img_addview = (LinearLayout) findViewById(R.id.aq03_img_addview);
		aq03_voice_listview = (ListView) findViewById(R.id.aq03_voice_listview);
		aq03_text_view = (LinearLayout) findViewById(R.id.aq03_text_view);
		aq03_voice_view = (LinearLayout) findViewById(R.id.aq03_voice_view);
		aq03_img_view = (ImageView) findViewById(R.id.aq03_img_view);
		aq03_et_sendmessage = (EditText) findViewById(R.id.aq03_et_sendmessage);
		inputManager = (InputMethodManager) aq03_et_sendmessage.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// 语音录入
		voiceView();
		// 滑动横线
		ViewGroup.LayoutParams cursor_Params2 = aq03_rel_indetor
				.getLayoutParams();
		// The indicator is sized to the second tab's label: for example, a 2-character label with
		// dp15 resolving to 30 px gives 60 px.
		textDb = getResources().getDimensionPixelOffset(R.dimen.dp15)
				* radio_button2.getText().length();
		cursor_Params2.width = textDb;
		aq03_rel_indetor.setLayoutParams(cursor_Params2);
	}

	private void setListener() {
		if (falg == 1) {
			radio_button1.setText(getString(R.string.aq03_string_05));
			radio_button2.setText(getString(R.string.aq03_string_04));
		} else if (falg == 2) {
			radio_button1.setText(getString(R.string.aq03_string_01));
			radio_button2.setText(getString(R.string.aq03_string_02));
		} else if (falg == 3) {
			radio_button1.setText(getString(R.string.aq03_string_07));
			radio_button2.setText(getString(R.string.aq03_string_06));
		} else if (falg == 4) {
			radio_button1.setText(getString(R.string.aq03_string_08));
			radio_button2.setText(getString(R.string.aq03_string_09));
		}
		radio_button1.setOnClickListener(this);
		radio_button2.setOnClickListener(this);
		// Opens the screen on the voice tab. The click runs the onClick branch that hides the
		// keyboard and shows the voice panel.
		radio_button2.performClick();
		aq03_img_view.setOnClickListener(this);
		main_radio
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						setRadioButton(checkedId);
					}
				});
		setRadioButton(R.id.radio_button2);
		findViewById(R.id.aq03_text_loadup).setOnClickListener(this);
		// Tapping the text field while the picture panel is open posts message 1 after 10 ms,
		// which shows the keyboard and collapses the panel. Returning false leaves normal
		// text-field touch handling intact.
		aq03_et_sendmessage.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (aq03_img_showview.getVisibility() == View.VISIBLE) {
					mHandler.sendMessageDelayed(
							mHandler.obtainMessage(1), 10);
				}
				return false;
			}
		});
		mMediaPlayer.setOnCompletionListener(this);
	}

	private void setRadioButton(int id) {
		RadioButton rb = (RadioButton) findViewById(id);
		rb.setChecked(true);
	}

	/**
	 * //从屏幕右面移到左面
	 */
	private void animationLeft() {
		// The indicator is centred in each half of the screen. For example, with a width of 1080
		// and textDb of 60, the right tab sits at 540 + (540 - 60) / 2 = 780 and the left tab at
		// 240. This animation runs from 780 to 240.
		int currentIndicatorR = (dm.widthPixels / 2 - textDb) / 2;
		int currentIndicatorL = dm.widthPixels / 2
				+ (dm.widthPixels / 2 - textDb) / 2;
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorL,
				currentIndicatorR, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(10);
		// fillAfter keeps the indicator at its end offset after the 10 ms animation, because the
		// view's layout position itself never changes.
		animation.setFillAfter(true);
		aq03_rel_indetor.startAnimation(animation);
	}

	/**
	 * //从屏幕左面移到右面
	 */
	private void animationRight() {
		// Mirrors animationLeft and runs from the left offset to the right one, for example from
		// 240 to 780 on a 1080-pixel screen.
		int currentIndicatorR = dm.widthPixels / 2
				+ (dm.widthPixels / 2 - textDb) / 2;
		int currentIndicatorL = (dm.widthPixels / 2 - textDb) / 2;
		TranslateAnimation animation = new TranslateAnimation(currentIndicatorL,
				currentIndicatorR, 0, 0);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(10);
		animation.setFillAfter(true);
		aq03_rel_indetor.startAnimation(animation);
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.radio_button1:
			// Acts only when switching away from the voice tab. Message 1 is posted after 100 ms
			// to raise the keyboard once the text panel is visible.
			if (aq03_text_view.getVisibility() != View.VISIBLE) {
				animationLeft();
				aq03_text_view.setVisibility(View.VISIBLE);
				aq03_voice_view.setVisibility(View.GONE);
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(1), 100);
			}
			break;
		case R.id.radio_button2:
			if (isFirst) {
				animationRight();
				isFirst = false;
			}
			if (aq03_voice_view.getVisibility() != View.VISIBLE) {
				animationRight();
				aq03_text_view.setVisibility(View.GONE);
				aq03_voice_view.setVisibility(View.VISIBLE);
				// Hides the keyboard, because the voice tab has no text input.
				inputManager.hideSoftInputFromWindow(
						aq03_et_sendmessage.getWindowToken(), 0);
			}
			break;
		case R.id.aq03_img_view:
			mHandler.sendMessageDelayed(
					mHandler.obtainMessage(2), 100);
			break;
		case R.id.aq03_text_loadup:
		case R.id.aq03_voice_loadup:
			// With no pictures chosen yet, message 2 opens the panel and immediately offers the
			// picker. Otherwise only the existing thumbnail panel is revealed.
			if (AQ07_GridviewPicLoader.mSelectedImage.size() == 0) {
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(2), 100);
			} else {
				inputManager.hideSoftInputFromWindow(
						aq03_et_sendmessage.getWindowToken(), 0);
				aq03_img_btn.setVisibility(View.GONE);
				aq03_lin_down.setVisibility(View.VISIBLE);
				aq03_img_showview.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/** 语音录入view */
	private void voiceView() {
		aq03_img_btn = findViewById(R.id.aq03_img_btn);
		aq03_lin_down = (LinearLayout) findViewById(R.id.aq03_lin_down);
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		voice_lin_cance = (LinearLayout) findViewById(R.id.voice_lin_cance);
		volumeImg = (ImageView) findViewById(R.id.volume);
		voice_img_cance = (ImageView) findViewById(R.id.voice_img_cance);
		voice_text = (TextView) findViewById(R.id.voice_text);
		// Collapses the picture panel and brings the record button back.
		aq03_lin_down.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				aq03_img_btn.setVisibility(View.VISIBLE);
				aq03_lin_down.setVisibility(View.GONE);
				aq03_img_showview.setVisibility(View.GONE);
			}
		});
		findViewById(R.id.aq03_voice_loadup).setOnClickListener(this);
		aq03_img_btn
				.setOnTouchListener(new View.OnTouchListener() {
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						switch (event.getAction()) {
						case MotionEvent.ACTION_DOWN:
							// Allows at most five clips, refusing once the list already holds
							// five. A new recording clears the old fragments and gets a new .wav
							// path before listening starts.
							if (mDataArrays.size() > 4) {
								ToastUtil.show(activity, "语音条数已达上限");
							} else {
								mIatResults.clear();
								setParam();
								int ret = mIat.startListening(mRecognizerListener);
								// A non-zero return means listening did not start, so no start
								// time is recorded and the popup stays hidden.
								if (ret != 0) {
									ToastUtil.show(activity, "听写失败,错误码："
											+ ret);
								} else {
									startVoiceT = SystemClock.uptimeMillis();
									isOverTime = false;
									rcChat_popup.setVisibility(View.VISIBLE);
								}
							}
							break;
						case MotionEvent.ACTION_MOVE:
							if (mDataArrays.size() < 5) {
								// A y above 0 means the finger is still below the button's top
								// edge, so the recording view is shown. Sliding above the edge
								// switches to the release-to-cancel prompt.
								if (event.getY() > 0) {
									voice_lin_cance.setVisibility(View.VISIBLE);
									voice_img_cance.setVisibility(View.GONE);
									voice_text.setText("手指上滑取消发送");
								} else {
									voice_lin_cance
											.setVisibility(View.GONE);
									voice_img_cance.setVisibility(View.VISIBLE);
									voice_img_cance
											.setImageResource(R.drawable.ico_voice_cancel);
									voice_text.setText("松开手指取消发送");
								}
								endVoiceT = SystemClock.uptimeMillis();
								// Integer division gives whole seconds: for example, 61,500 ms
								// becomes 61, which passes the limit check.
								int time = (int) ((endVoiceT - startVoiceT) / 1000);
								// Past 60 seconds, the recording stops and the clip is added here
								// without waiting for release. Message 3 hides the popup one
								// second later. Because time stays above 60, the later ACTION_UP
								// adds no second entry.
								if (time > 60 && !isOverTime) {
									isOverTime = true;
									// 停止录制语音输入
									mIat.stopListening();
									voice_lin_cance.setVisibility(View.GONE);
									voice_img_cance.setVisibility(View.VISIBLE);
									voice_img_cance
											.setImageResource(R.drawable.ico_voice_cancel3);
									voice_text.setText("说话时间过长");
									mHandler.sendMessageDelayed(mHandler
											.obtainMessage(3),
											1000);
									// 增加语音录入条目
									QuesMsgEntity quesMsgEntity = new QuesMsgEntity();
									// An empty path marks the clip as waiting for recognition.
									// addVioceView fills it in from the final result, and onError
									// removes it.
									quesMsgEntity.setPath("");
									quesMsgEntity.setText("");
									quesMsgEntity.setTime(time);
									quesMsgEntity.setIsplay(false);
									mDataArrays.add(quesMsgEntity);
									// The adapter is created on the first clip and only refreshed
									// after that.
									if (voiceAdapter == null) {
										voiceAdapter = new VoiceAdapter();
										aq03_voice_listview
												.setAdapter(voiceAdapter);
									} else {
										voiceAdapter.setData();
									}
									return false;
								}
							}
							break;
						case MotionEvent.ACTION_UP:
							if (mDataArrays.size() < 5) {
								if (event.getY() > 0) {
									endVoiceT = SystemClock.uptimeMillis();
									int time = (int) ((endVoiceT - startVoiceT) / 1000);
									// Releasing within the first second cancels the recognizer, so
									// no entry is added and a too-short notice shows for one
									// second.
									if (time < 1) {
										mIat.cancel();
										voice_lin_cance
												.setVisibility(View.GONE);
										voice_img_cance
												.setVisibility(View.VISIBLE);
										voice_img_cance
												.setImageResource(R.drawable.ico_voice_cancel3);
										voice_text.setText("说话时间太短");
										mHandler.sendMessageDelayed(mHandler
												.obtainMessage(3),
												1000);

									} else if (time <= 60) {
										// stopListening, unlike cancel, lets the recognizer
										// deliver its final result, which completes the entry
										// added below.
										mIat.stopListening();
										rcChat_popup
												.setVisibility(View.GONE);
										// 增加语音录入条目
										QuesMsgEntity quesMsgEntity = new QuesMsgEntity();
										quesMsgEntity.setPath("");
										quesMsgEntity.setText("");
										quesMsgEntity.setTime(time);
										quesMsgEntity.setIsplay(false);
										mDataArrays.add(quesMsgEntity);
										if (voiceAdapter == null) {
											voiceAdapter = new VoiceAdapter();
											aq03_voice_listview
													.setAdapter(voiceAdapter);
										} else {
											voiceAdapter.setData();
										}
									}
								} else {
									// Releasing above the button's top edge discards the recording
									// without adding a clip.
									mIat.cancel();
									rcChat_popup.setVisibility(View.GONE);
								}
							}
							break;
						}
						// Consuming every event keeps the MOVE and UP events coming to this button
						// after DOWN.
						return true;
					}
				});
	}

	/** 语音录完成 */
	protected void addVioceView() {
		try {
			// The final result is applied to the newest entry, which is the one ACTION_UP or the
			// time limit just added. The .wav from setParam is converted to .amr and the
			// recognized words are attached.
			if (mDataArrays.size() > 0) {
				mDataArrays.get(mDataArrays.size() - 1).setPath(
						new WavAmr().wav2amr(amrString));
				mDataArrays.get(mDataArrays.size() - 1).setText(words);
				voiceAdapter.setData();
			}
		} catch (IOException e) {
			// 转换失败时该条目保持无路径状态
		}
	}

	// *****************************添加图片************************************
	/**
	 * 添加图片
	 */

	protected void imgLoadUp() {
		// The three-picture limit counts the shared static list, which includes pictures added by
		// the album picker.
		int size = AQ07_GridviewPicLoader.mSelectedImage.size();
		if (size >= 3) {
			ToastUtil.show(activity, "最多上传3张图片");
		} else {
			PoupWindowPicture.ShowPoupPicture(activity, null,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 从相册选择图片
							Intent intent = new Intent(activity,
									AQ06_ImagerLoader.class);
							// The album branch adds nothing here. On return, onActivityResult only
							// renders whatever mSelectedImage now holds.
							startActivityForResult(intent, PHOTOZOOM);
						}
					}, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// 启动照相
							sdcardTempFile = new File((new MethodsUtil()
									.getSDCardPath()) + "/.233/233/USERIMAGE",
									"voice" + System.currentTimeMillis()
											+ ".jpg");
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(sdcardTempFile));
							startActivityForResult(intent, PHOTOHRAPH); // 启动照相程序
						}
					});

		}
	}

	private void startPhotoZoom() {
		try {
			// Starting at the current child count renders only pictures not yet shown. This relies
			// on the existing thumbnails matching the first list entries one-to-one.
			for (int i = aq03_img_addview.getChildCount(); i < AQ07_GridviewPicLoader.mSelectedImage
					.size(); i++) {
				// h fixes this thumbnail's list index for its delete and preview handlers.
				final int h = i;
				View view = View.inflate(activity,
						R.layout.aq03_img_addview, null);
				ImageView aq03_showimg = (ImageView) view
						.findViewById(R.id.aq03_showimg);
				view.findViewById(R.id.aq03_canceimg).setOnClickListener(
						new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Deleting clears all thumbnails, removes entry h and re-renders
								// from index 0, so the remaining thumbnails get fresh indices.
								aq03_img_addview.removeAllViews();
								AQ07_GridviewPicLoader.mSelectedImage
										.remove(h);
								startPhotoZoom();
								aq03_img_view.setVisibility(View.VISIBLE);
							}
						});
				aq03_showimg.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						E04_CoolViewActivity.startCoolViewActivity(activity,
								getString(R.string.e04_string_06),
								"/.233/233/USERIMAGE", h,
								AQ07_GridviewPicLoader.mSelectedImage);
					}
				});
				ImageLoader.getImageLoader().loadImageCache2SD(
						AQ07_GridviewPicLoader.mSelectedImage.get(i), "",
						"/.233/233/COURSE", aq03_showimg,
						ImageLoader.NONE);
				aq03_img_addview.addView(view);
				// The add button disappears once three thumbnails exist, matching the limit in
				// imgLoadUp.
				if (aq03_img_addview.getChildCount() == 3) {
					aq03_img_view.setVisibility(View.GONE);
				} else {
					aq03_img_view.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e1) {
			// Any failure while building thumbnails closes the screen.
			finish();
			System.gc();
			System.runFinalization();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode != NONE) {
			// The camera result is taken from sdcardTempFile and not from data, so it is handled
			// before the null check on data.
			if (requestCode == PHOTOHRAPH) {
				AQ07_GridviewPicLoader.mSelectedImage.add(sdcardTempFile
						.toString());
				startPhotoZoom();
			}
			if (data != null) {
				if (requestCode == PHOTOZOOM) {
					startPhotoZoom();
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}

	// *****************************语音部分************************************
	/**
	 * 听写UI监听器
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {
		public void onBeginOfSpeech() {
			// 此回调表示：sdk内部录音机已经准备好了，用户可以开始语音输入
		}

		public void onError(SpeechError error) {
			// Removes the newest clip only while it is still pending, so a clip that already has
			// its audio path is kept.
			if (mDataArrays != null && mDataArrays.size() > 0
					&& mDataArrays.get(mDataArrays.size() - 1).getPath().equals("")) {
				mDataArrays.remove(mDataArrays.size() - 1);
				voiceAdapter.setData();
			}
			ToastUtil.show(activity, error.getPlainDescription(true));
		}

		public void onEndOfSpeech() {
			// 此回调表示：检测到了语音的尾端点，已经进入识别过程，不再接受语音输入
		}

		public void onResult(RecognizerResult results, boolean isLast) {
			// printResult merges this fragment into all fragments so far. An empty merge shows an
			// unrecognized-speech notice, and in that case even the last result does not complete
			// the clip.
			String error = printResult(results);
			if (error.equals("")) {
				ToastUtil.show(activity, "语音无法识别");
			} else if (isLast) {
				addVioceView();
			}
		}

		public void onVolumeChanged(int volume, byte[] data) {
			// Maps the volume level onto six images: 0-3 amp1, 4-6 amp2, 7-9 amp3, 10-13 amp4,
			// 14-16 amp5, and anything higher amp6.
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

	// Index of the picture being compressed during step 1. It goes back to 0 when all pictures are
	// done or one fails.
	private int j = 0;

	AsyncTask.OnMutual onMutual = new AsyncTask.OnMutual() {
		private Message msg;
		private File files[] = null;
		private int timespan = 0;

		@Override
		public void showView() {
			// Only step 1 opens the loading dialog. The same dialog stays up through steps 2 and 3
			// until success or an error dismisses it.
			switch (asyncTask.getStartType()) {
			case 1:
				vDialog = new LoadingDialog(activity, R.string.submit, false);
				break;
			}

		}

		@Override
		public void serviceExceptionError(Message msg) {
			if (vDialog != null) {
				vDialog.dismiss();
			}
			StyleDialog.getCommonDialogOneButton(activity,
					R.string.prompt_message, (String) msg.obj,
					R.string.confirm, null);
		}

		@Override
		public void operationWin(Message msg) {
			// Each step stores its result and starts the next: for example, type 1 saves images
			// and starts 2, and type 2 saves audio and starts 3.
			switch (asyncTask.getStartType()) {
			case 1:
				images = msg.obj.toString();
				asyncTask.startThread(2, onMutual);
				break;
			case 2:
				audio = msg.obj.toString();
				asyncTask.startThread(3, onMutual);
				break;
			case 3:
				if (vDialog != null) {
					vDialog.dismiss();
				}
				// After a successful post the shared picture list is emptied so the next compose
				// screen starts with no pictures.
				if (AQ07_GridviewPicLoader.mSelectedImage != null) {
					AQ07_GridviewPicLoader.mSelectedImage.clear();
				}

				if (getIntent().getExtras() != null) {
					setResult(RESULT_OK);
					finish();
				}
				break;
			}
		}

		private void bitmapCreat() {
			if (j < AQ07_GridviewPicLoader.mSelectedImage.size()) {
				try {
					revitionImageSize(AQ07_GridviewPicLoader.mSelectedImage.get(
							j).replaceAll("file:" + File.separator
							+ File.separator, ""));
				} catch (IOException e) {
					e.printStackTrace();
					// A read or decode failure stops the recursion and leaves an error text in msg
					// for inPut to return.
					j = 0;
					msg.obj = "本地异常";
					msg.what = 151585169;
				}
			} else if (j == AQ07_GridviewPicLoader.mSelectedImage.size()) {
				j = 0;
				if (files != null && files[0] != null) {
					// msg is replaced by the upload's own Message, which becomes the result of
					// start type 1.
					msg = new ClientOwn().upload(activity, files);
				} else {
					msg.obj = "";
					msg.what = 151585172;
				}
			} 
		}

		private void revitionImageSize(String path) throws IOException {
			BufferedInputStream in = new BufferedInputStream(
					new FileInputStream(new File(path)));
			BitmapFactory.Options options = new BitmapFactory.Options();
			// The first pass reads only the dimensions. The stream is then reopened for the real
			// decode because the first pass has consumed it.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(in, null, options);
			in.close();
			int i = 0;
			// Finds the smallest power-of-two shrink that brings both sides to 1000 or less. For
			// example, for 4000x3000, i = 2 gives 1000x750 and inSampleSize 4.
			while (true) {
				if ((options.outWidth >> i <= 1000)
						&& (options.outHeight >> i <= 1000)) {
					break;
				}
				i++;
			}
			BufferedInputStream in1 = new BufferedInputStream(
					new FileInputStream(new File(path)));
			options.inSampleSize = (int) Math.pow(2.0D, i);
			options.inJustDecodeBounds = false;
			Bitmap bitmap1 = BitmapFactory.decodeStream(in1, null, options);
			in1.close();
			// A null decode is turned into an IOException so that bitmapCreat's error path handles
			// it.
			if (bitmap1 == null) {
				throw new IOException("Unable to decode image: " + path);
			}
			fileImg(bitmap1);
		}

		private void fileImg(Bitmap photo) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
			int options = 90;
			// The image is re-encoded at quality 90, 80 and so on while it exceeds 1024 KB. The
			// loop ends at or below 1 MB, or after quality 10 has been tried, when options reaches
			// 0.
			while (baos.toByteArray().length / 1024 > 1024 && options > 0) { // 循环判断如果压缩后图片是否大于1MB,大于继续压缩
				// 重置baos即清空baos
				baos.reset();
				// 这里压缩options%，把压缩后的数据存放到baos中
				photo.compress(Bitmap.CompressFormat.JPEG, options, baos);
				options -= 10;// 每次都减少10
			}
			// The file name uses the index, so picture j always goes to imgFile<j>.jpg in the same
			// folder.
			getFileFromBytes(
					baos.toByteArray(),
					(new MethodsUtil()).getSDCardPath() + "/.233/233/COURSE"
							+ "/imgFile" + j + ".jpg");
		}

		private void getFileFromBytes(byte[] b, String outputFile) {
			File file = null;
			BufferedOutputStream stream = null;
			try {
				file = new File(outputFile);
				file.getParentFile().mkdirs();
				FileOutputStream fstream = new FileOutputStream(file);
				stream = new BufferedOutputStream(fstream);
				stream.write(b);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (stream != null) {
					try {
						stream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			// The file is recorded and j advanced even when writing failed, so the recursion
			// always moves on to the next picture.
			files[j] = file;
			j++;
			bitmapCreat();
		}

		@Override
		public Message inPut() {
			// Each run starts from a fresh Message. Branches with nothing to send return an empty
			// obj with the same what value.
			msg = new Message();
			switch (asyncTask.getStartType()) {
			case 1:
				// The array is sized to the picture count, and bitmapCreat fills it slot by slot
				// through j.
				files = new File[AQ07_GridviewPicLoader.mSelectedImage.size()];
				if (AQ07_GridviewPicLoader.mSelectedImage.size() > 0) {
					bitmapCreat();
				} else {
					msg.obj = "";
					msg.what = 151585172;
				}
				break;
			case 2:
				// With the text tab showing, no audio is sent even if clips were recorded.
				if (aq03_text_view.getVisibility() == View.VISIBLE) {
					msg.obj = "";
					msg.what = 151585172;
				} else {
					int h = mDataArrays.size();
					files = new File[1];
					// Several clips are merged into one timestamped .amr. Their texts are joined
					// with commas and their seconds summed: for example, clips of 5, 12 and 3 s
					// give a timespan of 20. This loop's local j leaves the field j unchanged.
					if (h > 1) {
						String partsPath[] = new String[h];
						String wavPath = (new MethodsUtil()).getSDCardPath()
								+ "/.233/233/AMR" + File.separator
								+ AddTime.getStringTime() + ".amr";
						words = "";
						timespan = 0;
						for (int j = 0; j < h; j++) {
							partsPath[j] = mDataArrays.get(j).getPath();
							if (j == (h - 1)) {
								words += mDataArrays.get(j).getText();

							} else {
								words += mDataArrays.get(j).getText() + ",";
							}
							timespan += mDataArrays.get(j).getTime();
						}
						try {
							wavPath = (new WavAmr()).uniteAMRFile(partsPath,
									wavPath);
						} catch (IOException e) {
							e.printStackTrace();
						}
						// If merging throws, the upload still uses the intended merged path.
						files[0] = new File(wavPath);
						if (files != null && files[0] != null) {
							msg = new ClientOwn().upload(activity, files);
						} else {
							msg.obj = "";
							msg.what = 151585172;
						}
					} else if (h == 1) {
						// A single clip is uploaded from its own path, and its seconds become the
						// timespan.
						timespan = mDataArrays.get(0).getTime();
						files[0] = new File(mDataArrays.get(0).getPath());
						if (files != null && files[0] != null) {
							msg = new ClientOwn().upload(activity, files);
						} else {
							msg.obj = "";
							msg.what = 151585172;
						}
					}else{
						msg.obj = "";
						msg.what = 151585172;
					}
				}
				break;
			case 3:
				if (aq03_text_view.getVisibility() == View.VISIBLE) {
					// On the text tab the typed text replaces any recognized words. Otherwise
					// words holds the comma-joined clip texts or printResult's latest output.
					words = aq03_et_sendmessage.getText().toString();
				}
				if (falg == 1) {
					msg = new ClientQuestion().postSavaanswer(activity,
							myclassid, words, images, audio, timespan);
				} else if (falg == 2) {
					msg = new ClientQuestion().uploadAsk(activity, myclassid,
							words, dcourseid, recordtime, images, audio,
							timespan);
				} else if (falg == 3) {
					msg = new ClientQuestion().postSavareply(activity, sid,
							words, towho, images, audio, timespan);
				} else if (falg == 4) {
					// In mode 4, audiofont carries the words alongside the audio and imgfont
					// carries the typed text alongside the pictures. When both are present, words
					// is emptied so the text is sent only in those fields.
					String audiofont = "", imgfont = "";
					if (audio != "") {
						audiofont = words;
					}
					if (images != "") {
						imgfont = aq03_et_sendmessage.getText().toString();
						if (audio != "") {
							words = "";
						}
					}
					msg = new ClientQuestion().getUpdateask(activity, sid,
							words, images, audio, timespan, audiofont, imgfont);
				}
				break;

			}
			return msg;
		}
	};

	/**
	 * 初始化监听器。
	 */
	private InitListener mInitListener = new InitListener() {
		@Override
		public void onInit(int code) {
			// A non-zero code reports that the recognizer did not initialize.
			if (code != 0) {
				ToastUtil.show(activity, "初始化失败，错误码：" + code);
			}
		}
	};

	private String printResult(RecognizerResult results) {
		// Each callback's text is stored under its "sn" key, so a later fragment with the same key
		// replaces the earlier one. The whole set is then concatenated in insertion order. If
		// parsing fails, the text is stored under a null key.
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
		// The merged text is also kept in words for addVioceView and the upload steps.
		words = resultBuffer.toString();
		return words;
	}

	/**
	 * 参数设置
	 */
	private void setParam() {
		// Every recording gets its own timestamped .wav path, so amrString always names the file
		// of the newest clip.
		amrString = (new MethodsUtil()).getSDCardPath() + "/.233/233/AMR"
				+ File.separator + AddTime.getStringTime() + ".wav";
		// 清空参数
		mIat.setParameter("params", null);
		// 设置听写引擎
		mIat.setParameter("engine_type", mEngineType);
		// 设置返回结果格式
		mIat.setParameter("result_type", "json");
		// 设置语言
		mIat.setParameter("language", "zh_cn");
		// 设置采样率
		mIat.setParameter("sample_rate", "8000");
		// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
		mIat.setParameter("vad_bos", "10000");
		// 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
		mIat.setParameter("vad_eos", "10000");
		// 设置标点符号
		mIat.setParameter("asr_ptt", "1");
		// 设置音频保存格式，支持wav、pcm、
		mIat.setParameter("audio_format", "wav");
		// 设置听写结果是否结果动态修正，为“1”则在听写过程中动态递增地返回结果，否则只在听写结束之后返回最终结果 设置仅在倾听模式下有效
		mIat.setParameter("asr_dwa", "0");
		// 设置音频保存路径，保存音频格式支持pcm、wav，设置路径为sd卡请注意WRITE_EXTERNAL_STORAGE权限
		mIat.setParameter("asr_audio_path", amrString);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static picture list outlives this activity, so it is cleared here. The player and
		// recognizer are released as well.
		AQ07_GridviewPicLoader.mSelectedImage.clear();
		destoryMusic();
		mIat.cancel();
		mIat.destroy();
		System.gc();
		System.runFinalization();
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			// Message 1 shows the keyboard and collapses the picture panel, 2 hides the keyboard,
			// opens the panel and offers the picker, and 3 hides the recording popup. Callers post
			// these with short delays.
			if (msg.what == 1) {
				// 弹出键盘
				inputManager.showSoftInput(aq03_et_sendmessage, 0);
				aq03_img_btn.setVisibility(View.VISIBLE);
				aq03_lin_down.setVisibility(View.GONE);
				aq03_img_showview.setVisibility(View.GONE);
			} else if (msg.what == 2) {
				// 隐藏软键盘
				inputManager.hideSoftInputFromWindow(
						aq03_et_sendmessage.getWindowToken(), 0);
				aq03_img_btn.setVisibility(View.GONE);
				aq03_lin_down.setVisibility(View.VISIBLE);
				aq03_img_showview.setVisibility(View.VISIBLE);
				imgLoadUp();
			} else if (msg.what == 3) {
				rcChat_popup.setVisibility(View.GONE);
			}
		}
	};

	private class VoiceAdapter extends BaseAdapter {

		public VoiceAdapter() {

		}

		public void setData() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mDataArrays.size();
		}

		@Override
		public Object getItem(int position) {
			return mDataArrays.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewHolder = null;
			final ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.aq03_voice_addview, null);
				viewHolder = new ViewHolder();
				viewHolder.aq03_addvoice_bg = (RelativeLayout) convertView
						.findViewById(R.id.aq03_addvoice_bg);
				viewHolder.load_up = (RelativeLayout) convertView
						.findViewById(R.id.load_up);
				viewHolder.suess = (RelativeLayout) convertView
						.findViewById(R.id.suess);
				viewHolder.aq03_addvoice_del = (ImageButton) convertView
						.findViewById(R.id.aq03_addvoice_del);
				viewHolder.aq03_addvoice_time = (TextView) convertView
						.findViewById(R.id.aq03_addvoice_time);
				viewHolder.aq03_addvoice_voice = (ImageView) convertView
						.findViewById(R.id.aq03_addvoice_voice);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			// A pending entry (empty path) shows the uploading state only when it is last. A
			// pending entry anywhere else is removed and the list refreshed.
			if (mDataArrays.get(position).getPath().equals("")) {
				if (position == mDataArrays.size() - 1) {
					viewHolder.load_up.setVisibility(View.VISIBLE);
					viewHolder.suess.setVisibility(View.GONE);
				} else {
					mDataArrays.remove(position);
					notifyDataSetChanged();
				}
			} else {
				viewHolder.load_up.setVisibility(View.GONE);
				viewHolder.suess.setVisibility(View.VISIBLE);
			}

			// Playback is driven from here. An entry whose isplay flag is set starts playing when
			// its row is drawn, unless it is the clip already playing. That is how onCompletion
			// moves on to the next clip after it refreshes the list.
			if (mDataArrays.get(position).isIsplay()) {
				viewHolder.aq03_addvoice_bg.setBackgroundDrawable(activity
						.getResources().getDrawable(
								R.drawable.btn_voice_pressed));
				// This skips restarting the clip that is already playing when the row is redrawn
				// during a refresh.
				if (position != palyPort || !mMediaPlayer.isPlaying()) {
					playMusic(position, viewHolder.aq03_addvoice_voice);
				}
			} else {
				viewHolder.aq03_addvoice_bg.setBackgroundDrawable(activity
						.getResources().getDrawable(R.drawable.btn_voice_nomal));
				// Non-playing rows receive the animation background, which showLoading later casts
				// to AnimationDrawable.
				viewHolder.aq03_addvoice_voice.setBackgroundDrawable(activity
						.getResources().getDrawable(R.anim.palying));
			}
			viewHolder.aq03_addvoice_del
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Playback is stopped before removal so that stopMusic still finds the
							// playing entry at palyPort.
							stopMusic();
							mDataArrays.remove(position);
							notifyDataSetChanged();
						}
					});
			holder = viewHolder;
			viewHolder.aq03_addvoice_bg.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Tapping an idle clip marks it playing and plays it, stopping any other clip
					// first. Tapping a playing clip stops it, and stopMusic clears its flag.
					if (!mDataArrays.get(position).isIsplay()) {
						holder.aq03_addvoice_bg.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.btn_voice_pressed));
						mDataArrays.get(position).setIsplay(true);
						stopMusic();
						playMusic(position, holder.aq03_addvoice_voice);
					} else {
						holder.aq03_addvoice_bg.setBackgroundDrawable(activity
								.getResources().getDrawable(
										R.drawable.btn_voice_nomal));
						stopMusic();
					}
				}
			});
			// The length is shown in grey with a double quote meaning seconds, for example 12".
			Spanned text_name = Html
					.fromHtml("<font color=#a0a0a0>"
							+ mDataArrays.get(position).getTime()
							+ "\""
							+ "</font>");
			viewHolder.aq03_addvoice_time.setText(text_name);
			return convertView;
		}

		private class ViewHolder {
			RelativeLayout aq03_addvoice_bg, load_up, suess;
			ImageButton aq03_addvoice_del;
			TextView aq03_addvoice_time;
			ImageView aq03_addvoice_voice;
		}
	}

	private void initMediaplayer() {
		// Releases any existing player before creating a new one, so only one player instance is
		// held.
		if (mMediaPlayer != null) {
			mMediaPlayer.reset();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = new MediaPlayer();
	}

	/**
	 * 销毁音乐资源
	 */
	private void destoryMusic() {
		if (mMediaPlayer != null) {
			mMediaPlayer.stop();
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}

	private void stopMusic() {
		hideLoading();
		// The flag at palyPort is cleared only while audio is playing. The loading animation is
		// stopped either way.
		if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
			mMediaPlayer.stop();
			mDataArrays.get(palyPort).setIsplay(false);
		}
	}

	private void playMusic(int palyPort, ImageView iv) {
		// The row's animation runs while the clip plays. onCompletion and stopMusic stop it.
		showLoading(iv);
		this.palyPort = palyPort;
		String mFileName = mDataArrays.get(palyPort).getPath();
		try {
			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}
			mMediaPlayer.reset();
			mMediaPlayer.setDataSource(mFileName);
			// prepare is synchronous, so start follows immediately. On IOException nothing plays,
			// and the animation keeps running until hideLoading.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
			mMediaPlayer.setLooping(false);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		hideLoading();
		// After a clip ends, the next one is flagged so the refresh below starts it from getView:
		// for example, finishing clip 0 of 3 starts clip 1. A pending next entry is removed
		// instead, and the last clip simply stops.
		mDataArrays.get(palyPort).setIsplay(false);
		if (palyPort < mDataArrays.size() - 1) {
			if (!mDataArrays.get(palyPort + 1).getPath().equals("")) {
				mDataArrays.get(palyPort + 1).setIsplay(true);
			} else {
				mDataArrays.remove(palyPort + 1);
				stopMusic();
			}
		} else {
			stopMusic();
		}

		voiceAdapter.setData();
	}

	public void showLoading(ImageView iv) {
		// The ImageView's background must be an AnimationDrawable, otherwise this cast fails.
		animationDrawable = (AnimationDrawable) iv.getBackground();
		animationDrawable.start();
	}

	public void hideLoading() {
		// Stops only a running animation, so it is harmless to call when nothing is playing.
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
