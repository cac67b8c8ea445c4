/*
 * Plain string-field record, not a ResponseObject, built from a JSON object through
 * JSONUtil.newInstaceFromJson.
 */
package com.veldania.souyue.trade.model;

import com.veldania.souyue.DontObfuscateInterface;
import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

public class CarouselAdItem implements DontObfuscateInterface
{
	public String img;
	public String title;
	public String type;
	public String srpid;
	public String keyword;
	public String data;
	public String interest_id;
	public String interest_name;
    public String desc;
    public String picurl;

	/**
	 * Each call returns a new instance filled by JSONUtil from jsonObject.
	 */
	public static CarouselAdItem newInstanceWithStr(JSONObject jsonObject)
	{
		CarouselAdItem info = new CarouselAdItem();
		JSONUtil.newInstaceFromJson(jsonObject, info);
		return info;
	}

}
