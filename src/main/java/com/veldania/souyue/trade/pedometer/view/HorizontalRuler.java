package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The weight ruler, in kilograms.
 */
public class HorizontalRuler extends View {

	/** The weight until one is set. */
	public static final int INIT_NUM = 60;

	public HorizontalRuler(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
