/*
 * Runs a shake-to-draw screen for daily exercises: a shake plays a sound, vibrates, and animates
 * the upper and lower panels apart and back, and the end of that animation fetches or reuses a
 * list of daily exercise categories. Shake detection is stopped for each round and restarted in
 * the success or error callback of the loading task. dailyExlist is shared state whose head is the
 * entry on show; each new animation drops the head, and the network is queried only once the list
 * is empty. Sounds load on a worker thread into soundPoolMap, so every read of it is synchronized
 * and null-checked.
 */
package com.example.examda.module.newQuesBank.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Message;
import android.os.Vibrator;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.activity.BaseActivity;
import com.example.examda.module.newQuesBank.base.ExamTypeEnum;
import com.example.examda.module.newQuesBank.entitys.DailyExerciseCateEntity;
import com.example.examda.module.own.newActivity.NO01_UserLoginActivity;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.listener.ShakeListener;
import com.bravoza.library.methods.networking.AsyncTask;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @Package com.example.examda.module.newQuesBank.activity
 * @Description 摇摇摇activity
 *
 */
@SuppressLint({"UseSparseArrays","NewApi","SimpleDateFormat"})
public class NQ28_ShakeQuesActivity extends BaseActivity {
	private LinearLayout mImgUpLayout;
	private RelativeLayout mImgDnLayout;
	private SoundPool sndPool;
	// Key 0 holds the shake sound ID and key 1 the finish sound ID; a key stays missing until its
	// load has been queued.
	private SparseArray<Integer> soundPoolMap = new SparseArray<Integer>();
	// Pixel distances for translationY: the upper panel moves up by upLayoutY and the lower panel
	// moves down by translationY.
	private float upLayoutY = 200f, translationY = 200f;
	private ShakeListener mShakeListener;
	private Vibrator vibrator;
	private int startType;
	// Cached categories from the last fetch; index 0 is the entry shown in the result card.
	private List<DailyExerciseCateEntity> dailyExlist = new ArrayList<DailyExerciseCateEntity>();
	// Used as the duration in ms of each animation leg, so one close plus open sequence lasts 1000
	// ms; the vibration itself lasts 200 ms.
	private int vibDuration= 500;
	// Set once a fetch returns more than one entry, and it controls whether the "more" link is
	// shown.
	private boolean isHaveMore = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.nq28_shakelayout);
		setBackButton(R.drawable.btn_arrow_left);
		ImageButton menu = (ImageButton) findViewById(R.id.image_menu);
		int padding = (int) getResources().getDimension(R.dimen.dp16);
		menu.setPadding(padding, padding, padding, padding);
		setTitleText(getString(R.string.nq28_string_shake_shake), R.color.title_red, R.color.title_text_white);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		mImgUpLayout = (LinearLayout) findViewById(R.id.mImgUpLayout);
		mImgDnLayout = (RelativeLayout) findViewById(R.id.mImgDnLayout);
		loadSound();
		mShakeListener = new ShakeListener(activity);
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
			@Override
			public void onShake() {
				Integer shakeSoundId;
				synchronized (soundPoolMap) {
					// The sound may still be loading on the worker thread, so the ID can be null
					// and playback is then skipped.
					shakeSoundId = soundPoolMap.get(0);
				}
				if (shakeSoundId != null) {
					sndPool.play(shakeSoundId, 1, 1, 0, 0, 1);
				}
				startAnim();
				vibrator.vibrate(200);
				if (mShakeListener != null) {
					// Stopping here blocks new shakes while the animation and loading run;
					// operationWin or serviceExceptionError starts detection again.
					mShakeListener.stop();
				}
			}
		});
		findViewById(R.id.moredata).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(activity, NQ10_DailyExerciseActivity.class));
			}
		});
	}
	
	/** 
	 *   加载网络数据 
	 */
	private void getThreadStart(int type) {
		// The task calls inPut for the result Message, then either operationWin or
		// serviceExceptionError; showView and hideView bracket the loading indicator.
		new AsyncTask().startThread(type, new AsyncTask.OnMutual() {
			@Override
			public void showView() {
				findViewById(R.id.dailyexbtn).setVisibility(View.GONE);
				findViewById(R.id.yyyloadinglayout).setVisibility(View.VISIBLE);
			}
			@Override
			public void hideView() {
				findViewById(R.id.yyyloadinglayout).setVisibility(View.GONE);
			}
			@SuppressWarnings("unchecked")
			@Override
			public void operationWin(Message msg) {
				// This code is also the one that inPut sets when it serves from the cache, so
				// fresh and cached results take the same path.
				if(msg.what == 151585172) {
					RelativeLayout yyyResultlayout = (RelativeLayout) findViewById(R.id.yyyResultlayout);
					yyyResultlayout.setVisibility(View.VISIBLE);
					Integer finishSoundId = null;
					if(null != soundPoolMap) {
						synchronized (soundPoolMap) {
							// A size above 1 means both puts in loadSound have run, so key 1
							// exists.
							if(soundPoolMap.size() > 1) {
								finishSoundId = soundPoolMap.get(1);
							}
						}
					}
					if(null != sndPool && null != finishSoundId) {
						sndPool.play(finishSoundId, 1, 1, 0, 0, 1);
					}
					vibrator.cancel();
					if (mShakeListener != null) {
						mShakeListener.start();
					}
					List<DailyExerciseCateEntity> list = (List<DailyExerciseCateEntity>) msg.obj;
					if(null != list && list.size() > 0) {
						// The list is filled only when empty; in the cached case msg.obj is null,
						// and the entries left after the earlier remove(0) are kept.
						if(dailyExlist.size() == 0) {
							dailyExlist.addAll(list);
							// For example, a fetch of three entries A, B, C sets this flag, and
							// the next two shakes show B and then C without a network call.
							if(null != list && list.size() > 1) {
								isHaveMore = true;
							}
						}
					}
					
					findViewById(R.id.moredata).setVisibility(isHaveMore ? View.VISIBLE : View.GONE);
					final DailyExerciseCateEntity dailyEx;
					if(null != dailyExlist && dailyExlist.size() > 0) {
						dailyEx = dailyExlist.get(0);
					} else {
						dailyEx = null;
					}
					//每日一练科目
					String subjectName = "";
					if(dailyEx != null) {
						subjectName = dailyEx.getClassCname();
					}
					
					//平均正确率
					String rightRate = "";
					if(null != dailyEx) {
						// The average is truncated to a whole percent, for example 0.756 becomes
						// (int) 75.6 = 75, giving "75%".
						rightRate = String.format(getString(R.string.nq02_string_rightrate_desc), dailyEx.getCount(),(int)(dailyEx.getAvgCorrect() * 100)+ "%");
					}
					((TextView) findViewById(R.id.subjectName)).setText(subjectName);
					((TextView) findViewById(R.id.subjectDesc)).setText(rightRate);
					
					// Captured as a final local so the click listeners keep the ID of the entry
					// shown now, even after the list changes.
					final String dailyid = dailyEx != null ? dailyEx.getId() : "";
					yyyResultlayout.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// When noUser is true, a dialog offers to open the exercise anyway
							// through the first listener or the login screen through the second.
							if(controller.noUser(activity)){
								StyleDialog.getCommonDialogTowButton(activity, 
																	 R.string.prompt_message, 
																	 getString(R.string.nq28_string_logintip), 
																	 R.string.log09_string_02, 
																	 R.string.nq28_string_gotologin, 
																	 new View.OnClickListener() {
																		 public void onClick(View v) {
																			Intent intent = new Intent(activity, NQ04_NewExActivity.class);
											 								intent.putExtra("dailyId", dailyid);
											 								intent.putExtra("examFlag", ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE);
											 								startActivity(intent);
																		 }
																	 }, new View.OnClickListener() {
																		 public void onClick(View v) {
																			startActivity(new Intent(activity, NO01_UserLoginActivity.class));
																		 }
																	 });
							}else{
								Intent intent = new Intent(activity, NQ04_NewExActivity.class);
								intent.putExtra("dailyId", dailyid);
								intent.putExtra("examFlag", ExamTypeEnum.DAILYEXAMTYPE.TYPEVALUE);
								startActivity(intent);
							}
						}
					});
				}
			}
			@Override
			public void serviceExceptionError(Message msg) {
				// Restores shaking after a failure so the user can try again; msg.obj is expected
				// to hold the error text.
				vibrator.cancel();
				if (mShakeListener != null) {
					mShakeListener.start();
				}
				StyleDialog.getCommonDialogOneButton(activity, R.string.prompt_message, (String)msg.obj, R.string.confirm, null);
			}
			@Override
			public  Message inPut() {
				Message msg = new Message();
				// Runs off the main thread; it makes a network request only when the cache is
				// empty and sends the class ID and today's date, formatted as yyyy-MM-dd.
				if(dailyExlist.size() == 0){
					String classId = controller.getMarks(activity).getClassId();
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");  
					String currDate = sdf.format(new Date());
					msg = 	 new ClientNewQuesBank().getDailyExerciseList(activity, classId, currDate);
				}else{
					// A cache hit builds a success message with no payload, so operationWin shows
					// the next cached entry.
					msg.what = 151585172;
					msg.obj = null;
				}
				return msg;
			}
		});
	}

	/**
	 * 开始动画
	 */
	public void startAnim() {
		AnimatorSet animatorSet = new AnimatorSet();
		PropertyValuesHolder propertyValuesHolderX = PropertyValuesHolder.ofFloat(
				"translationX", 0f, 0f);
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat(
				"translationY", -upLayoutY, 0f);
		ObjectAnimator mOAUpOpen = ObjectAnimator.ofPropertyValuesHolder(
				mImgUpLayout, propertyValuesHolderX, propertyValuesHolderY);
		mOAUpOpen.setInterpolator(new AccelerateDecelerateInterpolator());
		mOAUpOpen.setDuration(vibDuration);

		PropertyValuesHolder propertyValuesHolderY1 = PropertyValuesHolder
				.ofFloat("translationY", 0f, -upLayoutY);
		ObjectAnimator mOAUpClose = ObjectAnimator.ofPropertyValuesHolder(
				mImgUpLayout, propertyValuesHolderX, propertyValuesHolderY1);
		mOAUpClose.setInterpolator(new AccelerateDecelerateInterpolator());
		mOAUpClose.setDuration(vibDuration);
		// after() makes each open animation begin when its close animation ends; the two close
		// animations have no dependency, so both panels move at once.
		animatorSet.play(mOAUpOpen).after(mOAUpClose);
		

		PropertyValuesHolder propertyValuesHolderDY = PropertyValuesHolder
				.ofFloat("translationY", translationY, 0f);
		ObjectAnimator mOADownOpen = ObjectAnimator.ofPropertyValuesHolder(
				mImgDnLayout, propertyValuesHolderX, propertyValuesHolderDY);
		mOADownOpen.setInterpolator(new AccelerateDecelerateInterpolator());
		mOADownOpen.setDuration(vibDuration);

		PropertyValuesHolder propertyValuesHolderDY1 = PropertyValuesHolder
				.ofFloat("translationY", 0f, translationY);
		ObjectAnimator mOADownClose = ObjectAnimator.ofPropertyValuesHolder(
				mImgDnLayout, propertyValuesHolderX, propertyValuesHolderDY1);
		mOADownClose.setInterpolator(new AccelerateDecelerateInterpolator());
		mOADownClose.setDuration(vibDuration);
		// The lower panel mirrors the upper one: it slides down by translationY and then returns
		// to 0.
		animatorSet.play(mOADownOpen).after(mOADownClose);
		animatorSet.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
				mImgUpLayout.setBackgroundResource(R.drawable.yyy_bg_02);
				mImgDnLayout.setBackgroundResource(R.drawable.yyy_bg_03);
				findViewById(R.id.mainlayout).setBackgroundResource(0);
				findViewById(R.id.yyyResultlayout).setVisibility(View.GONE);
				findViewById(R.id.dailyexbtn).setVisibility(View.VISIBLE);
				findViewById(R.id.moredata).setVisibility(View.GONE);
				if(null != dailyExlist && dailyExlist.size() > 0) {
					// Drops the entry shown in the last round, so after the animation the next
					// cached entry, if there is one, becomes index 0.
					dailyExlist.remove(0);
				}
			}

			@Override
			public void onAnimationCancel(Animator arg0) {

			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				mImgUpLayout.setBackgroundResource(0);
				mImgDnLayout.setBackgroundResource(0);
				findViewById(R.id.mainlayout).setBackgroundResource(R.drawable.yyy_bg_01);
				// Loading starts only after the panels have closed again, so the result card
				// appears on a settled layout.
				getThreadStart(startType);
			}
			@Override
			public void onAnimationRepeat(Animator arg0) {
				
			}
		});
		animatorSet.start();
	}

	/**
	 * 加载声音
	 */
	private void loadSound() {
		// Up to two streams at once on the system audio stream; sound IDs become known only after
		// load() returns on the worker thread.
		sndPool = new SoundPool(2, AudioManager.STREAM_SYSTEM, 5);
		new Thread() {
			@Override
			public void run() {
				try {
					// If opening the first asset throws, the second load is not attempted and both
					// keys stay missing; the play calls then skip silently.
					int soundId = sndPool.load(getAssets()
							.openFd("shaking.mp3"), 1);
					synchronized (soundPoolMap) {
						soundPoolMap.put(0, soundId);
					}
					soundId = sndPool.load(getAssets()
							.openFd("shakeover.mp3"), 1);
					synchronized (soundPoolMap) {
						soundPoolMap.put(1, soundId);
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	@Override
	protected void onResume() {
		// 开始 摇一摇
		if (mShakeListener != null) {
			// Pairs with the stop in onPause so shakes are detected only while the screen is in
			// the foreground.
			mShakeListener.start();
		}
		super.onResume();
	}

	@Override
	protected void onPause() {
		// 停止 摇一摇
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		super.onPause();
	}
	

	@Override
	protected void onDestroy() {
		if (sndPool != null) {
			// Frees the pool's native audio resources; the listener was already stopped in
			// onPause.
			sndPool.release();
		}
		super.onDestroy();
		System.gc();
		System.runFinalization();
	}
}
