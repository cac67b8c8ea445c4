/*
 * Public string fields describing an activity; newInstanceWithStr creates an empty instance and
 * has JSONUtil.newInstaceFromJson fill it from the given JSON object.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class ActivityInfo {

	public String active_name,active_time,active_address,id,url,active_image,activeNums; 
	public String active_state;
	public static ActivityInfo newInstanceWithStr(JSONObject jsonObj) {
		ActivityInfo obj = new ActivityInfo();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
	
}
