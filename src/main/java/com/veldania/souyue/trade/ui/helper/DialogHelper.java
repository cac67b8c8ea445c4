/*
 * Shows two-button alert dialogs. Every overload ends in the seven-argument showAlert, filling in
 * 确定 and 取消 as button texts and resolving string resource ids through the context.
 */
package com.veldania.souyue.trade.ui.helper;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogHelper {

	public static void showAlert(Context context, String msg, String title, DialogInterface.OnClickListener okListener) {
		// No cancel listener here, so the 取消 button only closes the dialog.
		showAlert(context, msg, title, "确定", "取消", okListener, null);
	}

	public static void showAlert(Context context, String msg, int titleRes, DialogInterface.OnClickListener okListener) {
		showAlert(context, msg, context.getString(titleRes), okListener);
	}

	public static void showAlert(Context context, int msgRes, int titleRes, DialogInterface.OnClickListener okListener) {
		showAlert(context, context.getString(msgRes), context.getString(titleRes), okListener);
	}

	public static void showAlert(Context context, String msg, String title, String okText, String cancelText,
			DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
		// Built and shown at once, and the dialog is not returned, so a caller cannot dismiss it
		// later. Either button closes it after calling its listener, if one was given.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setPositiveButton(okText, okListener)
				.setNegativeButton(cancelText, cancelListener).show();
	}

	public static void showAlert(Context context, String msg, int titleRes, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		showAlert(context, msg, context.getString(titleRes), "确定", "取消", okListener, cancelListener);
	}

	public static void showAlert(Context context, int msgRes, int titleRes, DialogInterface.OnClickListener okListener,
			DialogInterface.OnClickListener cancelListener) {
		// Resolves only the message here; the int-title overload above resolves the title.
		showAlert(context, context.getString(msgRes), titleRes, okListener, cancelListener);
	}
}
