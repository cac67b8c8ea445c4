/*
 * Stand-in for the home's social services, part of the replacement server: the recommended circles,
 * the signed-in user's subscriptions (the SRPs that sign-in keeps with the user), and the enterprises
 * that those subscriptions name, all paged. Seeded from data.json "socially_lists".
 */
package com.veldania.souyue.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class SociallyListsModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject socially = server.data.getJSONObject("socially_lists");
		JSONArray users = server.data.getJSONObject("login").getJSONArray("users");
		// pi, ps -> data.lists: a page of the circles
		server.route("home/circles", request -> new JSONObject().put("data",
				new JSONObject().put("lists", NewsModule.page(list(socially.getJSONArray("circles"), null), request))));
		// token, pi -> list: a page of the user's subscriptions {keyword, srpId}
		server.route("subscribe/srps", request -> {
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				if (request.param("token").equals(user.optString("token"))) {
					return new JSONObject().put("state", 200).put("list", NewsModule.page(list(user.getJSONArray("srps"), null), request));
				}
			}
			return new JSONObject().put("state", 401).put("msg", "未登录");
		});
		// sy_c (encrypted query): enterpriseName (names joined by "|||"), pagenum, pagesize -> data
		server.route("ent/byName", request -> {
			if (!"1".equals(request.param("isEncryption"))) {
				return new JSONObject().put("code", "0").put("msg", "请求未加密");
			}
			request.params.put("pi", request.param("pagenum"));
			request.params.put("ps", request.param("pagesize"));
			List<String> names = Arrays.asList(request.param("enterpriseName").split("\\|\\|\\|"));
			return new JSONObject().put("code", "1").put("data", NewsModule.page(list(socially.getJSONArray("enterprises"), names), request));
		});
	}

	/** The array's objects, only those whose ei_name is named when names are given. */
	private static List<JSONObject> list(JSONArray array, List<String> names) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array.length(); i++) {
			if (names == null || names.contains(array.getJSONObject(i).getString("ei_name"))) {
				list.add(array.getJSONObject(i));
			}
		}
		return list;
	}
}
