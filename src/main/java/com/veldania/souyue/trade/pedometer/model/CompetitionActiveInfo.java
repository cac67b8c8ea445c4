/*
 * Parses a JSON array of teams into CompetitionActiveInfo objects, each holding a list of Users.
 * Each team has team_id, team_name, num, state and a users array. parseActiveInfoList reads the
 * scalar keys directly and passes each users array to getUsersList, which fills one Users per
 * element through JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompetitionActiveInfo extends ResponseObject {

	public String team_id, team_name, num;
	public String state;
	public List<Users> userList;
	
	/**
	 * A missing key or a non-object entry throws JSONException, which ends the loop; the teams
	 * parsed before it are still returned.
	 */
	public List<CompetitionActiveInfo> parseActiveInfoList(JSONArray json){
		List<CompetitionActiveInfo> list = new ArrayList<CompetitionActiveInfo>();
		try {
			for (int i = 0; i < json.length(); i++) {
				JSONObject object = json.getJSONObject(i);
				CompetitionActiveInfo item = new CompetitionActiveInfo();
				item.team_id = object.getString("team_id");
				item.team_name = object.getString("team_name");
				item.num = object.getString("num");
				item.state = object.getString("state");
				item.userList = getUsersList(object.getJSONArray("users"));
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	
	/**
	 * Also assigns the new list to the receiver's own userList, so each call from
	 * parseActiveInfoList replaces the parser object's list too.
	 */
	public List<Users> getUsersList(JSONArray json) {
		userList = new ArrayList<Users>();
		try {
			for (int i = 0; i < json.length(); i++) {
				Users item = new Users();
				JSONObject userObj = json.getJSONObject(i);
				JSONUtil.newInstaceFromJson(userObj, item);
				userList.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return userList;
	}

	public class Users {
		public String img;
		public String userName, nickname;
	}
}
