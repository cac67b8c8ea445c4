/*
 * Holds one share's data. title, image, content and picUrl are fixed by the constructor, and url
 * can be replaced afterwards. keyword and srpId are never assigned in this class, so their getters
 * return null.
 */
package com.veldania.souyue.content;

import android.graphics.Bitmap;

/**
 * What a share hands to its target: title, link, picture and text.
 */
public class ShareContent {

	private final String title;
	private String url;
	private final Bitmap image;
	private final String content;
	private final String picUrl;
	private String keyword;
	private String srpId;

	public ShareContent(String title, String url, Bitmap image, String content, String picUrl) {
		this.title = title;
		this.url = url;
		this.image = image;
		this.content = content;
		this.picUrl = picUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getContent() {
		return content;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getSrpId() {
		return srpId;
	}
}
