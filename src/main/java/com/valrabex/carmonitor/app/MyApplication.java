/*
 * Lazily creates a single process-wide registry that activities and contexts join with null and
 * duplicate checks. exit() finishes every activity still registered and empties both lists. Every
 * list access happens under the instance lock.
 */
package com.valrabex.carmonitor.app;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理容器(单例)，不是android.app.Application
 * 各Activity在onCreate中登记，退出登录/退出程序时exit()结束全部已登记的Activity
 */
public class MyApplication {

	private static MyApplication instance;

	/**
	 * The lists hold strong references until exit() clears them.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();
	private final List<Context> contextList = new ArrayList<Context>();

	private MyApplication() {
	}

	/**
	 * 获取唯一实例
	 */
	public static synchronized MyApplication getContext() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance;
	}

	/**
	 * 添加Activity到容器中(同一个只登记一次)
	 */
	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	/**
	 * 添加Context到容器中(同一个只登记一次)
	 */
	public synchronized void addContext(Context context) {
		if (context != null && !contextList.contains(context)) {
			contextList.add(context);
		}
	}

	/**
	 * 结束所有已登记的Activity，并清空容器
	 */
	public void exit() {
		List<Activity> activities;
		// The list is copied and cleared under the lock, and finish() is called outside it. Any
		// re-entrant add during finishing therefore lands in a fresh list and does not disturb
		// this loop.
		synchronized (this) {
			activities = new ArrayList<Activity>(activityList);
			activityList.clear();
			contextList.clear();
		}
		for (Activity activity : activities) {
			// Activities that are already finishing are skipped rather than finished twice.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}
}
