package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 * A punch location of the company: its name, address, point and the distance allowed around it.
 */
public class CardAddressInfo {
	public String poid;
	public String poname;
	public String poaddress;
	/** the allowed distance, in metres */
	public String error;
	/** "1" for the company's default location */
	public String ismoren;
	public String weidu;
	public String jingdu;
	public String companyId;

	/**
	 * A new instance on each call, filled by JSONUtil from the given object.
	 */
	public static CardAddressInfo newInstanceWithStr(JSONObject json) {
		CardAddressInfo info = new CardAddressInfo();
		JSONUtil.newInstaceFromJson(json, info);
		return info;
	}
}
