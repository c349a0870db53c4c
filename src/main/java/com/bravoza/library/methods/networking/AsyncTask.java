/*
 * Runs an OnMutual task in three phases. showView runs on the main thread, sleepThread and inPut
 * run on a new worker thread, and hideView and outPut are then posted back to the main thread with
 * inPut's Message. A thread-local runType gives each launch its own start type, so overlapping
 * tasks read their own value through getStartType, while the shared startType field holds only the
 * latest launch. A generation counter lets stopThread discard the results of every task launched
 * before it.
 */
package com.bravoza.library.methods.networking;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

/**
 * 多线程工具类：showView 在主线程执行，sleepThread、inPut 在工作线程执行，
 * 完成后 hideView、outPut 回到主线程执行。
 * startType 用来区分同一个 OnMutual 的不同任务；inPut、hideView、outPut 中读到的是本次启动时的类型。
 */
public class AsyncTask {

	private final Handler handler = new Handler(Looper.getMainLooper());

	private volatile int startType;

	/** 工作线程、主线程回调期间，本次任务的启动类型 */
	private final ThreadLocal<Integer> runType = new ThreadLocal<Integer>();

	/** stopThread 后，之前启动的任务不再回传结果 */
	private volatile int generation;

	public int getStartType() {
		Integer type = runType.get();
		// Code running outside any task callback sees the most recently set startType.
		return type != null ? type : startType;
	}

	public void setStartType(int startType) {
		this.startType = startType;
		// Inside a callback, the thread's value is updated too, so a later getStartType in that
		// same callback sees the change.
		if (runType.get() != null) {
			runType.set(startType);
		}
	}

	/**
	 * 启动线程
	 * 
	 * @param startType
	 *            启动类型
	 * @param onMutual
	 *            多线程接口类
	 */
	public void startThread(final int startType, final OnMutual onMutual) {
		setStartType(startType);
		// The generation is captured at launch, so any stopThread before delivery makes this
		// task's result obsolete.
		final int gen = generation;
		Runnable start = new Runnable() {
			public void run() {
				onMutual.showView();
				new Thread() {
					@Override
					public void run() {
						runType.set(startType);
						Message msg;
						try {
							onMutual.sleepThread();
							msg = onMutual.inPut();
						} catch (RuntimeException e) {
							Log.e("AsyncTask", "inPut", e);
							msg = new Message();
							// A RuntimeException from sleepThread or inPut becomes a
							// LOCAL_ANOMALIES message, so outPut routes it to localAnomaliesError.
							msg.what = OnMutual.LOCAL_ANOMALIES;
							msg.arg1 = OnMutual.LOCAL_ANOMALIES;
							msg.obj = "本地异常";
						}
						final Message result = msg;
						handler.post(new Runnable() {
							public void run() {
								if (gen != generation) {
									return;
								}
								// The main thread may already be inside another task's callback,
								// so its previous runType is saved and restored afterward rather
								// than left as this task's.
								Integer before = runType.get();
								runType.set(startType);
								try {
									onMutual.hideView();
									onMutual.outPut(result);
								} finally {
									if (before == null) {
										runType.remove();
									} else {
										runType.set(before);
									}
								}
							}
						});
					}
				}.start();
			}
		};
		// On the main thread, showView runs before startThread returns; from any other thread the
		// whole start is posted.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			start.run();
		} else {
			handler.post(start);
		}
	}

	/**
	 * 停止线程：已启动的任务不再回调 hideView、outPut
	 */
	public void stopThread() {
		// Bumping the counter invalidates tasks that captured an older value; tasks started
		// afterward capture the new value and deliver normally.
		generation++;
	}

	/**
	 * 多线程接口类
	 */
	public static abstract class OnMutual {

		static final int LOCAL_ANOMALIES = 151585169;
		static final int SERVICE_EXCEPTION = 151585171;
		static final int OPERATION_WIN = 151585172;

		/** 线程开始前（主线程） */
		public void showView() {
		}

		/** 线程结束后（主线程） */
		public void hideView() {
		}

		/** 执行 inPut 前（工作线程） */
		public void sleepThread() {
		}

		/** 后台操作（工作线程） */
		public abstract Message inPut();

		/** 按 what 分发结果（主线程） */
		public void outPut(Message msg) {
			// A null result reaches no handler, and what values other than the three codes are
			// ignored.
			if (msg == null) {
				return;
			}
			switch (msg.what) {
			case OPERATION_WIN:
				operationWin(msg);
				break;
			case SERVICE_EXCEPTION:
				serviceExceptionError(msg);
				break;
			case LOCAL_ANOMALIES:
				localAnomaliesError(msg);
				break;
			default:
				break;
			}
		}

		/** 操作成功 */
		public abstract void operationWin(Message msg);

		/** 服务器异常 */
		public abstract void serviceExceptionError(Message msg);

		/** 网络未打开 */
		public void wifiNotOpenError(Message msg) {
			// The error handlers fall through in a chain: wifiNotOpenError, then
			// failureInLinkError, then localAnomaliesError, then serviceExceptionError. Overriding
			// only serviceExceptionError therefore covers them all.
			failureInLinkError(msg);
		}

		/** 连接失败 */
		public void failureInLinkError(Message msg) {
			localAnomaliesError(msg);
		}

		/** 本地异常 */
		public void localAnomaliesError(Message msg) {
			serviceExceptionError(msg);
		}
	}
}
