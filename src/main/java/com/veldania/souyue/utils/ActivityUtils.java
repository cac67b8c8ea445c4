package com.veldania.souyue.utils;

import android.content.Context;
import android.content.Intent;

public class ActivityUtils {

	/**
	 * True when some installed app answers the action.
	 */
	public static boolean isIntentAvailable(Context context, String action) {
		return !context.getPackageManager().queryIntentActivities(new Intent(action), 0).isEmpty();
	}
}
