package com.veldania.souyue.server;

import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The enterprise's own pages: contact us (the company) and its branch offices, from the "contact"
 * key of data.json. Their images are stored on the server and sent as URLs.
 */
class ContactModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject contact = server.data.getJSONObject("contact");
		JSONObject images = contact.getJSONObject("images");
		Map<String, String> urls = new HashMap<String, String>();
		for (Iterator<String> names = images.keys(); names.hasNext();) {
			String name = names.next();
			urls.put(name, server.store(name, Base64.getDecoder().decode(images.getString(name))));
		}
		JSONObject company = contact.getJSONObject("company");
		company.put("logo", url(urls, company.getString("logo")));
		company.put("xxlogo", url(urls, company.getString("xxlogo")));
		JSONArray branches = contact.getJSONArray("branches");
		for (int i = 0; i < branches.length(); i++) {
			JSONObject branch = branches.getJSONObject(i);
			branch.put("logo", url(urls, branch.getString("logo")));
		}
		server.route("ent/contactUs", request -> company);
		server.route("ent/branch", request -> branches);
	}

	/** The URL of a stored image by its name; no name, no URL. */
	private static String url(Map<String, String> urls, String name) {
		return name.isEmpty() ? "" : urls.get(name);
	}
}
