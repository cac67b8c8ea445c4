package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of mode buttons (walking, running), each with its own click listener.
 */
public class ArcMenu extends LinearLayout {

	public ArcMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addItem(View item, View.OnClickListener listener) {
		// The listener is set on the item before the item joins the row.
		item.setOnClickListener(listener);
		addView(item);
	}
}
