/*
 * Endpoint addresses, built once when the class loads by appending paths to TradeUrlConfig.HOST.
 * Addresses ending in "?" take their query string appended directly. The others are posted to with
 * a parameter map.
 */
package com.veldania.souyue.net;

import com.veldania.souyue.trade.net.TradeUrlConfig;

/**
 * The platform's pages, under the same host setting as TradeUrlConfig.
 */
public class UrlConfig {
	public static final String urlContent = TradeUrlConfig.HOST + "urlContent.groovy?";
	public static final String web_nav = TradeUrlConfig.HOST + "webnav";
	public static final String credits_exchange = TradeUrlConfig.HOST + "credits/exchange?";
	public static final String short_url = TradeUrlConfig.HOST + "shortUrl";
	public static final String login = TradeUrlConfig.HOST + "user/login";
	public static final String srp_subscribe30 = TradeUrlConfig.HOST + "subscribe/srp30";
	public static final String zsb_mall = TradeUrlConfig.HOST + "zsbmall";
	/**
	 * SouyueAPIManager posts userid, token, keyword and mall_id here.
	 */
	public static final String subscribe_ent_word = TradeUrlConfig.HOST + "subscribe/entWord";
	public static final String ent_card = TradeUrlConfig.HOST + "ent/card";
	public static final String integral = TradeUrlConfig.HOST + "integral/score?";
	public static final String credits_log = TradeUrlConfig.HOST + "integral/log?";
	/**
	 * MsgTabFragment appends "userName=...&pi=1&ps=50" straight after the "?".
	 */
	public static final String msg_list = TradeUrlConfig.HOST + "msg/list?";
	public static final String member_log = TradeUrlConfig.HOST + "user/memberLog";
	public static final String client_id = TradeUrlConfig.HOST + "user/clientId";
	public static final String subscribe_list = TradeUrlConfig.HOST + "subscribe/srps?";
}
