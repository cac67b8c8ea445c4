package com.veldania.souyue.net;

import com.veldania.souyue.trade.net.TradeUrlConfig;

public class Http {

	public static boolean isNetworkAvailable() {
		return !"".equals(TradeUrlConfig.getNetwork());
	}
}
