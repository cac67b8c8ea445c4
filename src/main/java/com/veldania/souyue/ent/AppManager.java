/*
 * Keeps one app-wide stack of activities. finishActivity finishes an activity only if it was added
 * and is still on the stack; a null or unknown activity is ignored.
 */
package com.veldania.souyue.ent;

import android.app.Activity;

import java.util.Stack;

/**
 * The enterprise module's activity stack.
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

	public void finishActivity(Activity activity) {
		if (activity != null && activityStack.remove(activity)) {
			activity.finish();
		}
	}
}
