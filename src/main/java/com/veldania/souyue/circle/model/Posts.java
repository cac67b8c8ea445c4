/*
 * Serializable so it can travel as an Intent extra, as the share under "Posts" does. Only title
 * and url have getters; the other fields are written through setters and go along when the object
 * is serialized.
 */
package com.veldania.souyue.circle.model;

import java.io.Serializable;

/**
 * A post to share into a circle or with friends.
 */
public class Posts implements Serializable {
	private static final long serialVersionUID = 1L;

	private String title;
	private String content;
	private String image_url;
	private String keyword;
	private String srpId;
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage_url(String image_url) {
		this.image_url = image_url;
	}

	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	public void setSrpId(String srpId) {
		this.srpId = srpId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
