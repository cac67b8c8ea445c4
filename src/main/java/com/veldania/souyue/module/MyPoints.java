/*
 * Parses the user's point accounts from a JSON reply into a list of JiFen, one for each entry of
 * "score".
 */
package com.veldania.souyue.module;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's accounts: {"score":[{"isJF":true,"num":1200}, ...]}.
 */
public class MyPoints {
	private final List<JiFen> score = new ArrayList<JiFen>();

	public MyPoints(JSONObject json) {
		JSONArray items = json.optJSONArray("score");
		// A missing or non-array "score" leaves the list empty instead of failing.
		for (int i = 0; items != null && i < items.length(); i++) {
			score.add(new JiFen(items.optJSONObject(i)));
		}
	}

	/**
	 * Returns the held list itself, so any change a caller makes is seen by every later reader.
	 */
	public List<JiFen> getScore() {
		return score;
	}
}
