/*
 * Embeds a video player with on-screen controls into a host FrameLayout and drives it with a
 * libVLC MediaPlayer. The constructor inflates the control layout and wires the listeners. Delayed
 * UI work runs through one main-thread Handler keyed by message codes: auto-hiding the bars after
 * 5 s, hiding the gesture overlay, debounced play/pause, and scheduled URL switches. startPlayback
 * builds a new MediaPlayer on a background thread that has its own Looper, and the player's events
 * then drive the buffering overlay, wake lock, seek bar, resume seek and error screen. The host
 * must forward onResume, onPause, onDestroy, onConfigurationChanged and onBackPressed.
 */
package com.example.examda.module.newVideo.module;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.example.examda.R;
import com.example.examda.module.own.activity.O05_SettingsActivity;
import com.example.examda.service.Allocation;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.util.MethodsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;
import org.videolan.libvlc.event.OnBrightness;
import org.videolan.libvlc.event.OnDetector;
import org.videolan.libvlc.event.OnSeekTouch;
import org.videolan.libvlc.event.OnSurfaceSize;
import org.videolan.libvlc.event.OnVolSave;
import org.videolan.libvlc.init.VLCInstance;
import org.videolan.libvlc.util.Strings;

// Video框架模块

@TargetApi(9)
@SuppressLint({"HandlerLeak","Wakelock"})
public abstract class VideoModule implements VideoModuleInterface,VideoModuleUseInterface{

	private Activity							activity;			//所在Activity
	// Root of the inflated video_module layout, not the host container passed to the constructor;
	// every findViewById lookup goes through it.
	private FrameLayout 						videoFrameLayout;	//Video容器
	private SurfaceView 						videoSurfaceView;	//VideoSurface容器
	private View 								titleLayout;
	private TextView                            bottomLayoutNetwork;
	private View                                bottom_layout;
	private TextView                            bottom_layout_time_tv;
	private SeekBar                             bottom_layout_video_seekbar;
	private TextView                            bottom_layout_end_time_tv;
	private TextView                            bottom_layout_clarity_tv;
	private TextView                            bottom_layout_rate_tv;
	private TextView 							titleLayoutText;
	private ImageView 							lockScreen;			//锁屏
	private ImageView							play;				//播放、暂停
	private View 								other_layout_clarity;
	private ExpandableListView                  other_layout_listview;
	// Copied from getUrl() at the start of startPlayback. stopPlayback passes it to
	// encryptionLocalPlay for local playback, and the empty check there skips that before the
	// first start.
	private String 								file = "";			//当前播放地址
	// Created and released on background threads inside synchronized(VideoModule.this) in
	// startPlayback and onDestroy; UI code reads it behind null checks.
	private MediaPlayer                         mediaPlayer;
	// Looper of the most recent player thread; it is quit when a newer thread replaces it or on
	// destroy, so the older thread's loop returns.
	private Looper                              playerLooper;
	// Starts true; startPlayback's thread sets it false and stopPlayback sets it back. play()
	// builds a fresh player whenever it is true, and the player thread checks it again after
	// setMedia to pause instead of play.
	private boolean 							isStop = true;
	private View                                video_loading;
	// Set by the first event 260 after a start; later 260 events set isAutoPause instead. onPause
	// and the end-of-video branch reset it.
	private boolean 							isPlayStatus;
	// Read by event 268: unless a resume seek is pending, playback is paused there unless this is
	// true and isStop is false. Seek gestures, repeated 260 events and setAutoPause set it.
	private boolean 							isAutoPause;
	// Acquired on events 259 and 260 and released on 261, 262, 265, errors and onDestroy; each
	// call is guarded by isHeld so acquires never stack.
	private PowerManager.WakeLock               wakeLock;                               //保持屏幕常亮
	// When true in landscape the title and bottom bars stay hidden and the brightness, volume and
	// seek gestures are refused through isPerformed; switching to portrait clears it.
	private boolean 							isLockScreenStatus;
	// Set by showVideoError and cleared by hideVideoError; while true the lock button and bottom
	// bar are not shown, and in landscape the title bar stays visible when the bars hide.
	private boolean 							isErrorStatus;
	// Index into RATE_TEXTS and RATE_TYPES; setRate wraps it to 0 once it passes the last index.
	private int 								rate;
	// Resume position in milliseconds. Event 268 seeks to it only when it lies strictly between
	// 2000 and length minus 2000, then zeroes it, so -1 or 0 means no seek.
	private long 								playTime;
	// Brightness, volume, seek and surface helpers are rebuilt by init() for each new player,
	// because OnSurfaceSize and OnSeekTouch are given the current mediaPlayer.
	private OnBrightness 						onBrightness;	//亮度
	private OnVolSave 							onVolSave;		//音量
	private OnSeekTouch 						onSeekTouch;	//拖放
	private OnSurfaceSize 						onSurfaceSize;	//平面大小

