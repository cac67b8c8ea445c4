package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView handed its characters as a String.
 */
public class CharTextView extends TextView {

	public CharTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Same as setText; the text is shown as given.
	 */
	public void setChars(String chars) {
		setText(chars);
	}
}
