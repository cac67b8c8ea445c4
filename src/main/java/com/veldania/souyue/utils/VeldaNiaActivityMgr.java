/*
 * Keeps one process-wide list of activities; add skips an activity already in the list, so each
 * appears at most once, and remove drops it.
 */
package com.veldania.souyue.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities.
 */
public class VeldaNiaActivityMgr {

	private static final VeldaNiaActivityMgr instance = new VeldaNiaActivityMgr();
	private final List<Activity> activities = new ArrayList<Activity>();

	public static VeldaNiaActivityMgr getInstance() {
		return instance;
	}

	public void add(Activity activity) {
		if (!activities.contains(activity)) {
			activities.add(activity);
		}
	}

	public void remove(Activity activity) {
		activities.remove(activity);
	}
}
