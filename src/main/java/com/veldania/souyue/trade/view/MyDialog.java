package com.veldania.souyue.trade.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.veldania.liangx.R;

/**
 * Offers to call a phone number: its call button opens the dialer with the number.
 */
public class MyDialog extends AlertDialog {

	public MyDialog(Context context) {
		super(context);
		setTitle(R.string.trade_call_title);
	}

	public void setPhoneNum(final String phoneNum) {
		setMessage(phoneNum);
		setButton(BUTTON_POSITIVE, getContext().getString(R.string.trade_call), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				getContext().startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum)));
			}
		});
		setButton(BUTTON_NEGATIVE, getContext().getString(R.string.trade_call_cancel), (DialogInterface.OnClickListener) null);
	}
}
