package com.veldania.souyue.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendance punch clock (card/...): the entry check of an account against the company that the
 * enterprise's keyword names, punches checked against the punch locations and the employee's rule,
 * today's, a day's and a month's punches, explanations of abnormal punches and their pictures.
 * State: the "card" key of data.json (companies, departments, rules, positions, employees, punches).
 * Punch codes (isException): 0 normal, 1 late, 2 left early, 3 outside the punch locations, 21
 * explained and approved, -1 refused. Explanation states (examType): 0 none yet, 1 waiting.
 */
class CardModule {

	private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("HH:mm");

	private final JSONObject card;
	private final ReplacementServer server;

	private CardModule(ReplacementServer server) throws Exception {
		this.server = server;
		card = server.data.getJSONObject("card");
	}

	static void register(ReplacementServer server) throws Exception {
		CardModule module = new CardModule(server);
		server.route("card/check", module::check);
		server.route("card/current", module::records);
		server.route("card/allByDay", module::records);
		server.route("card/allByMonth", module::month);
		server.route("card/validateLocation", module::validateLocation);
		server.route("card/home", module::punch);
		server.route("card/chongxiao", module::chongxiao);
		server.route("card/saveException", module::saveException);
		server.route("upload/card", module::upload);
	}

	private JSONObject employee(String uid) throws JSONException {
		JSONObject employee = ReplacementServer.find(card.getJSONArray("employees"), "uid", uid);
		if (employee == null) {
			throw new IllegalArgumentException("no employee " + uid);
		}
		return employee;
	}

	private JSONObject rule(JSONObject employee) throws JSONException {
		return ReplacementServer.find(card.getJSONArray("rules"), "rid", employee.getString("rid"));
	}

	/** status 1 (or 3 when this phone has just been bound) with the employee; 2 no employee of the company; 4 bound to another phone; 5 no company */
	private Object check(ReplacementServer.Request request) throws JSONException {
		JSONObject reply = new JSONObject().put("user", new JSONObject());
		JSONObject company = ReplacementServer.find(card.getJSONArray("companies"), "keyword", URLDecoder.decode(request.param("srp"), StandardCharsets.UTF_8));
		JSONObject employee = null;
		JSONArray employees = card.getJSONArray("employees");
		for (int i = 0; i < employees.length(); i++) {
			JSONObject e = employees.getJSONObject(i);
			if (company != null && e.getString("companyId").equals(company.getString("companyId")) && e.getString("syname").equals(request.param("syname"))) {
				employee = e;
			}
		}
		String phone = request.param("phoneKey");
		if (company == null) {
			return reply.put("status", "5");
		} else if (employee == null) {
			return reply.put("status", "2");
		} else if (!employee.getString("phoneKey").isEmpty() && !employee.getString("phoneKey").equals(phone)) {
			return reply.put("status", "4");
		}
		String status = "1";
		if (employee.getString("phoneKey").isEmpty() && !phone.isEmpty()) {
			employee.put("phoneKey", phone);
			status = "3";
		}
		JSONObject user = new JSONObject();
		for (String key : new String[] { "uid", "companyId", "uname", "ujobnumber", "utel", "uahority" }) {
			user.put(key, employee.getString(key));
		}
		user.put("companyName", company.getString("companyName"));
		user.put("departmentName", ReplacementServer.find(card.getJSONArray("departments"), "did", employee.getString("did")).getString("dname"));
		user.put("binding", employee.getString("phoneKey"));
		user.put("cardNum", String.valueOf(rule(employee).getInt("cardNum")));
		return reply.put("status", status).put("user", user);
	}

	/** The employee's punches of a day, in order, as the app shows them. */
	private JSONArray punches(String uid, String day) throws JSONException {
		JSONObject employee = employee(uid);
		JSONArray list = new JSONArray();
		JSONArray punches = card.getJSONArray("punches");
		for (int i = 0; i < punches.length(); i++) {
			JSONObject punch = punches.getJSONObject(i);
			if (punch.getString("uid").equals(uid) && punch.getString("cardDay").equals(day)) {
				list.put(new JSONObject(punch.toString()).put("name", employee.getString("uname"))
						.put("department", ReplacementServer.find(card.getJSONArray("departments"), "did", employee.getString("did")).getString("dname")));
			}
		}
		return list;
	}

	private Object records(ReplacementServer.Request request) throws JSONException {
		return new JSONObject().put("cardNum", rule(employee(request.param("uid"))).getInt("cardNum"))
				.put("records", punches(request.param("uid"), request.param("day")));
	}

	private static boolean normal(String code) {
		return "0".equals(code) || "21".equals(code);
	}

