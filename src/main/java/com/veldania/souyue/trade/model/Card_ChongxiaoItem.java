package com.veldania.souyue.trade.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A named choice of a picker list (an excuse type, a city); getChongxiaoData reads the excuse types
 * (冲销类型) that an abnormal punch can be explained with.
 */
public class Card_ChongxiaoItem {

	public String cname;

	public static ArrayList<Card_ChongxiaoItem> getChongxiaoData(String json) {
		// Never null: a reply without "chongxiao" gives an empty list.
		ArrayList<Card_ChongxiaoItem> list = new ArrayList<Card_ChongxiaoItem>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray("chongxiao");
			for (int i = 0; i < array.length(); i++) {
				Card_ChongxiaoItem item = new Card_ChongxiaoItem();
				// An element without "cname" throws and stops the read; the choices before it are
				// still returned.
				item.cname = array.getJSONObject(i).getString("cname");
				list.add(item);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
}
