/*
 * A plain ProgressDialog; createDialog returns a new dialog on each call and does not show it.
 */
package com.veldania.souyue.trade.ui;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The trade screens' waiting dialog.
 */
public class CommonProgressDialog extends ProgressDialog {

	public CommonProgressDialog(Context context) {
		super(context);
	}

	public static CommonProgressDialog createDialog(Context context) {
		return new CommonProgressDialog(context);
	}
}
