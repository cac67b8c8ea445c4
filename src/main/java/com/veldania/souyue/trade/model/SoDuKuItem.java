/*
 * Large all-string record that also extends ResponseObject; newInstanceWithStr creates a new
 * instance and has JSONUtil.newInstaceFromJson fill it from a JSON object.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.module.ResponseObject;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class SoDuKuItem extends ResponseObject implements DontObfuscateInterface
{
	public String id;
	public String srp;
	public String abgpic;
	public String andlogo;
	public String low_andlogo;
	public String andurl;
	public String pcentertype;
	public String interestid;
	public String interestinfo;
	public String type;
	public String title;
	public String subtitle;
	public String img;
	public String srpid;
	public String encrypt;
	public String interestname;
	public String srpword;
	public String shopurl;
	public String streetname;
	public String pos;

	public String shopaction;
	public String corpigid;
	public String neturl;
	public String infoid;
	public String infosecid;

	public String subtitlecolor;
	public String titlecolor;
	public String srpcolumn;
	public String acolumnratio;
	public String productsecid;
	public String productid;


	/**
	 * A new object is made for each call, so each parsed JSON entry gets its own instance.
	 */
	public static SoDuKuItem newInstanceWithStr(JSONObject jsonObject)
	{
		SoDuKuItem info = new SoDuKuItem();
		JSONUtil.newInstaceFromJson(jsonObject, info);
		return info;
	}
}
