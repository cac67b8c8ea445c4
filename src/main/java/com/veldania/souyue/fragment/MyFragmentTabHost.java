package com.veldania.souyue.fragment;

/**
 * The tab host of the messaging screens; its host activity answers the tab clicks.
 */
public class MyFragmentTabHost {

	/**
	 * The host activity implements this to switch tabs, either by tag or by position.
	 */
	public interface OnTabClickListener {
		void setCurrentTabByTag(String tag);

		void setCurrentTabByIndex(int index);

		/** True when the user is signed in; otherwise the host may ask for sign-in with the message. */
		boolean checkLogin(String loginMsg);
	}
}
