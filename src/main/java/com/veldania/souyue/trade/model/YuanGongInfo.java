package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * An employee of the company as the employee list gives it; rule, position and leaderName are names.
 */
public class YuanGongInfo implements Serializable {
	/**
	 * The fixed serialVersionUID keeps serialized employees readable across builds while the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public String eid;
	public String ujobnumber;
	public String uname;
	public String leaderName;
	public String tel;
	public String departmentName;
	public String rule;
	public String position;
	/** the host app's account */
	public String synumber;
	public String mac;
	/** "1" for a leader of the department */
	public String isLeader;

	public static YuanGongInfo newInstanceWithStr(JSONObject json) {
		YuanGongInfo info = new YuanGongInfo();
		JSONUtil.newInstaceFromJson(json, info);
		return info;
	}
}
