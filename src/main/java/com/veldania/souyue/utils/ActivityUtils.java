package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.util.Map;

public class ActivityUtils {

	/**
	 * True when some installed app answers the action.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
	}

	/**
	 * Asks the launcher for a home-screen shortcut that opens the class with the extras.
	 */
	public static void addShortCut(Context context, String className, Bitmap icon, String label, Map<String, Object> extras) {
		Intent open = new Intent(Intent.ACTION_MAIN).setClassName(context, className);
		for (Map.Entry<String, Object> extra : extras.entrySet()) {
			open.putExtra(extra.getKey(), String.valueOf(extra.getValue()));
		}
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, open);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, label);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON, icon);
		shortcut.putExtra("duplicate", false);
		context.sendBroadcast(shortcut);
	}
}
