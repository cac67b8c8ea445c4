package com.veldania.souyue.module;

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
}
