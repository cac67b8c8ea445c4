package com.veldania.souyue.trade.pedometer.net.http;

/**
 * Told of a download's progress (bytes in all and so far) and of its result.
 */
public abstract class AjaxCallBack<T> {

	/**
	 * Both callbacks do nothing by default, and FinalHttp calls them on the main thread.
	 */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}
}
