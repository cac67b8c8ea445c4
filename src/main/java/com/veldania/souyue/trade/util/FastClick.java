package com.veldania.souyue.trade.util;

/**
 * Tells a second tap within half a second of the last one.
 */
public class FastClick {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long interval = time - lastClickTime;
		// Rejected taps leave lastClickTime alone, so the window runs from the last accepted tap.
		if (0 < interval && interval < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
