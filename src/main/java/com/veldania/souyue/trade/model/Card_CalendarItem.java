package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the attendance replies: a month's day statuses ("days") and abnormal punches
 * ("exceptions"), a day's punches ("records").
 */
public class Card_CalendarItem {

	/**
	 * One day of the month calendar; isnormal picks how that day is marked.
	 */
	public static class Days {
		/** yyyy-MM-dd */
		public String daynum;
		/** 0 nothing to show, 1 normal, 2 abnormal punches, 3 punches missing */
		public int isnormal;
	}

	/**
	 * Serializable, so a record can travel in an Intent or Bundle.
	 */
	public static class AttenceRecords implements Serializable {
		private static final long serialVersionUID = 1L;
		public String cid;
		public String name;
		public String department;
		public String isException;
		public String examType;
		public String cardTime;
		public String cardDay;
		public String position;
		public String latitude;
		public String longitude;
	}

	public List<Days> getDaysList(String json) {
		List<Days> list = new ArrayList<Days>();
		// items never returns null, so a bad reply gives an empty list.
		for (JSONObject item : items(json, "days")) {
			Days days = new Days();
			JSONUtil.newInstaceFromJson(item, days);
			list.add(days);
		}
		return list;
	}

	public List<AttenceRecords> getAttenceRecordsList(String json) {
		return records(json, "exceptions");
	}

	public List<AttenceRecords> getExcptionDetailsItemList(String json) {
		return records(json, "records");
	}

	/**
	 * Shared by both record lists; only the array key differs.
	 */
	private static List<AttenceRecords> records(String json, String key) {
		List<AttenceRecords> list = new ArrayList<AttenceRecords>();
		for (JSONObject item : items(json, key)) {
			AttenceRecords records = new AttenceRecords();
			JSONUtil.newInstaceFromJson(item, records);
			list.add(records);
		}
		return list;
	}

	/** The objects of the reply's array under key; none when the reply has no such array. */
	private static List<JSONObject> items(String json, String key) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		try {
			JSONArray array = new JSONObject(json).getJSONArray(key);
			for (int i = 0; i < array.length(); i++) {
				list.add(array.getJSONObject(i));
			}
		} catch (JSONException e) {
			// Errors are swallowed: an element that is not an object stops the read, and the
			// objects before it are still returned.
			e.printStackTrace();
		}
		return list;
	}
}
