package com.veldania.souyue.module;

/**
 * One of the user's subscriptions: its keyword.
 */
public class SubscribeItem {

	private final String keyword;

	/**
	 * Http.subscribeList fills this from each list entry's "keyword".
	 */
	public SubscribeItem(String keyword) {
		this.keyword = keyword;
	}

	public String keyword() {
		return keyword;
	}
}
