package com.veldania.souyue.platform;

import com.veldania.liangx.R;
import com.veldania.souyue.MainApplication;

public class ConfigApi {

	/**
	 * True for the platform's own app; false for an enterprise build such as this one.
	 */
	public static boolean isSouyue() {
		// The answer comes from the build's R.bool.is_souyue resource, not from anything decided
		// at run time.
		return MainApplication.getInstance().getResources().getBoolean(R.bool.is_souyue);
	}
}
