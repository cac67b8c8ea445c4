package com.veldania.souyue.net;

import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * The platform's pages, under the same host setting as TradeUrlConfig.
 */
public class UrlConfig {
	public static final String urlContent = TradeUrlConfig.HOST + "urlContent.groovy?";
	public static final String web_nav = TradeUrlConfig.HOST + "webnav";
	public static final String credits_exchange = TradeUrlConfig.HOST + "credits/exchange?";
	public static final String login = TradeUrlConfig.HOST + "user/login";
	public static final String srp_subscribe30 = TradeUrlConfig.HOST + "subscribe/srp30";
	public static final String zsb_mall = TradeUrlConfig.HOST + "zsbmall";
}
