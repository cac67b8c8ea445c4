package com.veldania.souyue.trade.pedometer.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The step-length ruler, in centimetres.
 */
public class HorizontalRuler_Step extends RulerView {

	/** The step length until one is set. */
	public static final int INIT_NUM = 70;

	public HorizontalRuler_Step(Context context, AttributeSet attrs) {
		// A horizontal ruler from 30 to 120 cm, starting at 70.
		super(context, attrs, false, 30, 120, INIT_NUM);
	}
}
