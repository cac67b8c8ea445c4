/*
 * Shows short toasts, either from a ready string or from a string resource id.
 */
package com.veldania.souyue.ent.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static void show(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * The int overload looks the text up as a resource, so a plain number has to be passed through
	 * the String overload.
	 */
	public static void show(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
}
