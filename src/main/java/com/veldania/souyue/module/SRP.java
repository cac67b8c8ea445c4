package com.veldania.souyue.module;

/**
 * A search-result page (SRP): its keyword and id.
 */
public class SRP {

	/**
	 * Http.srpSubscribe30 sends these as "keyword" and "srpId".
	 */
	private final String keyword;
	private final String srpId;

	public SRP(String keyword, String srpId) {
		this.keyword = keyword;
		this.srpId = srpId;
	}

	public String keyword() {
		return keyword;
	}

	public String srpId() {
		return srpId;
	}
}
