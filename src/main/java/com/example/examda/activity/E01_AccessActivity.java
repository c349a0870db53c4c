/*
 * Splash screen that starts the app and routes to the next screen. In release builds init runs at
 * once. Otherwise it runs after a click in a dialog. init starts an analytics session with a
 * channel id read from asset properties, starts ExamdaService and fades in the logo. When the fade
 * ends, it hands mutual to asyncTask, and mutual's outPut picks the next activity. At the same
 * time a plain thread restores the login or clears cookies, and registers push. Nothing orders
 * these two paths against each other.
 */
package com.example.examda.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.example.examda.R;
import com.example.examda.application.CrashApplication;
import com.example.examda.broadcastAndService.ExamdaService;
import com.example.examda.entitys.GetMarks;
import com.example.examda.module.consult.db.NewsmindDB;
import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.newlesson.networking.LessonClientService;
import com.example.examda.networking.ClientConsult;
import com.example.examda.networking.ClientNewQuesBank;
import com.example.examda.networking.ClientOwn;
import com.example.examda.networking.NetworkingResource;
import com.example.examda.service.Allocation;
import com.example.examda.service.CommonResource;
import com.example.examda.view.dialog.StyleDialog;
import com.bravoza.library.methods.networking.AsyncTask;
import com.bravoza.library.methods.util.MethodsUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Properties;

/**
 * desc:开机界面
 */
