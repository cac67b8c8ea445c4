package com.veldania.souyue.module;

import org.json.JSONObject;

/**
 * An item the user subscribes to (a circle, a keyword page): its title and image.
 */
public class SuberedItemInfo {

	private String title;
	private String image;

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	private String category;
	private String srpId;
	private String keyword;

	/**
	 * The item as the server lists it: {"category","srpId","keyword","title","image"}.
	 */
	public SuberedItemInfo(JSONObject json) {
		// Every field is read with optString, so a missing key becomes "" rather than null. None
		// of the getters ever return null.
		category = json.optString("category");
		srpId = json.optString("srpId");
		keyword = json.optString("keyword");
		title = json.optString("title");
		image = json.optString("image");
	}

	/** "interest", "rss", "srp" or "special". */
	public String getCategory() {
		return category;
	}

	public String getSrpId() {
		return srpId;
	}

	public String getKeyword() {
		return keyword;
	}
}
