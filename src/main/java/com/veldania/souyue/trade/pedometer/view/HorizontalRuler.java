package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The weight ruler, in kilograms.
 */
public class HorizontalRuler extends RulerView {

	/** The weight until one is set. */
	public static final int INIT_NUM = 60;

	public HorizontalRuler(Context context, AttributeSet attrs) {
		// A horizontal ruler from 30 to 150 kg, starting at 60.
		super(context, attrs, false, 30, 150, INIT_NUM);
	}
}
