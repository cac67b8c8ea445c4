package com.veldania.souyue.net.volley;

/**
 * A request of the app's HTTP client, as handed to an IVolleyResponse.
 */
public class CVolleyRequest {
}
