/*
 * Stand-in for the integral wall (积分墙) and the points service, part of the replacement server:
 * the wall's HTML list of apps, whose links carry the APK's address after "plat_app_name="; the
 * APKs, whose download credits the user once per app (points log and a message); the points, the
 * points log, and the exchange page that turns a signed-in user's (login module's token) points into
 * 中搜币. Seeded from data.json "integral".
 */
package com.veldania.souyue.server;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class IntegralModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject state = server.data.getJSONObject("integral");
		JSONArray apps = state.getJSONArray("apps");
		server.route("integralwall/cmunionad/adlist", request -> {
			String user = request.param("userName");
			StringBuilder html = new StringBuilder("<html><body><ul>");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				String apk = server.url("integralwall/apk/" + encode(user.isEmpty() ? "-" : user) + "/" + encode(app.getString("name") + ".apk"));
				html.append("<li><a href=\"").append(server.url("integralwall/click?app=" + app.get("id") + "&plat_app_name=" + apk))
						.append("\">").append(app.get("name")).append("</a> 下载得").append(app.get("points")).append("积分</li>");
			}
			return html.append("</ul></body></html>").toString();
		});
		server.route("integralwall/click", request -> {
			for (int i = 0; i < apps.length(); i++) {
				if (apps.getJSONObject(i).getString("id").equals(request.param("app"))) {
					return apk(apps.getJSONObject(i));
				}
			}
			return null;
		});
		server.route("integralwall/apk/", request -> {
			String[] parts = request.path.split("/");
			for (int i = 0; i < apps.length(); i++) {
				JSONObject app = apps.getJSONObject(i);
				if (parts.length == 4 && (app.getString("name") + ".apk").equals(parts[3])) {
					String title = "下载" + app.getString("name");
					if (!parts[2].equals("-") && !logged(state, parts[2], title)) {
						credit(state, parts[2], app.getInt("points"), title);
						MsgModule.add(server, parts[2], "积分到账", title + "获得" + app.getInt("points") + "积分", now());
					}
					return apk(app);
				}
			}
			return null;
		});
		server.route("integral/score", request -> {
			String user = request.param("userName");
			return new JSONObject().put("score", new JSONArray()
					.put(new JSONObject().put("name", "积分").put("isJF", true).put("num", state.getJSONObject("points").optLong(user)))
					.put(new JSONObject().put("name", "中搜币").put("isJF", false).put("num", state.getJSONObject("zsb").optLong(user))));
		});
		server.route("integral/log", request -> {
			JSONArray log = state.getJSONObject("log").optJSONArray(request.param("userName"));
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = log == null ? -1 : log.length() - 1; i >= 0; i--) {
				list.add(log.getJSONObject(i));
			}
			return new JSONObject().put("list", NewsModule.page(list, request));
		});
		server.route("credits/exchange", request -> {
			String user = null;
			JSONArray users = server.data.getJSONObject("login").getJSONArray("users");
			for (int i = 0; i < users.length(); i++) {
				if (request.param("token").equals(users.getJSONObject(i).optString("token"))) {
					user = users.getJSONObject(i).getString("userName");
				}
			}
			if (user == null) {
				return "<html><body>请先登录</body></html>";
			}
			int rate = state.getInt("rate");
			String tip = "";
			if (!request.param("points").isEmpty()) {
				int points = Integer.parseInt(request.param("points"));
				if (points <= 0 || points % rate != 0 || points > state.getJSONObject("points").optLong(user)) {
					tip = "兑换失败：积分须为" + rate + "的整数倍且不超过余额";
				} else {
					credit(state, user, -points, "兑换中搜币");
					state.getJSONObject("zsb").put(user, state.getJSONObject("zsb").optLong(user) + points / rate);
					tip = "兑换成功";
				}
			}
			return "<html><body><p>" + tip + "</p><p>您有" + state.getJSONObject("points").optLong(user) + "积分，"
					+ state.getJSONObject("zsb").optLong(user) + "中搜币；" + rate + "积分兑1中搜币</p><form method=\"post\">"
					+ "<input name=\"points\"/><input type=\"submit\" value=\"兑换\"/></form></body></html>";
		});
	}

	private static boolean logged(JSONObject state, String user, String title) throws Exception {
		JSONArray log = state.getJSONObject("log").optJSONArray(user);
		for (int i = 0; log != null && i < log.length(); i++) {
			if (log.getJSONObject(i).getString("title").equals(title)) {
				return true;
			}
		}
		return false;
	}

	private static void credit(JSONObject state, String user, int points, String title) throws Exception {
		JSONObject balances = state.getJSONObject("points");
		balances.put(user, balances.optLong(user) + points);
		JSONObject log = state.getJSONObject("log");
		if (!log.has(user)) {
			log.put(user, new JSONArray());
		}
		log.getJSONArray(user).put(new JSONObject().put("title", title).put("num", (points > 0 ? "+" : "") + points).put("time", now()));
	}

	/** The app's APK: its size in bytes, made from its name. */
	private static byte[] apk(JSONObject app) throws Exception {
		byte[] name = app.getString("name").getBytes(StandardCharsets.UTF_8);
		byte[] apk = new byte[app.getInt("size")];
		for (int i = 0; i < apk.length; i++) {
			apk[i] = name[i % name.length];
		}
		return apk;
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
