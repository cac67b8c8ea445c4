/*
 * Plain record, not a ResponseObject, filled from a JSON object by JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class SociallyAdItem implements DontObfuscateInterface
{

	public String img;
	public String title;
	public String type;
	public String srpid;
	public String keyword;
	/**
	 * The only int field; by Java rules it holds 0 when nothing assigns it.
	 */
	public int imgIndex;
	public String id;
	public String logo;
	public String name;
	public String ucount;
	public String mcount;
	public String content;
	public String sort;
	public String url;

	public static SociallyAdItem newInstanceWithStr(JSONObject jsonObject)
	{
		SociallyAdItem info = new SociallyAdItem();
		JSONUtil.newInstaceFromJson(jsonObject, info);
		return info;
	}
}
