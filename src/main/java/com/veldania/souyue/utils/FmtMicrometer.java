package com.veldania.souyue.utils;

import java.util.Locale;

public class FmtMicrometer {

	/**
	 * The number with thousands separators: 1234567 is "1,234,567".
	 */
	public static String fmtMicrometer(long num) {
		return String.format(Locale.US, "%,d", num);
	}
}
