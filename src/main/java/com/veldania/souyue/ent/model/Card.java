/*
 * Reads a card's fields once from the server's JSON in the constructor and exposes them through
 * getters. The nested enums turn a category id into icon and picture drawables (Industry) and name
 * the card's background drawables (CardColor).
 */
package com.veldania.souyue.ent.model;

import com.veldania.liangx.R;

import org.json.JSONObject;

import java.util.Date;

/**
 * A member card of an enterprise's mall, as the server sends it.
 */
public class Card {

	private String company_logo;
	private String card_sn;
	private String srp_word;
	private String right_desc;
	private int cate_id;
	private Date expire_time;
	private boolean is_new;

	public Card(JSONObject json) {
		// isNull covers both a missing key and a JSON null and gives a Java null, where optString
		// would return the text "null" for a JSON null.
		company_logo = json.isNull("company_logo") ? null : json.optString("company_logo");
		// Missing string fields become empty strings, and missing numbers and flags become 0 and
		// false.
		card_sn = json.optString("card_sn");
		srp_word = json.optString("srp_word");
		right_desc = json.optString("right_desc");
		cate_id = json.optInt("cate_id");
		// The value is taken as milliseconds since the epoch, as Date(long) expects; a missing or
		// null key leaves expire_time null.
		expire_time = json.isNull("expire_time") ? null : new Date(json.optLong("expire_time"));
		is_new = json.optBoolean("is_new");
	}

	public String getCompany_logo() {
		return company_logo;
	}

	public String getCard_sn() {
		return card_sn;
	}

	public String getSrp_word() {
		return srp_word;
	}

	public String getRight_desc() {
		return right_desc;
	}

	public int getCate_id() {
		return cate_id;
	}

	public Date getExpire_time() {
		return expire_time;
	}

	public boolean isIs_new() {
		return is_new;
	}

	/**
	 * The industry of the mall's category, OTHER for a category without its own.
	 */
	public static Industry getIndustry(int cate_id) {
		// Linear search over the constants: cate_id 2 gives RETAIL, while 7 matches nothing and
		// falls back to OTHER, the same constant that 0 matches directly.
		for (Industry industry : Industry.values()) {
			if (industry.cate_id == cate_id) {
				return industry;
			}
		}
		return Industry.OTHER;
	}

	public enum Industry {
		OTHER(0, R.drawable.ent_industry_other_icon, R.drawable.ent_industry_other_pic),
		FOOD(1, R.drawable.ent_industry_food_icon, R.drawable.ent_industry_food_pic),
		RETAIL(2, R.drawable.ent_industry_retail_icon, R.drawable.ent_industry_retail_pic);

		/**
		 * Each constant's cate_id must be unique, or getIndustry returns the first one that
		 * matches.
		 */
		private final int cate_id, icon, picture;

		Industry(int cate_id, int icon, int picture) {
			this.cate_id = cate_id;
			this.icon = icon;
			this.picture = picture;
		}

		public int getIcon() {
			return icon;
		}

		public int getPricture() {
			return picture;
		}
	}

	/**
	 * The card's colours: the drawables of its top, centre, bottom and circle.
	 */
	public enum CardColor {
		DEFAULT(R.drawable.ent_card_default_top, R.drawable.ent_card_default_center,
				R.drawable.ent_card_default_bottom, R.drawable.ent_card_default_circle);

		private final int top, center, bottom, circle;

		CardColor(int top, int center, int bottom, int circle) {
			this.top = top;
			this.center = center;
			this.bottom = bottom;
			this.circle = circle;
		}

		public int getTop() {
			return top;
		}

		public int getCenter() {
			return center;
		}

		public int getBottom() {
			return bottom;
		}

		public int getCircle() {
			return circle;
		}
	}
}