public class E01_AccessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.e01_accessactivity);
		if (NetworkingResource.isRelease()) {//正式包
			init();
		}else{//开发者
			StyleDialog.getAccessDialog(activity, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					init();
				}
			});
		}
	}
	
	private void init(){
		// Debug mode is turned on in every build, not only developer ones.
		MobclickAgent.setDebugMode(true);
		// If the asset can't be opened or read, the IOException skips the whole channel block: no
		// analytics session starts, but the splash continues.
		try {
			Properties pro = new Properties();  
			InputStream is = this.getAssets().open("appdata.properties");  
			try {
				pro.load(is);
			} finally {
				// Closed in finally so the stream is released even when load throws.
				is.close();
			}
			ImageView imageView= (ImageView) findViewById(R.id.access_image_02);
			// Cleared first, so only channel types 2 and 6 show an extra image.
			imageView.setImageBitmap(null);
			// Types 1 to 7 choose the matching CHANNEL_ID_n property, and any other value uses
			// CHANNEL_ID_0. A missing property is passed on as null.
			switch (NetworkingResource.CHANNEL_TYPE) {
			case 1:
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_1"));
				break;
			case 2:
				imageView.setImageResource(R.drawable.pp_zhushou);
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_2"));
				break;
			case 3:
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_3"));
				break;
			case 4:
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_4"));
				break;
			case 5:
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_5"));
				break;
			case 6:
				imageView.setImageResource(R.drawable.yingyongbao_logo);
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_6"));
				break;
			case 7:
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_7"));
				break;
			default:
//				其他渠道
				MobclickAgent.onResume(this, CommonResource.UM_KEY, pro.getProperty("CHANNEL_ID_0"));
				break;
			}	
		} catch (IOException e) {}
		
		startService(new Intent(activity,ExamdaService.class));
		
		// Fades from 30% to full opacity over 1000 ms.
		AlphaAnimation animation = new AlphaAnimation(0.3f, 1.0f);
		animation.setDuration(1000);
		findViewById(R.id.access_image).startAnimation(animation);
		
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}
			@Override
			public void onAnimationRepeat(Animation animation) {
			}
			@Override
			public void onAnimationEnd(Animation animation) {
				// Routing starts only after the fade finishes, so the splash stays visible for at
				// least one second.
				asyncTask.startThread(1, mutual);
			}
		});
		
		try {
			// Cleanup failures are ignored so they never block startup.
			new NewsmindDB(activity).cleanTimeOut();			
		} catch (Exception e) {}
		
		// This thread is never joined, so outPut may route away before login or push registration
		// has finished.
		Thread thread = new Thread(new Runnable() {
			public void run() {
				startThread();
			}
		});
		thread.start();
	}
	
	private void startThread() {
		try {
			Allocation allocation = Allocation.getAllocation(activity);
			// Three cases: type "ZHANGHAO" with a stored value and the flag set uses login; any
			// other non-empty type with the same conditions uses loginTwo with the extra stored
			// fields; otherwise "tel" refreshes user info and everything else clears the cookie
			// store.
			if (allocation.getLoginUserType().equals("ZHANGHAO")
					&& !allocation.getLoginUser(allocation.getLoginUser()).equals("")
					&& allocation.getLoginUserBool()) {
				// 如果是账号登录
				new ClientOwn().login(activity,
						allocation.getLoginUser(),
						allocation.getLoginUser(allocation.getLoginUser()));
			} else if (!allocation.getLoginUserType().equals("")
					&& !allocation.getLoginUser(allocation.getLoginUser()).equals("")
					&& allocation.getLoginUserBool()) {
				new ClientOwn().loginTwo(activity,
						allocation.getLoginUser(),
						allocation.getLoginUser(allocation.getLoginUser()),
						allocation.getLoginUserType(),
						allocation.getLoginUser_unionid(),
						allocation.getLoginUser_province(),allocation.getLoginUser_city());
			} else {
				if (allocation.getLoginUserType().equals("tel")) {
					new ClientOwn().getUserInfo(activity);
				} else {
					// 清理cookie，退出登录
					CrashApplication.getInstance().getPersistentCookieStore().clear();
				}
			}
			// When noUser is true, push is registered with user id "0". Otherwise the real id is
			// used and label and course checks are added; fromType 9 skips userlabels.
			if (controller.noUser(activity)) {
				new ClientConsult().addPush(activity, "0", StringFormat.getPushClientId(activity),Build.MODEL);
			} else {
				if(this.getIntent().getIntExtra("fromType", 0)!=9){
					new ClientNewQuesBank().userlabels(activity);	
				}
				new ClientConsult().addPush(activity, controller.getUser(activity).getUserId(), StringFormat.getPushClientId(activity),Build.MODEL);
				new LessonClientService().isBuyCourse(activity);
			}
		} catch (Exception e) {
			// Failures are only logged. Routing still goes ahead through mutual.
			Log.w("E01_AccessActivity", "startThread failed", e);
		}
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {
		public void serviceExceptionError(Message msg) {
			// A service error is routed just like success, so the splash always moves on.
			operationWin(msg);
		}
		public void operationWin(Message msg) {
			outPut(msg);
		}
		public void sleepThread() {
			// Waits 1 second only when there is no network connection.
			if (!new MethodsUtil().isHaveInternet(activity)) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {}
			}
		}
		public Message inPut() {
			// With fromType 9, the marks tree is fetched and the child whose classId matches the
			// "classId" extra becomes the current marks. If several match, the last one wins. If
			// none match, the marks stay unchanged.
			new ClientOwn().autoSession(activity);
			if(getIntent().getIntExtra("fromType", 0) == 9){
				Message msg = new ClientNewQuesBank().getmarks(activity);
				// The list is read only when the response code equals this expected value.
				if(msg.what == 151585172){
					List<GetMarks> group = (List<GetMarks>) msg.obj;
					for (GetMarks getMarks : group) {
						for (GetMarks item: getMarks.getChildList()) {
							if(item.getClassId().equals(getIntent().getStringExtra("classId"))){
								controller.setMarks(activity, item);
								controller.isFromTiKu = 1;
							}
						}
					}
				}
			}
			
			
			// An empty Message is returned. outPut never reads it.
			return new Message();
		}
		public void outPut(Message msg) {
			// Checks run in this order: first run goes to welcome, then noMarks, then noAreas,
			// otherwise home. Every branch finishes this activity.
			if(Allocation.getAllocation(activity).isEdition()){//初次进入
				startActivity(new Intent(activity,E02_WelcomeActivity.class));
				finish();
			}else{
				if (controller.noMarks(activity)) {
					//如果考试班级为null 跳到选择考试班级界面
					Intent intent = new Intent(activity,E10_SelectClustersActivity.class);
					// Type 0 is passed here, whereas the title-bar area button opens city
					// selection with type 1.
					intent.putExtra("type", 0);
					startActivity(intent);
					finish();
				} else {
					if (controller.noAreas(activity)) {
						//如果选择城市为null 跳到选择城市界面
						Intent intent = new Intent(activity,E11_SelectCityActivity.class);
						intent.putExtra("type", 0);
						startActivity(intent);
						finish();
					} else {
						startActivity(new Intent(activity,E03_HomeActivity.class));
						finish();
					}
				}
			}
			
			
		}
	};
}
