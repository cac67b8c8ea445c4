package com.veldania.souyue.trade.util;

import com.veldania.souyue.utils.SYSharedPreferences;

/**
 * The trade modules' own preferences (attendance, pedometer), kept apart from the app-wide ones.
 */
public class TradeSharedPreferences extends SYSharedPreferences {

	private static TradeSharedPreferences instance;

	private TradeSharedPreferences() {
		// All trade preferences share the store named "trade".
		super("trade");
	}

	/**
	 * Synchronized so only one instance is ever made.
	 */
	public static synchronized TradeSharedPreferences getInstance() {
		if (instance == null) {
			instance = new TradeSharedPreferences();
		}
		return instance;
	}
}
