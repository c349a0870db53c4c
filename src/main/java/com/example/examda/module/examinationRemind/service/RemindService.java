/*
 * Runs in the background and turns stored reminders into notifications. On creation it loads every
 * reminder from RemindDB, prepares a notification template, schedules a daily scan and registers a
 * receiver that reloads the list and reschedules. The daily scan refills mtodaylist with reminders
 * whose computed date equals today and marks some records overdue "1". When any are due, a
 * per-second timer posts a notification for each reminder time it crosses and marks that record
 * "2". Both timers share mtodaylist under its own lock.
 */
package com.example.examda.module.examinationRemind.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.example.examda.R;
import com.example.examda.module.examinationRemind.Adapter.GetTimes;
import com.example.examda.module.examinationRemind.activity.ER03_RemindTodayActivity;
import com.example.examda.module.examinationRemind.bean.RemindBean;
import com.example.examda.module.examinationRemind.db.RemindDB;
import com.example.examda.util.TimeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class RemindService extends Service {
	Context mcontext;
	Timer mTimer;
	Timer mTodayTimer;
	@SuppressLint("SimpleDateFormat")
	SimpleDateFormat TIME_FORMAT_TIME = new SimpleDateFormat("HH:mm:ss");
	private List<RemindBean> mlist;
	private List<RemindBean> mtodaylist = new ArrayList<>();
	private IBinder localBinder = new LocalBinder();
	public NotificationManager mNotificationManager;
	private Notification.Builder mBuilder;
	int notifyId = 100;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so localBinder is never handed out.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mcontext = this;
		// The list must be loaded before setTask, because the scan reads mlist.
		mlist = RemindDB.getDatabaseHandler(this).selectRemind();
		initService();
		initNotify();
		setTask();
		registerBoradcastReceiver();
	}

	public class LocalBinder extends Binder {
		RemindService getService() {
			return RemindService.this;
		}
	}

	/**
	 * Cancelling a Timer drops its queued tasks; the fields are nulled so later code sees no
	 * timer.
	 */
	private void clearTimer() {

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		if (mTodayTimer != null) {
			mTodayTimer.cancel();
			mTodayTimer = null;
		}
	}

	private void setTask() {
		// 设置定时器
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}

		mTimer = new Timer();

		// 每天检查一次：收集今天需要提醒的项目，并标记已过期的项目
		final TimerTask mTimerTask = new TimerTask() {
			@Override
			public void run() {

				String currentTime = TimeUtils.getTimeData();
				synchronized (mtodaylist) {
				mtodaylist.clear();
				for (int i = 0; i < mlist.size(); i++) {
					// The interval from the reminder's day type is combined with the official time
					// by GetTimes.getdate to get the reminder date.
					int interval = GetTimes
							.getIntervalDay(mlist.get(i)
									.getRemind_bean_time_type_day());

					String mday = mlist.get(i).getRemind_bean_offical_time();
					String remind_day = "";
					// Entries whose official time contains the examination_plan text are skipped
					// entirely: they are neither collected nor marked overdue.
					if (!mday.contains(RemindService.this.getResources()
							.getString(R.string.examination_plan))) {
						try {
							remind_day = GetTimes.getdate(mday, interval);
							if (currentTime.equals(remind_day)) {
								mtodaylist.add(mlist.get(i));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						try {
							// Only a result of 1 marks the record overdue "1" and writes it back
							// by _id. Other results, and any exception, leave the record
							// unchanged.
							switch (GetTimes.compare_date(currentTime,
									remind_day, TimeUtils.DATE_FORMAT_DATE)) {
							case 1:
								mlist.get(i).setRemind_is_overdue("1");
								RemindDB.getDatabaseHandler(mcontext).updata(
										mlist.get(i), mlist.get(i).get_id());
								break;
							}
						} catch (Exception e) {

						}

					}
				}
				}

				// getTodayTask replaces any per-second timer already running, so a rescan never
				// leaves two running.
				if (mtodaylist.size() > 0) {
					getTodayTask();
				}
			}
		};

		// First run after 1 s, then every 24 * 60 * 60 * 1000 = 86,400,000 ms, counted from
		// the next midnight.
		mTimer.schedule(mTimerTask, 1000);
		// At 15:20 on the 3rd, adding a day gives the 4th and zeroing the fields gives
		// 00:00:00.000 on the 4th; a month end rolls into the next month.
		Calendar midnight = Calendar.getInstance();
		midnight.add(Calendar.DAY_OF_MONTH, 1);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// A TimerTask can be scheduled only once, and mTimerTask is already scheduled for
				// the 1 s run. Scheduling it again would throw IllegalStateException, so this
				// wrapper calls its run instead.
				mTimerTask.run();
			}
		}, midnight.getTime(), 24 * 60 * 60 * 1000);
	}

	/**
	 * Keeps the first 10 characters. A shorter string makes substring throw, so it comes back
	 * whole; null comes back as null.
	 */
	private String TimeConduct(String time) {
		try {
			return time.substring(0, 10);
		} catch (Exception e) {
			return time;
		}
	}

	private void getTodayTask() {

		if (mTodayTimer != null) {
			mTodayTimer.cancel();
			mTodayTimer = null;
		}

		// 设置定时器
		mTodayTimer = new Timer();

		// 每秒检查一次，到达提醒时间时发出通知
		TimerTask mtodayTimerTask = new TimerTask() {
			// Time of the previous tick; a reminder time after it and not after the current tick
			// is due.
			private String mLastTime = TimeUtils
					.getCurrentTimeInString(TIME_FORMAT_TIME);

			@Override
			public void run() {

				String currentTime = TimeUtils
						.getCurrentTimeInString(TIME_FORMAT_TIME);

				synchronized (mtodaylist) {
				for (int i = 0; i < mtodaylist.size(); i++) {

					// A stored "08:30" becomes "08:30:00", so a reminder fires on the first tick at
					// or after that second.
					String remindTime = mtodaylist.get(i)
							.getRemind_bean_remind_time()
							+ ":00";
					// Plain string comparison works because both values are zero-padded HH:mm:ss.
					// With last "08:29:59", current "08:30:00" and remind "08:30:00", the
					// notification fires once. A time that had already passed when the timer
					// started never fires.
					if (mLastTime.compareTo(remindTime) < 0
							&& currentTime.compareTo(remindTime) >= 0) {
						// Every notification uses the same notifyId, so a new one replaces the
						// previous one.
						showIntentActivityNotify(mtodaylist.get(i));
						mtodaylist.get(i).setRemind_is_overdue("2");
						RemindDB.getDatabaseHandler(mcontext).updata(
								mtodaylist.get(i), mtodaylist.get(i).get_id());
					}
				}
				}
				mLastTime = currentTime;
			}
		};

		// First tick after 1 s, then every 1000 ms.
		mTodayTimer.schedule(mtodayTimerTask, 1000, 1000);
	}

	private MyReceiver receiver;

	@SuppressLint("InlinedApi")
	private void initNotify() {

		// Placeholder template with empty texts and a content intent carrying an empty Intent.
		// showIntentActivityNotify overwrites the texts and intent before each post.
		mBuilder = new Notification.Builder(this);
		mBuilder.setContentTitle("").setContentText("")
				.setContentIntent(getDefalutIntent(PendingIntent.FLAG_IMMUTABLE))
				.setTicker("").setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_DEFAULT).setAutoCancel(true)
				.setOngoing(false).setDefaults(Notification.DEFAULT_VIBRATE)
				.setSmallIcon(R.drawable.ic_launcher);

	}

	public void showIntentActivityNotify(RemindBean remind) {
		String remind_content = remind.getRemind_bean_Stime_Etime()
				+ getResources().getString(R.string.examination_remind_is)
				+ remind.getRemind_bean_exam_subject()
				+ remind.getRemind_bean_exam_type()
				+ getResources().getString(R.string.examination_remind_233_1);
		mBuilder.setAutoCancel(true)
				.setContentTitle(getResources().getString(R.string.app_name))
				.setContentText(remind_content).setTicker(
						getResources().getString(R.string.examination_remind_233));
		Intent resultIntent = new Intent(this, ER03_RemindTodayActivity.class);
		resultIntent.putExtra("reminddata", remind);
		resultIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so its "reminddata"
		// extra always holds the latest reminder.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		mBuilder.setContentIntent(pendingIntent);
		mNotificationManager.notify(notifyId, mBuilder.build());
	}

	private void initService() {

		mNotificationManager = (NotificationManager) this
				.getSystemService(NOTIFICATION_SERVICE);

	}

	public void clearNotify(int notifyId) {
		mNotificationManager.cancel(notifyId);
	}

	public void clearAllNotify() {
		mNotificationManager.cancelAll();
	}

	public PendingIntent getDefalutIntent(int flags) {
		// Request code 1 keeps this placeholder separate from the reminder PendingIntent built
		// with code 0.
		return PendingIntent.getActivity(this, 1,
				new Intent(), flags);
	}

	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			mlist.clear();
			mlist = RemindDB.getDatabaseHandler(RemindService.this)
					.selectRemind();
			// Both timers stop first. setTask then rebuilds mtodaylist from the fresh list on its
			// 1 s run.
			clearTimer();
			setTask();

		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		clearTimer();
		// Unregisters the receiver that onCreate registered.
		unregisterReceiver(receiver);
	}

	private void registerBoradcastReceiver() {

		receiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		// Any broadcast with this action triggers a reload and reschedule.
		filter.addAction("android.intent.action.test");

		registerReceiver(receiver, filter);

	}

}
