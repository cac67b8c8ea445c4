package com.veldania.souyue.uikit;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.veldania.souyue.utils.IntentUtil;

/**
 * An alert with 确定 and 取消: 确定 runs the listener and, when the alert names a page to open after
 * sign-in, sends the user to sign in first.
 */
public class LoginAlert extends AlertDialog {

	/**
	 * The message and title come from resources; after sign-in LoginBusiness opens showPager (with
	 * shopAction for "shop").
	 */
	public LoginAlert(final Activity context, final DialogInterface.OnClickListener listener, int msgRes, int titleRes,
			final String showPager, final String shopAction) {
		super(context);
		setTitle(titleRes);
		setMessage(context.getString(msgRes));
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onClick(dialog, which);
				IntentUtil.gotoLogin(context, showPager, shopAction, null, null);
			}
		});
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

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
