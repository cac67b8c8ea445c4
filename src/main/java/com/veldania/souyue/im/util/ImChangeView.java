/*
 * Contract for a view to toggle its title icon and tips visibility.
 */
package com.veldania.souyue.im.util;

public interface ImChangeView {
	
	public void hideTitleIcon();
	public void showTitleIcon();
	public void showTipsText(int visibility);

}
