package com.veldania.souyue.circle.model;

/**
 * What is shared into an interest circle: a titled link.
 */
public class ShareContent {

	/**
	 * title and newsUrl become the post's title and url in shareToInterest.
	 */
	private String title;
	private int textType;
	private String newsUrl;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTextType(int textType) {
		this.textType = textType;
	}

	public String getNewsUrl() {
		return newsUrl;
	}

	public void setNewsUrl(String newsUrl) {
		this.newsUrl = newsUrl;
	}
}
