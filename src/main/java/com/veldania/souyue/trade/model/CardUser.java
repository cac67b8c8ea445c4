package com.veldania.souyue.trade.model;

import com.veldania.souyue.trade.util.JSONUtil;

import org.json.JSONObject;

/**
 * The signed-in user as an employee of the attendance company, as the entry check returned it.
 */
public class CardUser {

	/**
	 * One process-wide holder: null until cardUserWithJson runs and again after setInstanceNull,
	 * so getCardUser can return null.
	 */
	private static CardUser cardUser;

	public String uid;
	public String companyId;
	public String companyName;
	public String uname;
	public String ujobnumber;
	public String departmentName;
	public String utel;
	/** 1 employee, 2 or 4 leader, 3 HR */
	public String uahority;
	public String binding;
	/** the punches a day that the employee's rule asks for */
	public String cardNum;

	public static CardUser getCardUser() {
		return cardUser;
	}

	public static void cardUserWithJson(JSONObject user) {
		CardUser item = new CardUser();
		JSONUtil.newInstaceFromJson(user, item);
		// Replaced only once the new object is filled.
		cardUser = item;
	}

	public static void setInstanceNull() {
		cardUser = null;
	}
}
