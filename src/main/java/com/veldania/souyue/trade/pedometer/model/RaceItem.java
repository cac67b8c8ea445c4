/*
 * Race record of public strings extending ResponseObject; newInstanceWithStr creates an empty
 * instance and has JSONUtil.newInstaceFromJson fill it from the given JSON object.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class RaceItem extends ResponseObject{
	public String id,active_name,active_time,active_address,active_bianhao, active_state, sum, active_image;
	public static RaceItem newInstanceWithStr(JSONObject jsonObj) {
		RaceItem obj = new RaceItem();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
}
