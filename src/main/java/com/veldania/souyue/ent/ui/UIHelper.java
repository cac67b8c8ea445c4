package com.veldania.souyue.ent.ui;

import android.app.ProgressDialog;
import android.content.Context;

public class UIHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}
}
