/*
 * The pedometer's races (under ped/), from data.json's "pedRace" key: the race list, a race's
 * detail, intro and rules pages, joining a team, the remaining time, members' positions and
 * finishes, the match state and the results; and the step-history upload (day totals per user).
 * A race's begin is seeded in minutes from the server's start, its state follows from the clock:
 * 1 preparing, 2 racing, 3 ended. A member's score is the length in km of the route posted.
 */
package com.veldania.souyue.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class PedRaceModule {

	static void register(ReplacementServer server) throws Exception {
		JSONObject data = server.data.getJSONObject("pedRace");
		JSONArray races = data.getJSONArray("races");
		JSONObject uploads = data.getJSONObject("uploads");
		long now = System.currentTimeMillis();
		for (int i = 0; i < races.length(); i++) {
			JSONObject race = races.getJSONObject(i);
			race.put("start", now + race.getLong("begin") * 60000).put("end", now + (race.getLong("begin") + race.getLong("minutes")) * 60000);
		}
		int pageSize = data.getInt("pageSize");

		server.route("ped/raceList", request -> {
			int state = Integer.parseInt(request.param("state").isEmpty() ? "0" : request.param("state"));
			int page = Integer.parseInt(request.param("page").isEmpty() ? "1" : request.param("page"));
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (int i = 0; i < races.length(); i++) {
				if (state == 0 || state == state(races.getJSONObject(i))) {
					found.add(races.getJSONObject(i));
				}
			}
			JSONArray reply = new JSONArray();
			for (int i = (page - 1) * pageSize; i >= 0 && i < Math.min(found.size(), page * pageSize); i++) {
				reply.put(item(found.get(i)));
			}
			return reply;
		});
		server.route("ped/activityDetail", request -> {
			JSONObject race = ReplacementServer.find(races, "id", request.param("aid"));
			return race == null ? null : new JSONObject().put("id", race.getString("id")).put("active_name", race.getString("active_name"))
					.put("active_time", time(race.getLong("start"))).put("active_address", race.getString("active_address"))
					.put("activeNums", String.valueOf(members(race).size())).put("active_state", String.valueOf(state(race)))
					.put("active_image", "").put("url", server.url("ped/racePage?aid=" + race.getString("id") + "&type=" + request.param("type")));
		});
		server.route("ped/racePage", request -> {
			JSONObject race = ReplacementServer.find(races, "id", request.param("aid"));
			String title = "2".equals(request.param("type")) ? "活动规则" : "活动介绍";
			return race == null ? null : "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + race.getString("active_name")
					+ " " + title + "</h3><p>" + race.getString("2".equals(request.param("type")) ? "rules" : "intro") + "</p></body></html>";
		});
		server.route("ped/raceDetail", request -> {
			JSONObject race = ReplacementServer.find(races, "id", request.param("id"));
			if (race == null) {
				return null;
			}
			JSONObject reply = new JSONObject().put("race", item(race)).put("memberID", "").put("team_id", "").put("team_name", "");
			JSONArray teams = new JSONArray();
			JSONArray athletes = new JSONArray();
			for (JSONObject team : ReplacementServer.list(race.getJSONArray("teams"))) {
				JSONArray users = new JSONArray();
				boolean mine = false;
				for (JSONObject member : ReplacementServer.list(team.getJSONArray("members"))) {
					users.put(new JSONObject().put("img", member.getString("img")).put("userName", member.getString("userName"))
							.put("nickname", member.getString("nickname")));
					if (member.getString("userId").equals(request.param("userId"))) {
						mine = true;
						reply.put("memberID", member.getString("memberID")).put("team_id", team.getString("team_id")).put("team_name", team.getString("team_name"));
					}
					if (member.has("locationX")) {
						athletes.put(new JSONObject().put("id", member.getString("memberID")).put("memberID", member.getString("memberID"))
								.put("nickname", member.getString("nickname")).put("avatar", member.getString("img")).put("teamName", team.getString("team_name"))
								.put("locationX", member.getString("locationX")).put("locationY", member.getString("locationY")).put("ctime", member.getString("ctime")));
					}
				}
				teams.put(new JSONObject().put("team_id", team.getString("team_id")).put("team_name", team.getString("team_name"))
						.put("num", String.valueOf(users.length())).put("state", mine ? "1" : "0").put("users", users));
			}
			return reply.put("teams", teams).put("athletes", athletes);
		});
		server.route("ped/joinTeam", request -> {
			JSONObject race = ReplacementServer.find(races, "id", request.param("aid"));
			JSONObject team = race == null ? null : ReplacementServer.find(race.getJSONArray("teams"), "team_id", request.param("team_id"));
			if (request.param("userId").isEmpty()) {
				return fail("请先登录");
			}
			if (team == null) {
				return fail("没有该队伍");
			}
			if (state(race) == 3) {
				return fail("比赛已结束");
			}
			for (JSONObject member : members(race)) {
				if (member.getString("userId").equals(request.param("userId"))) {
					return fail("您已加入本次比赛");
				}
			}
			String memberID = race.getString("id") + "0" + (members(race).size() + 1);
			team.getJSONArray("members").put(new JSONObject().put("memberID", memberID).put("userId", request.param("userId"))
					.put("userName", request.param("userName")).put("nickname", request.param("nickname")).put("img", request.param("img"))
					.put("track", new JSONArray()));
			return new JSONObject().put("state", "1").put("memberID", memberID).put("team_id", team.getString("team_id")).put("team_name", team.getString("team_name"));
		});
		server.route("ped/raceLastTime", request -> {
			JSONObject race = raceOfTeam(races, request.param("team_id"));
			long left = race == null || state(race) != 2 ? 0 : (race.getLong("end") - System.currentTimeMillis()) / 1000;
			return new JSONObject().put("time", String.valueOf(left));
		});
		server.route("ped/updateLatLng", request -> {
			JSONObject race = raceOfTeam(races, request.param("teamID"));
			JSONObject member = null;
			if (race != null && race.getString("id").equals(request.param("activeID"))) {
				member = ReplacementServer.find(ReplacementServer.find(race.getJSONArray("teams"), "team_id", request.param("teamID")).getJSONArray("members"), "memberID", request.param("memberID"));
			}
			if (member == null) {
				return new JSONObject().put("state", "3").put("message", "没有该队员");
			}
			if (state(race) != 2) {
				return new JSONObject().put("state", "3").put("message", "比赛不在进行中");
			}
			if ("1".equals(request.param("flag"))) {
				member.put("finished", time(System.currentTimeMillis()));
			} else {
				double x = Double.parseDouble(request.param("X"));
				double y = Double.parseDouble(request.param("Y"));
				member.getJSONArray("track").put(new JSONArray().put(x).put(y));
				member.put("locationX", request.param("X")).put("locationY", request.param("Y")).put("ctime", time(System.currentTimeMillis()));
			}
			return new JSONObject().put("state", "1");
		});
		// Results are ready when the race has ended or every member of the team has finished.
		server.route("ped/matchState", request -> {
			JSONObject race = raceOfTeam(races, request.param("team_id"));
			if (race == null) {
				return new JSONObject().put("state", "0");
			}
			boolean allFinished = true;
			for (JSONObject member : ReplacementServer.list(ReplacementServer.find(race.getJSONArray("teams"), "team_id", request.param("team_id")).getJSONArray("members"))) {
				allFinished &= member.has("finished");
			}
			return new JSONObject().put("state", String.valueOf(allFinished ? 3 : state(race)));
		});
		server.route("ped/raceResult", request -> {
			JSONObject race = ReplacementServer.find(races, "id", request.param("active_id"));
			if (race == null) {
				return null;
			}
			List<JSONObject> teams = new ArrayList<JSONObject>();
			List<JSONObject> persons = new ArrayList<JSONObject>();
			for (JSONObject team : ReplacementServer.list(race.getJSONArray("teams"))) {
				double teamScore = 0;
				for (JSONObject member : ReplacementServer.list(team.getJSONArray("members"))) {
					double score = score(member.getJSONArray("track"));
					teamScore += score;
					persons.add(new JSONObject().put("id", member.getString("memberID")).put("username", member.getString("userName"))
							.put("nickname", member.getString("nickname")).put("img", member.getString("img")).put("player_score", km(score))
							.put("team_name", team.getString("team_name")).put("team_id", team.getString("team_id")));
				}
				teams.add(new JSONObject().put("team_bianhao", team.getString("team_bianhao")).put("team_nums", String.valueOf(team.getJSONArray("members").length()))
						.put("active_id", race.getString("id")).put("team_id", team.getString("team_id")).put("active_bianhao", race.getString("active_bianhao"))
						.put("team_name", team.getString("team_name")).put("team_score", km(teamScore)));
			}
			teams.sort((a, b) -> Double.compare(b.optDouble("team_score"), a.optDouble("team_score")));
			persons.sort((a, b) -> Double.compare(b.optDouble("player_score"), a.optDouble("player_score")));
			return new JSONObject().put("teams", new JSONArray(teams)).put("persons", new JSONArray(persons));
		});

		// The step history: the last upload's end time, and the uploaded day totals added per day.
		server.route("ped/lastTime", request -> {
			if (request.param("syname").isEmpty()) {
				return new JSONObject().put("status", "0").put("msg", "缺少用户名");
			}
			JSONObject user = uploads.optJSONObject(request.param("syname"));
			return new JSONObject().put("date", new JSONObject().put("lastUptime", user == null ? "0" : user.getString("lastUptime")));
		});
		server.route("ped/uploadRecord", request -> {
			JSONObject upload = new JSONObject(request.param("jbdata").isEmpty() ? "{}" : request.param("jbdata"));
			String name = upload.optString("syname");
			JSONArray content = upload.optJSONArray("content");
			if (name.isEmpty() || content == null) {
				return new JSONObject().put("status", "0").put("msg", "缺少记录");
			}
			if (!uploads.has(name)) {
				uploads.put(name, new JSONObject().put("lastUptime", "0").put("days", new JSONObject()));
			}
			JSONObject user = uploads.getJSONObject(name);
			JSONObject days = user.getJSONObject("days");
			for (JSONObject day : ReplacementServer.list(content)) {
				days.put(day.getString("date"), days.optInt(day.getString("date")) + day.getInt("bushu"));
				if (day.getString("end").compareTo(user.getString("lastUptime")) > 0) {
					user.put("lastUptime", day.getString("end"));
				}
			}
			return new JSONObject().put("status", "1");
		});
	}

	private static int state(JSONObject race) throws Exception {
		long now = System.currentTimeMillis();
		return now < race.getLong("start") ? 1 : now < race.getLong("end") ? 2 : 3;
	}

	private static JSONObject item(JSONObject race) throws Exception {
		return new JSONObject().put("id", race.getString("id")).put("active_name", race.getString("active_name"))
				.put("active_time", time(race.getLong("start"))).put("active_address", race.getString("active_address"))
				.put("active_bianhao", race.getString("active_bianhao")).put("active_state", String.valueOf(state(race)))
				.put("sum", String.valueOf(members(race).size())).put("active_image", "");
	}

	private static List<JSONObject> members(JSONObject race) throws Exception {
		List<JSONObject> members = new ArrayList<JSONObject>();
		for (JSONObject team : ReplacementServer.list(race.getJSONArray("teams"))) {
			members.addAll(ReplacementServer.list(team.getJSONArray("members")));
		}
		return members;
	}

	private static JSONObject raceOfTeam(JSONArray races, String teamId) throws Exception {
		for (JSONObject race : ReplacementServer.list(races)) {
			if (ReplacementServer.find(race.getJSONArray("teams"), "team_id", teamId) != null) {
				return race;
			}
		}
		return null;
	}

	/** The route's length in km, point to point (haversine). */
	private static double score(JSONArray track) throws Exception {
		double km = 0;
		for (int i = 1; i < track.length(); i++) {
			double lat1 = Math.toRadians(track.getJSONArray(i - 1).getDouble(0)), lat2 = Math.toRadians(track.getJSONArray(i).getDouble(0));
			double dLng = Math.toRadians(track.getJSONArray(i).getDouble(1) - track.getJSONArray(i - 1).getDouble(1));
			double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
			km += 2 * 6371 * Math.asin(Math.sqrt(a));
		}
		return km;
	}

	private static String km(double km) {
		return String.format("%.2f", km);
	}

	private static String time(long millis) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(millis));
	}

	private static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("state", "0").put("message", message);
	}
}
