/*
 * Holds a single process-wide stack of registered activities; pages can be finished one at a time,
 * or all at once with the last added finished first.
 */
package com.alrenix.record.appmanager;

import android.app.Activity;

import java.util.Stack;

/**
 * 管理打开的页面
 */
public class AppManager {

	private static final AppManager instance = new AppManager();
	private final Stack<Activity> activityStack = new Stack<Activity>();

	public static AppManager getAppManager() {
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/** 从栈中移除并关闭页面 */
	public void finishActivity(Activity activity) {
		// Only pages that were registered and are not already finishing get finished; an
		// unregistered page is left alone.
		if (activityStack.remove(activity) && !activity.isFinishing()) {
			activity.finish();
		}
	}

	public void finishAllActivity() {
		while (!activityStack.isEmpty()) {
			activityStack.pop().finish();
		}
	}
}
