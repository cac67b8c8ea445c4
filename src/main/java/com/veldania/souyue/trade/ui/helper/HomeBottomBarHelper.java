package com.veldania.souyue.trade.ui.helper;

import android.view.View;

/**
 * The home's bottom bar: its listener, told which tab was tapped.
 */
public class HomeBottomBarHelper {

	public interface OnHomeBottomBarClickListener {
		/**
		 * v is the tab view tapped; the listener tells the tabs apart by it.
		 */
		void onHomeTabClick(View v);
	}
}
