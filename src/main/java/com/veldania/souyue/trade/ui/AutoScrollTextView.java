package com.veldania.souyue.trade.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * A one-line notice that scrolls across the window from startScroll on, without end.
 */
public class AutoScrollTextView extends TextView {

	public AutoScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(WindowManager windowManager) {
		setSingleLine(true);
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// -1 repeats the marquee forever.
		setMarqueeRepeatLimit(-1);
	}

	public void startScroll() {
		// A marquee only runs while the view is selected or focused.
		setSelected(true);
	}
}
