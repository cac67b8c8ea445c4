package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * An alert with 确定 and 取消: 确定 runs the listener.
 */
public class LoginAlert extends AlertDialog {

	/**
	 * A plain alert: 确定 runs the listener. titleRes 0 shows no title.
	 */
	public LoginAlert(Activity context, DialogInterface.OnClickListener listener, String msg, int titleRes) {
		super(context);
		if (titleRes != 0) {
			setTitle(titleRes);
		}
		setMessage(msg);
		setButton(BUTTON_POSITIVE, "确定", listener);
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}
}
