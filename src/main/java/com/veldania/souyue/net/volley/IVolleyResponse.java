package com.veldania.souyue.net.volley;

/**
 * Receives the progress of the app's HTTP requests.
 */
public interface IVolleyResponse {

	/**
	 * Each callback gets the request it concerns, so one listener can serve several requests.
	 */
	void onHttpStart(CVolleyRequest request);

	void onHttpResponse(CVolleyRequest request);

	void onHttpError(CVolleyRequest request);
}
