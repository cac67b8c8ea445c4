package com.veldania.souyue.ent.ui.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The pager that pictures are swiped through.
 */
public class PhotoViewPager extends ViewPager {

	/**
	 * Only the layout-inflation constructor exists, so this pager is built from XML.
	 */
	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
