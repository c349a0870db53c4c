/*
 * A started-only service that initializes push when isEXT_IF is set, starts DownloadService and
 * runs a Timer task every 180 s after a 3 s delay. Each tick starts a thread that reports the push
 * client id and device model unless the previous report is still running. When a user is stored,
 * the tick also calls mutual.showView, which sets threadDisable. If push is enabled, it then runs
 * outPut(inPut()) on another thread, and outPut clears threadDisable again. onDestroy stops the
 * timer and sends the "examda.arui.alarm.action" broadcast.
 */
package com.example.examda.broadcastAndService;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import com.example.examda.module.consult.utils.StringFormat;
import com.example.examda.module.down.service.DownloadService;
import com.example.examda.networking.ClientConsult;
import com.example.examda.service.Allocation;
import com.example.examda.service.ClientController;
import com.igexin.sdk.PushManager;
import com.bravoza.library.methods.networking.AsyncTask;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 检测服务类 ,3秒后首次加载 间隔180秒
 */
public class ExamdaService extends Service {

	/**
	 * Returning null means clients cannot bind, and the service only runs through startService.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	// 间隔时间
	private Timer timer;

	/**
	 * Guards the push-message step: showView sets it, outPut clears it, and onDestroy sets it so a
	 * tick that is already running skips that step.
	 */
	private boolean threadDisable = false;

	/**
	 * Set and cleared inside the report thread, so a tick that arrives while a report is still in
	 * flight does not start a second one.
	 */
	private boolean threadDisable02 = false;

	@Override
	public void onCreate() {
		super.onCreate();
		if (Allocation.getAllocation(this).isEXT_IF()) {
			PushManager.getInstance().initialize(this);
		}
		/**
		 * 启动下载服务
		 */
		Intent ThirdService = new Intent(this, DownloadService.class);
		ThirdService.putExtra("servicetype", 10);
		startService(ThirdService);
		// 间隔多长时间启动一次
		/**
		 * 守护服务，循环使用Timer线程
		 */
		timer = new Timer();
		// Timer runs the task on its own background thread: the first run comes 3000 ms after
		// creation, then one every 180000 ms (3 minutes).
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				if (!threadDisable02) {
					new Thread() {

						@Override
						public void run() {
							threadDisable02 = true;
							// When noUser returns true the report carries user id "0"; otherwise
							// it carries the stored user's id.
							if (ClientController.getController().noUser(ExamdaService.this)) {
								// 上报推送设备信息
								new ClientConsult().addPush(ExamdaService.this, "0",
										StringFormat.getPushClientId(ExamdaService.this), Build.MODEL);
							} else {
								// 上报推送设备信息
								new ClientConsult()
										.addPush(ExamdaService.this, ClientController.getController()
												.getUser(ExamdaService.this).getUserId(),
												StringFormat.getPushClientId(ExamdaService.this),
												Build.MODEL);
							}
							threadDisable02 = false;
						}

					}.start();
				}

				// 用于推送信息
				if (!threadDisable) {
					if (!ClientController.getController().noUser(ExamdaService.this)) {
						mutual.showView();
						if (Allocation.getAllocation(ExamdaService.this).getPush()) {
							new Thread() {
								@Override
								public void run() {
									// 启动检测服务时使用的推送消息
									mutual.outPut(mutual.inPut());
								}

							}.start();
						}
					}
				}
			}
		}, 3000, 180000);
	}

	private AsyncTask.OnMutual mutual = new AsyncTask.OnMutual() {

		@Override
		public void showView() {
			threadDisable = true;
		}

		@Override
		public void outPut(Message msg) {
			// Each outPut call runs on a freshly created Thread, so prepare is called once per
			// thread, which Looper requires.
			Looper.prepare();
			threadDisable = false;
			// inPut here returns null, so each tick goes to prepare, clears the guard and returns
			// without entering the loop.
			if (msg != null) {
				int result = msg.arg2;
				switch (result) {
				case 1:// 获取到是否有新消息
					break;
				}
				// loop blocks this worker thread until its looper quits and is reached only for a
				// non-null message.
				Looper.loop();
			}
		}

		@Override
		public Message inPut() {
			return null;
		}

		@Override
		public void operationWin(Message msg) {
		}

		@Override
		public void serviceExceptionError(Message msg) {
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the guard before cancelling keeps a tick that is already running from starting
		// the push-message step.
		threadDisable = true;
		timer.cancel();
		sendBroadcast(new Intent("examda.arui.alarm.action"));
	}
}
