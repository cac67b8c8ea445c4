package com.veldania.souyue.trade.util;

import android.content.Context;

import com.veldania.souyue.trade.model.SoDuKuItem;

public class TradeCommonUtil {

	/**
	 * True when the tile's page is to be asked for in its encrypted form (encrypt "1").
	 */
	public static boolean judgeEncryrpt(SoDuKuItem item) {
		return "1".equals(item.encrypt);
	}

	/**
	 * True on a low-resolution screen, at most 480 pixels wide.
	 */
	public static boolean isSmallView(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels <= 480;
	}
}
