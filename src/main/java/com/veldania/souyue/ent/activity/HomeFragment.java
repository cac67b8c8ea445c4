package com.veldania.souyue.ent.activity;

/**
 * The enterprise home's flag for its subscribe button: shown until the user has subscribed the
 * enterprise's keyword.
 */
public class HomeFragment {

	/**
	 * Static, so there is one flag for the whole process, and it is true again only when the
	 * process restarts.
	 */
	public static boolean showSubBtn = true;
}
