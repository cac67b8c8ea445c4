/*
 * Stand-in for the platform's message service (消息), part of the replacement server: each user's
 * messages, newest first and paged, with the count of unread ones; reading the list marks them
 * read. Other modules post messages (the integral wall, when points arrive). Seeded from data.json
 * "msg".
 */
package com.veldania.souyue.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class MsgModule {

	static void register(ReplacementServer server) throws Exception {
		server.route("msg/list", request -> {
			JSONArray items = server.data.getJSONObject("msg").optJSONArray(request.param("userName"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			int unread = 0;
			for (int i = items == null ? -1 : items.length() - 1; i >= 0; i--) {
				JSONObject item = items.getJSONObject(i);
				unread += item.optBoolean("unread") ? 1 : 0;
				list.add(new JSONObject(item.toString()));
				item.put("unread", false);
			}
			return new JSONObject().put("list", NewsModule.page(list, request)).put("unread", unread);
		});
	}

	static void add(ReplacementServer server, String userName, String title, String content, String time) throws Exception {
		JSONObject msg = server.data.getJSONObject("msg");
		if (!msg.has(userName)) {
			msg.put(userName, new JSONArray());
		}
		msg.getJSONArray(userName).put(new JSONObject().put("title", title).put("content", content).put("time", time).put("unread", true));
	}
}
