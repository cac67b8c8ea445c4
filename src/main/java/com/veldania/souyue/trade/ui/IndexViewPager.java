package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The home's banner pager.
 */
public class IndexViewPager extends ViewPager {

	/**
	 * A ViewPager with only the layout-inflation constructor.
	 */
	public IndexViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
