package com.veldania.souyue.ui;

import android.content.Context;
import android.widget.Toast;

public class SouYueToast {

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return Toast.makeText(context, text, duration);
	}

	public static Toast makeText(Context context, int resId, int duration) {
		return Toast.makeText(context, resId, duration);
	}
}
