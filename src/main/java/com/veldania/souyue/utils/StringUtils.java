package com.veldania.souyue.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class StringUtils {

	/**
	 * Blank counts as empty, so "  " gives true.
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * URL-encodes the text as UTF-8.
	 */
	public static String enCodeRUL(String str) {
		try {
			// Every Java platform supports UTF-8, so the raw-text fallback below is not reached in
			// practice.
			return URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return str;
		}
	}

	/**
	 * True for any object that is there, and for a string that is not blank.
	 */
	public static boolean isNotEmpty(Object obj) {
		// A String passed as an Object still gets the blank check.
		return obj instanceof String ? isNotEmpty((String) obj) : obj != null;
	}
}
