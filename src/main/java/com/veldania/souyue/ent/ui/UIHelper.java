package com.veldania.souyue.ent.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;

public class UIHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/**
	 * Opens the map screen at a place.
	 */
	public static void goToMapLocation(Context context, String title, String snippet, double longitude, double latitude,
			String address, String barTitle) {
		Intent intent = new Intent();
		intent.setClassName(context, "com.veldania.souyue.trade.activity.MapNaviActivity");
		intent.putExtra("address", address);
		intent.putExtra("latitude", String.valueOf(latitude));
		intent.putExtra("longtitude", String.valueOf(longitude));
		context.startActivity(intent);
	}
}
