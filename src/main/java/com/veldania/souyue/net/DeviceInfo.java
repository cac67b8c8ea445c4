/*
 * Reads the app's version name and the phone's device id, and returns an empty string instead of
 * failing when either is unavailable.
 */
package com.veldania.souyue.net;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.veldania.souyue.MainApplication;

public class DeviceInfo {

	public static String getAppVersionName() {
		try {
			MainApplication app = MainApplication.getInstance();
			return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Reached only if the package manager does not know the app's own package name.
			return "";
		}
	}

	/**
	 * The IMEI; needs READ_PHONE_STATE.
	 */
	public static String getDeviceId() {
		TelephonyManager tm = (TelephonyManager) MainApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE);
		// Can be null, for example on devices without telephony. The empty string keeps callers
		// such as Http.addClientId from sending null.
		String id = tm.getDeviceId();
		return id == null ? "" : id;
	}
}
