/*
 * Shows one question with a paged list of its answers, and lets the user answer it, or supplement
 * it if they asked it, by typing or by holding a button to dictate. All network work runs through
 * the single `mutual` callback, keyed by the asyncTask start type: 1–3 load question detail pages,
 * 4 submits text or audio, 5 and 6 praise an answer or reply, 7 deletes the question, 8 deletes an
 * answer, 9 marks the best answer, 10 uploads a recording and 11 deletes a supplement. Click
 * handlers store ids and the row index in fields before calling startThread, and inPut and
 * operationWin read them back later. In the dictation path, the final recognizer result converts
 * the saved wav, type 10 uploads it, and its success chains into type 4. One MediaPlayer plays
 * every audio bubble in the header, the supplements and the rows.
 */
package com.example.examda.module.answerQuestion.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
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
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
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
import com.example.examda.module.answerQuestion.entitys.Image;
import com.example.examda.module.answerQuestion.entitys.MyAnserEntitys;
import com.example.examda.module.answerQuestion.entitys.Other;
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
import com.iflytek.cloud.SpeechConstant;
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
 * 回答详情
 */
@SuppressLint("NewApi") @SuppressWarnings("unused")
public class AQ04_Answer_Details extends BaseActivity implements OnCompletionListener{

	/**
	 * 评论列表适配器
	 */
	private DetailAdapters detailAdapter;
	/**
	 * 列表头部布局
	 */
	private View view;
	/**我的头像**/
	private ImageView aq01_item_head_queask,aq01_item_ico_course_queask_myself;
	/**我的名字**/
	private TextView aq01_item_my_user_name;
	/**回答数量**/
	private TextView aq01_item_replies;
	/**内容**/
	private TextView aq01_item_ask_content;
	/**补充内容**/
	private TextView aq01_item_ask_replenish;
	/**录音内容**/
	private LinearLayout aq01_item_ask;
	/**后来添加的录音内容**/
	private LinearLayout aq01_ln_item_ask_replenish;
	/**图片内容**/
	private LinearLayout aq01_item_ask_img;
	/** 来源**/
	private TextView aq01_item_ask_source;
	/**录音转换的文字**/
	private TextView aq01_speech_to_string;
	/**输入框**/
	private EditText aq04_edite_note;
	private ImageView aq04_btn_keyboard;
	/**
	 * Used by mHandler messages 1 and 2 to show or hide the soft keyboard for aq04_edite_note.
	 */
	private InputMethodManager inputManager;
	/**
	 * 列表
	 */
	private XListView listview;
	/**
	 * 数据
	 */
	private List<MyAnserEntitys> mlist;
	/**
	 * 问题详情
	 */
	private AskEntitys askEntitys;
	/***************************录音&键盘 ******************************/
	private ImageView volumeImg;
	/**
	 * The recording popup stays visible while dictating; it is hidden through mHandler message 3
	 * or directly when recording stops or is cancelled.
	 */
	private LinearLayout rcChat_popup;
	/**
	 * Shown while the finger stays on the talk button; swapped with voice_img_cance when the
	 * finger slides out or when the recording is too short or too long.
	 */
	private LinearLayout voice_lin_cance;
	private ImageView voice_img_cance;
	private TextView voice_text;
	/**
	 * SystemClock.uptimeMillis() stamps for the hold-to-talk gesture; their difference divided by
	 * 1000 becomes `time`.
	 */
	private long startVoiceT,endVoiceT;
	
