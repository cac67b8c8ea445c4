package com.veldania.souyue.trade.util;

import android.content.Context;

import com.amap.api.maps.AMap;

public class TradeAMapUtil {

	/**
	 * True when the map can be used: its view has been made.
	 */
	public static boolean checkReady(Context context, AMap aMap) {
		// Only checks that aMap is not null.
		return aMap != null;
	}
}
