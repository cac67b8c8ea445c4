/*
 * Static helpers the enterprise screens share: a progress dialog, the mall id read from a string
 * resource, the platform SRP keyword, a short toast, and a jump to the map screen with an address
 * and coordinates.
 */
package com.veldania.souyue.ent.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;
import com.veldania.souyue.trade.activity.MapNaviActivity;
import com.veldania.souyue.trade.net.TradeUrlConfig;

public class UIHelper {

	public static ProgressDialog showProgress(Context context, CharSequence title, CharSequence message,
			boolean indeterminate, boolean cancelable) {
		return ProgressDialog.show(context, title, message, indeterminate, cancelable);
	}

	/**
	 * The enterprise's mall in the member-card service (setting R.string.ent_mall_id).
	 */
	public static long getMall_id() {
		// Parses the resource text as a decimal long, so a setting that is not a number throws
		// NumberFormatException here.
		return Long.parseLong(MainApplication.getInstance().getString(R.string.ent_mall_id));
	}

	public static String getKeyword() {
		return TradeUrlConfig.SRP_KW;
	}

	public static void ToastMessage(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Opens the map screen at a place.
	 */
	public static void goToMapLocation(Context context, String title, String snippet, double longitude, double latitude,
			String address, String barTitle) {
		// The coordinates go in as strings, under the keys "latitude" and "longtitude", next to
		// the address.
		Intent intent = new Intent(context, MapNaviActivity.class);
		intent.putExtra("address", address);
		intent.putExtra("latitude", String.valueOf(latitude));
		intent.putExtra("longtitude", String.valueOf(longitude));
		context.startActivity(intent);
	}
}
