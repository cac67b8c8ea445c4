package com.veldania.souyue.module;

import org.json.JSONObject;

/**
 * One account of the user's points: the points (积分) themselves, or another currency.
 */
public class JiFen {
	private final boolean isJF;
	private final long num;

	public JiFen(JSONObject json) {
		// Missing keys read as false and 0, so an empty object gives a non-points account of zero.
		isJF = json.optBoolean("isJF");
		num = json.optLong("num");
	}

	public boolean isJF() {
		return isJF;
	}

	public long getNum() {
		return num;
	}
}