	// Returning true on the error, title and bottom bars keeps their touches from reaching the
	// gesture detector on the frame. On other_layout the touch is consumed only while a panel is
	// open, and lifting the finger schedules the close.
	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()){
			case R.id.error_layout:
			case R.id.title_layout:
			case R.id.bottom_layout:
				
			return true;	
			case R.id.other_layout:
				if (isOther()) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						hindOtherEvent();
					}
				return true;
				}else {
					return false;
				}
			default:
			return false;
			}
		}
	};

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.error_layout_cj:
				play();
			break;
			case R.id.error_layout_shezhi:
				Intent setting;
				// Above API 10 the wireless settings action is used; older releases start the
				// settings component directly by class name.
				if (Build.VERSION.SDK_INT > 10) {
					setting = new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS);
				} else {
					setting = new Intent();
					setting.setClassName("com.android.settings","com.android.settings.WirelessSettings");		
				}		
				activity.startActivity(setting);
			break;
			case R.id.title_layout_back:
				// When rotation is allowed, back first returns to portrait and the break skips
				// activity.onBackPressed.
				if(isAllowVertical()){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
					break;
				}
				activity.onBackPressed();
			break;
			case R.id.title_layout_catalog:
				// Opening the catalog hides the bars and removes any pending sensor message so the
				// orientation stays forced to landscape while the list is open.
				if(isCatalog()){
					other_layout_listview.setVisibility(View.VISIBLE);
					other_layout_listview.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
					hideTitleAndBottomView();
					if(titleLayout.getVisibility() == View.VISIBLE){
						titleLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
					}
					titleLayout.setVisibility(View.GONE);
					if(isAllowVertical()){
						removeSensor();
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
			break;
			case R.id.lock_screen:
				// Unlocking brings both bars back and, when rotation is allowed, returns
				// orientation to the sensor after 5000 ms; locking hides them and pins landscape.
				if(isLockScreenStatus){
					isLockScreenStatus = false;
					titleLayout.setVisibility(View.VISIBLE);
					bottom_layout.setVisibility(View.VISIBLE);
					lockScreen.setImageResource(R.drawable.ico_player_lock_pressed);
					if(isAllowVertical()){
						setSensor(5000);	
					}
				}else{
					isLockScreenStatus = true;
					titleLayout.setVisibility(View.GONE);
					bottom_layout.setVisibility(View.GONE);
					lockScreen.setImageResource(R.drawable.ico_player_lock_nomal);
					if(isAllowVertical()){
						removeSensor();
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
			break;
			case R.id.bottom_layout_network:
			case R.id.bottom_layout_clarity://显示清晰度
				// The network prompt and the clarity button both open the clarity panel. It opens
				// only when getClarity() is non-null, its first entry is not -1, isClarity() is
				// true and the panel is not already visible.
				bottomLayoutNetwork.setVisibility(View.GONE);
				int[] clarity = getClarity();
				if(clarity != null && clarity[0] != -1 && isClarity() && other_layout_clarity.getVisibility() != View.VISIBLE){//显示是否可用
					other_layout_clarity.setVisibility(View.VISIBLE);
					other_layout_clarity.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
					hideTitleAndBottomView();
					if(titleLayout.getVisibility() == View.VISIBLE){
						titleLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
					}
					titleLayout.setVisibility(View.GONE);
					if(isAllowVertical()){
						removeSensor();
						activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
					}
				}
			break;
			case R.id.bottom_layout_next:
				if(isShowNext() && isNext()){
					nextSpeak();
				}else{
					showPrompt(activity.getString(R.string.video_str_18), 2000);
				}
			break;
			case R.id.play:
			case R.id.bottom_layout_pause:
				// The toggle is debounced: each tap cancels the pending message and reposts it 300
				// ms later, so taps closer than 300 ms apart produce a single toggle. The
				// double-tap gesture uses the same message.
				eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_PAUSE);
				eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_PAUSE, 300);
			break;
			case R.id.bottom_layout_rate://显示速度
				// Cycles the speed: with three entries in RATE_TEXTS, rate 2 becomes 3 here and
				// setRate wraps it back to 0.
				rate = rate+1;
				setRate();
			break;
			case R.id.bottom_layout_full://显示全屏
				if (isAllowVertical()) {
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
				}
			break;
			}
		}
	};

	public VideoModule(Activity activity, FrameLayout videoFrameLayout) {
		// Both arguments must be non-null; otherwise the constructor returns before any field is
		// set or view is inflated.
		if (videoFrameLayout == null || activity == null)
			return;
		this.activity = activity;
		// The host container is cleared first so only the inflated player layout remains in it.
		videoFrameLayout.removeAllViews();
		this.videoFrameLayout = (FrameLayout) (LayoutInflater.from(activity).inflate(R.layout.video_module, null));
		videoFrameLayout.addView(this.videoFrameLayout);
		// The wake lock is only created here; the player event listener acquires and releases it.
		wakeLock = ((PowerManager) activity.getSystemService(Context.POWER_SERVICE)).newWakeLock(536870922, "VideoModule");
		// initView must run before init because init uses videoSurfaceView and videoFrameLayout.
		// At this point mediaPlayer is still null, so the helpers built by init hold no player
		// until startPlayback calls init again. The handler field already exists because field
		// initializers run before the constructor body.
		initView();
		init();
	}

	/**
	 * 设置是否自动暂停
	 * @param isAutoPause
	 */
	public void setAutoPause(boolean isAutoPause){
		// Event 268 reads this flag when deciding whether to pause on a position update.
		this.isAutoPause = isAutoPause;
	}

	private void hindOtherEvent() {
		// Closing the panels is delayed 100 ms and debounced; the handler then closes both panels
		// and shows the bars again.
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_OTHER);
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_OTHER, 100);
	}

	private boolean isOther() {
		return other_layout_listview.getVisibility() == View.VISIBLE || other_layout_clarity.getVisibility() == View.VISIBLE;
	}

	private boolean switchClarityMedia(int pos) {
		// Type 1 tells switchUrl and START_URL that the argument is a clarity index rather than a
		// path.
		return switchUrl(pos, 1);
	}

	private boolean switchUrl(Object file, int type) {
		// Path switches (type other than 1) are refused while the loading overlay is visible. A
		// clarity switch is refused when the index equals the current one, getClarity()[0]. A null
		// or empty path shows the error screen with type 2, which hides both the retry and
		// settings buttons.
		if(type != 1 && video_loading.getVisibility() == View.VISIBLE){
			return false;
		}else{
			if (type == 1) {
				if((Integer)file == getClarity()[0]){
					return false;
				}
			} else {
		        if (file == null || file.equals("")){
		        	this.showVideoError(activity.getString(R.string.video_str_19),2);
					setPlayRecord(getTime());
					setUrl(file, type);
		        	if (isOther()) {
		        		hindOtherEvent();
					}
		        	hindOtherEvent();
					return false;
		        } 
			}
			// A valid request replaces any pending one and runs 300 ms later, so when several
			// switches arrive within 300 ms only the last is applied. Returns true only when a
			// switch was scheduled.
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_START_URL);
			Message msg = new Message();
			msg.what = EVENT_PROCESSING_HANDLER_START_URL;
			msg.obj = file;
			msg.arg1 = type;
			eventProcessingHandler.sendMessageDelayed(msg,300);
			return true;
		}
	}

	private void setTheCurrentInterface(){
		// Runs on the main thread through INITIALIZE after each new player is built, refreshing
		// the clarity controls, title and speed for the new media.
		setClarity();
		titleLayoutText.setText(getTitle());
		setRate();
	}

	/** 显示TitleAndBottomView */
	private void showTitleAndBottomView() {
		// In landscape only the lock button fades in, unless it is already shown or an error is
		// up. In portrait only the bottom bar is shown. In unlocked landscape the title and bottom
		// bars are shown as well.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && lockScreen.getVisibility() != View.VISIBLE && !isErrorStatus){
			lockScreen.setVisibility(View.VISIBLE);
			lockScreen.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
		} 
		if(activity.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){
			if(!isErrorStatus && bottom_layout.getVisibility() != View.VISIBLE){
				bottom_layout.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
			}
		}else if(!isLockScreenStatus){
			if(titleLayout.getVisibility() != View.VISIBLE){
				titleLayout.setVisibility(View.VISIBLE);
				titleLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
			}
			if(!isErrorStatus && bottom_layout.getVisibility() != View.VISIBLE){
				bottom_layout.setVisibility(View.VISIBLE);
				bottom_layout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
			}
		}
		// Each call restarts the 5000 ms auto-hide timer, so the bars stay up 5 s after the last
		// interaction.
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT, 5000);
	}

	/** 隐藏TitleAndBottomView */
	private void hideTitleAndBottomView() {
		// Cancels the pending auto-hide, since the bars are being hidden now. Views fade out only
		// if they were visible, so repeated calls don't replay the animation.
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
		if(lockScreen.getVisibility() == View.VISIBLE){
			lockScreen.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
		}
		lockScreen.setVisibility(View.GONE);
		// In landscape with an error showing, the title bar is kept visible while everything else
		// hides.
		if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isErrorStatus){
			titleLayout.setVisibility(View.VISIBLE);
		}else{
			if(titleLayout.getVisibility() == View.VISIBLE){
				titleLayout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
			}
			titleLayout.setVisibility(View.GONE);
		}
		if(bottom_layout.getVisibility() == View.VISIBLE){
			bottom_layout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
		}
		bottom_layout.setVisibility(View.GONE);
	}

	private void initView() {
		videoSurfaceView = (SurfaceView) videoFrameLayout.findViewById(R.id.video_surface_view);
		titleLayout = videoFrameLayout.findViewById(R.id.title_layout);
		titleLayoutText = (TextView) videoFrameLayout.findViewById(R.id.title_layout_tv);
		lockScreen = (ImageView) videoFrameLayout.findViewById(R.id.lock_screen);
		bottomLayoutNetwork = (TextView) videoFrameLayout.findViewById(R.id.bottom_layout_network);
		bottom_layout = videoFrameLayout.findViewById(R.id.bottom_layout);
		bottom_layout_time_tv = (TextView) videoFrameLayout.findViewById(R.id.bottom_layout_time_tv);
		bottom_layout_video_seekbar = (SeekBar)  videoFrameLayout.findViewById(R.id.bottom_layout_video_seekbar);
		bottom_layout_end_time_tv = (TextView)  videoFrameLayout.findViewById(R.id.bottom_layout_end_time_tv);
		bottom_layout_clarity_tv = (TextView)  videoFrameLayout.findViewById(R.id.bottom_layout_clarity_tv);
		bottom_layout_rate_tv = (TextView)  videoFrameLayout.findViewById(R.id.bottom_layout_rate_tv);
		video_loading = videoFrameLayout.findViewById(R.id.video_loading);
		play = (ImageView) videoFrameLayout.findViewById(R.id.play);
		other_layout_listview = (ExpandableListView) videoFrameLayout.findViewById(R.id.other_layout_listview);
		other_layout_clarity = videoFrameLayout.findViewById(R.id.other_layout_clarity);

		// Dragging only previews the target time through showGesture. The seek itself happens
		// once, on release, through onSeekTouch.setTime.
		bottom_layout_video_seekbar.setOnSeekBarChangeListener(new android.widget.SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (mediaPlayer != null && getLength() > 0) {
					// Forward or back is judged against the current time: at 60000 ms, releasing
					// at 45000 gives -15000, so type 2 (back) is shown.
					long position = seekBar.getProgress()-getLongTime();
					showGesture((position >= 0) ? 3 : 2,seekBar.getProgress());
					onSeekTouch.setTime(seekBar.getProgress());
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (mediaPlayer != null && getLength() > 0 && fromUser) {
					long position = progress-getLongTime();
					showGesture((position >= 0) ? 3 : 2,progress);
				}
			}
		});

		SpannableString ss = new SpannableString(activity.getString(R.string.video_str_03));
		// Colors the characters at indices 13 and 14 (the end index 15 is exclusive); the string
		// must be at least 15 characters long or setSpan throws.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#e13b29")), 13, 15, SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置字体颜色  
		bottomLayoutNetwork.setText(ss);
		bottomLayoutNetwork.setOnClickListener(clickListener);
		View title_layout_catalog = videoFrameLayout.findViewById(R.id.title_layout_catalog);
		// The catalog button and list are enabled only when isCatalog() is true; otherwise both
		// stay gone.
		if(isCatalog()){
			setCatalogExpandableListView(other_layout_listview);
			title_layout_catalog.setVisibility(View.VISIBLE);
			title_layout_catalog.setOnClickListener(clickListener);
		}else{
			title_layout_catalog.setVisibility(View.GONE);
			other_layout_listview.setVisibility(View.GONE);
		}
		if(isShowNext()){
			videoFrameLayout.findViewById(R.id.bottom_layout_next).setVisibility(View.VISIBLE);
		}else{
			videoFrameLayout.findViewById(R.id.bottom_layout_next).setVisibility(View.GONE);
		}

		videoFrameLayout.findViewById(R.id.other_layout).setOnTouchListener(touchListener);
		titleLayout.setOnTouchListener(touchListener);
		bottom_layout.setOnTouchListener(touchListener);
		videoFrameLayout.findViewById(R.id.bottom_layout_next).setOnClickListener(clickListener);
		videoFrameLayout.findViewById(R.id.bottom_layout_clarity).setOnClickListener(clickListener);
		videoFrameLayout.findViewById(R.id.bottom_layout_rate).setOnClickListener(clickListener);
		videoFrameLayout.findViewById(R.id.bottom_layout_full).setOnClickListener(clickListener);
		videoFrameLayout.findViewById(R.id.title_layout_back).setOnClickListener(clickListener);
		videoFrameLayout.findViewById(R.id.bottom_layout_pause).setOnClickListener(clickListener);
		lockScreen.setOnClickListener(clickListener);
		play.setOnClickListener(clickListener);
		// Applies the current orientation's bar layout once at startup; onSurfaceSize is still
		// null here, which its null check in onConfigurationChanged covers.
		onConfigurationChanged(activity.getResources().getConfiguration());
	}

	// Message codes for eventProcessingHandler; they only need to be distinct from one another.
	private static final int    EVENT_PROCESSING_HANDLER_HIND_GESTURE       	   = 11206673;
	private static final int    EVENT_PROCESSING_HANDLER_HIND_OTHER      	   	   = 11206674;
	private static final int 	EVENT_PROCESSING_HANDLER_HIDE_MONITOR       	   = 11206675;
	private static final int    EVENT_PROCESSING_HANDLER_HIND_PROMPT      	   = 11206676;
	private static final int    EVENT_PROCESSING_HANDLER_PAUSE      		       = 11206677;
	private static final int 	EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT  = 11206678;
	private static final int 	EVENT_PROCESSING_HANDLER_SHOW_NETWORK              = 11206679;
	private static final int    EVENT_PROCESSING_HANDLER_START_URL      		   = 11206680;
	private static final int    EVENT_PROCESSING_HANDLER_START      			   = 11206681;
	private static final int    EVENT_PROCESSING_HANDLER_SENSOR 	               = 11206688;
	private static final int    EVENT_PROCESSING_HANDLER_HIDE_NETWORK 	 	       = 11206689;
	private static final int    EVENT_PROCESSING_HANDLER_INITIALIZE 	 	       = 11206690;

	@SuppressLint("HandlerLeak")
	private Handler eventProcessingHandler = new Handler() {  
		@Override  
		public void handleMessage(Message msg) {
			switch(msg.what){
			case EVENT_PROCESSING_HANDLER_INITIALIZE:
				// Posted by the player thread after setup so the view updates run on this thread.
				setTheCurrentInterface();
			break;
			case EVENT_PROCESSING_HANDLER_HIDE_NETWORK :
				// Scheduled 60 s after loading ends. It hides the network prompt only if it is
				// still visible, and then restarts the bar auto-hide that showNetwork had
				// cancelled.
				if(bottomLayoutNetwork.getVisibility() == View.VISIBLE){
					bottomLayoutNetwork.setVisibility(View.GONE);
					eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
					eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT, 5000);
				}
			break;
			case EVENT_PROCESSING_HANDLER_SENSOR:
				// Fires after setSensor's delay to hand orientation back to the sensor, but only
				// when rotation is allowed.
				if(isAllowVertical()){
					activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
				}
			break;
			case EVENT_PROCESSING_HANDLER_HIDE_MONITOR:
				// Posted 1 s after play() to fade out the center play button.
				if(play.getVisibility() == View.VISIBLE){
					play.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				}
				play.setVisibility(View.GONE);
			break;
			case EVENT_PROCESSING_HANDLER_HIND_GESTURE:
				View show_gesture_layout = videoFrameLayout.findViewById(R.id.show_gesture_layout);
				if(show_gesture_layout.getVisibility() == View.VISIBLE){
					show_gesture_layout.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				}
				show_gesture_layout.setVisibility(View.INVISIBLE);
			break;
			case EVENT_PROCESSING_HANDLER_HIND_OTHER:
				hindOther();
				showTitleAndBottomView();// 显示Title和BottomView
			break;
			case EVENT_PROCESSING_HANDLER_START:
				play();
			break;
			case EVENT_PROCESSING_HANDLER_PAUSE:
				// A null or paused player is treated as stopped, so the toggle plays.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					pause(0);
				}else{
					play();
				}
			break;
			case EVENT_PROCESSING_HANDLER_HIND_PROMPT :
				View bottom_layout_show_tiem = videoFrameLayout.findViewById(R.id.bottom_layout_show_tiem);
				if(bottom_layout_show_tiem.getVisibility() == View.VISIBLE){
					bottom_layout_show_tiem.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
				}
				bottom_layout_show_tiem.setVisibility(View.GONE);
			break;
			case EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT:
				hideTitleAndBottomView();
			break;
			case EVENT_PROCESSING_HANDLER_SHOW_NETWORK:
				showNetwork();
			break;
			case EVENT_PROCESSING_HANDLER_START_URL:
				// Records the current position before setUrl changes the source. A clarity switch
				// (arg1 == 1) keeps the playTime that stopPlayback just stored, so event 268
				// resumes the new stream at the same spot. A path switch replaces it with
				// getPlayTime() before starting.
				setPlayRecord(getTime());
				setUrl(msg.obj, msg.arg1);
				if(msg.arg1 == 1){
					stopPlayback();
					play();
				}else{
					stopPlayback();
					playTime = getPlayTime();
					play();
				}
				if (isOther()) {
					hindOtherEvent();
				}
			break;
			}
		}
	};
	
	// Gesture callbacks for touches on the video frame; the 4377x codes select which helper
	// handles a swipe.
	private OnDetector detector = new OnDetector(){

		@Override
		public void onDoubleClick() {
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_PAUSE);
			eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_PAUSE, 300);
		}

		@Override
		public void onClick() {
			// While the network prompt is visible a tap acts as a click on it and opens the
			// clarity panel. In locked landscape the bars never show, so visibility is judged by
			// the lock button instead of the bottom bar.
			if(bottomLayoutNetwork.getVisibility() == View.VISIBLE){
				clickListener.onClick(bottomLayoutNetwork);
			}else{
				if(activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isLockScreenStatus){
					if(lockScreen.getVisibility() == View.VISIBLE ){
						hideTitleAndBottomView();// 隐藏TitleAndBottomView
					}else{
						showTitleAndBottomView();// 显示TitleAndBottomView
					}
				}else{
					if(bottom_layout.getVisibility() == View.VISIBLE ){
						hideTitleAndBottomView();// 隐藏TitleAndBottomView
					}else{
						showTitleAndBottomView();// 显示TitleAndBottomView
					}
				}
			}
		}

		@Override
		public void slippageDown(MotionEvent event) {
			// Only the volume helper is told about finger-down.
			onVolSave.onDown();	
		}

		@Override
		public void slippageUp(int LEFT_OR_RIGHT,MotionEvent event, float downX, float downY) {
		switch (LEFT_OR_RIGHT) {
		// Only a seek swipe needs the release; onSeekTouch.onUp finishes the seek.
		case 43777://拖动进度
			onSeekTouch.onUp(downX, downY);
		break;
		}

		}

		@Override
		public void slippageMove(int LEFT_OR_RIGHT, MotionEvent event,  float downX, float downY){
		switch (LEFT_OR_RIGHT) {
		case 43777://拖动进度
			onSeekTouch.onMove(downX,downY);
		break;
		case 43778://亮度
			onBrightness.onMove(downY);
		break;
		case 43779://音量
			onVolSave.onMove(downY);
		break;
		}
		}
	};

	private void hideVideoLoading() {
		// Acts only on the visible-to-gone transition. It cancels the pending 20 s network prompt,
		// schedules the prompt's removal after 60 s and re-enables the seek bar.
		if(video_loading.getVisibility() != View.GONE){
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_SHOW_NETWORK);
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIDE_NETWORK);
			eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIDE_NETWORK, 60000);
			video_loading.setVisibility(View.GONE);
			bottom_layout_video_seekbar.setEnabled(true);
		}
	}

	private void showVideoLoading(int buffering) {
		TextView video_loading_tv = (TextView) videoFrameLayout.findViewById(R.id.video_loading_tv); 
		// The percentage text updates on every call, but the animation and the 20 s network timer
		// start only when the overlay first appears, so steady buffering updates don't restart the
		// countdown.
		video_loading_tv.setText(new StringBuilder(String.valueOf(buffering)).append("%"));
		if(video_loading.getVisibility() != View.VISIBLE){
			AnimationDrawable anim = (AnimationDrawable) ((ImageView)videoFrameLayout.findViewById(R.id.video_loading_image)).getDrawable();
			anim.start(); 
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_SHOW_NETWORK);
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIDE_NETWORK);
			eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_SHOW_NETWORK,  20000);
			video_loading.setVisibility(View.VISIBLE);
			bottom_layout_video_seekbar.setEnabled(false);
		}
	}

	private void hideVideoError(){
		isErrorStatus = false;
		View error_layout = videoFrameLayout.findViewById(R.id.error_layout);
		if(error_layout.getVisibility() != View.GONE){
			error_layout.setVisibility(View.GONE);
			videoSurfaceView.setVisibility(View.VISIBLE);
			bottom_layout_video_seekbar.setEnabled(true);
			hideTitleAndBottomView();
		}
	}

	@Override
	public void pause(int pauseType) {
		// The center play button is shown only outside the error state; the bottom pause icon is
		// switched either way.
		if(!isErrorStatus){
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIDE_MONITOR);
			play.setVisibility(View.VISIBLE);
			play.setImageResource(R.drawable.btn_play_pause_pressed);
		}else{
			play.setVisibility(View.GONE);
		}
		((ImageView) videoFrameLayout.findViewById(R.id.bottom_layout_pause)).setImageResource(R.drawable.btn_play_pause_pressed);
		switch(pauseType){
			// Type 1 (used by onPause) fully stops, which sets isStop so the next play() builds a
			// new player. Other types just pause a running player after saving the position
			// record.
			case 1:
				stopPlayback();
			break;
			default:
				if (mediaPlayer == null) {
					stopPlayback(); 
				}else{
					if (mediaPlayer.isPlaying()) {
						setPlayRecord(getTime());
						mediaPlayer.pause();
					}
				}
			break;
		}
	}

	private void play(){
		// Switches the icons to the playing state and schedules the center button to hide 1 s
		// later.
		play.setImageResource(R.drawable.btn_play_pause);
		((ImageView) videoFrameLayout.findViewById(R.id.bottom_layout_pause)).setImageResource(R.drawable.btn_play_pause);
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIDE_MONITOR);
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIDE_MONITOR, 1000);
		// With no player or after a stop a new player is built; otherwise the existing one
		// resumes.
		if(isStop || mediaPlayer == null){
			startPlayback();
		}else{
			setPlayRecord(getTime());
			mediaPlayer.play();
		}
	}

	private void stopPlayback() {
		// Acts only while playing is running. isStop is set first, so a player thread still in
		// setup pauses instead of playing.
		if (!isStop && mediaPlayer != null) {
			isStop = true;
			// A local file is handed to encryptionLocalPlay when playback stops; startPlayback
			// passes it to decryptLocalPlay before playing.
			if(isLocalPlay() && file != null && !file.equals("")){
				encryptionLocalPlay(file);
			}
			hideVideoLoading();
			if (mediaPlayer != null) {
				// The current position goes into playTime, so the next startPlayback resumes there
				// through event 268. The player is only paused; it is released by the next
				// startPlayback or onDestroy.
				playTime = getLongTime();
				setPlayRecord(getTime());
				mediaPlayer.pause();
			}
		}
	}

	private void startPlayback() {
		// Resets the time labels and disables the seek bar. If getUrl() is empty the method
		// returns with the bar left disabled and no player built.
		bottom_layout_time_tv.setText(new Strings().millisToString(0));
		bottom_layout_end_time_tv.setText(new Strings().millisToString(0));
		bottom_layout_video_seekbar.setProgress(0);
		bottom_layout_video_seekbar.setEnabled(false);
		if(getUrl() == null || getUrl().equals("")){
			return;
		}
		file = getUrl();
		if(isLocalPlay()){
			decryptLocalPlay(file);
		}
		hideVideoError();
		showVideoLoading(0);
		MobclickAgent.onEvent(activity, "course_f_play");
		// Player setup runs on a new thread with its own Looper. The synchronized block keeps
		// successive start threads and onDestroy's teardown from interleaving on mediaPlayer.
		new Thread(new Runnable(){
			@Override
			public void run(){
			Looper.prepare();
			synchronized (VideoModule.this) {
			// Cleared before setup; a stopPlayback call during setup sets it again, and the check
			// after setMedia honours it.
			isStop = false;
					if(mediaPlayer != null){
						// The old player is detached from the surface and its listeners are
						// cleared before stop, so its events no longer reach eventListener.
						IVLCVout vlcVout = mediaPlayer.getVLCVout();
			            vlcVout.removeCallback(callback);
			            vlcVout.detachViews();
						Media media = mediaPlayer.getMedia();
						if (media != null) {
							media.setEventListener(null);
							mediaPlayer.setEventListener(null);
	    					mediaPlayer.stop();
	    					mediaPlayer.setMedia(null);
	    					media.release();
	    					mediaPlayer.release();
	    					mediaPlayer = null;
						}
					}
					// Quitting the previous player thread's Looper lets that thread's loop return;
					// this thread's Looper takes its place.
					if(playerLooper != null){
						playerLooper.quit();
					}
					playerLooper = Looper.myLooper();
					VLCInstance.restart(activity);
					mediaPlayer = new MediaPlayer(VLCInstance.get(activity));
					String aout = VLCInstance.getAout();
					// When the audio output is accepted and it is android_audiotrack, the hdmi
					// device is also selected.
					if (mediaPlayer.setAudioOutput(aout))
						if (aout.equals("android_audiotrack")) mediaPlayer.setAudioOutputDevice("hdmi");
					mediaPlayer.setEventListener(eventListener);
					// The helpers are rebuilt now that mediaPlayer is the new instance.
					init();
					IVLCVout vlcVout = mediaPlayer.getVLCVout();
					vlcVout.addCallback(callback);
					vlcVout.setVideoView(videoSurfaceView);
					vlcVout.attachViews();
			        vlcVout.areViewsAttached();
					// Local playback builds a file Uri from the path; otherwise the URL string is
					// parsed.
					Media media = new Media(VLCInstance.get(activity), isLocalPlay() ? Uri.fromFile(new File(getUrl())) : Uri.parse(getUrl()));
					mediaPlayer.setMedia(media);
					media.release();
					// If a stop was requested during setup, the position is recorded and the
					// player pauses instead of starting.
					if(isStop){
						if(mediaPlayer != null){
							playTime = getLongTime();
							setPlayRecord(getTime());
							mediaPlayer.pause();
						}
					}else{
						mediaPlayer.play();
					}
					eventProcessingHandler.sendEmptyMessage(EVENT_PROCESSING_HANDLER_INITIALIZE);
			}
				// Keeps this thread alive until playerLooper.quit() is called by a later start or
				// by onDestroy.
				Looper.loop();	
			}
		}).start();
	}
	 
	private IVLCVout.Callback callback = new IVLCVout.Callback() {

	        @Override
	        public void onSurfacesCreated(IVLCVout vlcVout) {

	        }

	        @Override
	        public void onSurfacesDestroyed(IVLCVout vlcVout) {
	            
	        }

			@Override
			public void onHardwareAccelerationError(IVLCVout vlcVout) {
				
			}

			@Override
			public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
				onSurfaceSize.setSurfaceSize(width, height, visibleWidth, visibleHeight, sarNum, sarDen);
			}
	};

	private void init() {
		// The brightness, volume and seek helpers share one gate: they act only when the screen is
		// unlocked and the loading overlay is hidden.
		onBrightness = new OnBrightness(activity) {
			@Override
			public void setBrightness(float brightness) {
				showGesture(1, (long) brightness);
			}

			@Override
			public boolean isPerformed() {
				return !isLockScreenStatus && video_loading.getVisibility() != View.VISIBLE;
			}
		};
		onVolSave = new OnVolSave(activity) {
			@Override
			public void setAudioVolume(int direction, int vol) {
				showGesture(0, vol);
			}

			@Override
			public boolean isPerformed() {
				return onBrightness.isPerformed();
			}
		};
		// The surface helper receives whatever mediaPlayer is at the moment, which is null on the
		// call from the constructor.
		onSurfaceSize = new OnSurfaceSize(activity, videoSurfaceView, null, mediaPlayer) {
			@Override
			public void showCurrentSize(int cutDownSize) {

			}

			@Override
			public boolean isPerformed() {
				return true;
			}
		};
		onSeekTouch = new OnSeekTouch(activity, mediaPlayer) {
			@Override
			public void showSeek(int GESTURE_TYPE, int display, long vlct) {
				if(GESTURE_TYPE == 0){
					showGesture((display >= 0) ? 3 : 2, vlct);
				}
			}
			
			@Override
			public boolean isPerformed() {
				return onBrightness.isPerformed();
			}
			
			@Override
			public void setTime(long time) {
				eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
				eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT, 5000);
				if(mediaPlayer == null){
					stopPlayback();
				}else{
					if (mediaPlayer.isPlaying()) {
						setPlayRecord(getTime());
						mediaPlayer.pause();
						mediaPlayer.setTime(time);
					}
				}
				showVideoLoading(0);
				play();
			}
		};
		// Every touch on the frame goes to the surface helper first and then to the gesture
		// detector, whose result decides whether the touch is consumed.
		videoFrameLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				onSurfaceSize.sendMouseEvent(event);
				return detector.onTouch(v, event);
			}
		});
	}

	private MediaPlayer.EventListener eventListener = new MediaPlayer.EventListener() {
			@Override
			public void onEvent(MediaPlayer.Event event) {
				switch (event.type) {
				case 259:
					// Event 259 carries a buffering percentage: below 100 the overlay shows it,
					// and at 100 the overlay hides.
					if (!wakeLock.isHeld()) {
						wakeLock.acquire();
					}
					if (event.getBuffering() < 100) {
						showVideoLoading(event.getBuffering());
					} else {
						hideVideoLoading();
					}
				break;
				case 260:
					hideVideoLoading();
					if (!wakeLock.isHeld()) {
						wakeLock.acquire();
					}
					// The first 260 after a start sets isPlayStatus; any later 260 sets
					// isAutoPause, so position events stop pausing playback.
					if(isPlayStatus){
						isAutoPause = true;
					}else{
						isPlayStatus = true;
					}
				break;
				case 261:
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					// The auto-pause flag is cleared only when the player stopped on its own, not
					// after stopPlayback.
					if(!isStop){
						isAutoPause = false;
					}
				break;
				case 262: 
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					hideVideoLoading();
					// A video longer than 1 s that stops within 2000 ms of its end counts as
					// finished. For example, with length 600000 ms and time 598500 ms, 598500 +
					// 2000 = 600500, which is at least 600000, so it is finished. Otherwise an
					// error is chosen: missing local file, no network for online play, or a
					// generic local or online failure.
					if(mediaPlayer != null && getLength() > 1000 && getLongTime() + 2000 >= getLength()){
						if(isShowNext() && isNext()){
							nextSpeak();
						}else{
							stopPlayback();
							// A value of -1 fails the resume check in event 268, so the restarted
							// video does not seek. With isAutoPause cleared, that event then
							// pauses it at the start.
							playTime = -1;//必须小于 2000
							play();
							isPlayStatus = false;
							isAutoPause = false;
						}
					}else{
						if(isLocalPlay() && !isFileExist(getUrl())){
							showVideoError(activity.getString(R.string.video_str_20), 2);
						}else if(!new MethodsUtil().isHaveInternet(activity) && !isLocalPlay()){
							showVideoError(activity.getString(R.string.video_str_11), 0);
						}else{
					        if(isLocalPlay()){
								showVideoError(activity.getString(R.string.video_str_12), 1);
							}else{
								showVideoError(activity.getString(R.string.video_str_13), 0);
							}
						}
					}
					break;
				case 265:
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
				break;
				case MediaPlayer.Event.EncounteredError:
					// Chooses the message with the same checks as event 262, but the final online
					// branch uses a different string.
					if (wakeLock.isHeld()) {
						wakeLock.release();
					}
					if(isLocalPlay() && !isFileExist(getUrl())){
						showVideoError(activity.getString(R.string.video_str_20), 2);
					}else if(!new MethodsUtil().isHaveInternet(activity) && !isLocalPlay()){
						showVideoError(activity.getString(R.string.video_str_11), 0);
					}else if(isLocalPlay()){
						showVideoError(activity.getString(R.string.video_str_12), 1);
					}else{
					    showVideoError(activity.getString(R.string.video_str_14), 0);
					}
				break;
				case 267:
					// In the last 10000 ms, every time update reshows the prompt, which keeps
					// refreshing its 2000 ms hide timer until the end.
					if(getLength() - getLongTime() < 10000){
						if(isShowNext() && isNext()){
							showPrompt(activity.getString(R.string.video_str_15), 2000);
						}else{
							showPrompt(activity.getString(R.string.video_str_16), 2000);
						}
					}
					bottom_layout_time_tv.setText(new Strings().millisToString(getLongTime()));
					bottom_layout_end_time_tv.setText(new Strings().millisToString(getLength()));
					// The seek bar works in milliseconds, with the length cast to int as its
					// maximum.
					bottom_layout_video_seekbar.setMax((int) getLength());
					bottom_layout_video_seekbar.setProgress((int) getLongTime());
				break;
				case 268:
					// Resume example: playTime 95000 with length 600000 passes 2000 < 95000 <
					// 598000, so the player seeks there, shows the prompt for 5 s and zeroes
					// playTime so later events skip this branch.
					if(playTime > 2000 && playTime < getLength() - 2000){
						mediaPlayer.setTime(playTime);
						showPrompt(activity.getString(R.string.video_str_02, new Strings().millisToString(playTime)), 5000);//记忆播放
						playTime = 0;
					}else{
						// With no resume pending, playback pauses unless isAutoPause is set and
						// the player has not been stopped.
						if(!isAutoPause || isStop){
							pause(0);
						}
					}
				break;
				}
			}
	};

	private void showGesture(int type, long vlct) {
		videoFrameLayout.findViewById(R.id.show_gesture_layout).setVisibility(View.VISIBLE);
		ImageView show_gesture_image = (ImageView) videoFrameLayout.findViewById(R.id.show_gesture_image);
		ProgressBar show_gesture_progress = (ProgressBar) videoFrameLayout.findViewById(R.id.show_gesture_progress);
		TextView show_gesture_tv = (TextView) videoFrameLayout.findViewById(R.id.show_gesture_tv);
		// Seek types show "current/length" text instead of the progress bar, cancel the bar
		// auto-hide and set isAutoPause. Other types show vlct as progress-bar progress.
		switch (type) {
		case 2://后退
		case 3://快进
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
			show_gesture_tv.setVisibility(View.VISIBLE);
			show_gesture_progress.setVisibility(View.GONE);
			String format = new Strings().millisToString(vlct);
			format = format + "/" + new Strings().millisToString(getLength());
			show_gesture_tv.setText(format);
			isAutoPause = true;
			break;
		default:
			show_gesture_tv.setVisibility(View.GONE);
			show_gesture_progress.setVisibility(View.VISIBLE);
			show_gesture_progress.setProgress((int) vlct);
		break;
		}
		switch (type) {
		case 1://亮度
			show_gesture_image.setVisibility(View.VISIBLE);
			show_gesture_image.setImageResource(R.drawable.light_change);
		break;
		case 3:
			show_gesture_image.setVisibility(View.GONE);
			show_gesture_image.setImageResource(R.drawable.video_forward);
		break;
		case 2:
			show_gesture_image.setVisibility(View.GONE);
			show_gesture_image.setImageResource(R.drawable.video_back);
		break;
		default://音量
			show_gesture_image.setVisibility(View.VISIBLE);
			// A volume of 0 shows the muted icon.
			show_gesture_image.setImageResource(vlct == 0 ? R.drawable.sound_change_none : R.drawable.sound_change);
		break;
		}
		// The overlay disappears 500 ms after the last gesture update.
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_GESTURE);
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_GESTURE, 500);
	}

	private void showPrompt(String prompt, long time) {
		// Each call replaces the text and restarts the hide timer with the given duration.
		TextView bottom_layout_show_tiem = (TextView) videoFrameLayout.findViewById(R.id.bottom_layout_show_tiem);
		bottom_layout_show_tiem.setVisibility(View.VISIBLE);
		bottom_layout_show_tiem.setText(prompt);
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_PROMPT);
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_PROMPT, time);
	}

	private void setRate(){
		// Wraps past the last entry. The speed is applied to the player only if one exists;
		// setTheCurrentInterface reapplies it after a new player is built.
		if(rate > RATE_TEXTS.length-1){
			rate = 0;
		}
		bottom_layout_rate_tv.setText(RATE_TEXTS[rate]);
		if(mediaPlayer != null){
			mediaPlayer.setRate(RATE_TYPES[rate]);
		}
	}

	private void setClarity(){
		// getClarity() holds the current index in [0], where -1 means none, and in [1], [2] and
		// [3] the availability of indices 0, 1 and 2, where 0 means unavailable. The control shows
		// only in landscape.
		int[] clarity = getClarity();
		if(clarity == null){
			videoFrameLayout.findViewById(R.id.bottom_layout_clarity).setVisibility(View.GONE);
		}else if(clarity[0] != -1 && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
			videoFrameLayout.findViewById(R.id.bottom_layout_clarity).setVisibility(View.VISIBLE);
			View bottom_layout_clarity_imag = videoFrameLayout.findViewById(R.id.bottom_layout_clarity_imag);
			if(isClarity()){
				bottom_layout_clarity_imag.setVisibility(View.VISIBLE);
			}else{
				bottom_layout_clarity_imag.setVisibility(View.GONE);
			}
			View other_layout_clarity_cq_layout = videoFrameLayout.findViewById(R.id.other_layout_clarity_cq_layout);
			View other_layout_clarity_bq_layout = videoFrameLayout.findViewById(R.id.other_layout_clarity_bq_layout);
			View other_layout_clarity_lc_layout = videoFrameLayout.findViewById(R.id.other_layout_clarity_lc_layout);
	
			View other_layout_clarity_cq_img = videoFrameLayout.findViewById(R.id.other_layout_clarity_cq_img);
			View other_layout_clarity_bq_img = videoFrameLayout.findViewById(R.id.other_layout_clarity_bq_img);
			View other_layout_clarity_lc_img = videoFrameLayout.findViewById(R.id.other_layout_clarity_lc_img);
	
			TextView other_layout_clarity_cq = (TextView) videoFrameLayout.findViewById(R.id.other_layout_clarity_cq);
			TextView other_layout_clarity_bq = (TextView) videoFrameLayout.findViewById(R.id.other_layout_clarity_bq);
			TextView other_layout_clarity_lc = (TextView) videoFrameLayout.findViewById(R.id.other_layout_clarity_lc);
			
			other_layout_clarity_cq_img.setVisibility(View.GONE);
			other_layout_clarity_bq_img.setVisibility(View.GONE);
			other_layout_clarity_lc_img.setVisibility(View.GONE);
			
			other_layout_clarity_cq.setTextColor(Color.parseColor("#ffffff"));
			other_layout_clarity_bq.setTextColor(Color.parseColor("#ffffff"));
			other_layout_clarity_lc.setTextColor(Color.parseColor("#ffffff"));
			// Index 0 highlights the lc row, 1 the bq row, and any other value the cq row. The
			// rows are reset to white first so only one stays highlighted.
			switch (clarity[0]) {
			case 0:
				bottom_layout_clarity_tv.setText(R.string.video_str_07);
				other_layout_clarity_lc.setTextColor(Color.parseColor("#e13b29"));
				other_layout_clarity_lc_img.setVisibility(View.VISIBLE);
			break;
			case 1:
				bottom_layout_clarity_tv.setText(R.string.video_str_06);
				other_layout_clarity_bq.setTextColor(Color.parseColor("#e13b29"));
				other_layout_clarity_bq_img.setVisibility(View.VISIBLE);
			break;
			default:
				bottom_layout_clarity_tv.setText(R.string.video_str_05);
				other_layout_clarity_cq.setTextColor(Color.parseColor("#e13b29"));
				other_layout_clarity_cq_img.setVisibility(View.VISIBLE);
			break;
			}
			// Unavailable rows are greyed and lose their click handler. For example, {1,1,1,0}
			// highlights bq and greys out cq.
			if(clarity[1] == 0){
				other_layout_clarity_lc.setTextColor(Color.parseColor("#444444"));
				other_layout_clarity_lc_layout.setOnClickListener(null);
			}else{
				other_layout_clarity_lc_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchClarityMedia(0);
						if (isOther()) {
			        		hindOtherEvent();
						}
					}
				});
			}
			if(clarity[2] == 0){
				other_layout_clarity_bq.setTextColor(Color.parseColor("#444444"));
				other_layout_clarity_bq_layout.setOnClickListener(null);
			}else{
				other_layout_clarity_bq_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchClarityMedia(1);
						if (isOther()) {
			        		hindOtherEvent();
						}
					}
				});
			}
			if(clarity[3] == 0){
				other_layout_clarity_cq.setTextColor(Color.parseColor("#444444"));
				other_layout_clarity_cq_layout.setOnClickListener(null);
			}else{
				other_layout_clarity_cq_layout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switchClarityMedia(2);
						if (isOther()) {
			        		hindOtherEvent();
						}
					}
				});
			}
		}else{
			videoFrameLayout.findViewById(R.id.bottom_layout_clarity).setVisibility(View.GONE);
		}
	}

	private void showNetwork() {
		// Runs after 20 s of loading. When a clarity index other than 0 and -1 is active and
		// choices exist, landscape with the panel closed shows the network prompt inside the
		// bottom bar and keeps the bars up by cancelling the auto-hide; other cases show a 3 s
		// text prompt.
		int[] clarity = getClarity();
		if(clarity != null && clarity[0] != -1 && isClarity() && clarity[0] != 0){//显示是否可用
			if(other_layout_clarity.getVisibility() != View.VISIBLE && activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
				if(bottomLayoutNetwork.getVisibility() != View.VISIBLE){
					bottomLayoutNetwork.setVisibility(View.VISIBLE);
					bottomLayoutNetwork.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_in));
					showTitleAndBottomView();
					eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
				}
			}else{
				showPrompt(activity.getString(R.string.video_str_03), 3000);
			}
		}else{
			showPrompt(activity.getString(R.string.video_str_17), 3000);
		}
	}

	@Override
	public boolean onBackPressed() {
		if (isOther()) {
    		hindOtherEvent();
    		return true;
		}
		if(isLockScreenStatus){
			return true;
		}
		return false;
	}

	@Override
	public boolean isFileExist(String path) {
		// Null or blank paths return false, and so do directories.
		if (path == null || path.trim().length() == 0) {
			return false;
		}
		File file = new File(path);
		return (file.exists() && file.isFile());
	}

	@Override
	public boolean switchMedia(String path) {
		// The dialog appears only while the stored flag is false, and either button sets it. It
		// does not block the switch, which is scheduled right away after the current time is saved
		// through setPlayTime.
		if(Allocation.getAllocation(activity).getVideoModuleDialog() == false){
			StyleDialog.getVideoModuleDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, O05_SettingsActivity.class));
					Allocation.getAllocation(activity).setVideoModuleDialog();
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Allocation.getAllocation(activity).setVideoModuleDialog();
				}
			});
		}
		setPlayTime(getTime());
		return switchUrl(path, 0);
	}
		
	@Override
	public void onResume() {
		// Starts 300 ms later; onPause cancels this message, so a quick pause after resume starts
		// nothing.
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_START);
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_START, 300);
	}
	
	@Override
	public void onPause() {
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_START);
		// A full stop (type 1) sets isStop, so returning rebuilds the player from the saved
		// position.
		pause(1);
		isPlayStatus = false;
		hindOther();
	}
	
	private void hindOther(){
		// Closes both panels and, when rotation is allowed, hands orientation back to the sensor
		// after 5000 ms.
		if(other_layout_clarity.getVisibility() == View.VISIBLE){
			other_layout_clarity.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
		}
		other_layout_clarity.setVisibility(View.GONE);
		if(other_layout_listview.getVisibility() == View.VISIBLE){
			other_layout_listview.startAnimation(AnimationUtils.loadAnimation(activity, android.R.anim.fade_out));
		}
		other_layout_listview.setVisibility(View.GONE);
		if(isAllowVertical()){
			setSensor(5000);
		}
	}
	
	
	@Override
	public void onDestroy() {
		// Releases the player on a background thread under the same lock as startPlayback, and
		// quits the last player thread's Looper.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Looper.prepare();
				synchronized (VideoModule.this) {
				if(mediaPlayer != null){
					IVLCVout vlcVout = mediaPlayer.getVLCVout();
					vlcVout.removeCallback(callback);
					vlcVout.detachViews();
					Media media = mediaPlayer.getMedia();
					if (media != null) {
						media.setEventListener(null);
						mediaPlayer.setEventListener(null);
    					mediaPlayer.stop();
    					mediaPlayer.setMedia(null);
    					media.release();
    					mediaPlayer.release();
    					mediaPlayer = null;
					}
				}
				if(playerLooper != null){
					playerLooper.quit();
					playerLooper = null;
				}
				}
				// This thread quits its own Looper before calling loop, so loop returns at once
				// and the thread ends.
				Looper.myLooper().quit();
				Looper.loop();	
			}
		}).start();
		// The helpers and wake lock are cleaned up on the calling thread without waiting for the
		// release thread.
		onBrightness.clear();
		onVolSave.clear();   
		if (wakeLock.isHeld()) {
			wakeLock.release();
		}
		System.gc();
		System.runFinalization(); 
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Refreshes the clarity control for the new orientation and hides the bars. If loading is
		// still in progress, the 20 s network timer restarts.
		setClarity();
		hideTitleAndBottomView();
		if(video_loading.getVisibility() == View.VISIBLE){
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_SHOW_NETWORK);
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIDE_NETWORK);
			eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_SHOW_NETWORK,  20000);
		}
	    // Landscape shows the title (auto-hidden after 5 s), speed and next buttons and hides the
	    // full-screen button. Portrait unlocks the screen, hides the landscape-only controls,
	    // shows full-screen and closes the panels.
	    if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE)
	    {
	    	titleLayout.setVisibility(View.VISIBLE);
			eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT);
			eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_HIND_TITLE_BOTTOM_LAYOUT, 5000);
			if(isShowNext()){
				videoFrameLayout.findViewById(R.id.bottom_layout_next).setVisibility(View.VISIBLE);
			}else{
				videoFrameLayout.findViewById(R.id.bottom_layout_next).setVisibility(View.GONE);
			}
			videoFrameLayout.findViewById(R.id.bottom_layout_rate).setVisibility(View.VISIBLE);
			videoFrameLayout.findViewById(R.id.bottom_layout_full).setVisibility(View.GONE);
		}else{
			isLockScreenStatus = false;
			lockScreen.setImageResource(R.drawable.ico_player_lock_pressed);
			bottomLayoutNetwork.setVisibility(View.GONE);
			titleLayout.setVisibility(View.GONE);
			videoFrameLayout.findViewById(R.id.bottom_layout_next).setVisibility(View.GONE);
			videoFrameLayout.findViewById(R.id.bottom_layout_rate).setVisibility(View.GONE);
			videoFrameLayout.findViewById(R.id.bottom_layout_full).setVisibility(View.VISIBLE);
			hindOther();
		}
		// When rotation is allowed, landscape turns on full-screen window flags and portrait
		// removes them. The sensor is re-enabled after 10 s unless the requested orientation is
		// already portrait or sensor.
		if(isAllowVertical()){
		    if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE) 
		    {
		        WindowManager.LayoutParams lp = activity.getWindow().getAttributes(); 
		        lp.flags |=  WindowManager.LayoutParams.FLAG_FULLSCREEN; 
		        activity.getWindow().setAttributes(lp); 
		        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS); 
		    } 
		    else 
		    {  
		        WindowManager.LayoutParams attr = activity.getWindow().getAttributes();  
		        attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		        activity.getWindow().setAttributes(attr);
		        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
		    }
		    if(activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && activity.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_SENSOR){
		    	setSensor(10000);	
		    }
		}
		// Null until init has run, which is the case during the constructor's call from initView.
		if(onSurfaceSize != null){
			onSurfaceSize.changeSurfaceSize();
		}
	}

	@Override
	public void showVideoError(String msg, int tyep) {
		// The flag and touch handler are set on every call, but the layout changes only on the
		// first display. Type 0 shows the settings button, and types 1 and 2 hide it. Type 2 also
		// hides the retry button.
		isErrorStatus = true;
		View error_layout = videoFrameLayout.findViewById(R.id.error_layout);
		error_layout.setOnTouchListener(touchListener);
		if(error_layout.getVisibility() != View.VISIBLE){
			error_layout.setVisibility(View.VISIBLE);
			videoSurfaceView.setVisibility(View.GONE);
			if(tyep == 0){
				videoFrameLayout.findViewById(R.id.error_layout_shezhi).setOnClickListener(clickListener);
				videoFrameLayout.findViewById(R.id.error_layout_shezhi).setVisibility(View.VISIBLE);
			}else{
				videoFrameLayout.findViewById(R.id.error_layout_shezhi).setVisibility(View.INVISIBLE);
			}
			if(tyep == 2){
				videoFrameLayout.findViewById(R.id.error_layout_cj).setVisibility(View.INVISIBLE);
			}else{
				videoFrameLayout.findViewById(R.id.error_layout_cj).setOnClickListener(clickListener);
				videoFrameLayout.findViewById(R.id.error_layout_cj).setVisibility(View.VISIBLE);
			}
			((TextView) videoFrameLayout.findViewById(R.id.error_layout_tv)).setText(activity.getString(R.string.video_str_08, msg));
			// Stops the player and disables seeking while the error shows; retry calls play(),
			// which rebuilds the player since isStop is now true.
			stopPlayback();
			bottom_layout_video_seekbar.setEnabled(false);
			hideTitleAndBottomView();
		}
	}

	@Override
	public void setSensor(long sensor) {
		// Replaces any pending sensor message, so only the latest delay applies.
		removeSensor();
		eventProcessingHandler.sendEmptyMessageDelayed(EVENT_PROCESSING_HANDLER_SENSOR, sensor);
	}

	@Override
	public void removeSensor() {
		eventProcessingHandler.removeMessages(EVENT_PROCESSING_HANDLER_SENSOR);
	}

	@Override
	public long getTime() {
		// Whole seconds, or -1 when there is no player; 65432 ms gives 65.
		return mediaPlayer == null ? -1 : (getLongTime()/1000);
	}

	public long getLongTime() {
		// Milliseconds, or 0 when there is no player.
		return mediaPlayer == null ? 0 : mediaPlayer.getTime();
	}

	private long getLength() {
		// Milliseconds, or 0 without a player; callers treat 0 as an unknown length.
		return mediaPlayer == null ? 0 : mediaPlayer.getLength();
	}
}
