package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 * 资讯: a row of the news list, or the detail with its body.
 */
public class News {
	public String id;
	public String tit;
	public String ctime;
	public String text;

	/**
	 * The news list reads only id and tit from these.
	 */
	public static News newInstance(JSONObject json) {
		News news = new News();
		JSONUtil.newInstaceFromJson(json, news);
		return news;
	}
}
