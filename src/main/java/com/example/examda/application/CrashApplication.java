/*
 * Starts the app-wide services when the process starts: the chat client, the map SDK and, when the
 * allocation's isEXT_IF flag is set, the push client. It then publishes the singleton and cookie
 * store and installs a crash callback with CrashHandler. handleException records whether the
 * exception text mentions "Unable to start service", and the next uncaughtException call reads
 * that flag. When the flag is set, that call only clears it. Otherwise it schedules
 * E01_AccessActivity to launch one second later. In both cases it calls directExit and then ends
 * the process.
 */
package com.example.examda.application;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.xiaoneng.uiapi.Ntalker;

import com.baidu.mapapi.SDKInitializer;
import com.example.examda.activity.E01_AccessActivity;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.igexin.sdk.PushManager;
import com.bravoza.library.handler.CrashHandler;
import com.bravoza.library.methods.networking.PersistentCookieStore;

public class CrashApplication extends Application {

	/**
	 * Stays null until onCreate runs, so getInstance returns null before the application has been
	 * created.
	 */
	private static CrashApplication mInstance = null;
	private PersistentCookieStore cookieStore;

	public static CrashApplication getInstance() {
		return mInstance;
	}

	public PersistentCookieStore getPersistentCookieStore() {
		return cookieStore;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		//初始化小能client
		Ntalker.getInstance().initSDK(getApplicationContext(), "YOUR_NTALKER_SITE_ID", "YOUR_NTALKER_SDK_KEY");
		//是否打印log
		Ntalker.getInstance().enableDebug(false);
		SDKInitializer.initialize(this); // 百度地图
		if (Allocation.getAllocation(this).isEXT_IF()) {
			PushManager.getInstance().initialize(this);
		}
		mInstance = this;
		// Assigned after mInstance so that the cookie store is built on the fully created
		// application object.
		cookieStore = new PersistentCookieStore(mInstance);
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(new CrashHandler.UncaughtException() {

			// Set by handleException and read and cleared by uncaughtException, so one crash that
			// mentions a service start failure skips a single scheduled restart.
			private boolean isUn;

			@Override
			public void uncaughtException() {
				// A service start failure clears the flag without scheduling a relaunch, but the
				// process is still ended below.
				if (isUn) {// 启动service的小崩溃
					isUn = false;
				} else {
					Intent intent = new Intent(CrashApplication.this.getApplicationContext(),
							E01_AccessActivity.class);
					PendingIntent restartIntent = PendingIntent.getActivity(
							CrashApplication.this.getApplicationContext(), 0, intent,
							Intent.FLAG_ACTIVITY_NEW_TASK);
					// 退出程序
					AlarmManager mgr = (AlarmManager) CrashApplication.this.getSystemService(Context.ALARM_SERVICE);
					// RTC uses wall-clock time and does not wake the device, so the relaunch fires
					// at the first moment the device is awake after now plus 1000 ms.
					mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
				}

				// 调用结束其他程序方法
				ClientController.getController().directExit(CrashApplication.this.getApplicationContext());
				// 结束进程之前可以把你程序的注销或者退出代码放在这段代码之前
				android.os.Process.killProcess(android.os.Process.myPid());
				System.gc();
				System.runFinalization();
				System.exit(0);
			}

			@Override
			public void handleException(String exceptionStr) {
				// The null check lets a null message fall through to the log call instead of
				// failing on contains.
				if (exceptionStr != null && exceptionStr.contains("Unable to start service")) {
					isUn = true;
				} else {
					Log.e("NetworkingService", exceptionStr);
				}
			}

		});

	}
}
