package com.veldania.souyue.countUtils;

import android.content.Context;
import android.util.Log;

/**
 * The usage statistics service, a plain stand-in: it logs the events it is told of.
 */
public class UpEventAgent {

	public static void onSrpShare(Context context, String keyword, String srpId, String channel) {
		Log.i("UpEventAgent", "srp share " + keyword + " " + srpId + " " + channel);
	}
}
