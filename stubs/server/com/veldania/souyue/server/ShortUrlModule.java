/*
 * Short links (shortUrl): a long URL gets a short code once, kept under data.json's "shortUrl"
 * key; s/<code> redirects to it. The content page (urlContent.groovy) redirects to its "url".
 */
package com.veldania.souyue.server;

import java.net.URI;
import java.util.Iterator;

import org.json.JSONObject;

class ShortUrlModule {

	static void register(ReplacementServer server) throws Exception {
		final JSONObject codes = server.data.getJSONObject("shortUrl").getJSONObject("codes");

		server.route("shortUrl", request -> {
			String url = request.param("url");
			if (!url.startsWith("http://") && !url.startsWith("https://")) {
				return new JSONObject().put("status", 0).put("msg", "不是网址");
			}
			String code = null;
			for (Iterator<String> keys = codes.keys(); keys.hasNext();) {
				String key = keys.next();
				if (codes.getString(key).equals(url)) {
					code = key;
				}
			}
			if (code == null) {
				code = Integer.toString(codes.length() + 1, 36);
				codes.put(code, url);
			}
			return new JSONObject().put("url", server.url("s/" + code));
		});
		server.route("urlContent.groovy", request -> URI.create(request.param("url")));
		server.route("s/", request -> {
			String url = codes.optString(request.path.substring(2), null);
			return url == null ? null : URI.create(url);
		});
	}
}
