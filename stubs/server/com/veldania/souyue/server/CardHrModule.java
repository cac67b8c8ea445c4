package com.veldania.souyue.server;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The attendance's management (card/...): the explained exceptions that a manager approves or
 * refuses, the company's employees, the punch locations. Rights follow uahority: 3 (HR) sees the
 * whole company, 2 and 4 (leaders) the employees whose leader they are, 1 nothing. Approving sets
 * the punch's code to 21 and its examType to 2, refusing its examType to 3 (see CardModule).
 * State: the "card" key of data.json, as CardModule keeps it.
 */
class CardHrModule {

	private static final int PAGE = 10;

	private final JSONObject card;
	private final JSONArray users;

	private CardHrModule(ReplacementServer server) throws Exception {
		card = server.data.getJSONObject("card");
		users = server.data.getJSONObject("login").getJSONArray("users");
	}

	static void register(ReplacementServer server) throws Exception {
		CardHrModule module = new CardHrModule(server);
		server.route("card/exceptionNum", module::exceptionNum);
		server.route("card/exceptionAll", request -> module.exceptions(request, "123"));
		server.route("card/exceptionPending", request -> module.exceptions(request, "1"));
		server.route("card/exceptionOk", request -> module.exceptions(request, "2"));
		server.route("card/exceptionAllRefuse", request -> module.exceptions(request, "3"));
		server.route("card/exceptionPass", request -> module.decide(request, true));
		server.route("card/exceptionRefuse", request -> module.decide(request, false));
		server.route("card/allUser", module::users);
		server.route("card/searchUser", module::users);
		server.route("card/spinnerInfo", module::spinnerInfo);
		server.route("card/leaderNumber", module::leaders);
		server.route("card/createUser", module::saveUser);
		server.route("card/alterUser", module::saveUser);
		server.route("card/addressInfo", module::addresses);
		server.route("card/addAddress", request -> module.saveAddress(request, true));
		server.route("card/updateAddress", request -> module.saveAddress(request, false));
		server.route("card/deleteAddress", module::deleteAddress);
	}

	private JSONArray array(String key) throws JSONException {
		return card.getJSONArray(key);
	}

	private static String name(JSONObject item, String key) throws JSONException {
		return item == null ? "" : item.getString(key);
	}