	/**
	 * True while the typed-input bar is shown (edit box, upload and submit buttons) and false
	 * while the hold-to-talk button is shown; toggled by aq04_btn_keyboard.
	 */
	private boolean ISSPEECHTYPE = false;
	/**
	 * Copied from askEntitys.isIsself() on each full load; it decides whether submit sends a
	 * supplement or an answer, and which popup items and widths appear.
	 */
	private boolean ISMY = false;
    /**
     * Chooses which praise animation getView plays on the next bind: the answer's (true) or its
     * first reply's (false).
     */
    private boolean ISAnswer = false;
    /**
     * Set to true by getView when it binds a row whose isGood is 1; once true, the best-answer
     * menu item shows a toast instead of starting type 9.
     */
    private boolean isSetBest = false;
	/**
	 * Row index whose dig flag operationWin sets after a type 5 or 6 success, so getView can
	 * animate that row.
	 */
	private int dialogProsition = 0;
	/**
	 * Page requested by types 1–3 with page size 10; reset to 1 on refresh, incremented on load
	 * more and decremented if load more fails.
	 */
	private int pageIndex = 1;
	/**
	 * Question id from the launching intent; sent with the detail, submit, delete-question and
	 * delete-supplement requests.
	 */
	private int id = 0;
	/**
	 * Id of the reply to praise with type 6.
	 */
	private int reply_id = 0;
	/**
	 * Id used by praise (5), set-best (9) and the reply screen.
	 */
	private int answer_id = 0;
	private int delete_answer_id = 0;
	private int delete_reply_id = 0;
	/**
	 * Read from the intent with default 0.
	 */
	private int isAsk;
	/**
	 * Whole seconds of the last recording, sent with a type 4 submit and reset to 0 right after.
	 */
	private int time;
	/**********************语音***********************/
	private SpeechRecognizer mIat;//语音识别对象
	/**
	 * Created in showView for type 4 and types above 6, and dismissed in the success and error
	 * handlers that may follow.
	 */
	private LoadingDialog vDialog;
	// 用HashMap存储听写结果  
    private HashMap<String, String> mIatResults = new LinkedHashMap<String, String>();
	private String mEngineType = "cloud";
	/**
	 * Path of the wav file the recognizer saves, rebuilt in setParam for each recording and
	 * converted by WavAmr when the final result arrives.
	 */
	private String amrString = "";
	/**
	 * Text for submit: either joined dictation results from printResult or the edit box content
	 * read in inPut.
	 */
	private String words = "";
	/**
	 * Holds the local file path from wav2amr, then the upload response from type 10, which type 4
	 * sends and then clears; empty when no audio is pending.
	 */
	private String aupath = "";
	/**
	 * 组合回调
	 */
	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			// Type 1 is the first load and uses the base activity's full-page loading view; types
			// 4 and 7–11 use a modal LoadingDialog instead, and types 2, 3, 5 and 6 show neither.
			if(asyncTask.getStartType()==1){
				showUploadView();
			}else if(asyncTask.getStartType()==4 || asyncTask.getStartType()>6){
				vDialog = new LoadingDialog(activity, R.string.submit,false);
			}
		}

		@Override
		public void hideView() {
			// Every type except the first load ends the XListView refresh or load-more state here.
			if(asyncTask.getStartType()!=1){
				listview.onLoad();
			}
			showSucceedView();
		}

		@SuppressLint("NewApi") @Override
		public Message inPut() {
			Message repotmsg = null;
			// Types 1–3 send the same page request of 10 rows; they differ only in how
			// operationWin merges the result.
			switch (asyncTask.getStartType()) {
			case 1:
				repotmsg = new ClientQuestion().getAskDetail(activity, id,pageIndex,10);
				break;
			case 2:
				repotmsg = new ClientQuestion().getAskDetail(activity, id,pageIndex,10);
				break;
			case 3:	
				repotmsg = new ClientQuestion().getAskDetail(activity, id,pageIndex,10);
				
				break;
			case 4:
				// The question's owner submits a supplement through getUpdateask; anyone else
				// submits an answer through postSavaanswer.
				if (ISMY) {
					String audiofont="";
					// With a pending recording, the dictated text is sent as the audio's
					// transcript and the plain content is emptied; otherwise the edit box text is
					// the content.
					if(aupath!=""){
						audiofont=words;
						words="";
					}else{
						words=aq04_edite_note.getText().toString();
					}
					repotmsg = new ClientQuestion().getUpdateask(activity, id,words, "", aupath,time, audiofont, "");
				}else {
					// The edit box is read only in typed mode; in speech mode `words` keeps the
					// dictated text from printResult.
					if(findViewById(R.id.aq04_speech_button).getVisibility()==View.GONE){
						words=aq04_edite_note.getText().toString();
					}
					repotmsg = new ClientQuestion().postSavaanswer(activity, id + "",words, "", aupath,time);
				}
				// Cleared after building the request so a later text submit does not resend the
				// same audio and length.
				aupath = "";
				time = 0;
				break;
			case 5:
				repotmsg = new ClientQuestion().getAnsweragree(activity,answer_id);
				break;
			case 6:
				repotmsg = new ClientQuestion().getReplyagree(activity,reply_id);
				break;
			case 7:
				repotmsg = new ClientQuestion().getDelask(activity, id);
				break;
			case 8:
				repotmsg = new ClientQuestion().getDelanswer(activity,delete_answer_id);
				break;
			case 9:
				repotmsg = new ClientQuestion().getSetanswer(activity,answer_id);
				break;
			case 10:
				// 上传录音文件
				File[] files = { new File(aupath)};
				repotmsg = new ClientOwn().upload(activity, files);
				break;
			case 11:
				// groupTime was set by the supplement's click handler before the delete dialog
				// opened.
				repotmsg = new ClientQuestion().delaskrelated(activity,id, groupTime);
				break;
			default:
				break;
			}
			return repotmsg;
		}

		@Override
		public void operationWin(Message msg) {
			// Types 1–3 rebuild the list: load more (3) appends to mlist, while the first load (1)
			// and refresh (2) clear it and then take the server list.
			if(asyncTask.getStartType() <= 3){
				if(asyncTask.getStartType() != 3){
	    			mlist.clear();
				}
				PublicData date = (PublicData)msg.obj;
				AskAnswerList askanswer = (AskAnswerList) date.getData();
				// Any exception while reading the answer list is swallowed, leaving mlist as it
				// stood (already cleared for types 1 and 2).
				try {
					if(asyncTask.getStartType() == 3){
						@SuppressWarnings("unchecked")
						List<MyAnserEntitys> oblist = (List<MyAnserEntitys>)askanswer.getMyAnserEntitys();
						if(oblist.size()>0){
							mlist.addAll(oblist);
						}
					}else{
						// Replaces the mlist reference; the adapter receives the new list through
						// setNotification below.
						mlist = (List<MyAnserEntitys>)askanswer.getMyAnserEntitys();
					}
				} catch (Exception e) {
					
				}
				// Load more keeps the header already shown; only full loads replace the question
				// object.
				if(asyncTask.getStartType() != 3){
					askEntitys = askanswer.getSskEntitys();
				}
				if (askEntitys != null) {
					ISMY = askEntitys.isIsself();
					if (ISMY) {
						findViewById(R.id.image_menu).setVisibility(View.VISIBLE);
						aq04_edite_note.setHint("补充问题");
					} else {
						findViewById(R.id.image_menu).setVisibility(View.GONE);
						aq04_edite_note.setHint("我来回答");
					}
					// Loads the asker's avatar as a circle through the image cache, falling back
					// to the default head drawable.
					ImageLoader.getImageLoader().loadImageCache2SD(askEntitys.getPicpath(),askEntitys.getUserName(),"/.233/233/USERIMAGE",aq01_item_head_queask,ImageLoader.CACHE_CIRCLE,R.drawable.ico_course_head);
					aq01_item_my_user_name.setText(askEntitys.getNickname());
					// The answer count comes as a string; exactly "0" hides the counter.
					if(!askEntitys.getAnswerNum().equals("0")){
						aq01_item_replies.setText(askEntitys.getAnswerNum()+"条回答");
						aq01_item_replies.setVisibility(View.VISIBLE);
					}else {
						aq01_item_replies.setVisibility(View.GONE);
					}
					
					// Supplements are rebuilt from getOther() each load; an empty list hides their
					// container.
					if(askEntitys.getOther().size()>0){
						replenishAddSpeech(aq01_ln_item_ask_replenish);
					}else {
						aq01_ln_item_ask_replenish.setVisibility(View.GONE);
					}
					aq01_item_ask_replenish.setVisibility(View.GONE);
					// Null, empty or the literal text "null" all count as no source class, and the
					// source line is hidden.
					if (askEntitys.getMyClassName() != null && !askEntitys.getMyClassName().equals("") && !askEntitys.getMyClassName().equals("null") ) {
						aq01_item_ask_source.setText(getResources().getString(R.string.aq01_source)+askEntitys.getMyClassName());
						aq01_item_ask_source.setVisibility(View.VISIBLE);
					} else {
						aq01_item_ask_source.setVisibility(View.GONE);
					}
					// A question with an audio path gets a play bubble instead of plain text; its
					// views go into the shared rel and imgview fields, which onCompletion resets
					// when playback ends.
					if (askEntitys.getAudio() != null && askEntitys.getAudio().getPath() != null && !askEntitys.getAudio().getPath().equals("")) {
			            aq01_item_ask.removeAllViews(); 
						View titleSpeechView = LayoutInflater.from(activity).inflate(R.layout.aq01_speech_layout, null);
						rel=(RelativeLayout) titleSpeechView.findViewById(R.id.aq01_addvoice_bg);
						imgview=(ImageView) titleSpeechView.findViewById(R.id.aq01_addvoice_voice);
						texView=(TextView) titleSpeechView.findViewById(R.id.aq01_addvoice_time);
						aq01_speech_to_string=(TextView) titleSpeechView.findViewById(R.id.aq01_speech_to_string);
						aq01_speech_to_string.setText(askEntitys.getOtherTitle());
						Spanned text_name;
						text_name = Html.fromHtml("<font color=#a0a0a0>"+askEntitys.getAudio().getTimespan()+"\"</font>");
			            texView.setText(text_name);
			            // Tapping toggles playback: if any clip is playing it is stopped and this
			            // bubble reset; otherwise this question's audio starts.
			            rel.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View view) {
									if (mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
										stopMusic();
										imgview.setImageResource(R.anim.palying);
										rel.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_nomal));
									} else {
										rel.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_pressed));
										playMusic(askEntitys.getAudio().getPath(), imgview);
									}
							}
						});
			            
			            aq01_item_ask.addView(titleSpeechView);
			            aq01_item_ask.setVisibility(View.VISIBLE);
			            aq01_item_ask_content.setVisibility(View.GONE);
					} else {
						// A title equal to the text "null" hides the content line instead of
						// showing that word.
						if(!askEntitys.getOtherTitle().equals("null")){
							aq01_item_ask_content.setText(askEntitys.getOtherTitle());
						}else {
							aq01_item_ask_content.setVisibility(View.GONE);
						}
						aq01_item_ask.setVisibility(View.GONE);
					}
					// Question images are added to the header's image container.
					if (askEntitys.getImages() != null) {
						new AddAnswerImage().addImageView(activity,askEntitys.getImages(),aq01_item_ask_img,true);
					}
				} else {
					// Without a question object the page shows the data-feedback fail view, with
					// mutual passed for retry.
					showFailView(R.drawable.bg_data_datafeedback,getString(R.string.failview_str9),mutual,true);
				}
				// The divider under the header shows only when there is at least one answer.
				if(mlist.size()>0){
					view.findViewById(R.id.aq04_ask_line_v).setVisibility(View.VISIBLE);
				}else{
					view.findViewById(R.id.aq04_ask_line_v).setVisibility(View.GONE);
				}
				switch (asyncTask.getStartType()) {
				case 1:
					if(mlist.size()>0){
						// Only the first load takes the page index from the server, and only when
						// rows came back.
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

				default:
					break;
				}
					// getCount turns the total into pages of 10; for a total of 25 that is 3
					// pages, so load more stays on for pages 1 and 2 and turns off at page 3.
					if (pageIndex < getCount(date.getCount())) {
						listview.setPullLoadEnable(true);
					} else {
						listview.setPullLoadEnable(false);
					}	
			}else if(asyncTask.getStartType() == 6){
				mlist.get(dialogProsition).getReviews().get(0).setdig(true);
				detailAdapter.notifyDataSetChanged();
			}else if(asyncTask.getStartType() == 5){
				mlist.get(dialogProsition).setdig(true);
				detailAdapter.notifyDataSetChanged();
			}else if(asyncTask.getStartType() == 7){
				if(vDialog!=null){
					vDialog.dismiss();
				}
				setResult(1);
				finish();
			}else if(asyncTask.getStartType() == 10){
				if(vDialog!=null){
					vDialog.dismiss();
				}
				aupath=msg.obj.toString();
				asyncTask.startThread(4, mutual);
			}else{
				if(asyncTask.getStartType() == 8 || asyncTask.getStartType() == 4){
					setResult(1);
				}
				ToastUtil.show(activity, activity.getResources().getString(R.string.c01_string_16));
				aq04_edite_note.setText("");
				if(vDialog!=null){
					vDialog.dismiss();
				}
				pageIndex = 1;
				asyncTask.startThread(2, mutual);
			}
		}

		@Override
		public void wifiNotOpenError(Message msg) {
			// The error handlers form a chain: each one dismisses the dialog, lets the first load
			// show its own fail view, and passes other types on to the next handler, ending in
			// serviceExceptionError.
			if(vDialog!=null){
				vDialog.dismiss();
			}
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			}else{
				failureInLinkError(msg);
			}
		}

		@Override
		public void failureInLinkError(Message msg) {
			if(vDialog!=null){
				vDialog.dismiss();
			}
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_network_datafeedback,getString(R.string.failview_str1),mutual,true);
			}else{
				localAnomaliesError(msg);
			}
		}

		@Override
		public void localAnomaliesError(Message msg) {
			if(vDialog!=null){
				vDialog.dismiss();
			}
			if(asyncTask.getStartType() == 1){
				showFailView(R.drawable.bg_logo_datafeedback,getString(R.string.failview_str),mutual,true);
			}else{
				serviceExceptionError(msg);
			}
		}

		@Override
		public void serviceExceptionError(Message msg) {
			if(vDialog!=null){
				vDialog.dismiss();
			}
            // A failed load more rolls pageIndex back so the next pull asks for the same page;
            // praise and the other types show the server message as a toast.
            if(asyncTask.getStartType() == 3){
            	pageIndex--;
            }else if(asyncTask.getStartType() == 5 || asyncTask.getStartType() == 6){
            	ToastUtil.show(activity, (String)msg.obj);
            }else if(asyncTask.getStartType() == 1){
            	showFailView(R.drawable.bg_404_datafeedback,getString(R.string.failview_str2),mutual,true);
            }else{
            	ToastUtil.show(activity,(String)msg.obj);
            }
		}
		
	};

	/**
	 * 语音识别配置
	 */
	private InitListener mInitListener = new InitListener() {

		@Override
		public void onInit(int code) {
			// A non-zero init code is shown to the user with the code.
			if (code != 0) {
				ToastUtil.show(activity, "初始化失败，错误码：" + code);
			}
		}
	};
	/**
	 * 语音识别配置
	 */
	private RecognizerListener mRecognizerListener = new RecognizerListener() {

		@Override
		public void onBeginOfSpeech() {
		}

		@Override
		public void onError(SpeechError error) {
			// Recognition errors are shown using the library's plain description.
			ToastUtil.show(activity, error.getPlainDescription(true));
		}

		@Override
		public void onEndOfSpeech() {
		}

		@Override
		public void onResult(RecognizerResult results, boolean isLast) {
			// printResult also stores the joined text in `words`; an empty join means nothing was
			// recognized, and nothing is uploaded.
			if(printResult(results).equals("")){
				ToastUtil.show(activity, "语音无法识别");
			}else{
				// Only the final result triggers upload. If the conversion throws, nothing is
				// uploaded.
				if(isLast){
					try {
						aupath = new WavAmr().wav2amr(amrString);
						asyncTask.startThread(10, mutual);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

		@Override
		public void onVolumeChanged(int volume, byte[] data) {
            // Maps the reported volume to one of six meter images: 0–3 amp1, 4–6 amp2, 7–9 amp3,
            // 10–13 amp4, 14–16 amp5, anything else amp6; for example, volume 8 shows amp3.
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
		public void onEvent(int eventType, int param1, int param2, Bundle obj) {
		}
	};
	/**
	 * 播放器组件
	 */
	private MediaPlayer mMediaPlayer;
	   private TextView texView;
	   private RelativeLayout rel;
	   private RelativeLayout rel1;
	   private ImageView imgview;
	   private String groupTime;
	   private AnimationDrawable animationDrawable;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The recognizer and player are created before init() wires listeners that use them, and
		// mlist is created before init() because the adapter is built on it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aq04_answer_details_layout);
		
		/****************语音识别****************************************/
		SpeechUtility.createUtility(this, "appid=" + "YOUR_APP_ID");
		// mInitListener reports a non-zero init code as a toast.
		mIat = SpeechRecognizer.createRecognizer(this, mInitListener);
		/****************播放器***************************************/
		initMediaplayer();
		setTitleText(getString(R.string.answer_detail),
				R.color.title_head, R.color.title_text_black);
		setBackButton(R.drawable.btn_arrow_red_left);
		//監聽右侧按钮事件(删除我的问题显示)
		setImageMenu(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Confirming the dialog starts type 7, which deletes the question and closes this
				// screen on success.
				StyleDialog.getCommonDialogTowButton(
						activity,
						getResources()
								.getString(R.string.revert),
						"删除提问",
						getResources()
								.getString(R.string.revert),
						getResources()
								.getString(R.string.cancel),
						// 确定按钮点击事件
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								asyncTask.startThread(7,mutual);
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}

						});					
			}
		}, R.drawable.btn_buy_delete_pressed);
		// 隐藏右侧按钮图片
		findViewById(R.id.image_menu).setVisibility(View.GONE);
		// Must exist before init() builds the adapter on it.
		mlist = new ArrayList<MyAnserEntitys>();
		// The launching intent must carry extras with an int "id"; the first load uses it.
		id= getIntent().getExtras().getInt("id");
		isAsk = getIntent().getExtras().getInt("isAsk", 0);
		init();
		// First load: type 1 fills the header and the first page of answers.
		asyncTask.startThread(1,mutual);
	}
	
	
	
	/**
	 * Finds the list, header and input views, adds the header, and wires refresh, typing, submit
	 * and hold-to-talk handlers.
	 */
	private void init() {
		listview = (XListView) findViewById(R.id.aq04_listview);
		listview.setPullLoadEnable(false);
		listview.setHeaderDividersEnabled(false);
		listview.setFooterDividersEnabled(false);
		// The adapter starts with the same list object as mlist; full loads hand it a new list
		// through setNotification.
		detailAdapter = new DetailAdapters(this, mlist);
				
		listview.setAdapter(detailAdapter);
		// Refresh resets to page 1 and runs type 2; load more increments the page first and runs
		// type 3, which rolls the page back if it fails.
		listview.setXListViewListener(new XListView.IXListViewListener() { 
			@Override
			public void onRefresh() {
				pageIndex = 1;
				asyncTask.startThread(2,mutual);
			}
			@Override
			public void onLoadMore() {
				pageIndex++;
				asyncTask.startThread(3,mutual);
			}
		});
		listview.setDividerHeight(0);
		view = getLayoutInflater().inflate(R.layout.aq04_answer_detial_head_layout, null);
		aq01_item_head_queask = (ImageView) view.findViewById(R.id.aq01_item_head_queask);
		aq01_item_ico_course_queask_myself = (ImageView) view.findViewById(R.id.aq01_item_ico_course_queask_myself);
		aq01_item_my_user_name = (TextView) view.findViewById(R.id.aq01_item_my_user_name);
		aq01_item_replies = (TextView) view.findViewById(R.id.aq01_item_replies);
		aq01_item_ask_content = (TextView) view.findViewById(R.id.aq01_item_ask_content);
		aq01_item_ask_replenish = (TextView) view.findViewById(R.id.aq01_item_ask_replenish);
		aq01_item_ask = (LinearLayout) view.findViewById(R.id.aq01_item_ask);
		aq01_item_ask_img = (LinearLayout) view.findViewById(R.id.aq01_item_ask_img);
		aq01_item_ask_source = (TextView) view.findViewById(R.id.aq01_item_ask_source);
		// The answer-type marker in the header is always hidden on this screen.
		view.findViewById(R.id.aq01_item_answer_type).setVisibility(View.GONE);
		aq01_ln_item_ask_replenish = (LinearLayout) view.findViewById(R.id.aq01_ln_item_ask_replenish);
		/******************录音*****************************/
		rcChat_popup = (LinearLayout) findViewById(R.id.rcChat_popup);
		voice_lin_cance = (LinearLayout) findViewById(R.id.voice_lin_cance);
		volumeImg = (ImageView) findViewById(R.id.volume);
		voice_img_cance = (ImageView) findViewById(R.id.voice_img_cance);
		voice_text = (TextView) findViewById(R.id.voice_text);
		aq04_edite_note = (EditText) findViewById(R.id.aq04_edite_note);
		inputManager = (InputMethodManager) aq04_edite_note.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		aq04_btn_keyboard = (ImageView) findViewById(R.id.aq04_btn_keyboard);
		aq01_item_ico_course_queask_myself.setImageResource(R.drawable.ico_course_queask_ask);
		// Added with isSelectable false so the header does not take list clicks; it fills position
		// 0, before the adapter rows.
		listview.addHeaderView(view,null,false);
		
		// Touching the visible edit box schedules the keyboard 10 ms later; returning false lets
		// the EditText still handle the touch.
		aq04_edite_note.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (aq04_edite_note.getVisibility() == View.VISIBLE) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(1), 10);
				}
				return false;
			}
		});
		listview.setOnLongClickListener(new OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
					return false;
				}

		});
		// Opens the course page for the question's class; askEntitys must already be loaded, which
		// holds since the source line is only made visible after a load.
		aq01_item_ask_source.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, NR10_CourseDetailsActivity.class);
				intent.putExtra("free", 0);
				intent.putExtra("courseId",askEntitys.getMyClassId());
				intent.putExtra("myclassid", "0");
				intent.putExtra("teacherid", "0");
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
			}
		});
		
		// Opens the compose screen: falg 1 with "id" to answer, or falg 4 with "sid" to supplement
		// your own question, with request code 0; the keyboard is hidden 100 ms later.
		findViewById(R.id.aq04_btn_upload).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!ISMY) {
					Intent intent = new Intent(activity,AQ03_QuestionActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("falg", 1);
					startActivityForResult(intent,0);
				}else {
					Intent intent = new Intent(activity,AQ03_QuestionActivity.class);
					intent.putExtra("sid", id);
					intent.putExtra("falg", 4);
					startActivityForResult(intent, 0);
				}
				mHandler.sendMessageDelayed(mHandler.obtainMessage(2),100);
			}
		});
		//键盘点击事件
		aq04_btn_keyboard.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(ISSPEECHTYPE){
					ISSPEECHTYPE = false;
					findViewById(R.id.aq04_btn_upload).setVisibility(View.GONE);
					aq04_btn_keyboard.setImageResource(R.drawable.ico_btn_keyboard);
					aq04_edite_note.setVisibility(View.GONE);
					findViewById(R.id.aq04_submit_layout).setVisibility(View.GONE);
					findViewById(R.id.aq04_speech_button).setVisibility(View.VISIBLE);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(2),100);
				}else{
					ISSPEECHTYPE = true;
					findViewById(R.id.aq04_btn_upload).setVisibility(View.VISIBLE);
					aq04_btn_keyboard.setImageResource(R.drawable.ico_btn_voice);
					findViewById(R.id.aq04_submit_layout).setVisibility(View.VISIBLE);
					aq04_edite_note.setVisibility(View.VISIBLE);
					findViewById(R.id.aq04_speech_button).setVisibility(View.GONE);
					mHandler.sendMessageDelayed(mHandler.obtainMessage(2),100);
				}
			}
		});
		
		
		// Submits with type 4; in typed mode inPut reads the edit box at that time.
		findViewById(R.id.aq04_submit_button).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				asyncTask.startThread(4,mutual);

			}
		});
		// Hold-to-talk: press starts listening, release inside stops or rejects a short clip,
		// release after sliding up cancels, and moves update the hint and cut off long recordings.
		findViewById(R.id.aq04_speech_button).setOnTouchListener(new OnTouchListener() {
			 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean consumed = false; 
				 switch (event.getAction()) {
				 case MotionEvent.ACTION_DOWN: 
					 	// Clears the previous dictation's segments so printResult joins only this
					 	// recording.
					 	mIatResults.clear();
					 	setParam();
					 	// A non-zero return means listening did not start; the popup and start
					 	// time are set only on success.
					 	int ret = mIat.startListening(mRecognizerListener);
					 	if(ret!=0){
							ToastUtil.show(activity, "听写失败,错误码："+ret);
						}else{
							startVoiceT = SystemClock.uptimeMillis();
							rcChat_popup.setVisibility(View.VISIBLE);
						}
					 break; 
				 case MotionEvent.ACTION_UP: 
					 // A Y of 0 or less means the finger was released above the button's top edge,
					 // which cancels the recording.
					 if(event.getY()>0){
							endVoiceT = SystemClock.uptimeMillis();
							// Integer seconds, so 900 ms gives 0 and is rejected as too short,
							// while 1500 ms gives 1 and is kept.
							time = (int) ((endVoiceT - startVoiceT) / 1000);
							// A release at 1 s or more stops here. The move handler below also
							// stops overlong recordings while the finger is still down.
							if(time<1){
								// The too-short notice stays for 1 s before message 3 hides the
								// popup.
								mIat.cancel();
								voice_lin_cance.setVisibility(View.GONE);
								voice_img_cance.setVisibility(View.VISIBLE);
								voice_img_cance.setImageResource(R.drawable.ico_voice_cancel3);
								voice_text.setText("说话时间太短");
								mHandler.sendMessageDelayed(mHandler.obtainMessage(3),1000);
								
							}else{
								// Stopping, rather than cancelling, lets the final result reach
								// onResult, which converts and uploads the file.
								mIat.stopListening();
								rcChat_popup.setVisibility(View.GONE);
							}
					 }else{
						mIat.cancel();
						rcChat_popup.setVisibility(View.GONE);
					 }
					 
					 break; 
				 case MotionEvent.ACTION_MOVE: { 
					 // The hint follows the finger: inside the button it says slide up to cancel,
					 // above the edge it says release to cancel.
					 if (event.getY() > 0) { 
						//手指在按钮内：提示上滑取消发送
						voice_lin_cance.setVisibility(View.VISIBLE);
						voice_img_cance.setVisibility(View.GONE);
						voice_text.setText("手指上滑取消发送");
					} else { 
						//手指移出按钮：松开手指取消发送
						voice_lin_cance.setVisibility(View.GONE);
						voice_img_cance.setVisibility(View.VISIBLE);
						voice_img_cance.setImageResource(R.drawable.ico_voice_cancel);
						voice_text.setText("松开手指取消发送");
					} 
					endVoiceT = SystemClock.uptimeMillis();
					// Rechecked on every move; past 60 s (for example at 61) listening stops and
					// the popup closes after 100 ms, and this event returns false.
					time = (int) ((endVoiceT - startVoiceT) / 1000);
					if(time>60){
						mIat.stopListening();
						voice_lin_cance.setVisibility(View.GONE);
						voice_img_cance.setVisibility(View.VISIBLE);
						voice_img_cance.setImageResource(R.drawable.ico_voice_cancel3);
						voice_text.setText("说话时间过长");
						mHandler.sendMessageDelayed(mHandler.obtainMessage(3),100);
						return consumed;
					}
				} 
				break; 
				
				} 
				// All other touch events are consumed by the button.
				return true; 
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result RESULT_OK or 1 from a compose or reply screen restarts the list refresh, which
		// runs onRefresh and so type 2 from page 1.
		if (resultCode == RESULT_OK || resultCode ==1 ) {
			listview.startRefresh();
		}
		
	}

	/**
	 * 计算列表页数（每页10条）
	 * @param count
	 * @return
	 */
	private int getCount(int count){
		// Rounds up to whole pages of 10: 20 gives 2, 21 gives 3 and 0 gives 0.
		if(count%10==0){
			return count/10;
		}else{
			return count/10+1;
		}
	}
	private PopupWindow popupWindow;
	/**
	 * deletetype is 1 for an answer, 2 for a reply and 3 for a supplement; proType is the answer's
	 * isSelf value, 0 for replies and 2 for supplements. These decide which menu items show and
	 * how wide the popup is.
	 */
	public void DialogShow(final TextView view, final int deletetype, final int position, final  boolean isspeech, final int proType) {
		ViewGroup menuView = (ViewGroup) getLayoutInflater().inflate(R.layout.aq04_pop_reply, null);
		// The width follows the items shown: the widest for your own question's own-answer menu
		// with best and delete, the narrowest for the delete-only supplement menu.
		if (proType == 2 && deletetype == 1) {
			if(ISMY){
				popupWindow = new PopupWindow(menuView,activity.getResources().getDimensionPixelOffset(R.dimen.dp272),LayoutParams.WRAP_CONTENT,true);
			}else {
				popupWindow = new PopupWindow(menuView,activity.getResources().getDimensionPixelOffset(R.dimen.dp220),LayoutParams.WRAP_CONTENT,true);
			}
		} else if (proType == 2 && deletetype == 3) {
			popupWindow = new PopupWindow(menuView,activity.getResources().getDimensionPixelOffset(R.dimen.dp110),LayoutParams.WRAP_CONTENT,true);
		} else if (ISMY && proType != 0){
			popupWindow = new PopupWindow(menuView,activity.getResources().getDimensionPixelOffset(R.dimen.dp220),LayoutParams.WRAP_CONTENT,true);
		}else {
			popupWindow = new PopupWindow(menuView,activity.getResources().getDimensionPixelOffset(R.dimen.dp182),LayoutParams.WRAP_CONTENT,true);
		}
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background drawable lets outside touches and back presses dismiss the focusable popup.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		int[] location = new int[2];
		view.getLocationInWindow(location);//获取控件的位置
		// Measuring with 0,0 (unspecified) gives the content's natural height before showing, so
		// the popup can sit directly above the anchor.
		popupWindow.getContentView().measure(0, 0);//测量popupWindow的高度头部
		int height = popupWindow.getContentView().getMeasuredHeight();//这里即为popupWindow的高度
		// y is anchor top minus popup height; speech bubbles add 240 px. For example, anchor top
		// 800 and height 120 give 680, or 920 for a speech bubble.
		if (!isspeech) {
			popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, location[0], location[1]
					- height);
		} else {
			popupWindow.showAtLocation(view, Gravity.LEFT|Gravity.TOP, location[0], (location[1]
					- height + 240) );
		}
		popupWindow.update();
		// Dismissal rebinds the list so any praise change made through the menu is drawn.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				
				detailAdapter.notifyDataSetChanged();
			}
		});
		
		// Delete shows for answers with proType 2 and for supplements; best shows only when the
		// viewer owns the question; supplements get the delete item alone.
		if (proType == 2 && deletetype == 1) {
			menuView.findViewById(R.id.aq04_delete).setVisibility(View.VISIBLE);
			menuView.findViewById(R.id.aq04_xian).setVisibility(View.VISIBLE);
			if (ISMY) {
				menuView.findViewById(R.id.aq04_best).setVisibility(View.VISIBLE);
				menuView.findViewById(R.id.aq04_delete_xian).setVisibility(View.VISIBLE);
			} else {
				menuView.findViewById(R.id.aq04_best).setVisibility(View.GONE);
				menuView.findViewById(R.id.aq04_delete_xian).setVisibility(View.GONE);
			}
		} else if (proType == 2 && deletetype == 3) {
			menuView.findViewById(R.id.aq04_best).setVisibility(View.GONE);
			menuView.findViewById(R.id.aq04_xian).setVisibility(View.GONE);
			menuView.findViewById(R.id.aq04_praise).setVisibility(View.GONE);
			menuView.findViewById(R.id.log10_line).setVisibility(View.GONE);
			menuView.findViewById(R.id.aq04_reply).setVisibility(View.GONE);
			menuView.findViewById(R.id.aq04_pop_reply_line).setVisibility(View.GONE);
			menuView.findViewById(R.id.aq04_delete_xian).setVisibility(View.VISIBLE);
		} else {
			menuView.findViewById(R.id.aq04_delete).setVisibility(View.GONE);
			menuView.findViewById(R.id.aq04_delete_xian).setVisibility(View.GONE);
			if (ISMY && proType != 0) {
				menuView.findViewById(R.id.aq04_best).setVisibility(View.VISIBLE);
				menuView.findViewById(R.id.aq04_xian).setVisibility(View.VISIBLE);
			} else {
				menuView.findViewById(R.id.aq04_best).setVisibility(View.GONE);
				menuView.findViewById(R.id.aq04_xian).setVisibility(View.GONE);
			}
		}
		menuView.findViewById(R.id.aq04_copy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Copies the anchor text with android.content.ClipboardManager, only on API 11 or
				 // higher; below that the tap does nothing.
				 if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					    ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
					    cm.setText(view.getText());
					    ToastUtil.show(activity,activity.getResources().getString(R.string.c01_string_14));
					    popupWindow.dismiss();
					}
			}
		});
		menuView.findViewById(R.id.aq04_praise).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				// The praise request uses answer_id (set by the row's click handler) or reply_id
				// (set here). The success handler updates the row at dialogProsition.
				dialogProsition = position;
				// Lets the next getView play the animation that matches the praised item.
				ISAnswer = deletetype == 1;
				if (deletetype == 1) {
					if (!mlist.get(position).isPraise()) {
						asyncTask.startThread(5, mutual);
					}else {
						ToastUtil.show(activity,activity.getResources().getString(R.string.c01_string_15));
					}
				} else {
					// Reply praise targets the first review of the row, the only one shown in the
					// list.
					reply_id = mlist.get(position).getReviews().get(0).getId();
					if (!mlist.get(position).getReviews().get(0).isPraise()){
						asyncTask.startThread(6, mutual);
					}else {
						ToastUtil.show(activity,activity.getResources().getString(R.string.c01_string_15));
					}
				}
			}
		});

		//回复
		menuView.findViewById(R.id.aq04_reply).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				Intent intent = new Intent(activity, AQ05_Ask_Details.class);
				intent.putExtra("id", answer_id);
				activity.startActivityForResult(intent,1);
			}
		});
		//设置为最佳答案
		menuView.findViewById(R.id.aq04_best).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				if (!isSetBest) {
					asyncTask.startThread(9, mutual);
				} else {
					ToastUtil.show(activity,activity.getResources().getString(R.string.aq01_already_set_best));
				}
			}
		});
		//删除
		menuView.findViewById(R.id.aq04_delete).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
				String deletemodle = "";
				if(deletetype == 1){
					deletemodle = "删除回答";
				}else if(deletetype == 3){
					deletemodle = "删除补充";
				}
				StyleDialog.getCommonDialogTowButton(
						activity,
						getResources()
								.getString(R.string.revert),
								deletemodle,
						getResources()
								.getString(R.string.revert),
						getResources()
								.getString(R.string.cancel),
						// 确定按钮点击事件
						new OnClickListener() {
							@Override
							public void onClick(View v) {
								if(deletetype == 1){
									asyncTask.startThread(8,mutual);
								}else if(deletetype == 3){
									asyncTask.startThread(11,mutual);
								}
							}
						}, new OnClickListener() {
							@Override
							public void onClick(View v) {
								
							}

						});
			}
		});
	}
	/**
	 * 1 显示键盘，2 隐藏键盘，3 隐藏录音弹窗
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){
			
			// dispatchMessage is overridden, so messages are handled here directly: 1 shows and 2
			// hides the keyboard for the edit box, and 3 hides the recording popup.
			@Override
			public void dispatchMessage(Message msg) {
				switch (msg.what) {
				case 1:
					inputManager.showSoftInput(aq04_edite_note, 0);
					break;
				case 2:
					inputManager.hideSoftInputFromWindow(aq04_edite_note.getWindowToken(),0);
					break;
				
				}
				if(msg.what == 3){
					rcChat_popup.setVisibility(View.GONE);
				}
			}
		};


	private String printResult(RecognizerResult results) {
        // Parses the text of this result segment with JsonParser.
        String text = JsonParser.parseIatResult(results.getResultString());
        
        String sn = null;
        // 读取json结果中的sn字段
        try {
	        // If the JSON cannot be parsed, sn stays null and the text is stored under a null key,
	        // which HashMap allows.
	        JSONObject resultJson = new JSONObject(results.getResultString());
	        sn = resultJson.optString("sn");
        } catch (JSONException e) {
	        e.printStackTrace();
        }
        
        mIatResults.put(sn, text);
        
        StringBuffer resultBuffer = new StringBuffer();
        // Joins every stored segment in insertion order into the full transcript.
        for (String key : mIatResults.keySet()) {
	        resultBuffer.append(mIatResults.get(key));
        }
        
        words =resultBuffer.toString();
        return words;
	}
	
	private void setParam() {
			// A new wav path under the SD card's AMR folder, named from AddTime, for each
			// recording, so clips do not overwrite one another.
			amrString = new MethodsUtil().getSDCardPath() + "/.233/233/AMR"+File.separator+ AddTime.getStringTime()+".wav";
			// 清空参数
			mIat.setParameter(SpeechConstant.PARAMS, null);
			// 设置听写引擎
			mIat.setParameter(SpeechConstant.ENGINE_TYPE, mEngineType);
			// 设置返回结果格式
			mIat.setParameter(SpeechConstant.RESULT_TYPE, "json");
			// 设置语言
            mIat.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            //设置采样率
		    mIat.setParameter(SpeechConstant.SAMPLE_RATE, "8000");
			// 设置语音前端点:静音超时时间，即用户多长时间不说话则当做超时处理
	        mIat.setParameter(SpeechConstant.VAD_BOS, "10000");
	        // 设置语音后端点:后端点静音检测时间，即用户停止说话多长时间内即认为不再输入， 自动停止录音
	        mIat.setParameter(SpeechConstant.VAD_EOS, "10000");
			// 设置标点符号,设置为"0"返回结果无标点,设置为"1"返回结果有标点
	        mIat.setParameter(SpeechConstant.ASR_PTT, "1");
			// 设置音频保存格式
	        mIat.setParameter(SpeechConstant.AUDIO_FORMAT,"wav");
			// 设置音频保存路径
	        mIat.setParameter(SpeechConstant.ASR_AUDIO_PATH, amrString);
			// 设置听写结果是否动态修正，"0"表示只在听写结束之后返回最终结果
	        mIat.setParameter(SpeechConstant.ASR_DWA, "0");
			
	}
	
	@Override
	protected void onDestroy() {
	  // Releases the player and cancels and destroys the recognizer when the screen goes away.
	  super.onDestroy();
	  destoryMusic();
	  mIat.cancel();
	  mIat.destroy();
	 }
	
	
/****************************************************************************************************************/
	
	private void initMediaplayer(){
        // Releases any existing player before creating a new one; this activity receives its
        // completion callbacks.
        if (mMediaPlayer!=null) {
        	mMediaPlayer.reset();
        	mMediaPlayer.release();
        	mMediaPlayer = null;
		}
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnCompletionListener(this);
	}
	
    /**
     * 状态判断，销毁音频资源
     */
    public void destoryMusic() {
        // Stops the bubble animation too, so nothing keeps animating once the player is gone.
        hideLoading();
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * 暂停音频
     */
    private void stopMusic() {
        // Stops without resetting; playMusic resets the player before the next clip.
        hideLoading();
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.stop();
        }
    }

    /**
     * 播放音频
     * 
     * @param mFileName
     */
    private void playMusic(String mFileName,ImageView iv) {
        // Stop and reset return the player to the idle state that setDataSource needs; prepare()
        // is synchronous and blocks the calling thread until the source is ready, and an
        // IOException stops the animation.
        showLoading(iv);
        try {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(mFileName);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
            mMediaPlayer.setLooping(false);
        } catch (IOException e) {
            hideLoading();
            e.printStackTrace();
        }
    }
    
    public void showLoading(ImageView iv) {
    	// The image's background must be an AnimationDrawable; it is kept in the field so a later
    	// stop or completion can halt it, and only the most recent one is tracked.
    	animationDrawable = (AnimationDrawable) iv
        		.getBackground();
        animationDrawable.start();
    }
    
    public void hideLoading() {
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }

	@Override
	public void onCompletion(MediaPlayer mp) {
		// When a clip ends, the animation stops, rows rebind to reset their bubbles, the header
		// bubble is reset, and supplement bubbles are rebuilt; askEntitys must be loaded.
		hideLoading();
		if(detailAdapter!=null){
			detailAdapter.notifyDataSetChanged();
		}
		if(imgview!=null&&rel!=null){
			imgview.setImageResource(R.anim.palying);
			rel.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_nomal));
		}
		if(askEntitys.getOther().size()>0){
			replenishAddSpeech(aq01_ln_item_ask_replenish);
		}
	}
	
	
	
	
	
	
	
	
	/**
	 * 回答列表适配器
	 *
	 */
	class DetailAdapters extends BaseAdapter implements OnCompletionListener{

		private LayoutInflater mInflater;
		private List<MyAnserEntitys> mData;
		private Context mContext;
		// 截取日期中的月-日
		@SuppressLint("SimpleDateFormat")
		private String getTime1(String date) {
			// For a date string of at least 10 characters shaped year-month-day, keeps characters
			// 5–9, the month and day; shorter or empty strings come back unchanged.
			if (date != null && !date.equals("") && date.length() >= 10 ) {
				date = date.substring(5, 10);
			}
			return date;
		}
		public DetailAdapters(Context context, List<MyAnserEntitys> data) {
			mContext = context;
			mData = data;
			mInflater = LayoutInflater.from(context);
		}
		 
		/**
		 * 通知刷新数据
		 */
		public void setNotification(List<MyAnserEntitys> data) {
			// Swaps in the given list reference and redraws.
			this.mData = data;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return this.mData.size();
		}
		
		@Override
		public Object getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Rows are recycled: views are found once per inflated row and reused through the tag,
			// so every branch below must set or reset each view's visibility.
			ViewHolder viewHolder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.aq04_list_detail_item, parent, false);
				viewHolder = new ViewHolder();
				viewHolder.aq04_item_coment_name = (TextView) convertView
						.findViewById(R.id.aq04_item_coment_name);
				viewHolder.aq04_item_coment_date = (TextView) convertView
						.findViewById(R.id.aq04_item_coment_date);
				viewHolder.aq04_item_coment_praise_num = (TextView) convertView
						.findViewById(R.id.aq04_item_coment_praise_num);
				viewHolder.aq04_item_deail_comtent_replenish = (TextView) convertView
						.findViewById(R.id.aq04_item_deail_comtent_replenish);
				viewHolder.aq04_comments_praise_amation_01 = (TextView) convertView
						.findViewById(R.id.aq04_comments_praise_amation_01);
				viewHolder.aq04_item_comment_praise_img = (ImageView) convertView
						.findViewById(R.id.aq04_item_comment_praise_img);
				viewHolder.aq04_item_name1 = (TextView) convertView
						.findViewById(R.id.aq04_item_name1);
				viewHolder.aq04_item_name2 = (TextView) convertView
						.findViewById(R.id.aq04_item_name2);
				viewHolder.aq04_item_praise_num = (TextView) convertView
						.findViewById(R.id.aq04_item_praise_num);
				viewHolder.aq04_item_deail_replenish = (TextView) convertView
						.findViewById(R.id.aq04_item_deail_replenish);
				viewHolder.aq04_item_check_more_reply = (TextView) convertView
						.findViewById(R.id.aq04_item_check_more_reply);
				viewHolder.aq04_comments_praise_amation_02 = (TextView) convertView
						.findViewById(R.id.aq04_comments_praise_amation_02);
				viewHolder.aq01_item_head_queask = (ImageView) convertView
						.findViewById(R.id.aq01_item_head_queask);
				viewHolder.aq01_item_ico_course_queask_myself = (ImageView) convertView
						.findViewById(R.id.aq01_item_ico_course_queask_myself);
				viewHolder.aq04_item_praise_img = (ImageView) convertView
						.findViewById(R.id.aq04_item_praise_img);
				viewHolder.aq04_item_comment_best_img = (ImageView) convertView
						.findViewById(R.id.aq04_item_comment_best_img);
				viewHolder.aq04_addimg = (LinearLayout) convertView
						.findViewById(R.id.aq04_addimg);
				viewHolder.aq04_add_replay_img = (LinearLayout) convertView
						.findViewById(R.id.aq04_add_replay_img);
				viewHolder.aq04_add_ask_speech_text = (LinearLayout) convertView
						.findViewById(R.id.aq04_add_ask_speech_text);
				viewHolder.aq04_item_add_reply_speech = (LinearLayout) convertView
						.findViewById(R.id.aq04_item_add_reply_speech);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			final MyAnserEntitys myAnserEntitys = mData.get(position);
			/** 第一个头像 **/
			if (myAnserEntitys != null) {
				viewHolder.aq04_item_coment_name.setText(StringFormat.getString(myAnserEntitys.getNickname()));
				viewHolder.aq04_item_coment_date.setText(getTime1(myAnserEntitys.getAddtime()));
				viewHolder.aq04_item_coment_praise_num.setText(myAnserEntitys.getDigg()+ "");
				// The more-replies link shows only with more than one reply, because the row
				// itself shows just the first.
				int replyCount = myAnserEntitys.getReplyCount();
				if (replyCount > 1) {
					viewHolder.aq04_item_check_more_reply.setText("查看更多" + replyCount
							+ "条回复");
					viewHolder.aq04_item_check_more_reply.setVisibility(View.VISIBLE);
				} else {
					viewHolder.aq04_item_check_more_reply.setVisibility(View.GONE);
				}
				if (myAnserEntitys.isPraise()) {
					viewHolder.aq04_item_comment_praise_img
							.setImageResource(R.drawable.icon_praise_on);
				} else {
					viewHolder.aq04_item_comment_praise_img
							.setImageResource(R.drawable.icon_praise);
				}
				// isGood 0 hides the badge, 1 shows the recommend icon and sets isSetBest, and 2
				// shows the best icon.
				if (myAnserEntitys.getIsGood() == 0) {
					viewHolder.aq04_item_comment_best_img.setVisibility(View.GONE);
				} else if(myAnserEntitys.getIsGood() == 1){
					viewHolder.aq04_item_comment_best_img.setVisibility(View.VISIBLE);
					viewHolder.aq04_item_comment_best_img.setImageResource(R.drawable.ico_course_queask_recommend);
					isSetBest = true;
				}else if(myAnserEntitys.getIsGood() == 2){
					viewHolder.aq04_item_comment_best_img.setVisibility(View.VISIBLE);
					viewHolder.aq04_item_comment_best_img.setImageResource(R.drawable.ico_course_queask_best);
				}
				// isSelf 1, 2 and 3 choose among three role icons; other values keep the recycled
				// row's previous icon.
				if (myAnserEntitys.getIsSelf() == 1 ) {
					viewHolder.aq01_item_ico_course_queask_myself.setImageResource(R.drawable.ico_course_queask_que);
				}else if (myAnserEntitys.getIsSelf() == 2) {
					viewHolder.aq01_item_ico_course_queask_myself.setImageResource(R.drawable.ico_course_queask_myself);
				}else if (myAnserEntitys.getIsSelf() == 3) {
					viewHolder.aq01_item_ico_course_queask_myself.setImageResource(R.drawable.ico_course_queask_teacher);
				}
				// Audio answers rebuild their bubble on each bind, clearing the container first so
				// recycled rows do not pile up bubbles; this reuses the activity's texView and
				// aq01_speech_to_string fields.
				if (myAnserEntitys.getAudio()!= null) {
					viewHolder.aq04_add_ask_speech_text.removeAllViews();
					final View titleSpeechView = mInflater.inflate(R.layout.aq01_speech_layout, null);
					texView=(TextView) titleSpeechView.findViewById(R.id.aq01_addvoice_time);
					aq01_speech_to_string=(TextView) titleSpeechView.findViewById(R.id.aq01_speech_to_string);
					aq01_speech_to_string.setText(myAnserEntitys.getContent());
					final ViewHolder holder = viewHolder;
					// Tapping the transcript opens the answer menu (deletetype 1) above the text
					// line, after recording which answer it is for.
					aq01_speech_to_string.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							answer_id = myAnserEntitys.getId();
							delete_answer_id = myAnserEntitys.getId();
					        ISAnswer = true;
							DialogShow(holder.aq04_item_deail_comtent_replenish, 1, position,true,myAnserEntitys.getIsSelf());
						}
					});
					Spanned text_name;
					text_name = Html.fromHtml("<font color=#a0a0a0>"+myAnserEntitys.getAudio().getTimespan()+"\"</font>");
		            texView.setText(text_name);
					// Same toggle as the header bubble: stop any playing clip and reset this
					// bubble, or start this answer's audio.
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
			                 if (mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
									stopMusic();
									((ImageView)titleSpeechView.findViewById(R.id.aq01_addvoice_voice)).setImageResource(R.anim.palying);
									titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_nomal));
									
								} else {
									titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_pressed));
									playMusic(myAnserEntitys.getAudio().getPath(),(ImageView) titleSpeechView.findViewById(R.id.aq01_addvoice_voice));
								}
						}
					});
					viewHolder.aq04_add_ask_speech_text.addView(titleSpeechView);
					viewHolder.aq04_add_ask_speech_text
							.setVisibility(View.VISIBLE);
					viewHolder.aq04_item_deail_comtent_replenish
							.setVisibility(View.GONE);
				} else {
					viewHolder.aq04_add_ask_speech_text.setVisibility(View.GONE);
					viewHolder.aq04_item_deail_comtent_replenish
							.setText(myAnserEntitys.getContent());
					viewHolder.aq04_item_deail_comtent_replenish
							.setVisibility(View.VISIBLE);
				}
				// Answer images are added when present; otherwise the container is hidden.
				if (myAnserEntitys.getImages() != null) {
					viewHolder.aq04_addimg.setVisibility(View.VISIBLE);
					new AddAnswerImage().addImageView(mContext,myAnserEntitys.getImages(),viewHolder.aq04_addimg,true);
				} else {
					viewHolder.aq04_addimg.setVisibility(View.GONE);
				}
				ImageLoader.getImageLoader().loadImageCache2SD(myAnserEntitys.getPicpath(),myAnserEntitys.getUserName(),"/.233/233/USERIMAGE",viewHolder.aq01_item_head_queask,ImageLoader.CACHE_CIRCLE,R.drawable.ico_course_head);
			}			
			/** 第二个头像和名字 赞 **/
			if(myAnserEntitys.getReviews().size()>0){
				final Reviews reviews = myAnserEntitys.getReviews().get(0);
				viewHolder.aq04_item_name2.setText(StringFormat.getString(reviews.getToNickname()));
				viewHolder.aq04_item_name1.setText(StringFormat.getString(reviews.getNickname()));
				viewHolder.aq04_item_deail_replenish.setText(reviews.getContent()+"\t"+getTime1(reviews.getAddTime()));
				viewHolder.aq04_item_praise_num.setText(reviews.getAgreeNum() + "");
				if (reviews.isPraise()) {
					viewHolder.aq04_item_praise_img
							.setImageResource(R.drawable.icon_praise_on);
				} else {
					viewHolder.aq04_item_praise_img
							.setImageResource(R.drawable.icon_praise);
				}
				if (reviews.getImages() != null) {
					viewHolder.aq04_add_replay_img.setVisibility(View.VISIBLE);
					new AddAnswerImage().addImageView(mContext,reviews.getImages(),viewHolder.aq04_add_replay_img,true);
				} else {
					viewHolder.aq04_add_replay_img.setVisibility(View.GONE);
				}
				// Reply audio gets its own bubble; its transcript opens the reply menu (deletetype
				// 2, proType 0) with the speech offset.
				if (reviews.getAudio() != null) {
					viewHolder.aq04_item_add_reply_speech.removeAllViews();
					final View titleSpeechView = mInflater.inflate(R.layout.aq01_speech_layout, null);
					texView=(TextView) titleSpeechView.findViewById(R.id.aq01_addvoice_time);
					Spanned text_name;
					text_name = Html.fromHtml("<font color=#a0a0a0>"+reviews.getAudio().getTimespan()+"\"</font>");
                    ((TextView)titleSpeechView.findViewById(R.id.aq01_speech_to_string)).setText(reviews.getContent());
                    final ViewHolder holder = viewHolder;
                    ((TextView)titleSpeechView.findViewById(R.id.aq01_speech_to_string)).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							answer_id = myAnserEntitys.getId();
							delete_reply_id = mData.get(position).getReviews().get(0).getId();
							DialogShow(holder.aq04_item_deail_replenish,2, position,true,0);
						}
					});
		            texView.setText(text_name);
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View view) {
			                 if (mMediaPlayer!=null && mMediaPlayer.isPlaying()) {
									stopMusic();
									((ImageView)titleSpeechView.findViewById(R.id.aq01_addvoice_voice)).setImageResource(R.anim.palying);
									titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_nomal));
									
								} else {
									titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_pressed));
									playMusic(reviews.getAudio().getPath(),(ImageView) titleSpeechView.findViewById(R.id.aq01_addvoice_voice));
								}
						}
					});
					viewHolder.aq04_item_add_reply_speech.addView(titleSpeechView);
					viewHolder.aq04_item_add_reply_speech.setVisibility(View.VISIBLE);
					viewHolder.aq04_item_deail_replenish.setVisibility(View.GONE);
				} else {
					viewHolder.aq04_item_add_reply_speech.setVisibility(View.GONE);
					viewHolder.aq04_item_deail_replenish.setVisibility(View.VISIBLE);
					viewHolder.aq04_item_deail_replenish.setText(reviews.getContent()+"\t"+getTime1(reviews.getAddTime()));
				}
				convertView.findViewById(R.id.aq04_son_mreply).setVisibility(View.VISIBLE);
				convertView.findViewById(R.id.aq04_line).setVisibility(View.VISIBLE);
			}else {
				convertView.findViewById(R.id.aq04_son_mreply).setVisibility(View.GONE);
				convertView.findViewById(R.id.aq04_line).setVisibility(View.GONE);
			}
			// The answer text colour is reset on every bind.
			viewHolder.aq04_item_deail_comtent_replenish.setTextColor(Color.parseColor("#333333"));
			// Opens the full reply thread for this answer with request 1.
			viewHolder.aq04_item_check_more_reply.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, AQ05_Ask_Details.class);
					intent.putExtra("id", myAnserEntitys.getId());
					activity.startActivityForResult(intent,1);
				}
			});
			// Answer praise from the row: stores the id and the row for operationWin, then starts
			// type 5 unless it is already praised.
			convertView.findViewById(R.id.sdf).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!mData.get(position).isPraise()) {
					   ISAnswer = true;
					   answer_id = mData.get(position).getId();
					   if (!mData.get(position).isPraise()) {
							dialogProsition = position;
							asyncTask.startThread(5, mutual);
						}else {
							ToastUtil.show(activity,activity.getResources().getString(R.string.c01_string_15));
						}
					}
				}
			});
			//点赞动画赞赏回答
			if (ISAnswer && mData.get(position).isdig()) {
				mData.get(position).setPraise(true);
				mData.get(position).setdig(false);
				Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.praise);
				viewHolder.aq04_comments_praise_amation_01.setVisibility(View.VISIBLE);
				answer_id = mData.get(position).getId();
				int digg = mData.get(position).getDigg();
				digg++;
				mData.get(position).setDigg(digg);
				viewHolder.aq04_item_coment_praise_num.setText(digg + "");
				viewHolder.aq04_item_comment_praise_img
						.setImageResource(R.drawable.icon_praise_on);
				viewHolder.aq04_comments_praise_amation_01
						.startAnimation(animation);
				final ViewHolder holder = viewHolder;
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						holder.aq04_comments_praise_amation_01
								.setVisibility(View.GONE);
					}
				}, 1000);

			}
			
			// Reply animation, only when the last praise was for a reply; it adds one to the agree
			// count and hides the label after 1 s, like the answer case.
			if(mData.get(position).getReviews().size()>0){
				//点赞回复动画
						if (!ISAnswer ) {
							if (mData.get(position).getReviews().get(0).isdig()) {		
								mData.get(position).getReviews().get(0).setPraise(true);
								mData.get(position).getReviews().get(0).setdig(false);
								Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.praise);
								viewHolder.aq04_comments_praise_amation_02.setVisibility(View.VISIBLE);
								reply_id = mData.get(position).getReviews().get(0).getId();
								int digg = mData.get(position).getReviews().get(0).getAgreeNum();
								digg++;
								mData.get(position).getReviews().get(0).setAgreeNum(digg);
								viewHolder.aq04_item_praise_num.setText(digg + "");
								viewHolder.aq04_item_praise_img
										.setImageResource(R.drawable.icon_praise_on);
								viewHolder.aq04_comments_praise_amation_02
										.startAnimation(animation);
								final ViewHolder holder = viewHolder;
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										holder.aq04_comments_praise_amation_02
												.setVisibility(View.GONE);
									}
								}, 1000);
							}
						}
			}
			
			
			
			// Reply praise from the row: reads the first review, stores its id and the row, and
			// starts type 6 unless it is already praised.
			convertView.findViewById(R.id.aq04_detail_item_praise_layout).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (!mData.get(position).getReviews().get(0).isPraise() ) {
							ISAnswer = false;
							reply_id = mData.get(position).getReviews().get(0).getId();
							if (!mData.get(position).getReviews().get(0).isPraise()) {
								dialogProsition = position;
								asyncTask.startThread(6, mutual);
							}else {
								ToastUtil.show(activity,activity.getResources().getString(R.string.c01_string_15));
							}
						}
					}
				});
			final ViewHolder holder = viewHolder;
			// Tapping the reply text opens the reply menu above it, without the speech offset.
			viewHolder.aq04_item_deail_replenish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					answer_id = myAnserEntitys.getId();
					delete_reply_id = mData.get(position).getReviews().get(0).getId();
					DialogShow(holder.aq04_item_deail_replenish,2, position,false,0);		
				}
			});
			// Tapping the answer text opens the answer menu; proType is the answer's isSelf value.
			viewHolder.aq04_item_deail_comtent_replenish.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					answer_id = myAnserEntitys.getId();
					delete_answer_id = myAnserEntitys.getId();
					ISAnswer = true;
					DialogShow(holder.aq04_item_deail_comtent_replenish, 1, position,false,myAnserEntitys.getIsSelf());
				}
			});
			return convertView;
		}
		
		/**
		 * Holds the row's views so recycled rows skip repeated findViewById calls.
		 */
		public class ViewHolder {
			TextView aq04_item_coment_name, aq04_item_coment_date,
					aq04_item_coment_praise_num,
					aq04_item_deail_comtent_replenish,
					aq04_comments_praise_amation_01, aq04_item_name1,
					aq04_item_name2, aq04_item_praise_num,
					aq04_item_deail_replenish, aq04_item_check_more_reply,
					aq04_comments_praise_amation_02,aq04_item_reply;
			ImageView aq04_item_comment_praise_img, aq01_item_head_queask,
					aq01_item_ico_course_queask_myself,
					aq04_item_praise_img, aq04_item_comment_best_img;
			LinearLayout aq04_addimg, aq04_add_replay_img,aq04_add_ask_speech_text,aq04_item_add_reply_speech;

		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			// Stops the running bubble animation and rebinds every row.
			hideLoading();
			this.notifyDataSetChanged();
		}
	
	}
	
	/*补充问题语音列表
	 * 
	 */
	private void replenishAddSpeech(View view) {
		// The container is cleared first because this runs after every full load and every
		// playback completion, and would otherwise duplicate entries.
		aq01_ln_item_ask_replenish.removeAllViews();
		for (int i = 0; i < askEntitys.getOther().size(); i++) {
			final int h = i;
			// Each supplement is shown by the first field it has: audio as a bubble, font as a
			// text line, or else its images.
			if ((askEntitys.getOther().get(i).getAudio() != null)) {
				replenishSpeech((Audio) askEntitys.getOther().get(h).getAudio(), h);
			} else if ((askEntitys.getOther().get(i).getFont() != null)) {
				View replenish_textview = LayoutInflater.from(activity)	.inflate(R.layout.aq04_replenish_addtextlayout, null);
				final TextView textview = (TextView) replenish_textview.findViewById(R.id.aq04_replenish_textview);
				// Text supplements show a prefix label before the text; tapping one stores its
				// groupTime and opens the delete-only supplement menu (deletetype 3, proType 2).
				textview.setText("补充问题：" + ((Audio) askEntitys.getOther().get(i).getFont()).getContext().toString());
				textview.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// groupTime identifies the supplement that type 11 deletes.
						groupTime = ((Audio) askEntitys.getOther().get(h).getFont()).getGroupTime();
					    DialogShow(textview, 3, 0,false,2);
					}
				});
				aq01_ln_item_ask_replenish.setVisibility(View.VISIBLE);
				aq01_ln_item_ask_replenish.addView(replenish_textview);
			} else if (askEntitys.getOther().get(i).getImages() != null) {
				// Image supplements are added straight into the same container.
				new AddAnswerImage().addImageView(activity, (ArrayList<Image>) askEntitys.getOther().get(h).getImages(),aq01_ln_item_ask_replenish,false);
			}
		}
		
	}
	/**
	 * Adds a label row and then a play bubble for one audio supplement; the label's divider shows
	 * for every entry after the first.
	 */
	private void replenishSpeech(final Audio audio, final int i) {
		final View titleSpeechView = LayoutInflater.from(activity).inflate(R.layout.aq01_speech_layout,null);
		rel1 = (RelativeLayout) titleSpeechView.findViewById(R.id.aq01_addvoice_bg);
		texView = (TextView) titleSpeechView.findViewById(R.id.aq01_addvoice_time);
		final TextView aq01_speech_to_string = (TextView) titleSpeechView.findViewById(R.id.aq01_speech_to_string);
		aq01_speech_to_string.setText(audio.getContext());
		Spanned text_name;
		text_name = Html.fromHtml("<font color=#a0a0a0>"+audio.getTimespan()+"\"</font>");
		texView.setText(text_name);
		// Same playback toggle as the other bubbles, using this supplement's path.
		rel1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
					stopMusic();
					((ImageView) titleSpeechView.findViewById(R.id.aq01_addvoice_voice)).setImageResource(R.anim.palying);
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_nomal));
				} else {
					titleSpeechView.findViewById(R.id.aq01_addvoice_bg).setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.btn_voice_pressed));
					playMusic(audio.getPath(),(ImageView) titleSpeechView.findViewById(R.id.aq01_addvoice_voice));
				}
			}

		});
		aq01_speech_to_string.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the transcript stores this supplement's groupTime and opens the
				// delete-only menu.
				groupTime = audio.getGroupTime();
				DialogShow(aq01_speech_to_string,3, 0,false,2);
			}
		});
		View replenish_textview = LayoutInflater.from(activity).inflate(R.layout.aq04_replenish_addtextlayout, null);
		TextView textview = (TextView) replenish_textview.findViewById(R.id.aq04_replenish_textview);
		// Index 0 has no divider above its label, so the first supplement sits directly under the
		// question.
		if (i>0) {
			replenish_textview.findViewById(R.id.aq04_replenish_line_view).setVisibility(View.VISIBLE);
		}else {
			replenish_textview.findViewById(R.id.aq04_replenish_line_view).setVisibility(View.GONE);
		}
		textview.setText("补充问题：");
		aq01_ln_item_ask_replenish.addView(replenish_textview);
		aq01_ln_item_ask_replenish.addView(titleSpeechView);		
		aq01_ln_item_ask_replenish.setVisibility(View.VISIBLE);
		aq01_item_ask_replenish.setVisibility(View.GONE);
	}
	
	

}
