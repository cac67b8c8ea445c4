package com.veldania.souyue.module;

import java.io.Serializable;

/**
 * A search result as the web screen is handed it: keyword, SRP id, address and title.
 */
public class SearchResultItem implements Serializable {
	/**
	 * It is Serializable so it can be handed to the web screen. The fixed id keeps older
	 * serialized items readable.
	 */
	private static final long serialVersionUID = 1L;

	private String keyword;
	private String srpId;
	private String url;
	private String title;

	public void keyword_$eq(String keyword) {
		this.keyword = keyword;
	}

	public void srpId_$eq(String srpId) {
		this.srpId = srpId;
	}

	public void url_$eq(String url) {
		this.url = url;
	}

	public void title_$eq(String title) {
		this.title = title;
	}
}
