/*
 * Callback with one method receiving two long counters and a notify flag.
 */
package com.veldania.souyue.trade.pedometer.net.http.entityhandler;

public interface EntityCallBack {
	public void callBack(long total, long current, boolean mustNotify);
}
