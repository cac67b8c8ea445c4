package com.veldania.souyue.utils;

/**
 * Tells a second tap that follows the last one too closely.
 */
public class FastDoubleCliceUtils {

	private static long lastClickTime;

	public static boolean isFastDoubleClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClickTime < 500;
		lastClickTime = now;
		return fast;
	}
}
