/*
 * Team id and name plus an isSelected flag that starts false; newInstanceWithStr has
 * JSONUtil.newInstaceFromJson fill a new instance from JSON.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class TeamNameModel {

	public String id; 
	public String team_name;
	public boolean isSelected = false;

	public static TeamNameModel newInstanceWithStr(JSONObject jsonObj) {
		TeamNameModel obj = new TeamNameModel();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
}
