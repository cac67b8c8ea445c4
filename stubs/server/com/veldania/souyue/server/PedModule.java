/*
 * The pedometer's endpoints (under ped/): ped-user registration, the event sign-up and its check,
 * and the event's rank pages, from data.json's "ped" key. Its weather is WeatherModule's.
 */
package com.veldania.souyue.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PedModule {

	static void register(ReplacementServer server) throws Exception {
		final JSONObject ped = server.data.getJSONObject("ped");
		final JSONObject users = ped.getJSONObject("users");
		final JSONArray signups = ped.getJSONArray("signups");

		// A new name is a registered user.
		server.route("ped/login", request -> {
			String name = request.param("userName").trim();
			if (name.isEmpty()) {
				return new JSONObject().put("status", "0").put("msg", "缺少用户名");
			}
			JSONObject user = users.optJSONObject(name);
			if (user == null) {
				user = new JSONObject().put("usertype", "1");
				users.put(name, user);
			}
			user.put("img", request.param("img")).put("nickName", request.param("nickName"));
			return new JSONObject().put("usertype", user.getString("usertype"));
		});
		server.route("ped/checkUser", request -> new JSONObject().put("data",
				new JSONObject().put("status", signedUp(signups, request.param("userId")) ? "1" : "0")));
		server.route("ped/signup", request -> {
			String userId = request.param("userId").trim();
			if (userId.isEmpty()) {
				return page("百日万步报名", "<form method=\"post\">用户ID <input name=\"userId\"> <button>报名</button></form>");
			}
			if (!signedUp(signups, userId)) {
				signups.put(userId);
			}
			return page("百日万步报名", "<p>报名成功</p>");
		});
		server.route("ped/rank", request -> {
			List<JSONObject> rank = new ArrayList<JSONObject>();
			JSONArray walkers = ped.getJSONArray("rank");
			for (int i = 0; i < walkers.length(); i++) {
				rank.add(walkers.getJSONObject(i));
			}
			rank.sort((a, b) -> b.optInt("steps") - a.optInt("steps"));
			StringBuilder rows = new StringBuilder();
			for (JSONObject walker : rank) {
				rows.append(row(walker.getString("name") + " (" + walker.getString("unit") + ")", walker.getInt("steps")));
			}
			return page("个人排名", "<ol>" + rows + "</ol>");
		});
		server.route("ped/unitNumber", request -> {
			Map<String, Integer> units = new LinkedHashMap<String, Integer>();
			JSONArray walkers = ped.getJSONArray("rank");
			for (int i = 0; i < walkers.length(); i++) {
				units.merge(walkers.optJSONObject(i).optString("unit"), walkers.optJSONObject(i).optInt("steps"), Integer::sum);
			}
			List<Map.Entry<String, Integer>> rank = new ArrayList<Map.Entry<String, Integer>>(units.entrySet());
			rank.sort((a, b) -> b.getValue() - a.getValue());
			StringBuilder rows = new StringBuilder();
			for (Map.Entry<String, Integer> unit : rank) {
				rows.append(row(unit.getKey(), unit.getValue()));
			}
			return page("单位排名", "<ol>" + rows + "</ol>");
		});
	}

	private static boolean signedUp(JSONArray signups, String userId) {
		for (int i = 0; i < signups.length(); i++) {
			if (signups.optString(i).equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private static String row(String name, int steps) {
		return "<li>" + name + " " + steps + "步</li>";
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body + "</body></html>";
	}
}
