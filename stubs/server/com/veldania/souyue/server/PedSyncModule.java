/*
 * The pedometer's cloud copy of its database (ped/fileVersion, ped/upload: the file itself comes
 * through upload/card and is served back by its URL), and the page of a shared session
 * (ped/historyShare). The copies live under data.json's "pedSync" key, one per user name.
 */
package com.veldania.souyue.server;

import org.json.JSONObject;

class PedSyncModule {

	static void register(ReplacementServer server) throws Exception {
		final JSONObject copies = server.data.getJSONObject("pedSync").getJSONObject("copies");

		server.route("ped/fileVersion", request -> {
			JSONObject copy = copies.optJSONObject(request.param("uid"));
			return copy == null ? new JSONObject().put("flag", "0")
					: new JSONObject().put("flag", "1").put("result", new JSONObject().put("version", copy.getString("version")).put("url", copy.getString("url")));
		});
		// A copy is recorded only with a user, a file this server stores and a version number.
		server.route("ped/upload", request -> {
			String uid = request.param("uid").trim();
			String url = request.param("url");
			try {
				Float.parseFloat(request.param("version"));
			} catch (NumberFormatException e) {
				return new JSONObject().put("status", 0).put("msg", "版本号错误");
			}
			if (uid.isEmpty() || !url.startsWith(server.url("files/"))) {
				return new JSONObject().put("status", 0).put("msg", "缺少用户或文件");
			}
			copies.put(uid, new JSONObject().put("url", url).put("version", request.param("version")).put("imei", request.param("imei")));
			return new JSONObject().put("status", 1);
		});
		server.route("ped/historyShare", request -> {
			if (!request.param("step").matches("\\d+")) {
				return null;
			}
			return "<html><head><meta charset=\"utf-8\"><title>天天健步走 每天一万步</title></head><body><h3>" + request.param("date")
					+ "</h3><p>" + request.param("step") + "步 " + request.param("kilometre") + "公里 " + request.param("times") + "小时 "
					+ request.param("calorie") + "大卡</p><img src=\"" + request.param("url") + "\"></body></html>";
		});
	}
}