	/** The list's items of the company. */
	private List<JSONObject> ofCompany(String key, String companyId) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < array(key).length(); i++) {
			if (array(key).getJSONObject(i).getString("companyId").equals(companyId)) {
				list.add(array(key).getJSONObject(i));
			}
		}
		return list;
	}

	/** Whether the manager may decide on the employee's exceptions. */
	private static boolean oversees(JSONObject manager, JSONObject employee) throws JSONException {
		String right = manager.getString("uahority");
		return manager.getString("companyId").equals(employee.getString("companyId")) && ("3".equals(right)
				|| ("2".equals(right) || "4".equals(right)) && manager.getString("ujobnumber").equals(employee.optString("leader")));
	}

	/** The explained punches that the manager oversees, whose examType is one of the given, newest first. */
	private List<JSONObject> explained(String uid, String examTypes, String month) throws JSONException {
		JSONObject manager = ReplacementServer.find(array("employees"), "uid", uid);
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = array("punches").length() - 1; manager != null && i >= 0; i--) {
			JSONObject punch = array("punches").getJSONObject(i);
			JSONObject employee = ReplacementServer.find(array("employees"), "uid", punch.getString("uid"));
			if (!punch.optString("examType").isEmpty() && examTypes.contains(punch.getString("examType"))
					&& punch.getString("cardDay").startsWith(month) && oversees(manager, employee)) {
				list.add(punch);
			}
		}
		return list;
	}

	private Object exceptionNum(ReplacementServer.Request request) throws JSONException {
		return new JSONObject().put("undo", String.valueOf(explained(request.param("uid"), "1", "").size()));
	}

	private static JSONArray page(List<JSONObject> all, String nowpage) {
		int from = (Integer.parseInt(nowpage) - 1) * PAGE;
		JSONArray page = new JSONArray();
		for (int i = Math.max(from, 0); i < Math.min(from + PAGE, all.size()); i++) {
			page.put(all.get(i));
		}
		return page;
	}

	/** A page (10 a page) of the month's explained exceptions in the given states; cardStatus 0 waits, 1 approved, 2 refused. */
	private Object exceptions(ReplacementServer.Request request, String examTypes) throws JSONException {
		List<JSONObject> items = new ArrayList<JSONObject>();
		for (JSONObject punch : explained(request.param("uid"), examTypes, request.param("month"))) {
			JSONObject employee = ReplacementServer.find(array("employees"), "uid", punch.getString("uid"));
			items.add(new JSONObject(punch.toString()).put("name", employee.getString("uname"))
					.put("department", name(ReplacementServer.find(array("departments"), "did", employee.getString("did")), "dname"))
					.put("cardStatus", String.valueOf(punch.getInt("examType") - 1)).put("logitude", punch.optString("longitude"))
					.put("pics", punch.optString("pics")));
		}
		return new JSONObject().put("allexceptions", page(items, request.param("nowpage")));
	}

	/** Approves or refuses a waiting explanation; one already decided answers examine "0". */
	private Object decide(ReplacementServer.Request request, boolean pass) throws JSONException {
		JSONObject punch = ReplacementServer.find(array("punches"), "cid", request.param("cardid"));
		JSONObject manager = ReplacementServer.find(array("employees"), "uid", request.param("userid"));
		if (punch == null || manager == null || !oversees(manager, ReplacementServer.find(array("employees"), "uid", punch.getString("uid")))) {
			return new JSONObject().put("status", "false").put("examine", "1");
		} else if (!"1".equals(punch.optString("examType"))) {
			return new JSONObject().put("status", "false").put("examine", "0");
		}
		punch.put("examType", pass ? "2" : "3");
		if (pass) {
			punch.put("isException", "21");
		}
		return new JSONObject().put("status", "true").put("examine", "1");
	}

	/** An employee as the employee list and form show it: rule, location and leader by name. */
	private JSONObject yuangong(JSONObject e) throws JSONException {
		JSONObject leader = ReplacementServer.find(array("employees"), "ujobnumber", e.optString("leader"));
		return new JSONObject().put("eid", e.getString("uid")).put("ujobnumber", e.getString("ujobnumber"))
				.put("uname", e.getString("uname")).put("tel", e.getString("utel"))
				.put("departmentName", name(ReplacementServer.find(array("departments"), "did", e.getString("did")), "dname"))
				.put("rule", name(ReplacementServer.find(array("rules"), "rid", e.getString("rid")), "rname"))
				.put("position", name(ReplacementServer.find(array("positions"), "poid", e.optString("pid")), "poname"))
				.put("leaderName", leader == null ? "无上级领导" : leader.getString("uname")).put("synumber", e.getString("syname"))
				.put("mac", e.optString("mac")).put("isLeader", e.optString("isLeader", "0"));
	}

	/** A page of the company's employees, those whose name, job number, phone or department hold the condition when one is given. */
	private Object users(ReplacementServer.Request request) throws JSONException {
		JSONObject asker = ReplacementServer.find(array("employees"), "uid", request.param("uid"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject e : ofCompany("employees", request.param("companyId"))) {
			JSONObject item = yuangong(e);
			String text = item.getString("uname") + "|" + item.getString("ujobnumber") + "|" + item.getString("tel") + "|" + item.getString("departmentName");
			if (asker != null && !"1".equals(asker.getString("uahority")) && text.contains(request.param("condition"))) {
				found.add(item);
			}
		}
		return new JSONObject().put("total", String.valueOf(found.size())).put("yuangong", page(found, request.param("nowpage")));
	}

	private Object spinnerInfo(ReplacementServer.Request request) throws JSONException {
		String companyId = request.param("companyId");
		JSONArray rules = new JSONArray();
		for (JSONObject rule : ofCompany("rules", companyId)) {
			rules.put(new JSONObject().put("rid", rule.getString("rid")).put("rname", rule.getString("rname")));
		}
		JSONArray departments = new JSONArray();
		for (JSONObject department : ofCompany("departments", companyId)) {
			departments.put(new JSONObject().put("did", department.getString("did")).put("dname", department.getString("dname")));
		}
		JSONArray positions = new JSONArray();
		for (JSONObject position : ofCompany("positions", companyId)) {
			positions.put(new JSONObject().put("pid", position.getString("poid")).put("pname", position.getString("poname")));
		}
		return new JSONObject().put("rules", rules).put("departments", departments).put("positions", positions);
	}

	/** The department's leaders, after the "no leader" entry. */
	private Object leaders(ReplacementServer.Request request) throws JSONException {
		JSONArray leaders = new JSONArray().put(new JSONObject().put("jobNumber", "").put("leaderName", "无上级领导"));
		for (JSONObject e : ofCompany("employees", request.param("companyId"))) {
			if (e.getString("did").equals(request.param("did")) && "1".equals(e.optString("isLeader"))) {
				leaders.put(new JSONObject().put("jobNumber", e.getString("ujobnumber")).put("leaderName", e.getString("uname")));
			}
		}
		return new JSONObject().put("leaders", leaders);
	}

	/**
	 * Adds (no eid) or alters an employee. The account (SY) must be a user of the host app or an
	 * employee's already: "1" when it is neither, "2" when another employee of the company has it;
	 * the IMEI/MAC (MAC "1" when wrong) is empty, 15 digits or six hex pairs.
	 */
	private Object saveUser(ReplacementServer.Request request) throws JSONException {
		String companyId = request.param("companyId");
		String eid = request.param("eid");
		String account = request.param("synumber");
		JSONObject employee = ReplacementServer.find(array("employees"), "uid", eid);
		JSONObject holder = ReplacementServer.find(array("employees"), "syname", account);
		String sy = ReplacementServer.find(users, "userName", account) == null && holder == null ? "1"
				: holder != null && holder.getString("companyId").equals(companyId) && !holder.getString("uid").equals(eid) ? "2" : "0";
		String mac = request.param("mac").matches("|\\d{15}|([0-9A-Fa-f]{2}[:-]){5}[0-9A-Fa-f]{2}") ? "0" : "1";
		if (!"0".equals(sy) || !"0".equals(mac) || request.param("uname").isEmpty() || !request.param("tel").matches("1\\d{10}")
				|| ReplacementServer.find(array("departments"), "did", request.param("departmentId")) == null
				|| !eid.isEmpty() && (employee == null || !employee.getString("companyId").equals(companyId))) {
			return new JSONObject().put("status", false).put("SY", sy).put("MAC", mac);
		}
		if (employee == null) {
			employee = new JSONObject().put("uid", String.valueOf(1001 + array("employees").length())).put("companyId", companyId)
					.put("ujobnumber", request.param("ujobnumber")).put("uahority", "1").put("phoneKey", "").put("joined", LocalDate.now().toString());
			array("employees").put(employee);
		}
		String right = employee.getString("uahority");
		employee.put("syname", account).put("uname", request.param("uname")).put("did", request.param("departmentId"))
				.put("rid", request.param("cardRuleId")).put("pid", request.param("positionId")).put("utel", request.param("tel"))
				.put("leader", request.param("leader")).put("isLeader", request.param("isleader")).put("mac", request.param("mac"))
				.put("uahority", "3".equals(right) || "4".equals(right) ? right : "1".equals(request.param("isleader")) ? "2" : "1");
		return new JSONObject().put("status", true);
	}

	private Object addresses(ReplacementServer.Request request) throws JSONException {
		return new JSONObject().put("pos", new JSONArray(ofCompany("positions", request.param("companyId"))));
	}

	/** Adds or updates a punch location; a new default takes the flag from the others. */
	private Object saveAddress(ReplacementServer.Request request, boolean add) throws JSONException {
		String companyId = request.param("companyId");
		JSONObject position = add ? null : ReplacementServer.find(array("positions"), "poid", request.param("poid"));
		String msg = request.param("posiname").isEmpty() ? "请填写位置名称"
				: !request.param("error").matches("[1-9]\\d{0,4}") ? "考勤距离应为1到99999米"
				: !add && (position == null || !position.getString("companyId").equals(companyId)) ? "该位置不存在" : "";
		if (!msg.isEmpty()) {
			return new JSONObject().put("status", false).put("msg", msg);
		}
		if (position == null) {
			int poid = 1;
			for (int i = 0; i < array("positions").length(); i++) {
				poid = Math.max(poid, array("positions").getJSONObject(i).getInt("poid") + 1);
			}
			position = new JSONObject().put("poid", String.valueOf(poid)).put("companyId", companyId);
			array("positions").put(position);
		}
		if ("1".equals(request.param("ismoren"))) {
			for (JSONObject other : ofCompany("positions", companyId)) {
				other.put("ismoren", "0");
			}
		}
		position.put("poname", request.param("posiname")).put("poaddress", request.param("posiaddress"))
				.put("weidu", Double.parseDouble(request.param("weidu"))).put("jingdu", Double.parseDouble(request.param("jingdu")))
				.put("error", Integer.parseInt(request.param("error"))).put("ismoren", request.param("ismoren"));
		return new JSONObject().put("status", true).put("msg", "");
	}

	/** Deletes a punch location that no employee punches at; the first left becomes the default if it was. */
	private Object deleteAddress(ReplacementServer.Request request) throws JSONException {
		String companyId = request.param("companyId");
		JSONObject position = ReplacementServer.find(array("positions"), "poid", request.param("poid"));
		if (position == null || !position.getString("companyId").equals(companyId)
				|| ReplacementServer.find(array("employees"), "pid", request.param("poid")) != null) {
			return new JSONObject().put("status", "false");
		}
		for (int i = 0; i < array("positions").length(); i++) {
			if (array("positions").getJSONObject(i) == position) {
				array("positions").remove(i);
			}
		}
		List<JSONObject> left = ofCompany("positions", companyId);
		if ("1".equals(position.getString("ismoren")) && !left.isEmpty()) {
			left.get(0).put("ismoren", "1");
		}
		return new JSONObject().put("status", "true");
	}
}
