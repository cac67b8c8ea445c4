/*
 * Team entry of public strings tying team and activity identifiers to a score; newInstanceWithStr
 * fills a new instance from JSON through JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class TeamItem {
	public String team_bianhao, team_nums, active_id, team_id, active_bianhao,team_name,team_score;
	public static TeamItem newInstanceWithStr(JSONObject jsonObj) {
		TeamItem obj = new TeamItem();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
}
