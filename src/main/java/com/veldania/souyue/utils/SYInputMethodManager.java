package com.veldania.souyue.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of a screen.
 */
public class SYInputMethodManager {

	private final Activity activity;

	public SYInputMethodManager(Activity activity) {
		this.activity = activity;
	}

	public void hideSoftInput() {
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
