/*
 * Keeps a process-wide list of activities behind a lazily created singleton, so callers can finish
 * activities by exact class, ask whether one is still running, or finish them all. Every public
 * method synchronizes on the one instance, and adding, querying and finishing by class first or
 * afterward drop entries whose isFinishing() is true.
 */
package com.bravoza.library.handler;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 应用程序Activity管理类：Activity在onCreate中加入，结束（finishing）后不再算在内
 */
public class AppManager {

	private static AppManager instance;

	private final List<Activity> activityStack = new ArrayList<Activity>();

	private AppManager() {
	}

	/**
	 * 单一实例
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	/**
	 * 添加Activity到堆栈
	 */
	public synchronized void addActivity(Activity activity) {
		removeFinished();
		activityStack.add(activity);
	}

	/**
	 * 结束指定类名的Activity
	 */
	public synchronized void finishActivity(Class<?> cls) {
		// Walks a copy so the list itself is not changed mid-iteration; the pruning afterward
		// removes the activities that finish() has just marked as finishing.
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			if (activity.getClass().equals(cls)) {
				activity.finish();
			}
		}
		removeFinished();
	}

	/**
	 * 指定类名的Activity是否还在运行
	 */
	public synchronized boolean isActivity(Class<?> cls) {
		removeFinished();
		for (Activity activity : activityStack) {
			if (activity.getClass().equals(cls)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 退出应用程序：结束所有Activity
	 */
	public synchronized void AppExit(Context context) {
		for (Activity activity : new ArrayList<Activity>(activityStack)) {
			activity.finish();
		}
		activityStack.clear();
	}

	/**
	 * Deletes through the iterator, which is the only way to remove from an ArrayList while
	 * walking it without a ConcurrentModificationException.
	 */
	private void removeFinished() {
		for (Iterator<Activity> it = activityStack.iterator(); it.hasNext();) {
			Activity activity = it.next();
			if (activity.isFinishing()) {
				it.remove();
			}
		}
	}
}
