package com.veldania.souyue.net;

import org.json.JSONObject;

/**
 * A platform API's JSON reply ({"head": {"status": ...}, "body": ...}).
 */
public class HttpJsonResponse {

	public final JSONObject json;

	public HttpJsonResponse(JSONObject json) {
		// The reply is held as given, and callers read head and body from json themselves.
		this.json = json;
	}
}