	/** Each day of the month up to today: 0 nothing, 1 normal, 2 abnormal punches, 3 punches missing; and the abnormal punches. */
	private Object month(ReplacementServer.Request request) throws JSONException {
		String uid = request.param("uid");
		JSONObject employee = employee(uid);
		JSONObject rule = rule(employee);
		LocalDate today = LocalDate.now();
		JSONArray days = new JSONArray();
		JSONArray exceptions = new JSONArray();
		YearMonth month = YearMonth.parse(request.param("date"));
		for (LocalDate day = month.atDay(1); !day.isAfter(month.atEndOfMonth()) && !day.isAfter(today); day = day.plusDays(1)) {
			JSONArray punches = punches(uid, day.toString());
			int status = punches.length() > 0 ? 1 : 0;
			for (int i = 0; i < punches.length(); i++) {
				if (!normal(punches.getJSONObject(i).getString("isException"))) {
					status = 2;
					exceptions.put(punches.getJSONObject(i));
				}
			}
			boolean workday = rule.getString("workdays").contains(String.valueOf(day.getDayOfWeek().getValue()))
					&& !day.isBefore(LocalDate.parse(employee.getString("joined")));
			if (status < 2 && workday && day.isBefore(today) && punches.length() < rule.getInt("cardNum")) {
				status = 3;
			}
			days.put(new JSONObject().put("daynum", day.toString()).put("isnormal", status));
		}
		return new JSONObject().put("days", days).put("exceptions", exceptions);
	}

	/** The nearest punch location of the employee's company, with its distance in metres as "distance". */
	private JSONObject nearest(String uid, double lat, double lng) throws JSONException {
		JSONObject nearest = null;
		JSONArray positions = card.getJSONArray("positions");
		for (int i = 0; i < positions.length(); i++) {
			JSONObject position = positions.getJSONObject(i);
			if (position.getString("companyId").equals(employee(uid).getString("companyId"))) {
				double distance = distance(lat, lng, position.getDouble("weidu"), position.getDouble("jingdu"));
				if (nearest == null || distance < nearest.getDouble("distance")) {
					nearest = new JSONObject(position.toString()).put("distance", distance);
				}
			}
		}
		return nearest;
	}

	private static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static boolean inside(JSONObject nearest) throws JSONException {
		return nearest != null && nearest.getDouble("distance") <= nearest.getDouble("error");
	}

	private Object validateLocation(ReplacementServer.Request request) throws JSONException {
		JSONObject nearest = nearest(request.param("uid"), Double.parseDouble(request.param("weidu")), Double.parseDouble(request.param("jingdu")));
		if (inside(nearest)) {
			return new JSONObject().put("status", "1").put("msg", "");
		}
		String msg = nearest == null ? "公司还没有考勤地点，是否仍要打卡？"
				: String.format("您距%s约%d米，不在%d米的考勤范围内，是否仍要打卡？", nearest.getString("poname"),
						Math.round(nearest.getDouble("distance")), nearest.getInt("error"));
		return new JSONObject().put("status", "0").put("msg", msg);
	}

	/** Stores the punch with its code from the location and the rule; refuses it once the day's punches are used up. */
	private Object punch(ReplacementServer.Request request) throws JSONException {
		String uid = request.param("uid");
		JSONObject rule = rule(employee(uid));
		LocalDate today = LocalDate.now();
		if (punches(uid, today.toString()).length() >= rule.getInt("cardNum")) {
			return new JSONObject().put("status", "false").put("isException", "-1");
		}
		double lat = Double.parseDouble(request.param("weidu"));
		double lng = Double.parseDouble(request.param("jingdu"));
		LocalTime now = LocalTime.now();
		boolean on = "1".equals(request.param("shangban"));
		String code = !inside(nearest(uid, lat, lng)) ? "3"
				: on && now.isAfter(LocalTime.parse(rule.getString("on"))) ? "1"
				: !on && now.isBefore(LocalTime.parse(rule.getString("off"))) ? "2" : "0";
		JSONArray punches = card.getJSONArray("punches");
		punches.put(new JSONObject().put("cid", String.valueOf(punches.length() + 1)).put("uid", uid)
				.put("cardDay", today.toString()).put("cardTime", now.format(TIME)).put("position", request.param("position"))
				.put("latitude", request.param("weidu")).put("longitude", request.param("jingdu"))
				.put("shangban", request.param("shangban")).put("isException", code).put("examType", normal(code) ? "" : "0"));
		return new JSONObject().put("status", "true").put("isException", code).put("time", now.format(TIME))
				.put("isGiveCoin", normal(code) ? 0 : 1);
	}

	private Object chongxiao(ReplacementServer.Request request) throws JSONException {
		JSONArray list = new JSONArray();
		JSONArray names = ReplacementServer.find(card.getJSONArray("companies"), "companyId", request.param("companyId")).getJSONArray("chongxiao");
		for (int i = 0; i < names.length(); i++) {
			list.put(new JSONObject().put("cname", names.getString(i)));
		}
		return new JSONObject().put("chongxiao", list);
	}

	/** An abnormal punch not yet explained takes the explanation and waits for approval. */
	private Object saveException(ReplacementServer.Request request) throws JSONException {
		JSONObject punch = ReplacementServer.find(card.getJSONArray("punches"), "cid", request.param("cid"));
		if (punch == null || !"0".equals(punch.getString("examType")) || request.param("msg").isEmpty()
				|| request.param("chongxiao").isEmpty()) {
			return new JSONObject().put("status", "false");
		}
		punch.put("examType", "1").put("message", request.param("msg")).put("chongxiao", request.param("chongxiao"))
				.put("pics", request.param("urls")).put("sqTime", LocalDate.now() + " " + LocalTime.now().format(TIME));
		return new JSONObject().put("status", "true");
	}

	private Object upload(ReplacementServer.Request request) throws JSONException {
		byte[] file = request.files.get("file");
		return new JSONObject().put("url", file == null ? "" : server.store(request.param("userId") + ".jpg", file));
	}
}
