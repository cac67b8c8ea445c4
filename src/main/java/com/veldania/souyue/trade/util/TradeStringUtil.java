package com.veldania.souyue.trade.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TradeStringUtil {

	/**
	 * The number in the text, or 0 for null or anything that is not a number.
	 */
	public static double stringToDouble(String s) {
		try {
			// Null throws NullPointerException, caught here with bad numbers.
			return Double.parseDouble(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	/**
	 * True when the text holds only Chinese characters, Latin letters and digits.
	 */
	public static boolean checkChiOrEngOrNumChar(String s) {
		// Empty text does not match; null throws.
		return s.matches("[\\u4e00-\\u9fa5a-zA-Z0-9]+");
	}

	/**
	 * The text's display length: a Chinese character counts 2, any other character 1.
	 */
	public static int computerStrLen(String s) {
		int len = 0;
		for (int i = 0; i < s.length(); i++) {
			// Any char above 0xff counts 2, not only Chinese ones: "ab中" is 4.
			len += s.charAt(i) > 0xff ? 2 : 1;
		}
		return len;
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean checkPhone(String s) {
		// Digits only, with no spaces or country code.
		return s.matches("1\\d{10}");
	}

	/**
	 * The text cut to at most len display units (see computerStrLen), with "..." where it was cut.
	 */
	public static String truncate(String s, int len) {
		if (s == null || computerStrLen(s) <= len) {
			return s;
		}
		int units = 0;
		int end = 0;
		// Keeps 3 units for the dots: "中文测试" (8) cut to 7 gives "中文...", 4 plus 3.
		while (units + (s.charAt(end) > 0xff ? 2 : 1) <= len - 3) {
			units += s.charAt(end) > 0xff ? 2 : 1;
			end++;
		}
		return s.substring(0, end) + "...";
	}

	/**
	 * The address with its HTML-escaped ampersands ("&amp;") made plain again.
	 */
	public static String replaceMark(String url) {
		return url.replace("&amp;", "&");
	}

	/**
	 * The text cut to its first len characters.
	 */
	public static String subStr(String s, int len) {
		return s.length() > len ? s.substring(0, len) : s;
	}

	/**
	 * The time (milliseconds) as "yyyy-MM-dd HH:mm".
	 */
	public static String convertDate(long time) {
		// Formats in the device's default time zone.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/**
	 * The text cut to its first len characters, with "..." where it was cut.
	 */
	public static String truncateStr(String s, int len) {
		// A cut text is len plus 3 characters long.
		return s == null || s.length() <= len ? s : s.substring(0, len) + "...";
	}
}
