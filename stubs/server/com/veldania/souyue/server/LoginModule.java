package com.veldania.souyue.server;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sign-in: the stand-in sign-in registers a name (a new name gets the next id) and answers the
 * user with a fresh token; the user's SRP subscriptions and industry-site binding are kept with
 * the user. Seed: "login" in data.json.
 */
class LoginModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject login = server.data.getJSONObject("login");
		JSONArray users = login.getJSONArray("users");
		server.route("user/login", request -> {
			String name = request.param("name").trim();
			if (name.isEmpty()) {
				return state(400).put("msg", "用户名不能为空");
			}
			JSONObject user = ReplacementServer.find(users, "userName", name);
			if (user == null) {
				user = new JSONObject().put("userId", login.getLong("nextId")).put("userName", name).put("name", name)
						.put("userType", "1").put("image", "").put("srps", new JSONArray());
				login.put("nextId", login.getLong("nextId") + 1);
				users.put(user);
			}
			user.put("token", UUID.randomUUID().toString());
			JSONObject reply = state(200);
			for (String key : new String[] { "userId", "userName", "name", "token", "userType", "image" }) {
				reply.put(key, user.get(key));
			}
			return reply;
		});
		server.route("subscribe/srp30", request -> {
			JSONObject user = ReplacementServer.find(users, "token", request.param("token"));
			if (user == null) {
				return state(401).put("msg", "未登录");
			}
			JSONArray subscribed = user.getJSONArray("srps");
			JSONArray groups = new JSONArray(request.param("srps"));
			for (int i = 0; i < groups.length(); i++) {
				JSONArray srps = groups.getJSONObject(i).getJSONArray("srps");
				for (int j = 0; j < srps.length(); j++) {
					JSONObject srp = srps.getJSONObject(j);
					if (ReplacementServer.find(subscribed, "srpId", srp.getString("srpId")) == null) {
						subscribed.put(new JSONObject().put("keyword", srp.getString("keyword")).put("srpId", srp.getString("srpId")));
					}
				}
			}
			return state(200).put("count", subscribed.length());
		});
		server.route("hyzg/bind", request -> {
			JSONObject user = ReplacementServer.find(users, "token", request.param("token"));
			if (user == null || !String.valueOf(user.get("userId")).equals(request.param("syuid"))) {
				return state(401).put("msg", "未登录");
			}
			user.put("hyzg", request.param("way"));
			return state(200);
		});
	}

	private static JSONObject state(int state) throws Exception {
		return new JSONObject().put("state", state);
	}
}
