/*
 * Athlete record of public strings, with location coordinates held as text, extending
 * ResponseObject; newInstanceWithStr builds an empty instance and has JSONUtil.newInstaceFromJson
 * populate it from JSON.
 */
package com.veldania.souyue.trade.pedometer.model;

import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class AthleteItem extends ResponseObject{
	private static final long serialVersionUID = 1L;
	public String id,memberID,nickname,avatar,locationX,ctime,locationY,teamName;
	public static AthleteItem newInstanceWithStr(JSONObject jsonObj) {
		AthleteItem obj = new AthleteItem();
		JSONUtil.newInstaceFromJson(jsonObj, obj);
		return obj;
	}
}
