/*
 * Team id and name with an item_select int; newInstanceWithStr creates the instance and has
 * JSONUtil.newInstaceFromJson fill it from JSON.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class TeamInfo {
	public String id, team_name;
	public int item_select;

	public static TeamInfo newInstanceWithStr(JSONObject jsonObj) {
		TeamInfo obj = new TeamInfo();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
}
