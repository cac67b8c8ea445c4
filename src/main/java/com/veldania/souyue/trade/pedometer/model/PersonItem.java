/*
 * Person record of public strings including score and team; newInstanceWithStr fills a fresh
 * instance from JSON through JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class PersonItem {
	public String id,username,nickname,img,player_score,team_name,team_id;
	public static PersonItem newInstanceWithStr(JSONObject jsonObj) {
		PersonItem obj = new PersonItem();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
}
