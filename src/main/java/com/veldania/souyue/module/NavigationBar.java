package com.veldania.souyue.module;

/**
 * One tab of a page's navigation bar: its title and the text it shows.
 */
public class NavigationBar {

	/**
	 * Both values are fixed at construction and may be null.
	 */
	private final String title;
	private final String content;

	public NavigationBar(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public String title() {
		return title;
	}

	public String content() {
		return content;
	}
}
