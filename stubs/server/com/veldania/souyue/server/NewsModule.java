/*
 * Stand-in for the enterprise's news service (资讯), part of the replacement server: the list of an
 * enterprise's news, newest first and paged, and the detail of one item; a deleted item answers
 * another status. Seeded from data.json "news".
 */
package com.veldania.souyue.server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsModule {

	static void register(ReplacementServer server) throws Exception {
		JSONArray items = server.data.getJSONObject("news").getJSONArray("items");
		server.route("news/list", request -> {
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = items.length() - 1; i >= 0; i--) {
				JSONObject item = items.getJSONObject(i);
				if (item.getString("igid").equals(request.param("igid")) && !item.optBoolean("deleted")) {
					list.add(new JSONObject().put("id", item.get("id")).put("tit", item.get("tit")).put("ctime", item.get("ctime")));
				}
			}
			return new JSONObject().put("status", "200").put("list", page(list, request));
		});
		server.route("news/detail", request -> {
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				if (item.getString("id").equals(request.param("id")) && !item.optBoolean("deleted")) {
					return new JSONObject().put("status", "200").put("tit", item.get("tit")).put("ctime", item.get("ctime"))
							.put("text", item.get("text"));
				}
			}
			return new JSONObject().put("status", "404").put("msg", "资讯不存在或已删除");
		});
	}

	/** Page pi (from 1) of ps rows; the news, integral and message lists are paged alike. */
	static JSONArray page(List<JSONObject> list, ReplacementServer.Request request) {
		int pi = Math.max(1, Integer.parseInt(request.param("pi").isEmpty() ? "1" : request.param("pi")));
		int ps = Math.max(1, Integer.parseInt(request.param("ps").isEmpty() ? "20" : request.param("ps")));
		JSONArray page = new JSONArray();
		for (int i = (pi - 1) * ps; i < Math.min(list.size(), pi * ps); i++) {
			page.put(list.get(i));
		}
		return page;
	}
}
