package com.veldania.souyue.net;

import com.androidquery.callback.AjaxStatus;

/**
 * Told when a request that Http made for it fails.
 */
public interface IHttpListener {

	/**
	 * status carries AQuery's code and message for the failed request.
	 */
	void onHttpError(String methodName, AjaxStatus status);
}
