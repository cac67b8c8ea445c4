/*
 * Network check for the ent module; the context is not used, and Http's own check gives the
 * answer.
 */
package com.veldania.souyue.ent.http;

import android.content.Context;

import com.veldania.souyue.net.Http;

public class AppRestClient {

	public static boolean isNetworkAvailable(Context context) {
		return Http.isNetworkAvailable();
	}
}
